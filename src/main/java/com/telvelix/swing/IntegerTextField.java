package com.telvelix.swing;

import javax.swing.JTextField;

public class IntegerTextField extends JTextField {

	public IntegerTextField(int columns) {
		super(columns);
	}

	/**
	 * 0 when the field is empty or holds no whole number.
	 */
	public int getInteger() {
		try {
			// Surrounding spaces are trimmed. A number beyond int range also gives 0.
			return Integer.parseInt(getText().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
