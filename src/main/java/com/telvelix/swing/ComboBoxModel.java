/*
 * A DefaultComboBoxModel of Object items with nothing added.
 */
package com.telvelix.swing;

import javax.swing.DefaultComboBoxModel;

public class ComboBoxModel extends DefaultComboBoxModel<Object> {
}
