/*
 * Subclasses fill getContentPanel, may add buttons to getButtonPanel, set a caption and implement
 * doOk; the dialog lays these out in its BorderLayout.
 */
package com.telvelix.ui.dialog;

import com.telvelix.Messages;
import com.telvelix.swing.PosButton;
import com.telvelix.util.POSUtil;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Modal dialog with a caption on top, a content panel in the centre and OK and Cancel at the
 * bottom. Cancel closes it; OK calls doOk.
 */
public abstract class OkCancelOptionDialog extends JDialog {
	private JLabel captionLabel = new JLabel("", SwingConstants.CENTER); //$NON-NLS-1$
	private JPanel contentPanel = new JPanel();
	private JPanel buttonPanel = new JPanel();
	/**
	 * Starts true, and Cancel sets it true again; only a call to setCanceled can clear it.
	 */
	private boolean canceled = true;

	public OkCancelOptionDialog() {
		// Owned by whichever window has focus, and APPLICATION_MODAL blocks input to every other
		// window of the application until it closes.
		super(POSUtil.getFocusedWindow(), ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		captionLabel.setFont(captionLabel.getFont().deriveFont(Font.BOLD, 18f));
		add(captionLabel, BorderLayout.NORTH);
		add(contentPanel, BorderLayout.CENTER);

		PosButton okButton = new PosButton(Messages.getString("OkCancelOptionDialog.0")); //$NON-NLS-1$
		// OK leaves the dialog open; closing it is up to doOk.
		okButton.addActionListener(e -> doOk());
		PosButton cancelButton = new PosButton(Messages.getString("OkCancelOptionDialog.1")); //$NON-NLS-1$
		cancelButton.addActionListener(e -> {
			setCanceled(true);
			dispose();
		});
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		add(buttonPanel, BorderLayout.SOUTH);
	}

	public void setCaption(String caption) {
		captionLabel.setText(caption);
	}

	public JPanel getContentPanel() {
		return contentPanel;
	}

	public JPanel getButtonPanel() {
		return buttonPanel;
	}

	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}

	public abstract void doOk();
}
