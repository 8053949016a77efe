/*
 * A JButton built from its label text, with nothing added.
 */
package com.telvelix.swing;

import javax.swing.JButton;

public class PosButton extends JButton {

	public PosButton(String text) {
		super(text);
	}
}
