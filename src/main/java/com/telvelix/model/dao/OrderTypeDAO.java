/*
 * Loads every order type sorted by name, returning a new list on each call and an empty one when
 * the table has no rows; an SQLException surfaces as a RuntimeException.
 */
package com.telvelix.model.dao;

import com.telvelix.model.OrderType;
import com.telvelix.model.util.DataProvider;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class OrderTypeDAO {
	private static final OrderTypeDAO instance = new OrderTypeDAO();

	public static OrderTypeDAO getInstance() {
		return instance;
	}

	public List<OrderType> findAll() {
		List<OrderType> orderTypes = new ArrayList<OrderType>();
		// Only the statement and result set are closed; the connection stays open in DataProvider.
		try (Statement statement = DataProvider.get().getConnection().createStatement();
				ResultSet resultSet = statement.executeQuery("SELECT ID, NAME FROM ORDER_TYPE ORDER BY NAME")) { //$NON-NLS-1$
			while (resultSet.next()) {
				orderTypes.add(new OrderType(resultSet.getString(1), resultSet.getString(2)));
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		return orderTypes;
	}
}
