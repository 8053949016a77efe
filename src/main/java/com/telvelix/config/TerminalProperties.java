/*
 * Each getter here reads one property of the given Terminal by a fixed key and turns the string
 * into an int, String, boolean or Color, falling back to a default when the key is absent; each
 * setter stores the value back as a string. Setters change only the Terminal's in-memory map,
 * which TerminalDAO.saveOrUpdate writes to the database, and KitchenDisplayView calls these
 * getters on each reload.
 */
package com.telvelix.config;

import com.telvelix.model.Terminal;

import java.awt.Color;

/**
 * Reads and writes the kitchen display settings kept as properties of a terminal. Colors are
 * stored as the decimal string of their ARGB int.
 */
public class TerminalProperties {
	/**
	 * An absent key gives 8 tickets; a stored value that is not a whole number makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	public static int getKDSTicketsPerPage(Terminal terminal) {
		return getInt(terminal, "kds.tickets.per.page", 8); //$NON-NLS-1$
	}

	public static void setKDSTicketsPerPage(Terminal terminal, int ticketsPerPage) {
		terminal.addProperty("kds.tickets.per.page", String.valueOf(ticketsPerPage)); //$NON-NLS-1$
	}

	public static int getKDSTicketItemNameSize(Terminal terminal) {
		return getInt(terminal, "kds.ticket.item.name.size", 16); //$NON-NLS-1$
	}

	public static void setKDSTicketItemNameSize(Terminal terminal, int size) {
		terminal.addProperty("kds.ticket.item.name.size", String.valueOf(size)); //$NON-NLS-1$
	}

	public static int getKDSTicketTokenSize(Terminal terminal) {
		return getInt(terminal, "kds.ticket.token.size", 20); //$NON-NLS-1$
	}

	public static void setKDSTicketTokenSize(Terminal terminal, int size) {
		terminal.addProperty("kds.ticket.token.size", String.valueOf(size)); //$NON-NLS-1$
	}

	/**
	 * Returned raw, and null when unset; KitchenDisplayView parses it and treats null or a
	 * non-number as a timeout never reached.
	 */
	public static String getKDSYellowTimeOut(Terminal terminal) {
		return terminal.getProperty("kds.yellow.time.out"); //$NON-NLS-1$
	}

	public static void setKDSYellowTimeOut(Terminal terminal, String seconds) {
		terminal.addProperty("kds.yellow.time.out", seconds); //$NON-NLS-1$
	}

	public static String getKDSRedTimeOut(Terminal terminal) {
		return terminal.getProperty("kds.red.time.out"); //$NON-NLS-1$
	}

	public static void setKDSRedTimeOut(Terminal terminal, String seconds) {
		terminal.addProperty("kds.red.time.out", seconds); //$NON-NLS-1$
	}

	/**
	 * Boolean.parseBoolean yields true only for "true" in any letter case, so an absent key or any
	 * other text reads as false.
	 */
	public static boolean isKDSHideItemButtonBump(Terminal terminal) {
		return Boolean.parseBoolean(terminal.getProperty("kds.hide.item.button.bump")); //$NON-NLS-1$
	}

	public static void setKDSHideItemButtonBump(Terminal terminal, boolean hide) {
		terminal.addProperty("kds.hide.item.button.bump", String.valueOf(hide)); //$NON-NLS-1$
	}

	public static boolean isKDSShowBorder(Terminal terminal) {
		return Boolean.parseBoolean(terminal.getProperty("kds.show.border")); //$NON-NLS-1$
	}

	public static void setKDSShowBorder(Terminal terminal, boolean show) {
		terminal.addProperty("kds.show.border", String.valueOf(show)); //$NON-NLS-1$
	}

	public static boolean isKDSShowHorizontalLine(Terminal terminal) {
		return Boolean.parseBoolean(terminal.getProperty("kds.show.horizontal.line")); //$NON-NLS-1$
	}

	public static void setKDSShowHorizontalLine(Terminal terminal, boolean show) {
		terminal.addProperty("kds.show.horizontal.line", String.valueOf(show)); //$NON-NLS-1$
	}

	public static boolean isKDSAutoRefresh(Terminal terminal) {
		return Boolean.parseBoolean(terminal.getProperty("kds.auto.refresh")); //$NON-NLS-1$
	}

	public static void setKDSAutoRefresh(Terminal terminal, boolean autoRefresh) {
		terminal.addProperty("kds.auto.refresh", String.valueOf(autoRefresh)); //$NON-NLS-1$
	}

	public static boolean isKDSShowOldestTicketFirst(Terminal terminal) {
		return Boolean.parseBoolean(terminal.getProperty("kds.show.oldest.ticket.first")); //$NON-NLS-1$
	}

	public static void setKDSShowOldestTicketFirst(Terminal terminal, boolean oldestFirst) {
		terminal.addProperty("kds.show.oldest.ticket.first", String.valueOf(oldestFirst)); //$NON-NLS-1$
	}

	/**
	 * Defaults to 0; KitchenDisplayView applies the state's colors to the whole ticket when the
	 * index is 1 and to the header alone otherwise.
	 */
	public static int getKDSInitialComponentIndex(Terminal terminal) {
		return getInt(terminal, "kds.initial.component.index", 0); //$NON-NLS-1$
	}

	public static void setKDSInitialComponentIndex(Terminal terminal, int index) {
		terminal.addProperty("kds.initial.component.index", String.valueOf(index)); //$NON-NLS-1$
	}

	public static int getKDSWarningComponentIndex(Terminal terminal) {
		return getInt(terminal, "kds.warning.component.index", 0); //$NON-NLS-1$
	}

	public static void setKDSWarningComponentIndex(Terminal terminal, int index) {
		terminal.addProperty("kds.warning.component.index", String.valueOf(index)); //$NON-NLS-1$
	}

	public static int getKDSOverComponentIndex(Terminal terminal) {
		return getInt(terminal, "kds.over.component.index", 0); //$NON-NLS-1$
	}

	public static void setKDSOverComponentIndex(Terminal terminal, int index) {
		terminal.addProperty("kds.over.component.index", String.valueOf(index)); //$NON-NLS-1$
	}

	/**
	 * The color getters fall back to a fixed AWT color when the key is unset, so the display has
	 * colors before anything is saved.
	 */
	public static Color getKDSContainerBgColor(Terminal terminal) {
		return getColor(terminal, "kds.background", Color.DARK_GRAY); //$NON-NLS-1$
	}

	public static Color getKDSContainerFgColor(Terminal terminal) {
		return getColor(terminal, "kds.textcolor", Color.WHITE); //$NON-NLS-1$
	}

	public static Color getKDSInitialBgColor(Terminal terminal) {
		return getColor(terminal, "kds.initial.bg", new Color(0, 128, 0)); //$NON-NLS-1$
	}

	public static Color getKDSInitialFgColor(Terminal terminal) {
		return getColor(terminal, "kds.initial.fg", Color.WHITE); //$NON-NLS-1$
	}

	public static Color getKDSWarningBgColor(Terminal terminal) {
		return getColor(terminal, "kds.warning.bg", Color.YELLOW); //$NON-NLS-1$
	}

	public static Color getKDSWarningFgColor(Terminal terminal) {
		return getColor(terminal, "kds.warning.fg", Color.BLACK); //$NON-NLS-1$
	}

	public static Color getKDSOverBgColor(Terminal terminal) {
		return getColor(terminal, "kds.over.bd", Color.RED); //$NON-NLS-1$
	}

	public static Color getKDSOverFgColor(Terminal terminal) {
		return getColor(terminal, "kds.over.fg", Color.WHITE); //$NON-NLS-1$
	}

	/**
	 * Braces are literal in String.format, so order type id 7 gives key "kds.{7}.background", the
	 * same pattern KitchenDisplayView reads back through getColor.
	 */
	public static void setKDSOrderTypeBg(Terminal terminal, String orderTypeId, int rgb) {
		terminal.addProperty(String.format("kds.{%s}.background", orderTypeId), String.valueOf(rgb)); //$NON-NLS-1$
	}

	public static void setKDSOrderTypeFg(Terminal terminal, String orderTypeId, int rgb) {
		terminal.addProperty(String.format("kds.{%s}.foreground", orderTypeId), String.valueOf(rgb)); //$NON-NLS-1$
	}

	/**
	 * Returns null when the key is unset, leaving the caller to choose the fallback, as
	 * KitchenDisplayView does for order type colors.
	 */
	public static Color getColor(Terminal terminal, String key) {
		return getColor(terminal, key, null);
	}

	/**
	 * The stored decimal is parsed as a signed int and read with hasAlpha true, so its top byte is
	 * alpha: Color.RED.getRGB() stored as "-65536" reads back as opaque red, while 0xFF0000 stored
	 * as "16711680" reads back with alpha 0.
	 */
	private static Color getColor(Terminal terminal, String key, Color defaultColor) {
		String value = terminal.getProperty(key);
		return value == null ? defaultColor : new Color(Integer.parseInt(value), true);
	}

	/**
	 * Shared by the int getters: null means unset and gives the default, and any other text is
	 * parsed, throwing on a non-number.
	 */
	private static int getInt(Terminal terminal, String key, int defaultValue) {
		String value = terminal.getProperty(key);
		return value == null ? defaultValue : Integer.parseInt(value);
	}
}
