/*
 * An order type's id and name; toString gives the name, which a default combo box renderer
 * displays.
 */
package com.telvelix.model;

public class OrderType {
	private String id;
	private String name;

	public OrderType(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
