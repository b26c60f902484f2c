package com.seltera.client.integration;

import com.seltera.client.Packet;
import com.seltera.client.Client;
import com.seltera.client.ItemDefinition;
import com.seltera.client.EquipmentDefinition;
import com.seltera.client.Sprite;
import com.seltera.client.content.item_searching.ItemSelection;
import com.seltera.client.content.ranks.StaffRank;
import com.seltera.client.packet.PacketSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Client-side state for the spawn search panel and the spawn shops: spawnable
 * flags, diagnostics, shops, balances and offers arrive from the server, and
 * item names are searched locally over this client's own definitions.
 */
public final class SpawnSearchBridge {

	/** Button id sent to the server to open the spawn interface. */
	public static final int OPEN_SEARCH_BUTTON = 40000;

	// Diagnostic flag bits computed locally for items the server sent no flags for.
	private static final int FLAG_WILDERNESS = 0x2;
	private static final int FLAG_PVP = 0x4;
	private static final int FLAG_LOOT_BOX = 0x40;
	private static final int FLAG_GAME_MODE = 0x80;
	private static final int FLAG_SPAWNABLE = 0x100;
	private static final int FLAG_JAIL = 0x200;

	/** Spawnable flag per item id; null until received. */
	private static boolean[] spawnableItems;
	/** Diagnostic flags per item id, streamed in segments. */
	private static int[] diagnosticValues;

	/** Set when the side panel should be opened; cleared by consumeSidebarRequest. */
	private static volatile boolean sidebarRequested;
	/** Pending name search; null when there is none. */
	private static volatile String searchQuery;
	/** Whether the spawn interface is known to be open. */
	private static boolean interfaceReady;
	private static int pendingSlot = -1;
	private static int pendingFlags;
	private static long pendingStamp;
	/** Increases whenever shop, offer or balance state changes, and on reset. */
	private static volatile long revision;

	private SpawnSearchBridge() { }

	public static void receiveSpawnableItems(boolean[] bits) {
		// A copy is kept, so later writes to the caller's array do not change the stored flags.
		// Null clears them, and search then returns nothing.
		spawnableItems = bits == null ? null : bits.clone();
	}

	/**
	 * Layout: total, offset and count as unsigned shorts, then count unsigned-short values.
	 * Segments of one table must start with offset zero, because that segment discards everything
	 * received before it.
	 */
	public static void receiveDiagnostics(Packet packet) {
		int total = packet.readUnsignedShort();
		int offset = packet.readUnsignedShort(), count = packet.readUnsignedShort();
		// The table is rebuilt when its size changes or a segment starts at offset zero.
		if (diagnosticValues == null || diagnosticValues.length != total || offset == 0) {
			// A fresh table reads zero for every id not yet sent, and search treats zero as "no
			// server flags".
			diagnosticValues = new int[total];
		}
		for (int n = 0; n < count; n++) {
			int index = offset + n;
			// The value is read before the bounds check, so an out-of-range index still consumes
			// its value and the rest of the packet stays aligned.
			int value = packet.readUnsignedShort();
			if (index >= 0 && index < diagnosticValues.length) {
				diagnosticValues[index] = value;
			}
		}
	}

	public static void requestSidebar() {
		sidebarRequested = true;
	}

	/** Returns and clears the pending side panel request. */
	public static boolean consumeSidebarRequest() {
		boolean requested = sidebarRequested;
		sidebarRequested = false;
		return requested;
	}

	/**
	 * Returns the search text of a ::spawn command, "" for a bare ::spawn, or
	 * null for any other text.
	 */
	public static String spawnCommandQuery(String chatText) {
		if (chatText == null) return null;
		String lower = chatText.toLowerCase(Locale.ENGLISH);
		if (lower.equals("::spawn")) return "";
		// The prefix test ignores case but the text is cut from the original. "::SPAWN Rune Sword
		// " gives "Rune Sword", and "::spawnx" gives null.
		if (lower.startsWith("::spawn ")) return chatText.substring("::spawn ".length()).trim();
		return null;
	}

	/** Queues a name search and requests the side panel unless tutorial movement is locked. */
	public static void requestSearch(String query) {
		// Null becomes "", and search answers that with no rows.
		searchQuery = query == null ? "" : query.trim();
		// While tutorial movement is locked the query is still stored, but the side panel is not
		// requested.
		if (!Client.tutorialMovementLocked) requestSidebar();
	}

	public static String consumeSearchRequest() {
		String query = searchQuery;
		searchQuery = null;
		return query;
	}

	// ---- spawning --------------------------------------------------------------

	/**
	 * Sends the OPEN_SEARCH_BUTTON click and marks the interface as not yet
	 * confirmed.
	 */
	public static void requestSpawnInterface() {
		if (Client.instance != null) {
			// Cleared before sending, so every trade until confirmInterfaceReady sends the open
			// click again.
			interfaceReady = false;
			PacketSender.sendClick(OPEN_SEARCH_BUTTON, 0, 0);
		}
	}

	/** Spawns an item with the given mode; see trade. */
	public static void spawn(int itemId, int mode) {
		trade(itemId, mode, 0, 0);
	}

	public static void setChargeSource(int source) {
		// The source travels in the page field of a fixed id 1, mode 1, amount 3 request.
		trade(1, 1, source, 3);
	}

	public static void trade(int id, int mode, int page, int amount) {
		// Requests with no client, or with an id or mode of zero or below, are dropped without
		// sending anything.
		if (Client.instance == null || id <= 0 || mode <= 0) return;
		// The spawn packet follows the open click at once and does not wait for the server to
		// confirm the interface.
		if (!interfaceReady) requestSpawnInterface();
		// A plain mode 15 request is sent as mode 10 followed by mode 5.
		if (amount == 0 && page == 0 && mode == 15) {
			ItemSelection.sendSpawnPacket(id, 10, page, amount);
			ItemSelection.sendSpawnPacket(id, 5, page, amount);
		} else {
			ItemSelection.sendSpawnPacket(id, mode, page, amount);
		}
	}

	public static void confirmInterfaceReady() {
		interfaceReady = true;
		pendingSlot = -1;
		pendingFlags = 0;
		pendingStamp = 0L;
	}

	public static void onDisplayChatSearch() {
		// Displaying the chat search counts as confirmation that the interface is open.
		confirmInterfaceReady();
		if (!Client.tutorialMovementLocked) requestSidebar();
	}

	public static void closeInterface() {
		interfaceReady = false;
		pendingSlot = -1;
		pendingFlags = 0;
		pendingStamp = 0L;
	}

	/** Last result from the server: {ok, message}; null when none is pending. */
	private static volatile Object[] searchResult;

	/**
	 * Result line from the server, with or without the "spawnresult" prefix;
	 * stores whether it reports ok.
	 */
	public static void receiveResult(String lineOrPayload) {
		if (lineOrPayload == null) return;
		try {
			String rest = lineOrPayload.startsWith("spawnresult")
					? lineOrPayload.substring("spawnresult".length()).trim()
					: lineOrPayload.trim();
			// Matching is case-sensitive: "spawnresult ok" and "ok 3 items" count as ok, while
			// "okay" and "OK" do not. Every non-null line stores a result whether or not it is ok,
			// and the message is always "".
			boolean ok = rest.equals("ok") || rest.startsWith("ok ");
			searchResult = new Object[] { ok, "" };
		} catch (RuntimeException darkArt) {
			// malformed lines are ignored
		}
	}

	/** Returns and clears the last result. */
	public static Object[] consumeResult() {
		Object[] line = searchResult;
		searchResult = null;
		return line;
	}

	public static long getRevision() {
		return revision;
	}

	/** Clears all state. */
	public static void reset() {
		spawnableItems = null;
		diagnosticValues = null;
		sidebarRequested = false;
		searchQuery = null;
		interfaceReady = false;
		pendingSlot = -1;
		pendingFlags = 0;
		pendingStamp = 0L;
		searchResult = null;
		shopRows = null;
		offerRows = null;
		balances.clear();
		revision++;
	}

	// ---- shops -----------------------------------------------------------------

	// shop rows: {id, name, fee, category, flags, balance}.
	private static volatile Object[][] shopRows;
	// offer rows: {shopId, itemId, price, limited, featured, blockReason}.
	private static volatile Object[][] offerRows;
	// balance per shop id, kept across shop updates.
	private static final Map<Integer, Long> balances = new HashMap<>();

	/** The received shops, or a single free spawn row when there are none. */
	public static Object[][] listShops() {
		if (shopRows != null && shopRows.length != 0) {
			return shopRows;
		}
		// A new row is built on each call. Its balance is an Integer where received rows hold a
		// Long, so readers go through Number.
		return new Object[][] { { 0, "Free spawn", -1, "Free", 0, 0 } };
	}

	/** Replaces the shop list; known balances override the received defaults. */
	public static void receiveShops(Packet packet) {
		int count = packet.readUnsignedShort();
		Object[][] rows = new Object[count][];
		for (int n = 0; n < count; n++) {
			int id = packet.readUnsignedShort(), fee = packet.readInt();
			int flags = packet.readUnsignedByte();
			int defaultBalance = packet.readInt();
			String name = packet.readLine();
			String category = packet.readLine();
			// Balances already received win over the packet's default, because receiveBalances
			// keeps them across shop lists and may arrive first.
			Long known = balances.get(id);
			long balance = known == null ? defaultBalance : known;
			rows[n] = new Object[] { id, name, fee, category, flags, balance };
		}
		// The whole list is published with one volatile write, so a reader sees either the old
		// list or the complete new one.
		shopRows = rows;
		revision++;
	}

	/** Stores balances per shop id and applies them to the current shop rows. */
	public static void receiveBalances(Packet packet) {
		int count = packet.readUnsignedShort();
		for (int n = 0; n < count; n++) {
			balances.put(packet.readUnsignedShort(), packet.readLong());
		}
		Object[][] current = shopRows;
		if (current != null) {
			// Copy on write: the outer array and each changed row are cloned, so arrays already
			// returned by listShops keep their old values.
			Object[][] updated = current.clone();
			for (int n = 0; n < updated.length; n++) {
				Object[] row = updated[n];
				// Rows with fewer than six columns or without a numeric id are left unchanged.
				if (row == null || row.length < 6 || !(row[0] instanceof Number)) continue;
				Long known = balances.get(((Number) row[0]).intValue());
				if (known != null) {
					Object[] copy = row.clone();
					copy[5] = known;
					updated[n] = copy;
				}
			}
			shopRows = updated;
		}
		// The revision increases even when no shop list has arrived yet.
		revision++;
	}

	/** Offers slice; the table is rebuilt when its size changes or the slice starts at zero. */
	public static void receiveOffers(Packet packet) {
		int total = packet.readUnsignedShort();
		int offset = packet.readUnsignedShort(), count = packet.readUnsignedShort();
		// Same layout and rebuild rule as receiveDiagnostics: a slice at offset zero discards
		// earlier slices.
		if (offerRows == null || offerRows.length != total || offset == 0) {
			offerRows = new Object[total][];
		}
		for (int n = 0; n < count; n++) {
			int shopId = packet.readUnsignedShort(), itemId = packet.readUnsignedShort();
			int price = packet.readInt();
			int flags = packet.readUnsignedByte(), blockReason = packet.readUnsignedByte();
			boolean limited = (flags & 1) != 0;
			// Flag bit 1 marks a limited offer and bit 2 a featured one. Other bits are ignored.
			boolean featured = (flags & 2) != 0;
			// Each entry is read before this check, so out-of-range offers are dropped without
			// misaligning the packet. Slots not yet filled stay null, and searchOffers skips them.
			if (offset + n >= 0 && offset + n < offerRows.length) {
				offerRows[offset + n] = new Object[] { shopId, itemId, price, limited, featured, blockReason };
			}
		}
		revision++;
	}

	// ---- search ----------------------------------------------------------------

	/**
	 * Searches item names and returns one row per match:
	 * {id, name, spawnable, adminOnly, diagnostics, spritePixels, spriteWidth, spriteHeight,
	 *  shopId, shopName, shopFlags, shopNote, offerPrice, offerDeal, offerFeatured,
	 *  blockReason, false, balance}.
	 * `tab` filters the spawnable column: 0 all, 1 spawnable, 2 not spawnable,
	 * 3 admin-only rows.
	 */
	public static Object[][] search(String query, boolean filter, int tab, int mask, int limit) {
		// Shop id 0 selects the plain item search.
		return search(query, filter, tab, mask, limit, 0);
	}

	/** With a shop id above zero, searches that shop's offers instead. */
	public static Object[][] search(String query, boolean filter, int tab, int mask, int limit, int shopId) {
		String q = query == null ? "" : query.trim().toLowerCase(Locale.ENGLISH);
		// A null or blank query yields no rows rather than every item.
		if (q.isEmpty()) return new Object[0][];
		if (shopId > 0) return searchOffers(q, shopId, limit);
		boolean[] bits = spawnableItems;
		if (bits == null) return new Object[0][];
		// The scan runs up to the larger of the two definition tables, so ids present in only one
		// are still reached. Id 0 is skipped, and a limit of zero or less returns nothing.
		int scanLimit = Math.max(ItemDefinition.totalItems, EquipmentDefinition.definitions.length);
		List<Object[]> out = new ArrayList<>();
		for (int id = 1; id < scanLimit && out.size() < limit; id++) {
			EquipmentDefinition def = EquipmentDefinition.forId(id);
			ItemDefinition itemDef = ItemDefinition.forId(id);
			// The first usable name wins. Items with none are listed as "Null", so a query such as
			// "nul" matches all of them.
			String name = isUsableName(def == null ? null : def.name) ? def.name
					: (isUsableName(itemDef == null ? null : itemDef.name) ? itemDef.name : "Null");
			if (!name.toLowerCase(Locale.ENGLISH).contains(q)) continue;
			// Ids beyond the received flag array count as not spawnable.
			boolean spawnable = id < bits.length && bits[id];
			// An item named "Null" here always gets 0, because isUsableName rejects that name.
			int tradeable = itemDef != null && isUsableName(name) && itemDef.certTemplateId <= 0
					&& itemDef.lendTemplateId <= 0 && (itemDef.inventoryModel > 0 || itemDef.maleModel > 0) ? 1 : 0;
			// Admin-only rows exist only for administrators: tradeable items that are not
			// spawnable.
			boolean adminOnly = !spawnable && isAdministrator() && tradeable != 0;
			int flags = diagnosticValues != null && id < diagnosticValues.length ? diagnosticValues[id] : 0;
			// Locally computed flags are used only for non-spawnable items the server sent zero
			// for.
			if (!spawnable && flags == 0) flags = computeFlags(def, itemDef, name);
			// Unfiltered searches show only spawnable items; the tab and mask narrow further.
			if (!filter && !spawnable) continue;
			if (tab == 1 && !spawnable) continue;
			if (tab == 2 && spawnable) continue;
			// For non-administrators tab 3 returns nothing, since adminOnly is then always false.
			if (tab == 3 && !adminOnly) continue;
			// The mask applies only to filtered searches. A row passes when it shares any bit with
			// the mask.
			if (filter && mask != 0 && (flags & mask) == 0) continue;
			Sprite sprite = ItemDefinition.getSprite(id);
			// Each row carries its own copy of the sprite pixels.
			Object[] row = buildResultRow(
					new Object[] { id, name, spawnable, adminOnly, flags,
							sprite == null ? null : sprite.pixels.clone(),
							sprite == null ? 0 : sprite.width, sprite == null ? 0 : sprite.height },
					0, "Free spawn", -1, "Free", 0, true, spawnable, "", 0L);
			out.add(row);
		}
		return out.toArray(new Object[out.size()][]);
	}

	public static boolean isAdministrator() {
		// Ranks are compared by enum ordinal, so every rank declared at or after ADMINISTRATOR
		// qualifies, and reordering StaffRank changes who passes.
		return Client.myPlayer != null && Client.myPlayer.staffRank != null
				&& Client.myPlayer.staffRank.ordinal() >= StaffRank.ADMINISTRATOR.ordinal();
	}

	/** Searches the offers of one shop by item name, in the same row layout as search. */
	private static Object[][] searchOffers(String query, int shopId, int limit) {
		Object[][] offers = offerRows;
		if (offers == null) return new Object[0][];
		Object[] shop = shopById(shopId);
		String shopName = shop == null ? "" : String.valueOf(shop[1]);
		int shopFlags = shop == null || !(shop[4] instanceof Number)
				? -1 : ((Number) shop[4]).intValue();
		String shopNote = shop == null || shop[3] == null ? "" : String.valueOf(shop[3]);
		long balance = shop == null || !(shop[5] instanceof Number) ? 0L : ((Number) shop[5]).longValue();
		List<Object[]> out = new ArrayList<>();
		for (int n = 0; n < offers.length && out.size() < limit; n++) {
			Object[] offer = offers[n];
			if (offer == null || !(offer[0] instanceof Number)
					|| ((Number) offer[0]).intValue() != shopId) continue;
			int itemId = ((Number) offer[1]).intValue();
			String name = itemNameOf(itemId);
			if (!name.toLowerCase(Locale.ENGLISH).contains(query)) continue;
			int price = ((Number) offer[2]).intValue();
			boolean limited = Boolean.TRUE.equals(offer[3]);
			boolean featured = Boolean.TRUE.equals(offer[4]);
			int block = offer[5] instanceof Number ? ((Number) offer[5]).intValue() : 0;
			Object[] model = modelInfoOf(itemId);
			Object[] row = buildResultRow(
					new Object[] { itemId, name, true, false, 0, model[0], model[1], model[2] },
					shopId, shopName, shopFlags, shopNote, price, limited, featured,
					describeBlockReason(block), balance);
			out.add(row);
		}
		return out.toArray(new Object[out.size()][]);
	}

	private static Object[] shopById(int shopId) {
		Object[][] shops = shopRows;
		if (shops == null) return null;
		for (Object[] shop : shops) {
			if (shop != null && shop[0] instanceof Number && ((Number) shop[0]).intValue() == shopId) return shop;
		}
		return null;
	}

	private static Object[] buildResultRow(Object[] partRow, int shopId, String shopName,
			int shopFlags, String shopNote, int offerPrice, boolean offerDeal, boolean offerFeatured,
			String blockReason, long balance) {
		Object[] row = new Object[18];
		// partRow must hold at least eight entries. Columns 8 to 17 are filled here, and column 16
		// is always false.
		System.arraycopy(partRow, 0, row, 0, 8);
		row[8] = shopId;
		row[9] = shopName;
		row[10] = shopFlags;
		row[11] = shopNote;
		row[12] = offerPrice;
		row[13] = offerDeal;
		row[14] = offerFeatured;
		row[15] = blockReason;
		row[16] = Boolean.FALSE;
		row[17] = balance;
		return row;
	}

	private static String describeBlockReason(int reason) {
		switch (reason) {
			case 1: return "In the wilderness";
			case 2: return "In a PvP area";
			case 3: return "In a tournament";
			case 4: return "Wrong game mode";
			case 5: return "Jailed";
			case 6: return "Not in this shop";
			case 7: return "Not spawnable";
			case 8: return "Not enough in inventory or bank";
			case 9: return "Missing skill requirement";
			case 11: return "Item missing";
			// Zero and any code not listed, including 10, give an empty string.
			default: return "";
		}
	}

	/** Item name by id from this client's own definitions; "Null" when unusable. */
	private static String itemNameOf(int id) {
		// A failure in the first lookup falls through to the second, with "Null" as the last
		// resort, as in search.
		try {
			EquipmentDefinition def = EquipmentDefinition.forId(id);
			if (def != null && isUsableName(def.name)) return def.name;
		} catch (RuntimeException darkArt) {
			// fall back to the other definition below
		}
		try {
			ItemDefinition itemDef = ItemDefinition.forId(id);
			return itemDef != null && isUsableName(itemDef.name) ? itemDef.name : "Null";
		} catch (RuntimeException darkArt2) {
			return "Null";
		}
	}

	/** Sprite data for an offer row: {pixels, width, height}. */
	private static Object[] modelInfoOf(int itemId) {
		try {
			Sprite sprite = ItemDefinition.getSprite(itemId);
			if (sprite != null) return new Object[] { sprite.pixels.clone(), sprite.width, sprite.height };
		} catch (RuntimeException darkArt) {
			// no sprite; the empty entry below is used
		}
		// The result has three entries even without a sprite, so callers can index all of them.
		return new Object[] { null, 0, 0 };
	}

	private static boolean isUsableName(String name) {
		// Blank names and "null" in any case, with or without surrounding spaces, are not usable.
		return name != null && !name.trim().isEmpty() && !name.trim().equalsIgnoreCase("null");
	}

	private static int computeFlags(EquipmentDefinition itemDef2, ItemDefinition itemDef, String name) {
		int flags = FLAG_SPAWNABLE;
		if (itemDef2 == null) {
			// Bit 0x1 is set when either definition is missing for the id.
			flags |= 0x1;
		} else {
			// A positive risk level sets both the wilderness bit and the PvP bit.
			if (itemDef2.riskLevel > 0) flags |= FLAG_WILDERNESS | FLAG_PVP;
			if (itemDef2.modeRestricted || itemDef2.modeBlocked || itemDef2.modeExcluded) flags |= FLAG_GAME_MODE;
			if (itemDef2.jailRestricted || itemDef2.jailLevel > 0) flags |= FLAG_JAIL;
		}
		if (itemDef == null) flags |= 0x1;
		String lower = name == null ? "" : name.toLowerCase(Locale.ENGLISH);
		// Loot boxes are detected only by lowercase name substrings, so "Old casket" is flagged
		// whatever its definitions say.
		if (lower.contains("mystery box") || lower.contains("loot box") || lower.contains("loot crate")
				|| lower.contains("supply crate") || lower.contains("reward crate") || lower.contains("casket")) {
			flags |= FLAG_LOOT_BOX;
		}
		return flags;
	}
}
