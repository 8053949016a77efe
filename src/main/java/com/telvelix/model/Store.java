/*
 * Holds a store's name as DataProvider.getStore reads it.
 */
package com.telvelix.model;

public class Store {
	private String name;

	public Store(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
