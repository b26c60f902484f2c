package com.seltera.client;

public final class Content {

	/** Rows of {skill, level-up dialogue, 2007-frame level-up dialogue}; none is built yet. */
	public static final int[][] levelUpIds2007 = {};

	/**
	 * The title over the login box.
	 */
	public static void drawLoginScreen() {
		Client.instance.newBoldFont.drawCenteredString("Welcome to SelteRa", 382, 190, 0xffff00, 0);
	}

	/** The rune pouch or inventory changed: the spellbook shows rune counts, so redraw the tab. */
	public static void updateVengeanceRunes() {
		Client.setTabAreaAltered(true);
	}

	/** The prayer level changed: the prayer tab shows each prayer as usable or not, so redraw it. */
	public static void updatePrayerVariants() {
		Client.setTabAreaAltered(true);
	}

	// --- settings members ---
	/** True while the XP counter shows: the bounty hunter overlay is then drawn below it. */
	public static boolean bountyHunterInterfaceLowered;

	public static void bountyHunterInterfaceOffset(boolean lowered) {
		bountyHunterInterfaceLowered = lowered;
	}

	// --- ui members ---
	/** The prayer in the ranged slot of the prayer book: Rigour where the player switched it in. */
	public static String rangedSlotName() {
		return Client.rigourPrayerSwitch ? "Rigour" : "Eagle Eye";
	}

	/** The prayer in the magic slot of the prayer book: Augury where the player switched it in. */
	public static String magicSlotName() {
		return Client.auguryPrayerSwitch ? "Augury" : "Mystic Might";
	}
}
