package com.seltera.client.integration;

import com.seltera.client.PerkPets;
import com.seltera.client.PerkPets.PerkPetDef;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Client-side state for the vote boost side panel: active boost timers and
 * perk pets received from the server, and a pending request to open the panel.
 */
public final class VoteBoostBridge {

	/** Type prefix of perk pet rows in snapshot(). */
	public static final String PERK_PET_TYPE = "PERKPET_";

	/** Display name per boost key. */
	private static final Map<String, String> petLabels = new LinkedHashMap<>();
	static {
		// Boost keys without an entry here are shown under their raw key.
		petLabels.put("BH_UNTARGETABLE", "Bounty hunter cloak");
		petLabels.put("SAFE_CRATE_CHANCE", "Crate fortune scroll");
		petLabels.put("KILLSTREAK_REWARDS", "Killstreak bounty scroll");
		petLabels.put("DOUBLE_CRATES", "Double crate scroll");
		petLabels.put("SPEC_RESTORE", "Spec restore scroll");
		petLabels.put("DOUBLE_SKILLING", "Double skilling scroll");
	}

	/** field -> absolute client-millisecond expiry, as of the last receive. */
	private static final Map<String, Long> activeBoosts = new LinkedHashMap<>();
	/** A perk pet from the last receivePerkPets. */
	private static final class PetEntry {
		final String petName;
		final long remainingMillis;
		final String state;
		final long startedAt;
		PetEntry(String petName, long remainingMillis, String state, long startedAt) {
			this.petName = petName;
			this.remainingMillis = remainingMillis;
			this.state = state;
			this.startedAt = startedAt;
		}
	}
	private static final Set<String> perkPetStates =
			new HashSet<>(Arrays.asList("running", "paused", "resting", "locked"));
	private static volatile List<PetEntry> perkPets = Collections.emptyList();
	/** Set when the side panel should be opened. */
	private static volatile boolean sidebarRequested;

	private VoteBoostBridge() { }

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
	 * Replaces the active boosts with "key:remainingMillis" pairs joined by ','.
	 * An optional "voteboosts" prefix is stripped; malformed pairs are skipped.
	 */
	public static void receive(String statusPayload) {
		// The map is cleared first, so a null, empty or fully malformed payload leaves no boosts.
		activeBoosts.clear();
		if (statusPayload == null) {
			return;
		}
		String body = statusPayload.startsWith("voteboosts")
			? statusPayload.substring("voteboosts".length()).trim()
			: statusPayload.trim();
		if (body.isEmpty()) {
			return;
		}
		// Remaining time becomes an absolute local expiry: "DOUBLE_CRATES:60000" received at
		// 1,000,000 expires at 1,060,000, and a snapshot at 1,030,000 shows 30,000.
		long now = System.currentTimeMillis();
		for (String part : body.split(",")) {
			part = part.trim();
			int colon = part.indexOf(':');
			// Skips pairs with no colon, an empty key (colon first) or an empty value (colon
			// last).
			if (colon <= 0 || colon == part.length() - 1) {
				continue;
			}
			String field = part.substring(0, colon).trim();
			long remaining;
			try {
				remaining = Long.parseLong(part.substring(colon + 1).trim());
			} catch (NumberFormatException ignored) {
				continue;
			}
			// Zero or negative times are dropped. A repeated key keeps its first position in the
			// map but takes the last time.
			if (!field.isEmpty() && remaining > 0) {
				activeBoosts.put(field, now + remaining);
			}
		}
	}

	/**
	 * Replaces the perk pets with "name:remainingMillis:state" entries joined
	 * by ','. An optional "perkpets" prefix is stripped; entries with a
	 * malformed time or an unknown state are skipped.
	 */
	public static void receivePerkPets(String statusPayload) {
		if (statusPayload == null) {
			perkPets = Collections.emptyList();
			return;
		}
		String body = statusPayload.startsWith("perkpets")
			? statusPayload.substring("perkpets".length()).trim()
			: statusPayload.trim();
		// An empty body splits into one empty entry, which fails the field count and yields an
		// empty list.
		long now = System.currentTimeMillis();
		List<PetEntry> parsed = new ArrayList<>();
		for (String part : body.split(",")) {
			// Fields after the third are ignored.
			String[] fields = part.trim().split(":");
			if (fields.length < 3 || fields[0].trim().isEmpty()) {
				continue;
			}
			long remaining;
			try {
				remaining = Long.parseLong(fields[1].trim());
			} catch (NumberFormatException ignored) {
				continue;
			}
			String state = fields[2].trim();
			if (!perkPetStates.contains(state)) {
				continue;
			}
			// Negative times are clamped to zero, and startedAt records the receive time for the
			// running countdown.
			parsed.add(new PetEntry(fields[0].trim(), Math.max(0, remaining), state, now));
		}
		// Readers iterate the published list directly without copying it.
		perkPets = Collections.unmodifiableList(parsed);
	}

	/** Clears all state. */
	public static void reset() {
		activeBoosts.clear();
		perkPets = Collections.emptyList();
		sidebarRequested = false;
	}

	/**
	 * The sidebar's data: {@code String[] types, String[] names,
	 * long[] remainingMillis, String[] states ("" for boosts), String[] perk texts}.
	 * Running perk pets count down from when they were received; others keep
	 * their stored time. Expired boosts are left out.
	 */
	public static Object[] snapshot() {
		long now = System.currentTimeMillis();
		List<String> types = new ArrayList<>();
		List<String> names = new ArrayList<>();
		List<Long> remaining = new ArrayList<>();
		List<String> states = new ArrayList<>();
		List<String> owners = new ArrayList<>();
		// Perk pets come first and are kept even at zero. Boosts follow in received order and are
		// left out once expired.
		for (PetEntry pet : perkPets) {
			// A running pet received with 120,000 left shows 75,000 after 45,000 ms and stops at
			// zero. Paused, resting and locked pets show the received time.
			long left = "running".equals(pet.state)
				? Math.max(0, pet.remainingMillis - (now - pet.startedAt))
				: pet.remainingMillis;
			PerkPetDef def = PerkPets.forName(pet.petName);
			types.add(PERK_PET_TYPE + pet.petName);
			names.add(def == null ? pet.petName : def.name);
			remaining.add(left);
			states.add(pet.state);
			owners.add(def == null ? "" : def.perkText);
		}
		for (Map.Entry<String, Long> boost : activeBoosts.entrySet()) {
			long left = boost.getValue() - now;
			if (left <= 0) {
				continue;
			}
			types.add(boost.getKey());
			String label = petLabels.get(boost.getKey());
			names.add(label == null ? boost.getKey() : label);
			remaining.add(Long.valueOf(left));
			states.add("");
			owners.add("");
		}
		long[] millis = new long[remaining.size()];
		for (int i = 0; i < millis.length; i++) {
			millis[i] = remaining.get(i).longValue();
		}
		// Five parallel arrays of equal length, where index i of each describes the same row.
		return new Object[] { types.toArray(new String[0]), names.toArray(new String[0]),
				millis, states.toArray(new String[0]), owners.toArray(new String[0]) };
	}
}
