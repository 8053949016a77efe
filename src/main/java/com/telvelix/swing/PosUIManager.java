package com.telvelix.swing;

import java.awt.Toolkit;

public class PosUIManager {

	/**
	 * Scales a size given for a 96 dpi screen to this screen's resolution.
	 */
	public static int getSize(int size) {
		// Integer arithmetic, truncated: size 16 on a 144 dpi screen gives 16 * 144 / 96 = 24.
		return size * Toolkit.getDefaultToolkit().getScreenResolution() / 96;
	}
}
