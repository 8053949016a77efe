/*
 * Resolves five label texts through Messages once, when the class first initializes; a key absent
 * from the bundle leaves its constant as that key wrapped in exclamation marks.
 */
package com.telvelix;

public class POSConstants {
	public static final String BACKGROUND = Messages.getString("POSConstants.BACKGROUND"); //$NON-NLS-1$
	public static final String TEXT_COLOR = Messages.getString("POSConstants.TEXT_COLOR"); //$NON-NLS-1$
	public static final String ORDER_TYPE = Messages.getString("POSConstants.ORDER_TYPE"); //$NON-NLS-1$
	public static final String GENERAL = Messages.getString("POSConstants.GENERAL"); //$NON-NLS-1$
	public static final String SAVE = Messages.getString("POSConstants.SAVE"); //$NON-NLS-1$
}
