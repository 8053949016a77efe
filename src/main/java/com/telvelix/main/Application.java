package com.telvelix.main;

import com.telvelix.model.Terminal;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.ui.kitchendisplay.KitchenDisplayConfigDialog;
import com.telvelix.ui.kitchendisplay.KitchenDisplayDispatchWindow;
import com.telvelix.ui.kitchendisplay.KitchenDisplayWindow;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * Starts one screen: with no argument the kitchen display window, with "dispatch" the dispatch
 * window, with "config" the KDS settings dialog. This terminal's id is the system property
 * "kds.terminal.id", 1 by default.
 */
public class Application {
	private static Application instance;

	private Terminal terminal;

	/**
	 * Lazily created and shared. The method is synchronized, so two threads cannot each create
	 * one.
	 */
	public static synchronized Application getInstance() {
		if (instance == null) {
			instance = new Application();
		}
		return instance;
	}

	/**
	 * This terminal, its properties read afresh from the database. Every caller gets the same
	 * instance.
	 */
	public synchronized Terminal refreshAndGetTerminal() {
		// Created once with the id from kds.terminal.id, or 1 when that property is unset or not
		// an integer. Later calls only reload its properties, so unsaved edits held in it are
		// overwritten.
		if (terminal == null) {
			terminal = new Terminal(Integer.getInteger("kds.terminal.id", 1)); //$NON-NLS-1$
		}
		TerminalDAO.getInstance().refresh(terminal);
		return terminal;
	}

	public static ImageIcon getApplicationIcon() {
		return new ImageIcon(Application.class.getResource("/images/icon.png")); //$NON-NLS-1$
	}

	public static void main(String[] args) {
		// Any first argument other than dispatch or config opens the kitchen display.
		String screen = args.length > 0 ? args[0] : ""; //$NON-NLS-1$
		// Windows are built on the event dispatch thread, as Swing requires.
		SwingUtilities.invokeLater(() -> {
			if ("dispatch".equals(screen)) { //$NON-NLS-1$
				new KitchenDisplayDispatchWindow().setVisible(true);
			}
			else if ("config".equals(screen)) { //$NON-NLS-1$
				KitchenDisplayConfigDialog dialog = new KitchenDisplayConfigDialog();
				dialog.pack();
				dialog.setLocationRelativeTo(null);
				dialog.setVisible(true);
			}
			else {
				new KitchenDisplayWindow().setVisible(true);
			}
		});
	}
}
