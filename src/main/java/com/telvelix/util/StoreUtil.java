/*
 * Returns the name of the given store by asking the store itself.
 */
package com.telvelix.util;

import com.telvelix.model.Store;

public class StoreUtil {

	public String getName(Store store) {
		return store.getName();
	}
}
