/*
 * Shows blocking error and information boxes through JOptionPane, titled from Messages; the
 * one-argument forms place them over the currently focused window.
 */
package com.telvelix.ui.dialog;

import com.telvelix.Messages;
import com.telvelix.util.POSUtil;

import java.awt.Component;

import javax.swing.JOptionPane;

public class POSMessageDialog {

	public static void showError(String message) {
		showError(POSUtil.getFocusedWindow(), message);
	}

	/**
	 * A null parent makes JOptionPane centre the box on the screen.
	 */
	public static void showError(Component parent, String message) {
		JOptionPane.showMessageDialog(parent, message, Messages.getString("POSMessageDialog.0"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
	}

	public static void showMessage(String message) {
		JOptionPane.showMessageDialog(POSUtil.getFocusedWindow(), message, Messages.getString("POSMessageDialog.1"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
	}
}
