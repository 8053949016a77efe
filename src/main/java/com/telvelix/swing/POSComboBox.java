/*
 * A JComboBox of Object items with nothing added.
 */
package com.telvelix.swing;

import javax.swing.JComboBox;

public class POSComboBox extends JComboBox<Object> {
}
