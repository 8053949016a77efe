package com.telvelix.model.util;

import com.telvelix.model.Store;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Holds the one connection to the embedded H2 database, whose URL the system property
 * "kds.db.url" may set. The first connection creates the missing tables from schema.sql.
 * MAX_COMPACT_TIME=0: under exec:java, H2 closes at exit after the class loader is gone, and a
 * compaction failing then drops the latest writes.
 */
public class DataProvider {
	private static final String DEFAULT_URL = "jdbc:h2:./kds;AUTO_SERVER=TRUE;MAX_COMPACT_TIME=0"; //$NON-NLS-1$
	private static DataProvider instance;

	private Connection connection;

	public static synchronized DataProvider get() {
		if (instance == null) {
			instance = new DataProvider();
		}
		return instance;
	}

	/**
	 * Opens one connection on first use and keeps it for the life of the process. Every DAO shares
	 * it.
	 */
	public synchronized Connection getConnection() throws SQLException {
		if (connection == null) {
			connection = DriverManager.getConnection(System.getProperty("kds.db.url", DEFAULT_URL), "sa", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			try (Statement statement = connection.createStatement()) {
				// Runs for every new connection, so schema.sql must be repeatable, for example
				// with CREATE TABLE IF NOT EXISTS.
				statement.execute("RUNSCRIPT FROM 'classpath:schema.sql'"); //$NON-NLS-1$
			}
		}
		return connection;
	}

	public Store getStore() {
		try (Statement statement = getConnection().createStatement();
				ResultSet resultSet = statement.executeQuery("SELECT NAME FROM STORE ORDER BY ID")) { //$NON-NLS-1$
			// Returns null when STORE has no rows. With several rows, the lowest ID wins.
			return resultSet.next() ? new Store(resultSet.getString(1)) : null;
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
}
