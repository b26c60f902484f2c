/*
 * Caches PvP statistics that the client receives as interface text, keyed by interface id from
 * SAFE_KILLS to HIGHEST_KILLSTREAK. applyInterfaceText strips color and image markup through
 * cleanText and keeps only the part after the last colon. It stores that as a count, or as text
 * for the ratio. Kills, deaths and ratio are also echoed to three overlay lines through
 * sendOverlayLine. Only kills text sets killsLoaded, which hasData reports, and reset restores
 * every value to zero or "0".
 */
package com.seltera.client.integration;

import com.seltera.client.Client;

public final class PvpStatisticsBridge {

	public static final int INFORMATION_TAB_START = 23031;

	public static final int SAFE_KILLS = 23051;

	public static final int SAFE_DEATHS = 23052;

	public static final int KILLS = 23054;

	public static final int DEATHS = 23055;

	public static final int KDR = 23056;

	public static final int MELEE_MAIN_KILLS = 23057;

	public static final int HYBRID_KILLS = 23058;

	public static final int BERSERKER_PURE_KILLS = 23059;

	public static final int PURE_KILLS = 23060;

	public static final int RANGED_TANK_KILLS = 23061;

	public static final int F2P_KILLS = 23062;

	public static final int CURRENT_KILLSTREAK = 23063;

	public static final int HIGHEST_KILLSTREAK = 23064;

	/**
	 * sendOverlayLine writes to this id and the two after it, using the same number written as a
	 * literal.
	 */
	public static final int OVERLAY_KILLS = 14251;

	/**
	 * One prefix per overlay line: index 0 is kills, 1 is deaths and 2 is the ratio.
	 */
	private static final String[] labels = { "Kills: ", "Deaths: ", "K/D Ratio: " };

	/**
	 * Becomes true when kills text arrives, even if that text parses to 0.
	 */
	private static volatile boolean killsLoaded;

	private static volatile int kills;

	private static volatile int deaths;

	/**
	 * Held as text, so a value like "1.50" keeps its formatting.
	 */
	private static volatile String kdr = "0";

	private static volatile int meleeMainKills;

	private static volatile int hybridKills;

	private static volatile int berserkerPureKills;

	private static volatile int pureKills;

	private static volatile int rangedTankKills;

	private static volatile int f2pKills;

	private static volatile int currentKillstreak;

	private static volatile int highestKillstreak;

	private static volatile int safeKills;

	private static volatile int safeDeaths;

	private PvpStatisticsBridge() {
	}

	public static void applyInterfaceText(int interfaceId, String rawText) {
		// Ids outside 23051 to 23064 are dropped before any cleaning. Inside that range, an id
		// that matches no constant, such as 23053, changes nothing.
		if (interfaceId < SAFE_KILLS || interfaceId > HIGHEST_KILLSTREAK) {
			return;
		}
		// For example, "<col=ff0000>Kills: 1,234</col>" cleans to "1,234", which parseCount reads
		// as 1234.
		String text = cleanText(rawText);
		if (interfaceId == KILLS) {
			kills = parseCount(text);
			killsLoaded = true;
			sendOverlayLine(0, text);
		} else if (interfaceId == DEATHS) {
			deaths = parseCount(text);
			sendOverlayLine(1, text);
		} else if (interfaceId == KDR) {
			kdr = text;
			sendOverlayLine(2, text);
		} else if (interfaceId == SAFE_KILLS) {
			safeKills = parseCount(text);
		} else if (interfaceId == SAFE_DEATHS) {
			safeDeaths = parseCount(text);
		} else if (interfaceId == MELEE_MAIN_KILLS) {
			meleeMainKills = parseCount(text);
		} else if (interfaceId == HYBRID_KILLS) {
			hybridKills = parseCount(text);
		} else if (interfaceId == BERSERKER_PURE_KILLS) {
			berserkerPureKills = parseCount(text);
		} else if (interfaceId == PURE_KILLS) {
			pureKills = parseCount(text);
		} else if (interfaceId == RANGED_TANK_KILLS) {
			rangedTankKills = parseCount(text);
		} else if (interfaceId == F2P_KILLS) {
			f2pKills = parseCount(text);
		} else if (interfaceId == CURRENT_KILLSTREAK) {
			currentKillstreak = parseCount(text);
		} else if (interfaceId == HIGHEST_KILLSTREAK) {
			highestKillstreak = parseCount(text);
		}
	}

	public static void reset() {
		killsLoaded = false;
		kills = deaths = 0;
		kdr = "0";
		meleeMainKills = hybridKills = berserkerPureKills = pureKills = rangedTankKills = f2pKills = 0;
		currentKillstreak = highestKillstreak = safeKills = safeDeaths = 0;
	}

	public static boolean hasData() {
		return killsLoaded;
	}

	public static int getKills() {
		return kills;
	}

	public static int getDeaths() {
		return deaths;
	}

	public static String getKdr() {
		return kdr;
	}

	public static int getMeleeMainKills() {
		return meleeMainKills;
	}

	public static int getHybridKills() {
		return hybridKills;
	}

	public static int getBerserkerPureKills() {
		return berserkerPureKills;
	}

	public static int getPureKills() {
		return pureKills;
	}

	public static int getRangedTankKills() {
		return rangedTankKills;
	}

	public static int getF2pKills() {
		return f2pKills;
	}

	public static int getCurrentKillstreak() {
		return currentKillstreak;
	}

	public static int getHighestKillstreak() {
		return highestKillstreak;
	}

	public static int getSafeKills() {
		return safeKills;
	}

	public static int getSafeDeaths() {
		return safeDeaths;
	}

	static String cleanText(String rawText) {
		if (rawText == null || rawText.isEmpty()) {
			return "0";
		}
		String stripped = rawText
				.replaceAll("<img=\\d+>", "")
				.replaceAll("</?col(?:=[0-9a-fA-F]+)?>", "")
				.replaceAll("@[A-Za-z0-9]{3}@", "")
				.trim();
		// The last colon is used, so "Total kills: 12" yields "12". Text with no colon is kept
		// whole.
		int separator = stripped.lastIndexOf(':');
		String value = separator >= 0 ? stripped.substring(separator + 1) : stripped;
		value = value.trim();
		// Null, empty or markup-only text becomes "0", which parses as zero.
		return value.isEmpty() ? "0" : value;
	}

	/**
	 * Removes thousands separators before parsing. Anything that is still not an integer, such as
	 * "N/A" or "1.5", counts as 0.
	 */
	private static int parseCount(String value) {
		try {
			return Integer.parseInt(value.replace(",", ""));
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	/**
	 * Index 0 to 2 maps to ids 14251 to 14253, each showing its label followed by the cleaned
	 * text. Nothing is sent while Client.instance is null.
	 */
	private static void sendOverlayLine(int index, String text) {
		if (Client.instance == null || index < 0 || index >= labels.length) {
			return;
		}
		Client.instance.sendFrame126(labels[index] + text, 14251 + index);
	}
}
