/*
 * Moves a Terminal's string properties between its map and the TERMINAL_PROPERTY rows for its id:
 * refresh replaces the map with the stored rows, and saveOrUpdate replaces the rows with the map.
 * Both wrap an SQLException in a RuntimeException.
 */
package com.telvelix.model.dao;

import com.telvelix.model.Terminal;
import com.telvelix.model.util.DataProvider;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

public class TerminalDAO {
	private static final TerminalDAO instance = new TerminalDAO();

	public static TerminalDAO getInstance() {
		return instance;
	}

	/**
	 * Replaces the terminal's properties with the ones stored for it.
	 */
	public void refresh(Terminal terminal) {
		try (PreparedStatement statement = DataProvider.get().getConnection()
				.prepareStatement("SELECT NAME, PROP_VALUE FROM TERMINAL_PROPERTY WHERE TERMINAL_ID = ?")) { //$NON-NLS-1$
			statement.setInt(1, terminal.getId());
			// Cleared before the query runs, so a property deleted in the database disappears
			// here, and a failing query leaves the map empty.
			terminal.getProperties().clear();
			try (ResultSet resultSet = statement.executeQuery()) {
				while (resultSet.next()) {
					terminal.addProperty(resultSet.getString(1), resultSet.getString(2));
				}
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Stores the terminal's whole property set: a property removed from the terminal is deleted.
	 */
	public void saveOrUpdate(Terminal terminal) {
		// Both statements come from the one DataProvider connection; the delete runs before any
		// insert, so a key no longer in the map is gone and a kept key gets no duplicate row.
		try (PreparedStatement delete = DataProvider.get().getConnection().prepareStatement("DELETE FROM TERMINAL_PROPERTY WHERE TERMINAL_ID = ?"); //$NON-NLS-1$
				PreparedStatement insert = DataProvider.get().getConnection().prepareStatement("INSERT INTO TERMINAL_PROPERTY (TERMINAL_ID, NAME, PROP_VALUE) VALUES (?, ?, ?)")) { //$NON-NLS-1$
			delete.setInt(1, terminal.getId());
			delete.executeUpdate();
			for (Map.Entry<String, String> property : terminal.getProperties().entrySet()) {
				insert.setInt(1, terminal.getId());
				insert.setString(2, property.getKey());
				insert.setString(3, property.getValue());
				insert.executeUpdate();
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
}
