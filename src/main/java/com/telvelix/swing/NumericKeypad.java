package com.telvelix.swing;

import com.telvelix.Messages;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;

import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

/**
 * Digit and clear keys that type into the focused text field. The keys take no focus, so the
 * field keeps it.
 */
public class NumericKeypad extends JPanel {

	public NumericKeypad() {
		setLayout(new GridLayout(0, 3, 5, 5));
		// Splitting on the empty string gives one key per character, three per row: 789, 456, 123,
		// then 0, then the clear key.
		for (String digit : "7894561230".split("")) { //$NON-NLS-1$ //$NON-NLS-2$
			addKey(digit, digit);
		}
		addKey(Messages.getString("NumericKeypad.0"), null); //$NON-NLS-1$
	}

	private void addKey(String label, String digit) {
		PosButton button = new PosButton(label);
		button.setFocusable(false);
		button.addActionListener(e -> {
			Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
			// A press does nothing unless a text component has focus.
			if (!(focusOwner instanceof JTextComponent))
				return;
			JTextComponent field = (JTextComponent) focusOwner;
			if (digit == null) {
				// The clear key empties the whole field, not just the selection.
				field.setText(""); //$NON-NLS-1$
			}
			else {
				// Replaces any selection, or inserts at the caret.
				field.replaceSelection(digit);
			}
		});
		add(button);
	}
}
