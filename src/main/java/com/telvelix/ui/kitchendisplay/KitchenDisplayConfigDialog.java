/*
 * Edits the kitchen display settings kept as terminal properties, in a dialog with a general tab
 * and an order type color tab. loadSettings fills the widgets from the terminal at construction.
 * saveSettings first lets the order type tab save itself, then fetches the terminal again,
 * validates the numeric fields, writes every setting and persists it. The Save button saves, shows
 * a confirmation and keeps the dialog open, while OK saves silently and closes only when saving
 * succeeds. In each color row, a background button and a text color button together preview and
 * store one color pair.
 */
package com.telvelix.ui.kitchendisplay;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.config.TerminalProperties;
import com.telvelix.main.Application;
import com.telvelix.model.Terminal;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.swing.IntegerTextField;
import com.telvelix.swing.NumericKeypad;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.dialog.OkCancelOptionDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import net.miginfocom.swing.MigLayout;

public class KitchenDisplayConfigDialog extends OkCancelOptionDialog {

	/**
	 * saveSettings limits tickets per page to 1..16, item name size to 8..48 and token size to
	 * 8..36, while the two time-out fields are stored as raw text.
	 */
	private IntegerTextField ticketsPerPageField = new IntegerTextField(8);
	private IntegerTextField itemNameSizeField = new IntegerTextField(8);
	private IntegerTextField tokenSizeField = new IntegerTextField(8);
	private IntegerTextField yellowTimeOutField = new IntegerTextField(8);
	private IntegerTextField redTimeOutField = new IntegerTextField(8);

	/**
	 * Background buttons for the container and the three ticket states; addColorPairRow links each
	 * one to the text color button in its row.
	 */
	private JButton containerBgButton = new JButton(POSConstants.BACKGROUND);
	private JButton initialBgButton = new JButton(POSConstants.BACKGROUND);
	private JButton warningBgButton = new JButton(POSConstants.BACKGROUND);
	private JButton overBgButton = new JButton(POSConstants.BACKGROUND);

	private JButton containerFgButton = new JButton(POSConstants.TEXT_COLOR);
	private JButton initialFgButton = new JButton(POSConstants.TEXT_COLOR);
	private JButton warningFgButton = new JButton(POSConstants.TEXT_COLOR);
	private JButton overFgButton = new JButton(POSConstants.TEXT_COLOR);
	
	private JCheckBox hideItemButtonBumpCheckBox = new JCheckBox(Messages.getString("KitchenDisplayConfigDialog.0")); //$NON-NLS-1$
	
	/**
	 * Two choices shared by the three state combos; the selected index, 0 or 1, is what gets
	 * stored.
	 */
	private String[] indexOptions = new String[] { Messages.getString("KitchenDisplayConfigDialog.2"), Messages.getString("KitchenDisplayConfigDialog.3") }; //$NON-NLS-1$ //$NON-NLS-2$

	private JComboBox initialComponentCombo = new JComboBox(indexOptions);
	private JComboBox warningComponentCombo = new JComboBox(indexOptions);
	private JComboBox overComponentCombo = new JComboBox(indexOptions);

	private JCheckBox showBorderCheckBox = new JCheckBox(Messages.getString("KitchenDisplayConfigDialog.4")); //$NON-NLS-1$
	private JCheckBox showHorizontalLineCheckBox = new JCheckBox(Messages.getString("KitchenDisplayConfigDialog.6")); //$NON-NLS-1$
	private JCheckBox autoRefreshCheckBox = new JCheckBox(Messages.getString("KitchenDisplayConfigDialog.8")); //$NON-NLS-1$
	private JCheckBox showOldestTicketFirstCheckBox = new JCheckBox(Messages.getString("KitchenDisplayConfigDialog.9")); //$NON-NLS-1$

	/**
	 * Package-visible tab that saves its own colors when saveSettings runs.
	 */
	KDSOrderTypeBaseColorSettings orderTypeColorSettings = new KDSOrderTypeBaseColorSettings();
	
	private JTabbedPane tabbedPane = new JTabbedPane();
	
	public KitchenDisplayConfigDialog() {
		String title = Messages.getString("KitchenDisplayConfigDialog.1"); //$NON-NLS-1$
		setTitle(title);
		setCaption(title);
		addTabs();
		loadSettings();
	}

	private void addTabs() {
		tabbedPane.add(POSConstants.GENERAL, createGeneralPanel());
		tabbedPane.add(Messages.getString("KitchenDisplayConfigDialog.18"), orderTypeColorSettings);
		add(tabbedPane);
	}
	
	private JPanel createGeneralPanel() {
		
		// The general tab reuses the dialog's own content panel instead of a new panel, and
		// addTabs then places it inside the tabbed pane.
		JPanel formPanel = getContentPanel();
		formPanel.setLayout(new MigLayout("wrap 2,ins 0 10 0 10", "[][grow]", ""));
		
		formPanel.add(createLabel(Messages.getString("KitchenDisplayConfigDialog.5")));
		formPanel.add(ticketsPerPageField, "growx,split 3,wrap");
		
		formPanel.add(createLabel(Messages.getString("KitchenDisplayConfigDialog.11")));
		formPanel.add(itemNameSizeField, "growx,split 3");
		
		formPanel.add(createLabel(Messages.getString("KitchenDisplayConfigDialog.16")));
		formPanel.add(tokenSizeField, "growx");

		formPanel.add(createLabel(Messages.getString("KitchenDisplayConfigDialog.7")));
		// split 4 places the yellow field, the red label, the red field and the sec label in the
		// single second-column cell.
		formPanel.add(yellowTimeOutField, "split 4");
		formPanel.add(createLabel(Messages.getString("KitchenDisplayConfigDialog.10")));
		formPanel.add(redTimeOutField);
		formPanel.add(createLabel("sec"));

		// The container row passes no combo, so its cell splits in two, while the state rows split
		// in three.
		addColorPairRow(formPanel, Messages.getString("KitchenDisplayConfigDialog.19"), containerBgButton, containerFgButton, null); //$NON-NLS-1$
		addColorPairRow(formPanel, Messages.getString("KitchenDisplayConfigDialog.13"), initialBgButton, initialFgButton, initialComponentCombo); //$NON-NLS-1$
		addColorPairRow(formPanel, Messages.getString("KitchenDisplayConfigDialog.14"), warningBgButton, warningFgButton, warningComponentCombo); //$NON-NLS-1$
		addColorPairRow(formPanel, Messages.getString("KitchenDisplayConfigDialog.15"), overBgButton, overFgButton, overComponentCombo); //$NON-NLS-1$

		formPanel.add(hideItemButtonBumpCheckBox, "skip 1");
		formPanel.add(showBorderCheckBox, "skip 1,split 2");
		formPanel.add(showHorizontalLineCheckBox, "wrap");
		formPanel.add(autoRefreshCheckBox, "skip 1,split 2");
		formPanel.add(showOldestTicketFirstCheckBox, "wrap");
		
		NumericKeypad numericKeypad = new NumericKeypad();
		formPanel.add(numericKeypad, "span 2,gaptop 10,grow");
		
		PosButton posButton = new PosButton(POSConstants.SAVE);
		// Saves with a confirmation message and leaves the dialog open, unlike doOk.
		posButton.addActionListener(e -> {
			saveSettings(true);
		});
		JPanel buttonPanel = getButtonPanel();
		// Index 0 places Save before the dialog's existing buttons.
		buttonPanel.add(posButton, 0);
		
		return formPanel;
	}

	private boolean saveSettings(boolean showMessage) {
		try {
			// Order type colors are saved and persisted before the fields below are validated, so
			// a rejected value still leaves those colors stored; doSave shows its own errors and
			// does not stop this method.
			orderTypeColorSettings.doSave();
			
			// A separate fetch from the terminal the order type tab holds; the general settings
			// are written and persisted through this one.
			Terminal terminal = Application.getInstance().refreshAndGetTerminal();

			// Example: 20 passes the first check, fails the second, shows the error and returns
			// false before anything below is written.
			int ticketsPerPage = ticketsPerPageField.getInteger();
			if (ticketsPerPage <= 0) {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("KitchenDisplayConfigDialog.20"));
				return false;
			}
			
			if (ticketsPerPage > 16) {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("KitchenDisplayConfigDialog.200"));
				return false;
			}

			// Both bounds share one message, so 7 and 49 give the same error.
			int ticketItemNameSize = itemNameSizeField.getInteger();
			if (ticketItemNameSize < 8) {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("KitchenDisplayConfigDialog.12"));
				return false;
			}
			
			if (ticketItemNameSize > 48) {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("KitchenDisplayConfigDialog.12"));
				return false;
			}

			// Token size accepts 8 through 36 inclusive, a narrower upper bound than item name
			// size.
			int ticketTokenSize = tokenSizeField.getInteger();
			if (ticketTokenSize < 8) {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("KitchenDisplayConfigDialog.17"));
				return false;
			}
			
			if (ticketTokenSize > 36) {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("KitchenDisplayConfigDialog.17"));
				return false;
			}

			TerminalProperties.setKDSTicketsPerPage(terminal, ticketsPerPage);
			TerminalProperties.setKDSTicketItemNameSize(terminal, ticketItemNameSize);
			// Time-outs are passed as the raw field text without any range check.
			TerminalProperties.setKDSYellowTimeOut(terminal, yellowTimeOutField.getText());
			TerminalProperties.setKDSRedTimeOut(terminal, redTimeOutField.getText());
			TerminalProperties.setKDSTicketTokenSize(terminal, ticketTokenSize);
			TerminalProperties.setKDSHideItemButtonBump(terminal, hideItemButtonBumpCheckBox.isSelected());
			TerminalProperties.setKDSShowBorder(terminal, showBorderCheckBox.isSelected());
			TerminalProperties.setKDSShowHorizontalLine(terminal, showHorizontalLineCheckBox.isSelected());
			TerminalProperties.setKDSAutoRefresh(terminal, autoRefreshCheckBox.isSelected());
			TerminalProperties.setKDSShowOldestTicketFirst(terminal, showOldestTicketFirstCheckBox.isSelected());
			// The combo's index is stored, so 0 means the first option; loadSettings restores it
			// with setSelectedIndex.
			TerminalProperties.setKDSInitialComponentIndex(terminal, initialComponentCombo.getSelectedIndex());
			TerminalProperties.setKDSWarningComponentIndex(terminal, warningComponentCombo.getSelectedIndex());
			TerminalProperties.setKDSOverComponentIndex(terminal, overComponentCombo.getSelectedIndex());

			// Each pair stores the background button's background and the text button's foreground
			// as the decimal of Color.getRGB, which includes alpha, so opaque white is stored as
			// -1.
			saveColorProperty(terminal, containerBgButton, containerFgButton, "kds.background", "kds.textcolor"); //$NON-NLS-1$
			saveColorProperty(terminal, initialBgButton, initialFgButton, "kds.initial.bg", "kds.initial.fg");
			saveColorProperty(terminal, warningBgButton, warningFgButton, "kds.warning.bg", "kds.warning.fg");
			saveColorProperty(terminal, overBgButton, overFgButton, "kds.over.bd", "kds.over.fg");
			
			// Reached only after every check has passed; any exception in this method shows its
			// message and returns false.
			TerminalDAO.getInstance().saveOrUpdate(terminal);

			if (showMessage) {
				POSMessageDialog.showMessage(Messages.getString("BeanEditorDialog.0"));
			}
			return true;
		} catch (Exception e) {
			POSMessageDialog.showError(e.getMessage());
			return false;
		}
	}

	/**
	 * bgButton sets the background and fgButton the text color; indexCombo null gives a two-cell
	 * split instead of three.
	 */
	private void addColorPairRow(JPanel panel, String label, JButton bgButton, JButton fgButton, JComboBox indexCombo) {
		panel.add(createLabel(label));
		// The row height is scaled through PosUIManager.getSize, and the split count becomes 3
		// when a combo shares the cell.
		panel.add(bgButton, "grow,split " + (indexCombo == null ? 2 : 3) +",h " + PosUIManager.getSize(30));
		panel.add(fgButton, "grow");
		if (indexCombo != null) {
			panel.add(indexCombo, "grow");
		}
		// The background chooser opens on the button's current background and, unless cancelled,
		// paints both buttons in the row so the text button previews its text on the new
		// background.
		ActionListener colorChooserActionListener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				JButton button = (JButton) e.getSource();

				Color initialColor = button.getBackground();
				Color color = JColorChooser.showDialog(POSUtil.getFocusedWindow(), "", initialColor); //$NON-NLS-1$
				if (color == null)
					return;

				button.setBackground(color);
				((JButton) button.getClientProperty(POSConstants.TEXT_COLOR)).setBackground(color);
			}
		};

		// The link to the text button is stored as a client property keyed by TEXT_COLOR, which
		// the listener above reads back from the event source when clicked.
		bgButton.putClientProperty(POSConstants.TEXT_COLOR, fgButton);
		bgButton.addActionListener(colorChooserActionListener);

		// The text chooser changes only the text button's foreground, which is the value
		// saveColorProperty stores.
		ActionListener fgColorChooserActionListener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				JButton button = (JButton) e.getSource();

				Color initialColor = button.getForeground();
				Color color = JColorChooser.showDialog(POSUtil.getFocusedWindow(), "", initialColor); //$NON-NLS-1$
				if (color == null)
					return;

				button.setForeground(color);
			}
		};

		fgButton.addActionListener(fgColorChooserActionListener);
	}

	private Component createLabel(String label) {
		return new JLabel(label);
	}

	/**
	 * When a stored time-out is null, its field keeps its current text.
	 */
	private void loadSettings() {
		Terminal terminal = Application.getInstance().refreshAndGetTerminal();

		String yellowTimeOut = TerminalProperties.getKDSYellowTimeOut(terminal);
		String redTimeOut = TerminalProperties.getKDSRedTimeOut(terminal);
		if (yellowTimeOut != null) {
			yellowTimeOutField.setText(yellowTimeOut);
		}
		if (redTimeOut != null) {
			redTimeOutField.setText(redTimeOut);
		}

		ticketsPerPageField.setText(String.valueOf(TerminalProperties.getKDSTicketsPerPage(terminal)));
		itemNameSizeField.setText(String.valueOf(TerminalProperties.getKDSTicketItemNameSize(terminal)));
		tokenSizeField.setText(String.valueOf(TerminalProperties.getKDSTicketTokenSize(terminal)));
		hideItemButtonBumpCheckBox.setSelected(TerminalProperties.isKDSHideItemButtonBump(terminal));
		showBorderCheckBox.setSelected(TerminalProperties.isKDSShowBorder(terminal));
		showHorizontalLineCheckBox.setSelected(TerminalProperties.isKDSShowHorizontalLine(terminal));
		autoRefreshCheckBox.setSelected(TerminalProperties.isKDSAutoRefresh(terminal));
		showOldestTicketFirstCheckBox.setSelected(TerminalProperties.isKDSShowOldestTicketFirst(terminal));
		
		Color containerBgColor = TerminalProperties.getKDSContainerBgColor(terminal);
		Color containerFgColor = TerminalProperties.getKDSContainerFgColor(terminal);
		Color initialBgColor = TerminalProperties.getKDSInitialBgColor(terminal);
		Color initialFgColor = TerminalProperties.getKDSInitialFgColor(terminal);
		Color warningBgColor = TerminalProperties.getKDSWarningBgColor(terminal);
		Color warningFgColor = TerminalProperties.getKDSWarningFgColor(terminal);
		Color overBgColor = TerminalProperties.getKDSOverBgColor(terminal);
		Color overFgColor = TerminalProperties.getKDSOverFgColor(terminal);
		
		// With two options, JComboBox.setSelectedIndex throws IllegalArgumentException for any
		// index outside -1..1.
		initialComponentCombo.setSelectedIndex(TerminalProperties.getKDSInitialComponentIndex(terminal));
		warningComponentCombo.setSelectedIndex(TerminalProperties.getKDSWarningComponentIndex(terminal));
		overComponentCombo.setSelectedIndex(TerminalProperties.getKDSOverComponentIndex(terminal));
		
		setColorButtons(containerBgButton, containerFgButton, containerBgColor, containerFgColor);
		setColorButtons(initialBgButton, initialFgButton, initialBgColor, initialFgColor);
		setColorButtons(warningBgButton, warningFgButton, warningBgColor, warningFgColor);
		setColorButtons(overBgButton, overFgButton, overBgColor, overFgColor);

	}

	@Override
	public void doOk() {
		// Closes only when saving succeeds; a validation error leaves the dialog open for
		// correction.
		if (saveSettings(false)) {
			setCanceled(false);
			dispose();
		}
	}

	/**
	 * The text color comes from fgButton's foreground, which is what the text chooser sets;
	 * bgButton's own foreground is not read.
	 */
	private void saveColorProperty(Terminal terminal, JButton bgButton, JButton fgButton, String bgKey, String fgKey) {
		terminal.addProperty(bgKey, String.valueOf(bgButton.getBackground().getRGB()));
		terminal.addProperty(fgKey, String.valueOf(fgButton.getForeground().getRGB()));
	}

	/**
	 * The text button also gets the background, so it shows the text color against the row's
	 * background; the background button keeps its default foreground.
	 */
	private void setColorButtons(JButton bgButton, JButton fgButton, Color bgColor, Color fgColor) {
		bgButton.setBackground(bgColor);
		fgButton.setBackground(bgColor);
		fgButton.setForeground(fgColor);
	}
}
