/*
 * Holds one loot drop: a source name, a source type, parallel item id and amount arrays, and
 * display names. The shorter constructors delegate to the five-argument one with TYPE_NPC, and
 * that constructor normalizes every input.
 */
package com.seltera.client.integration;

public final class LootRecord {

	public static final int TYPE_NPC = 0;

	public static final int TYPE_PLAYER = 1;

	public static final int TYPE_EVENT = 2;

	private final String sourceName;

	private final int sourceType;

	private final int[] itemIds;

	private final int[] amounts;

	private final String[] names;

	public LootRecord(String sourceName, int[] itemIds, int[] amounts) {
		this(sourceName, TYPE_NPC, itemIds, amounts, null);
	}

	public LootRecord(String sourceName, int[] itemIds, int[] amounts, String[] names) {
		this(sourceName, TYPE_NPC, itemIds, amounts, names);
	}

	/**
	 * A null name becomes "", and any type other than TYPE_PLAYER or TYPE_EVENT becomes TYPE_NPC.
	 * Null arrays become empty. Names are sized to the shorter of the two arrays and padded with
	 * "", so 3 ids, 2 amounts and names {"A"} give {"A", ""}.
	 */
	public LootRecord(String sourceName, int sourceType, int[] itemIds, int[] amounts, String[] names) {
		this.sourceName = sourceName == null ? "" : sourceName;
		this.sourceType = sourceType == TYPE_PLAYER || sourceType == TYPE_EVENT ? sourceType : TYPE_NPC;
		this.itemIds = itemIds == null ? new int[0] : itemIds.clone();
		this.amounts = amounts == null ? new int[0] : amounts.clone();
		int count = Math.min(this.itemIds.length, this.amounts.length);
		this.names = new String[count];
		for (int i = 0; i < count; i++) {
			String name = names == null || i >= names.length ? null : names[i];
			this.names[i] = name == null ? "" : name;
		}
	}

	public String getSourceName() {
		return sourceName;
	}

	public int getSourceType() {
		return sourceType;
	}

	public int[] getItemIds() {
		return itemIds;
	}

	public int[] getAmounts() {
		return amounts;
	}

	/**
	 * Returns a copy, so callers cannot change the stored names.
	 */
	public String[] getNames() {
		return names.clone();
	}
}
