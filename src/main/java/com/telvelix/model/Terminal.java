/*
 * Identifies a terminal by id and holds its settings in a HashMap; getProperties returns the live
 * map, which TerminalDAO clears and refills, and addProperty replaces any earlier value for a key.
 */
package com.telvelix.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A terminal and its settings, kept as named string properties.
 */
public class Terminal {
	private int id;
	private Map<String, String> properties = new HashMap<String, String>();

	public Terminal(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public Map<String, String> getProperties() {
		return properties;
	}

	public String getProperty(String key) {
		return properties.get(key);
	}

	public void addProperty(String key, String value) {
		properties.put(key, value);
	}

	public void removeProperty(String key) {
		properties.remove(key);
	}
}
