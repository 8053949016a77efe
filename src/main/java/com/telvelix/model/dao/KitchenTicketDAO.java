/*
 * Reads kitchen tickets with their items from the DataProvider connection and writes status and
 * bump changes back by id, rethrowing each SQLException wrapped in a RuntimeException.
 * findByStatus fills each ticket's item list after the ticket query, so a returned ticket already
 * carries its items.
 */
package com.telvelix.model.dao;

import com.telvelix.model.KitchenTicket;
import com.telvelix.model.KitchenTicketItem;
import com.telvelix.model.util.DataProvider;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class KitchenTicketDAO {
	private static final KitchenTicketDAO instance = new KitchenTicketDAO();

	public static KitchenTicketDAO getInstance() {
		return instance;
	}

	/**
	 * At most maxTickets tickets of the status with their items, newest first unless oldestFirst.
	 */
	public List<KitchenTicket> findByStatus(String status, boolean oldestFirst, int maxTickets) {
		List<KitchenTicket> tickets = new ArrayList<KitchenTicket>();
		// Applied to both CREATE_DATE and ID, so tickets created at the same instant keep a stable
		// order; only these two constants are spliced into the SQL, while status and limit are
		// bound.
		String order = oldestFirst ? "ASC" : "DESC"; //$NON-NLS-1$ //$NON-NLS-2$
		try {
			// Taken outside the try-with-resources, so the connection DataProvider keeps stays
			// open for later calls.
			Connection connection = DataProvider.get().getConnection();
			try (PreparedStatement ticketStatement = connection.prepareStatement("SELECT ID, TOKEN, ORDER_TYPE_ID, CREATE_DATE FROM KITCHEN_TICKET WHERE STATUS = ? ORDER BY CREATE_DATE " //$NON-NLS-1$
					+ order + ", ID " + order + " LIMIT ?"); //$NON-NLS-1$ //$NON-NLS-2$
					PreparedStatement itemStatement = connection.prepareStatement("SELECT ID, QUANTITY, NAME, BUMPED FROM KITCHEN_TICKET_ITEM WHERE TICKET_ID = ? ORDER BY ID")) { //$NON-NLS-1$
				ticketStatement.setString(1, status);
				ticketStatement.setInt(2, maxTickets);
				try (ResultSet resultSet = ticketStatement.executeQuery()) {
					while (resultSet.next()) {
						tickets.add(new KitchenTicket(resultSet.getLong(1), resultSet.getString(2), resultSet.getString(3), resultSet.getTimestamp(4)));
					}
				}
				// Items are read after the ticket result set is closed, one query per ticket,
				// reusing the same prepared statement with a new TICKET_ID.
				for (KitchenTicket ticket : tickets) {
					itemStatement.setLong(1, ticket.getId());
					try (ResultSet resultSet = itemStatement.executeQuery()) {
						while (resultSet.next()) {
							ticket.getItems().add(new KitchenTicketItem(resultSet.getLong(1), resultSet.getInt(2), resultSet.getString(3), resultSet.getBoolean(4)));
						}
					}
				}
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		return tickets;
	}

	public void updateStatus(KitchenTicket ticket, String status) {
		update("UPDATE KITCHEN_TICKET SET STATUS = ? WHERE ID = ?", status, ticket.getId()); //$NON-NLS-1$
	}

	public void bumpItem(KitchenTicketItem item) {
		update("UPDATE KITCHEN_TICKET_ITEM SET BUMPED = ? WHERE ID = ?", Boolean.TRUE, item.getId()); //$NON-NLS-1$
	}

	/**
	 * setObject binds Boolean.TRUE for a bump and a status String otherwise; an update matching no
	 * row changes nothing and raises no error.
	 */
	private void update(String sql, Object value, long id) {
		try (PreparedStatement statement = DataProvider.get().getConnection().prepareStatement(sql)) {
			statement.setObject(1, value);
			statement.setLong(2, id);
			statement.executeUpdate();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
}
