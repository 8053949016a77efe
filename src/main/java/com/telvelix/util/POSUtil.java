/*
 * Returns the window that currently holds keyboard focus, or null.
 */
package com.telvelix.util;

import java.awt.KeyboardFocusManager;
import java.awt.Window;

public class POSUtil {

	public static Window getFocusedWindow() {
		return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
	}
}
