/*
 * Classifies interface codes into three menu areas, and fromCode returns null for any other code.
 */
package com.seltera.client;

enum MenuArea {
	MAIN, TAB, INVENTORY;

	boolean isInventory() {
		return this == INVENTORY;
	}

	static MenuArea fromCode(int code) {
		if (code == 5382) {
			return MAIN;
		} else if (code >= 35001 && code <= 35008) {
			return TAB;
		} else if (code == 5064) {
			return INVENTORY;
		}
		return null;
	}
}
