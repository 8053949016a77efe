/*
 * Lets the user pick a kitchen display background and text color for one order type at a time and
 * writes them into the terminal's properties. The terminal is fetched once at construction and is
 * shared by loading, resetting and saving. The combo box selection decides which order type's
 * stored colors appear on the two preview buttons, and both buttons always carry the same
 * background and foreground. A reset removes the stored keys and marks the id so doSave does not
 * write the white and black preview back. Choosing a new color clears that mark.
 */
package com.telvelix.ui.kitchendisplay;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.config.TerminalProperties;
import com.telvelix.main.Application;
import com.telvelix.model.OrderType;
import com.telvelix.model.Terminal;
import com.telvelix.model.dao.OrderTypeDAO;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.swing.ComboBoxModel;
import com.telvelix.swing.POSComboBox;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class KDSOrderTypeBaseColorSettings extends JPanel {
	private JButton backgroundButton = new JButton(POSConstants.BACKGROUND);
	private JButton textColorButton = new JButton(POSConstants.TEXT_COLOR);
	
	private POSComboBox orderTypeCombo;
	private Terminal terminal;
	/**
	 * Order type ids whose color keys were removed by a reset and not re-picked since; doSave
	 * skips writing colors for these so the removal stands.
	 */
	private List<String> changedOrderTypeIds = new ArrayList<String>();

	public KDSOrderTypeBaseColorSettings() {
		// Fetched once and kept; resets change this object in memory and only doSave persists it.
		terminal = Application.getInstance().refreshAndGetTerminal();
		layoutComponents();
		loadOrderTypes();
	}

	private void layoutComponents() {
		setLayout(new MigLayout("fillx", "", ""));
		JPanel formPanel = new JPanel(new MigLayout("wrap 2,ins 10 5 5 5", "[][grow]", ""));
		formPanel.setBorder(BorderFactory.createEtchedBorder());

		formPanel.add(createLabel(POSConstants.ORDER_TYPE));
		orderTypeCombo = new POSComboBox();
		formPanel.add(orderTypeCombo, "growx,wrap");
		
		addColorRow(formPanel, Messages.getString("KitchenDisplayConfigDialog.19"), true); //$NON-NLS-1$
		addColorRow(formPanel, POSConstants.TEXT_COLOR, false);
		
		PosButton button = new PosButton(Messages.getString("OrderFilterPanel.5")); //$NON-NLS-1$
		button.addActionListener(e -> resetSelectedOrderType());
		
		add(formPanel, "growx,spanx,top,wrap,split 2"); //$NON-NLS-1$
		
		add(button, "skip 1,right");
		addOrderTypeListener();
		// Buttons start disabled in white and black because the combo's blank first entry means no
		// order type is selected.
		updateColorButtons(null, false);
	}

	private void resetSelectedOrderType() {
		if (orderTypeCombo.getSelectedItem() instanceof OrderType) {
			String orderTypeId = ((OrderType) orderTypeCombo.getSelectedItem()).getId();
			
			// Keys embed the id inside literal braces, so id 5 gives kds.{5}.background, the same
			// format updateColorButtons reads.
			terminal.removeProperty(String.format("kds.{%s}.background", orderTypeId));
			terminal.removeProperty(String.format("kds.{%s}.foreground", orderTypeId));
			
			if (!changedOrderTypeIds.contains(orderTypeId))
				changedOrderTypeIds.add(orderTypeId);
		}
		// Buttons return to white and black but stay enabled, so a new color can be picked right
		// away.
		updateColorButtons(null, true);
	}
	
	private void loadOrderTypes() {
		List<OrderType> list = OrderTypeDAO.getInstance().findAll();
		ComboBoxModel dataModel = new ComboBoxModel();
		// The blank entry at index 0 gives a no-selection state, which the listener and
		// getSelectedOrderType treat as null.
		dataModel.addElement(""); //$NON-NLS-1$
		if (list != null && !list.isEmpty()) {
			for (OrderType orderType : list) {
				dataModel.addElement(orderType);
			}
		}
		orderTypeCombo.setModel(dataModel);
	}
	
	private void addOrderTypeListener() {
		// Switching types reloads the stored colors onto the buttons, so picks made for the
		// previous type and not yet saved are replaced.
		orderTypeCombo.addItemListener(e -> {
			if (orderTypeCombo.getSelectedItem() instanceof OrderType) {
				updateColorButtons((OrderType) orderTypeCombo.getSelectedItem(), true);
			} else {
				updateColorButtons(null, false);
			}
		});
	}
	
	private OrderType getSelectedOrderType() {
		if (orderTypeCombo.getSelectedItem() instanceof OrderType) {
			return (OrderType) orderTypeCombo.getSelectedItem();
		}
		return null;
	}
	
	private void updateColorButtons(OrderType orderType, boolean enable) {
		backgroundButton.setEnabled(enable);
		textColorButton.setEnabled(enable);

		if (orderType != null) {

			// When getColor returns null, the background falls back to white and the text to
			// black.
			Color bg = TerminalProperties.getColor(terminal, String.format("kds.{%s}.background", orderType.getId()));
			if (bg != null) {
				backgroundButton.setBackground(bg);
				textColorButton.setBackground(bg);
			} else {
				backgroundButton.setBackground(Color.WHITE);
				textColorButton.setBackground(Color.WHITE);
			}

			Color fg = TerminalProperties.getColor(terminal, String.format("kds.{%s}.foreground", orderType.getId()));
			if (fg != null) {
				backgroundButton.setForeground(fg);
				textColorButton.setForeground(fg);
			} else {
				backgroundButton.setForeground(Color.BLACK);
				textColorButton.setForeground(Color.BLACK);
			}

		} else {
			backgroundButton.setBackground(Color.WHITE);
			backgroundButton.setForeground(Color.BLACK);
			textColorButton.setBackground(Color.WHITE);
			textColorButton.setForeground(Color.BLACK);
		}
	}
	

	public void doSave() {
		try {
			OrderType orderType = getSelectedOrderType();
			if (orderType == null)
				return;
			
			String orderTypeId = orderType.getId();

			// A reset type is skipped here so its removed keys are not rewritten from the white
			// and black preview.
			if (!changedOrderTypeIds.contains(orderTypeId)) {
				saveColors(orderTypeId);
			}

			// This runs even when colors were skipped, which is what persists a reset's removals;
			// with no type selected, the early return above skips this step too.
			TerminalDAO.getInstance().saveOrUpdate(terminal);
		} catch (Exception e) {
			POSMessageDialog.showError(e.getMessage());
		}
	}

	private void saveColors(String orderTypeId) {
		TerminalProperties.setKDSOrderTypeBg(terminal, orderTypeId, backgroundButton.getBackground().getRGB());
		TerminalProperties.setKDSOrderTypeFg(terminal, orderTypeId, textColorButton.getForeground().getRGB());
	}

	private void addColorRow(JPanel panel, String label, boolean bg) {
		ActionListener colorChooserActionListener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				JButton button = (JButton) e.getSource();

				// The background row edits backgrounds and the text row edits foregrounds, so the
				// chooser opens on the matching current color.
				Color initialColor = bg ? button.getBackground() : button.getForeground();
				Color color = JColorChooser.showDialog(POSUtil.getFocusedWindow(), "", initialColor); //$NON-NLS-1$
				if (color == null)
					return;

				OrderType orderType = getSelectedOrderType();
				
				if (orderType == null)
					return;
				
				// Picking a color after a reset clears the reset mark, so doSave writes the new
				// color.
				changedOrderTypeIds.remove(orderType.getId());
				
				if (bg) {
					// Both buttons are updated together so each keeps previewing the full pair;
					// saveColors reads the background from one button and the foreground from the
					// other.
					backgroundButton.setBackground(color);
					textColorButton.setBackground(color);
				}
				else {
					backgroundButton.setForeground(color);
					textColorButton.setForeground(color);
				}
			}
		};

		panel.add(createLabel(label));
		if (bg) {
			panel.add(backgroundButton, "growx,h " + PosUIManager.getSize(30) + "!");
			backgroundButton.addActionListener(colorChooserActionListener);
		}
		else {
			panel.add(textColorButton, "growx,h " + PosUIManager.getSize(30) + "!");
			textColorButton.addActionListener(colorChooserActionListener);
		}
	}

	private Component createLabel(String label) {
		return new JLabel(label);
	}

}
