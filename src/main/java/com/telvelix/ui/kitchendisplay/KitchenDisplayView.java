/*
 * Each reload fetches the terminal and the order types, rebuilds one panel per ticket of the
 * mode's status and colors each by order type and age. Bump buttons write through KitchenTicketDAO
 * and reload at once, while a Swing timer repeats the reload as long as the view is showing and
 * auto refresh is on.
 */
package com.telvelix.ui.kitchendisplay;

import com.telvelix.Messages;
import com.telvelix.config.TerminalProperties;
import com.telvelix.main.Application;
import com.telvelix.model.KitchenTicket;
import com.telvelix.model.KitchenTicketItem;
import com.telvelix.model.OrderType;
import com.telvelix.model.Terminal;
import com.telvelix.model.dao.KitchenTicketDAO;
import com.telvelix.model.dao.OrderTypeDAO;
import com.telvelix.swing.PosButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.HierarchyEvent;
import java.awt.font.TextAttribute;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import net.miginfocom.swing.MigLayout;

/**
 * Shows the kitchen tickets: in normal mode those waiting for the kitchen, in dispatch mode those
 * bumped ready. Each reload reads the terminal's KDS settings afresh.
 */
public class KitchenDisplayView extends JPanel {
	/**
	 * Created on the first getInstance call; the constructor is public too, so other instances can
	 * exist alongside it.
	 */
	private static KitchenDisplayView instance;

	private PosButton backButton = new PosButton(Messages.getString("KitchenDisplayView.0")); //$NON-NLS-1$
	/**
	 * Four tickets per row, each column fixed at 24% of the width, with rows aligned to the top so
	 * tickets of different lengths line up.
	 */
	private JPanel ticketsPanel = new JPanel(new MigLayout("wrap 4,ins 10", "[24%!,fill]", "[top]")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	/**
	 * The Swing Timer fires on the event thread every 5000 ms; only refresh starts it, and refresh
	 * or cleanup stops it.
	 */
	private Timer refreshTimer = new Timer(5000, e -> refresh());
	private boolean dispatchMode;

	public static KitchenDisplayView getInstance() {
		if (instance == null) {
			instance = new KitchenDisplayView();
		}
		return instance;
	}

	public KitchenDisplayView() {
		super(new BorderLayout());
		backButton.setVisible(false);
		backButton.addActionListener(e -> SwingUtilities.getWindowAncestor(this).dispose());
		PosButton refreshButton = new PosButton(Messages.getString("KitchenDisplayView.1")); //$NON-NLS-1$
		refreshButton.addActionListener(e -> refresh());

		JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		topPanel.add(backButton);
		topPanel.add(refreshButton);
		add(topPanel, BorderLayout.NORTH);
		add(new JScrollPane(ticketsPanel), BorderLayout.CENTER);

		// Loads the tickets each time the view comes on screen, and stops the timer when it leaves.
		addHierarchyListener(e -> {
			// Hierarchy events also report parent and displayability changes; only a change in
			// showing state may reload or stop the timer.
			if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) == 0)
				return;
			if (isShowing()) {
				refresh();
			}
			else {
				cleanup();
			}
		});
	}

	public void setDispatchMode(boolean dispatchMode) {
		this.dispatchMode = dispatchMode;
	}

	public void setBackButtonVisible(boolean visible) {
		backButton.setVisible(visible);
	}

	public void cleanup() {
		refreshTimer.stop();
	}

	/**
	 * Queries the database directly on the calling thread, so every reload picks up settings saved
	 * since the last one.
	 */
	public void refresh() {
		Terminal terminal = Application.getInstance().refreshAndGetTerminal();
		Map<String, String> orderTypeNames = new HashMap<String, String>();
		for (OrderType orderType : OrderTypeDAO.getInstance().findAll()) {
			orderTypeNames.put(orderType.getId(), orderType.getName());
		}

		ticketsPanel.removeAll();
		ticketsPanel.setBackground(TerminalProperties.getKDSContainerBgColor(terminal));
		ticketsPanel.setForeground(TerminalProperties.getKDSContainerFgColor(terminal));
		// Normal mode shows WAITING tickets and dispatch mode READY ones; oldest-first and the
		// tickets-per-page limit come from the terminal.
		String status = dispatchMode ? KitchenTicket.READY : KitchenTicket.WAITING;
		for (KitchenTicket ticket : KitchenTicketDAO.getInstance().findByStatus(status, TerminalProperties.isKDSShowOldestTicketFirst(terminal),
				TerminalProperties.getKDSTicketsPerPage(terminal))) {
			// An order type id missing from ORDER_TYPE gives a null name, shown as an empty label.
			ticketsPanel.add(createTicketPanel(terminal, ticket, orderTypeNames.get(ticket.getOrderTypeId())));
		}
		ticketsPanel.revalidate();
		ticketsPanel.repaint();

		// The timer runs only while the view is showing and auto refresh is on; a refresh
		// triggered off screen stops it.
		if (isShowing() && TerminalProperties.isKDSAutoRefresh(terminal)) {
			refreshTimer.start();
		}
		else {
			refreshTimer.stop();
		}
	}

	private JPanel createTicketPanel(Terminal terminal, KitchenTicket ticket, String orderTypeName) {
		// Per order type colors are optional: with none stored, the ticket body is white with
		// black text.
		Color bodyBg = TerminalProperties.getColor(terminal, String.format("kds.{%s}.background", ticket.getOrderTypeId())); //$NON-NLS-1$
		Color bodyFg = TerminalProperties.getColor(terminal, String.format("kds.{%s}.foreground", ticket.getOrderTypeId())); //$NON-NLS-1$
		bodyBg = bodyBg == null ? Color.WHITE : bodyBg;
		bodyFg = bodyFg == null ? Color.BLACK : bodyFg;

		// The ticket's age against the yellow and red timeouts picks its colors and whether they
		// go on the header (index 0) or the whole ticket (index 1).
		long ageSeconds = (System.currentTimeMillis() - ticket.getCreateDate().getTime()) / 1000;
		Color ageBg = TerminalProperties.getKDSInitialBgColor(terminal);
		Color ageFg = TerminalProperties.getKDSInitialFgColor(terminal);
		int ageComponentIndex = TerminalProperties.getKDSInitialComponentIndex(terminal);
		// Red is checked before yellow, so a ticket past both uses the over colors. With yellow
		// 300 and red 600, a ticket created 450000 ms ago is 450 s old and takes the warning
		// colors; at 600 s it turns to over.
		if (ageSeconds >= getSeconds(TerminalProperties.getKDSRedTimeOut(terminal))) {
			ageBg = TerminalProperties.getKDSOverBgColor(terminal);
			ageFg = TerminalProperties.getKDSOverFgColor(terminal);
			ageComponentIndex = TerminalProperties.getKDSOverComponentIndex(terminal);
		}
		else if (ageSeconds >= getSeconds(TerminalProperties.getKDSYellowTimeOut(terminal))) {
			ageBg = TerminalProperties.getKDSWarningBgColor(terminal);
			ageFg = TerminalProperties.getKDSWarningFgColor(terminal);
			ageComponentIndex = TerminalProperties.getKDSWarningComponentIndex(terminal);
		}
		// Index 1 spreads the age colors over the whole body; any other index leaves them on the
		// header only, which always takes them.
		if (ageComponentIndex == 1) {
			bodyBg = ageBg;
			bodyFg = ageFg;
		}

		int itemNameSize = TerminalProperties.getKDSTicketItemNameSize(terminal);
		JPanel headerPanel = new JPanel(new BorderLayout(10, 0));
		headerPanel.setBackground(ageBg);
		headerPanel.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
		headerPanel.add(createLabel(ticket.getToken(), Font.BOLD, TerminalProperties.getKDSTicketTokenSize(terminal), ageFg), BorderLayout.WEST);
		headerPanel.add(createLabel(orderTypeName, Font.PLAIN, itemNameSize, ageFg), BorderLayout.EAST);

		JPanel ticketPanel = new JPanel(new MigLayout("wrap 2,fillx,ins 5", "[grow][]", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		ticketPanel.setBackground(bodyBg);
		ticketPanel.add(headerPanel, "span 2,growx"); //$NON-NLS-1$
		if (TerminalProperties.isKDSShowBorder(terminal)) {
			// The border takes the container text color set in refresh, drawn 2 px wide.
			ticketPanel.setBorder(BorderFactory.createLineBorder(ticketsPanel.getForeground(), 2));
		}

		boolean hideItemButtonBump = TerminalProperties.isKDSHideItemButtonBump(terminal);
		boolean showHorizontalLine = TerminalProperties.isKDSShowHorizontalLine(terminal);
		for (KitchenTicketItem item : ticket.getItems()) {
			// Compared by identity with the first item, so a separator goes between items but
			// never above the first.
			if (showHorizontalLine && item != ticket.getItems().get(0)) {
				JSeparator separator = new JSeparator();
				separator.setForeground(bodyFg);
				ticketPanel.add(separator, "span 2,growx"); //$NON-NLS-1$
			}
			JLabel itemLabel = createLabel(item.getQuantity() + " x " + item.getName(), Font.PLAIN, itemNameSize, bodyFg); //$NON-NLS-1$
			if (item.isBumped()) {
				itemLabel.setFont(itemLabel.getFont().deriveFont(Collections.singletonMap(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON)));
			}
			// Without bump buttons the label spans both columns; otherwise the button takes the
			// narrow second column.
			ticketPanel.add(itemLabel, hideItemButtonBump ? "span 2" : ""); //$NON-NLS-1$ //$NON-NLS-2$
			if (!hideItemButtonBump) {
				PosButton itemBumpButton = new PosButton(Messages.getString("KitchenDisplayView.2")); //$NON-NLS-1$
				// An already bumped item shows struck through with its button disabled, so it
				// cannot be bumped again from this panel.
				itemBumpButton.setEnabled(!item.isBumped());
				itemBumpButton.addActionListener(e -> {
					KitchenTicketDAO.getInstance().bumpItem(item);
					refresh();
				});
				ticketPanel.add(itemBumpButton);
			}
		}

		PosButton bumpButton = new PosButton(Messages.getString("KitchenDisplayView.2")); //$NON-NLS-1$
		bumpButton.addActionListener(e -> {
			// Bumping moves WAITING to READY in normal mode and READY to DISPATCHED in dispatch
			// mode, and the reload then drops the ticket from this view.
			KitchenTicketDAO.getInstance().updateStatus(ticket, dispatchMode ? KitchenTicket.DISPATCHED : KitchenTicket.READY);
			refresh();
		});
		ticketPanel.add(bumpButton, "span 2,growx,gaptop 5"); //$NON-NLS-1$
		return ticketPanel;
	}

	/**
	 * A timeout in seconds; one that is unset or not a number is never reached.
	 */
	private long getSeconds(String timeOut) {
		try {
			// String.valueOf turns null into "null", which fails to parse like any other text, so
			// both end at Long.MAX_VALUE.
			return Long.parseLong(String.valueOf(timeOut).trim());
		} catch (NumberFormatException e) {
			return Long.MAX_VALUE;
		}
	}

	private JLabel createLabel(String text, int style, int size, Color foreground) {
		JLabel label = new JLabel(text);
		label.setFont(label.getFont().deriveFont(style, size));
		label.setForeground(foreground);
		return label;
	}
}
