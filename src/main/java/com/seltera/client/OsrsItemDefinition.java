package com.seltera.client;

/**
 * The item list the chatbox item search names items from: EquipmentDefinition's items (the table
 * beside the cache), by id, with ItemDefinition (the visuals) read for the same id. Built once,
 * when first used, so both must have loaded by then, as for ItemSlots.
 */
public final class OsrsItemDefinition {

	public static final OsrsItemDefinition[] cache = new OsrsItemDefinition[EquipmentDefinition.definitions.length];

	public int id;
	public String name;
	/** Left out of the search: the item's hiddenFromSearch. */
	public boolean hidden;
	/** Set on a noted item: the note template it is drawn with, as in ItemDefinition. */
	public int templateId;

	static {
		for (int id = 0; id < cache.length; id++) {
			EquipmentDefinition stats = EquipmentDefinition.forId(id);
			ItemDefinition visuals = ItemDefinition.forId(id);
			if (stats != null) {
				OsrsItemDefinition item = cache[id] = new OsrsItemDefinition();
				item.id = id;
				item.name = stats.name;
				item.hidden = visuals != null && visuals.hiddenFromSearch;
				item.templateId = visuals == null ? -1 : visuals.certTemplateId;
			}
		}
	}

	public static OsrsItemDefinition forId(int id) {
		return id >= 0 && id < cache.length ? cache[id] : null;
	}
}
