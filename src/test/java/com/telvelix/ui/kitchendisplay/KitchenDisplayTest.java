/*
 * Drives the kitchen display windows and their settings dialog through Swing, checking both what
 * they show and what they write to the database. Each test seeds tickets, items and terminal
 * settings directly through JDBC or TerminalDAO, opens a window on the event dispatch thread, then
 * finds components by walking the component tree and matching type and text. Clicks that bring up
 * a message or colour chooser are queued with invokeLater and the dialog is polled for, because
 * waiting on such a click would block. Tables are emptied before each test and the opened frame is
 * disposed after it, so tests share no rows or frame.
 */
package com.telvelix.ui.kitchendisplay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvelix.Messages;
import com.telvelix.config.TerminalProperties;
import com.telvelix.main.Application;
import com.telvelix.model.Terminal;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.util.DataProvider;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.font.TextAttribute;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Each test fails after 30 seconds, which also bounds the openDialog loop, since that loop has no
 * limit of its own.
 */
@Timeout(30)
class KitchenDisplayTest {
	/**
	 * Read through query(), which binds the property name or ticket token to the single
	 * placeholder.
	 */
	private static final String PROPERTY = "SELECT PROP_VALUE FROM TERMINAL_PROPERTY WHERE NAME = ?";
	private static final String STATUS = "SELECT STATUS FROM KITCHEN_TICKET WHERE TOKEN = ?";
	/**
	 * Frame shown by open(); dialogs from openDialog are not kept here.
	 */
	private JFrame window;

	@BeforeEach
	void emptyTables() throws SQLException {
		// Items go before tickets so that no item is left pointing at a deleted ticket. Clearing
		// TERMINAL_PROPERTY puts every setting back to its default, which the isEmpty check in
		// outOfRangeValuesShowErrorAndStoreNoGeneralSetting relies on.
		sql("DELETE FROM KITCHEN_TICKET_ITEM");
		sql("DELETE FROM KITCHEN_TICKET");
		sql("DELETE FROM TERMINAL_PROPERTY");
	}

	@AfterEach
	void closeWindow() throws Exception {
		// Stays null in tests that open only the settings dialog.
		if (window != null)
			SwingUtilities.invokeAndWait(window::dispose);
	}

	@Test
	void bumpMovesTicketFromKitchenToDispatchAndOut() throws Exception {
		addTicket("#1", "WAITING", 0, "Burger");
		addTicket("#2", "READY", 0, "Soup");
		open(KitchenDisplayWindow::new);
		assertEquals("Telvelix POS-Main Street Diner-Kitchen Display", window.getTitle());
		assertEquals(List.of("#1"), tokens());
		// A ticket with one item has two Bump buttons in tree order: the item's first, the
		// ticket's second.
		click(buttons(ticket("#1"), "Bump").get(1));
		assertEquals("READY", query(STATUS, "#1"));
		assertEquals(List.of(), tokens());

		open(KitchenDisplayDispatchWindow::new);
		// Only READY tickets appear here, with #2 ahead of #1.
		assertEquals(List.of("#2", "#1"), tokens());
		click(buttons(ticket("#1"), "Bump").get(1));
		assertEquals("DISPATCHED", query(STATUS, "#1"));
		assertEquals(List.of("#2"), tokens());
		click(buttons(window, "Back").get(0));
		assertFalse(window.isDisplayable());
	}

	@Test
	void bumpedItemStaysShownDoneAndItemBumpCanBeHidden() throws Exception {
		addTicket("#1", "WAITING", 0, "Burger", "Fries");
		open(KitchenDisplayWindow::new);
		click(buttons(ticket("#1"), "Bump").get(0));
		// Item lines are the labels whose text contains " x ". Bumping the first item strikes it
		// through but leaves it shown.
		List<JLabel> items = find(ticket("#1"), JLabel.class).stream().filter(l -> l.getText().contains(" x ")).collect(Collectors.toList());
		assertEquals(TextAttribute.STRIKETHROUGH_ON, items.get(0).getFont().getAttributes().get(TextAttribute.STRIKETHROUGH));
		assertNull(items.get(1).getFont().getAttributes().get(TextAttribute.STRIKETHROUGH));

		// The stored setting takes effect only after Refresh, which then leaves just the
		// ticket-level Bump.
		store(terminal -> TerminalProperties.setKDSHideItemButtonBump(terminal, true));
		click(buttons(window, "Refresh").get(0));
		assertEquals(1, buttons(ticket("#1"), "Bump").size());
	}

	@Test
	void pageShowsNewestOrOldestTicketsUpToTicketsPerPage() throws Exception {
		// Ages of 30, 20 and 10 seconds make #1 the oldest. With two per page, newest first shows
		// #3 and #2, and oldest first shows #1 and #2.
		addTicket("#1", "WAITING", 30);
		addTicket("#2", "WAITING", 20);
		addTicket("#3", "WAITING", 10);
		store(terminal -> TerminalProperties.setKDSTicketsPerPage(terminal, 2));
		open(KitchenDisplayWindow::new);
		assertEquals(List.of("#3", "#2"), tokens());

		store(terminal -> TerminalProperties.setKDSShowOldestTicketFirst(terminal, true));
		click(buttons(window, "Refresh").get(0));
		assertEquals(List.of("#1", "#2"), tokens());
	}

	@Test
	void ageAgainstTimeoutsPicksColorsAndWhereTheyGo() throws Exception {
		// Against timeouts of 60 and 120 seconds: 10 stays in the initial colour, 70 passes the
		// yellow one and 130 the red one. With warning index 1, the warning colour reaches the
		// ticket body too, while the over colour shows on the header only.
		addTicket("#1", "WAITING", 10);
		addTicket("#2", "WAITING", 70);
		addTicket("#3", "WAITING", 130);
		Terminal terminal = store(settings -> {
			TerminalProperties.setKDSYellowTimeOut(settings, "60");
			TerminalProperties.setKDSRedTimeOut(settings, "120");
			TerminalProperties.setKDSWarningComponentIndex(settings, 1);
		});
		open(KitchenDisplayWindow::new);
		assertEquals(TerminalProperties.getKDSInitialBgColor(terminal), header("#1").getBackground());
		assertEquals(Color.WHITE, ticket("#1").getBackground());
		assertEquals(TerminalProperties.getKDSWarningBgColor(terminal), header("#2").getBackground());
		assertEquals(TerminalProperties.getKDSWarningBgColor(terminal), ticket("#2").getBackground());
		assertEquals(TerminalProperties.getKDSOverBgColor(terminal), header("#3").getBackground());
		assertEquals(Color.WHITE, ticket("#3").getBackground());
	}

	@Test
	void generalSaveStoresSettingsAndKeepsDialogOpen() throws Exception {
		KitchenDisplayConfigDialog dialog = openDialog();
		List<JTextField> fields = find(dialog, JTextField.class);
		SwingUtilities.invokeAndWait(() -> {
			// By tree order: field 0 is tickets per page, field 3 the yellow timeout, checkbox 3
			// auto refresh and combo 2 the over component index.
			fields.get(0).setText("12");
			fields.get(3).setText("45");
			find(dialog, JCheckBox.class).get(3).setSelected(true);
			find(dialog, JComboBox.class).get(2).setSelectedIndex(1);
		});
		assertEquals("Settings saved.", clickForMessage(buttons(dialog, "Save").get(0)));
		assertTrue(dialog.isShowing());

		// Reloaded from the database, so the asserts check stored values rather than the dialog's
		// copy.
		Terminal terminal = Application.getInstance().refreshAndGetTerminal();
		assertEquals(12, TerminalProperties.getKDSTicketsPerPage(terminal));
		assertEquals("45", TerminalProperties.getKDSYellowTimeOut(terminal));
		assertTrue(TerminalProperties.isKDSAutoRefresh(terminal));
		assertEquals(1, TerminalProperties.getKDSOverComponentIndex(terminal));
		click(buttons(dialog, "Cancel").get(0));
		// A fresh dialog still shows 12, so Cancel does not undo an earlier Save.
		assertEquals("12", find(openDialog(), JTextField.class).get(0).getText());
	}

	@Test
	void outOfRangeValuesShowErrorAndStoreNoGeneralSetting() throws Exception {
		KitchenDisplayConfigDialog dialog = openDialog();
		List<JTextField> fields = find(dialog, JTextField.class);
		// tickets per page, item name size, token size, and the key of the error they show
		String[][] cases = { { "0", "16", "20", "20" }, { "", "16", "20", "20" }, { "17", "16", "20", "200" }, { "8", "7", "20", "12" },
				{ "8", "49", "20", "12" }, { "8", "16", "7", "17" }, { "8", "16", "37", "17" } };
		// Each row breaks one field, for example 0, empty or 17 tickets per page, or 7 or 49 for
		// item name size. The other fields hold values that other rows accept. All three fields
		// are rewritten per row because they keep the previous row's text.
		for (String[] values : cases) {
			SwingUtilities.invokeAndWait(() -> {
				for (int i = 0; i < 3; i++)
					fields.get(i).setText(values[i]);
			});
			assertEquals(Messages.getString("KitchenDisplayConfigDialog." + values[3]), clickForMessage(buttons(dialog, "OK").get(0)));
			assertTrue(dialog.isShowing());
			// Nothing was ever saved, so any stored property means a rejected OK still wrote a
			// setting.
			assertTrue(Application.getInstance().refreshAndGetTerminal().getProperties().isEmpty());
		}
	}

	@Test
	void orderTypeColorsAreSavedAndResetRemovesThem() throws Exception {
		KDSOrderTypeBaseColorSettings settings = openDialog().orderTypeColorSettings;
		AbstractButton background = buttons(settings, "Background").get(0);
		JComboBox<?> orderTypes = find(settings, JComboBox.class).get(0);
		// Order type 0 leaves the colour buttons disabled; index 2 enables them.
		assertFalse(background.isEnabled());
		SwingUtilities.invokeAndWait(() -> orderTypes.setSelectedIndex(2));
		assertTrue(background.isEnabled());
		pick(background, Color.BLUE);
		// The dialog's OK sits in the window holding the panel, not in the panel itself.
		click(buttons((Container) SwingUtilities.getWindowAncestor(settings), "OK").get(0));
		assertEquals(String.valueOf(Color.BLUE.getRGB()), query(PROPERTY, "kds.{1}.background"));
		// Only a background was picked, yet a black foreground is stored alongside it.
		assertEquals(String.valueOf(Color.BLACK.getRGB()), query(PROPERTY, "kds.{1}.foreground"));

		KitchenDisplayConfigDialog dialog = openDialog();
		AbstractButton reopenedBackground = buttons(dialog.orderTypeColorSettings, "Background").get(0);
		JComboBox<?> reopenedOrderTypes = find(dialog.orderTypeColorSettings, JComboBox.class).get(0);
		SwingUtilities.invokeAndWait(() -> reopenedOrderTypes.setSelectedIndex(2));
		assertEquals(Color.BLUE, reopenedBackground.getBackground());
		click(buttons(dialog, "Reset").get(0));
		assertEquals("Settings saved.", clickForMessage(buttons(dialog, "Save").get(0)));
		// Reset followed by Save removes both properties and shows the button white again. Picking
		// after a second Reset must still store the new colour.
		assertEquals(Color.WHITE, reopenedBackground.getBackground());
		assertNull(query(PROPERTY, "kds.{1}.background"));
		assertNull(query(PROPERTY, "kds.{1}.foreground"));
		click(buttons(dialog, "Reset").get(0));
		pick(reopenedBackground, Color.RED);
		clickForMessage(buttons(dialog, "Save").get(0));
		assertEquals(String.valueOf(Color.RED.getRGB()), query(PROPERTY, "kds.{1}.background"));
		SwingUtilities.invokeAndWait(() -> reopenedOrderTypes.setSelectedIndex(0));
		assertFalse(reopenedBackground.isEnabled());
	}

	private KitchenDisplayConfigDialog openDialog() throws Exception {
		// A one-element array lets the lambda hand back the dialog it builds.
		KitchenDisplayConfigDialog[] dialog = new KitchenDisplayConfigDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			dialog[0] = new KitchenDisplayConfigDialog();
			dialog[0].pack();
		});
		// Shown with invokeLater so the test thread is not held if setVisible blocks until the
		// dialog closes. The loop then waits in 20 ms steps until it is on screen.
		SwingUtilities.invokeLater(() -> dialog[0].setVisible(true));
		while (!dialog[0].isShowing())
			Thread.sleep(20);
		return dialog[0];
	}

	private void open(Supplier<JFrame> frame) throws Exception {
		// Stored in the field so closeWindow disposes it even when an assert fails later.
		SwingUtilities.invokeAndWait(() -> {
			window = frame.get();
			window.setVisible(true);
		});
	}

	private static Terminal store(Consumer<Terminal> settings) {
		// Starts from the stored terminal, applies the change and saves it. Returning it lets
		// tests read colours from the same settings the window used.
		Terminal terminal = Application.getInstance().refreshAndGetTerminal();
		settings.accept(terminal);
		TerminalDAO.getInstance().saveOrUpdate(terminal);
		return terminal;
	}

	private List<String> tokens() {
		// Any label starting with "#" counts, in tree order, so the list follows the on-screen
		// order of tickets.
		return find(window, JLabel.class).stream().map(JLabel::getText).filter(t -> t.startsWith("#")).collect(Collectors.toList());
	}

	private Container header(String token) {
		// The label's parent is the ticket header and its parent the ticket panel. get() throws if
		// no label shows the token.
		return find(window, JLabel.class).stream().filter(l -> token.equals(l.getText())).findFirst().get().getParent();
	}

	private Container ticket(String token) {
		return header(token).getParent();
	}

	private static List<AbstractButton> buttons(Container container, String text) {
		// Exact text match in depth-first order, so an index picks a button by its position in the
		// layout.
		return find(container, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).collect(Collectors.toList());
	}

	private static void click(AbstractButton button) throws Exception {
		// Waits until the click's listeners return, so it suits only buttons that open no blocking
		// dialog.
		SwingUtilities.invokeAndWait(button::doClick);
	}

	private static void pick(AbstractButton button, Color color) throws Exception {
		// Queued so the chooser can open without blocking this thread; the colour is then set in
		// the chooser and its OK pressed.
		SwingUtilities.invokeLater(button::doClick);
		JDialog chooser = awaitDialog(JColorChooser.class);
		SwingUtilities.invokeAndWait(() -> find(chooser, JColorChooser.class).get(0).setColor(color));
		click(buttons(chooser, "OK").get(0));
	}

	/** Clicks the button, closes the message it brings up and returns the message's text. */
	private static String clickForMessage(AbstractButton button) throws Exception {
		SwingUtilities.invokeLater(button::doClick);
		JDialog dialog = awaitDialog(JOptionPane.class);
		// The message must be a String, or the cast throws ClassCastException. Disposing the
		// dialog lets the queued click finish.
		String message = (String) find(dialog, JOptionPane.class).get(0).getMessage();
		SwingUtilities.invokeAndWait(dialog::dispose);
		return message;
	}

	private static JDialog awaitDialog(Class<? extends Component> content) throws InterruptedException {
		// Polls up to 200 times at 25 ms, about 5 seconds, for the first showing JDialog holding a
		// component of the given type.
		for (int i = 0; i < 200; i++) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && !find((JDialog) window, content).isEmpty())
					return (JDialog) window;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("No dialog with " + content.getSimpleName());
	}

	private static <T> List<T> find(Container container, Class<T> type) {
		// Pre-order walk: a matching container is added before any matches inside it, and that
		// order is what index lookups rely on.
		List<T> found = new ArrayList<>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component))
				found.add(type.cast(component));
			if (component instanceof Container)
				found.addAll(find((Container) component, type));
		}
		return found;
	}

	private static void addTicket(String token, String status, int ageSeconds, String... items) throws SQLException {
		// CREATE_DATE is set ageSeconds into the past, and 1000L keeps the multiplication in long.
		// Every ticket gets order type 1.
		sql("INSERT INTO KITCHEN_TICKET (TOKEN, ORDER_TYPE_ID, STATUS, CREATE_DATE) VALUES (?, '1', ?, ?)", token, status,
				new Timestamp(System.currentTimeMillis() - ageSeconds * 1000L));
		for (String item : items)
			sql("INSERT INTO KITCHEN_TICKET_ITEM (TICKET_ID, NAME) SELECT ID, ? FROM KITCHEN_TICKET WHERE TOKEN = ?", item, token);
	}

	private static String query(String sql, String value) throws SQLException {
		try (PreparedStatement statement = DataProvider.get().getConnection().prepareStatement(sql)) {
			statement.setString(1, value);
			ResultSet resultSet = statement.executeQuery();
			// Returns the first column of the first row, or null when no row matches.
			return resultSet.next() ? resultSet.getString(1) : null;
		}
	}

	private static void sql(String sql, Object... values) throws SQLException {
		try (PreparedStatement statement = DataProvider.get().getConnection().prepareStatement(sql)) {
			// JDBC parameters are 1-based, so values[0] binds to the first placeholder.
			for (int i = 0; i < values.length; i++)
				statement.setObject(i + 1, values[i]);
			statement.executeUpdate();
		}
	}
}
