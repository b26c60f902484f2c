package com.seltera.client;

/** Item values from the item definitions, for a whole stack. */
public final class ItemPrice {

	private ItemPrice() {
	}

	/** The stack's value by the item's own definition; unknown items are worth 0. */
	public static long getNormalValue(int itemId, long amount) {
		ItemDefinition def = ItemDefinition.forId(itemId);
		return def == null ? 0 : def.value * amount;
	}

	/** The value of a dropped stack: a note is worth the item it stands for. */
	public static long getValueDropsOnly(int itemId, long amount) {
		ItemDefinition def = ItemDefinition.forId(itemId);
		if (def != null && def.certTemplateId != -1)
			return getNormalValue(def.certId, amount);
		return getNormalValue(itemId, amount);
	}
}
