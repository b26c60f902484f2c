/*
 * Collects loot drops from the client into a bounded, lock-guarded queue, and poll drains it.
 * publish trims the inputs to a common length, resolves a display name per item through itemName,
 * and appends a LootRecord. poll hands back everything queued and empties the queue. price turns
 * an item's normal value into an int, clamping at the int limits.
 */
package com.seltera.client.integration;

import com.seltera.client.ItemDefinition;
import com.seltera.client.EquipmentDefinition;
import com.seltera.client.ItemPrice;

import java.util.ArrayDeque;
import java.util.Deque;

public final class LootTrackerBridge {

	/**
	 * Guards every access to records, which publish and poll may reach from different threads.
	 */
	private static final Object lock = new Object();

	private static final Deque<LootRecord> records = new ArrayDeque<LootRecord>();

	private LootTrackerBridge() {
	}

	public static void publish(String npcName, int[] itemIds, int[] amounts) {
		publish(npcName, LootRecord.TYPE_NPC, itemIds, amounts);
	}

	public static void publish(String sourceName, int sourceType, int[] itemIds, int[] amounts) {
		// Nothing is queued for null or empty arrays.
		if (itemIds == null || amounts == null || itemIds.length == 0 || amounts.length == 0) {
			return;
		}
		int count = Math.min(itemIds.length, amounts.length);
		if (count == 0) {
			return;
		}
		int[] itemCopy = new int[count];
		int[] amountCopy = new int[count];
		String[] namesCopy = new String[count];
		System.arraycopy(itemIds, 0, itemCopy, 0, count);
		System.arraycopy(amounts, 0, amountCopy, 0, count);
		// Name lookups run before the lock is taken, so the lock is held only for the queue
		// update.
		for (int i = 0; i < count; i++) {
			namesCopy[i] = itemName(itemCopy[i]);
		}
		LootRecord record = new LootRecord(sourceName, sourceType, itemCopy, amountCopy, namesCopy);
		synchronized (lock) {
			// Keeps at most 1024 records. When the queue is full, the oldest record is dropped to
			// make room, so an undrained queue never grows past that.
			while (records.size() >= 1024) {
				records.removeFirst();
			}
			records.addLast(record);
		}
	}

	/**
	 * Returns all queued records oldest first and clears the queue. An empty queue gives an empty
	 * array, never null.
	 */
	public static LootRecord[] poll() {
		synchronized (lock) {
			if (records.isEmpty()) {
				return new LootRecord[0];
			}
			LootRecord[] snapshot = records.toArray(new LootRecord[records.size()]);
			records.clear();
			return snapshot;
		}
	}

	/**
	 * Ids of zero or below give "". EquipmentDefinition is tried first, and ItemDefinition only if
	 * that yields no usable name.
	 */
	public static String itemName(int itemId) {
		if (itemId <= 0) {
			return "";
		}
		String equipmentName = lookupItemName(itemId);
		if (!equipmentName.isEmpty()) {
			return equipmentName;
		}
		return lookupObjectName(itemId);
	}

	public static int price(int itemId, int amount) {
		// The value is a long, so 3,000,000,000 becomes Integer.MAX_VALUE here rather than
		// wrapping to a negative int.
		long total = ItemPrice.getNormalValue(itemId, amount);
		if (total > Integer.MAX_VALUE) {
			return Integer.MAX_VALUE;
		}
		if (total < Integer.MIN_VALUE) {
			return Integer.MIN_VALUE;
		}
		return (int) total;
	}

	/**
	 * A missing definition, an unusable name or any RuntimeException all give "", which lets
	 * itemName fall through to lookupObjectName.
	 */
	private static String lookupItemName(int itemId) {
		try {
			EquipmentDefinition definition = EquipmentDefinition.forId(itemId);
			if (definition == null || !isUsableName(definition.name)) {
				return "";
			}
			return definition.name.trim();
		} catch (RuntimeException ex) {
			return "";
		}
	}

	private static String lookupObjectName(int itemId) {
		// ItemDefinition lookups are skipped entirely until its cache exists.
		if (ItemDefinition.cache == null) {
			return "";
		}
		try {
			ItemDefinition definition = ItemDefinition.forId(itemId);
			if (definition == null || !isUsableName(definition.name)) {
				return "";
			}
			return definition.name.trim();
		} catch (RuntimeException ex) {
			return "";
		}
	}

	/**
	 * Rejects null, blank text, and the literal text "null" in any case, so " NULL " is not
	 * usable.
	 */
	private static boolean isUsableName(String name) {
		if (name == null) {
			return false;
		}
		String trimmed = name.trim();
		return !trimmed.isEmpty() && !trimmed.equalsIgnoreCase("null");
	}
}
