/*
 * Holds one line of a kitchen ticket as KitchenTicketDAO reads it; no method changes it
 * afterwards, so a bump updates the database row and shows on the next read.
 */
package com.telvelix.model;

public class KitchenTicketItem {
	private long id;
	private int quantity;
	private String name;
	private boolean bumped;

	public KitchenTicketItem(long id, int quantity, String name, boolean bumped) {
		this.id = id;
		this.quantity = quantity;
		this.name = name;
		this.bumped = bumped;
	}

	public long getId() {
		return id;
	}

	public int getQuantity() {
		return quantity;
	}

	public String getName() {
		return name;
	}

	public boolean isBumped() {
		return bumped;
	}
}
