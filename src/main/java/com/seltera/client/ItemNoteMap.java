/*
 * Maps a few ids to a linked item id and a stack count, and turns those into an item tag placed
 * before a name. applyItemName looks up an NpcDefinition's id and rewrites that definition's name
 * in place.
 */
package com.seltera.client;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ItemNoteMap {

	/**
	 * Each value is {linkedItemId, stackSize}. The map is wrapped unmodifiable after the static
	 * block fills it.
	 */
	private static final Map<Integer, int[]> itemDataMap;

	static {
		Map<Integer, int[]> map = new HashMap<Integer, int[]>();

		map.put(7943, new int[] { 24565, 1 });
		map.put(5523, new int[] { 21270, 1 });
		map.put(679, new int[] { 995, 3 });
		map.put(315, new int[] { 20527, 3 });
		map.put(7303, new int[] { 4067, 1 });
		map.put(7283, new int[] { 4067, 1 });
		map.put(7285, new int[] { 11849, 1 });
		map.put(13847, new int[] { 13307, 1 });
		map.put(2183, new int[] { 6529, 1 });
		map.put(7663, new int[] { 13204, 3 });
		map.put(8914, new int[] { 23962, 3 });

		itemDataMap = Collections.unmodifiableMap(map);
	}

	public static int getLinkedItemId(int itemId) {
		int[] data = itemDataMap.get(itemId);
		// -1 marks "no link", and formatItemName then returns the name unchanged.
		return data == null ? -1 : data[0];
	}

	public static int getStackSize(int itemId) {
		int[] data = itemDataMap.get(itemId);
		return data == null ? 1 : data[1];
	}

	public static String formatItemName(String baseName, int noteItemId, int stackSize) {
		if (baseName == null || baseName.isEmpty() || noteItemId < 0)
			return baseName;

		// Names already starting with "<" are left alone, so a name that already carries a tag
		// does not get a second one.
		if (baseName.startsWith("<"))
			return baseName;

		// Id 679 maps to {995, 3}, giving "<item=995,3> name". A stack of 1 drops the count, as in
		// "<item=24565> name".
		return "<item=" + noteItemId + (stackSize > 1 ? "," + stackSize : "") + "> " + baseName;
	}

	static void applyItemName(NpcDefinition def) {
		if (def == null)
			return;

		int noteItemId = getLinkedItemId(def.id);
		int stackSize = getStackSize(def.id);

		def.name = formatItemName(def.name, noteItemId, stackSize);
	}
}
