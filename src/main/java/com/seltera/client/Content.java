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

	// --- menu action members ---
	/** The donation request's check boxes: each row a button and the box it ticks. */
	public static final int[][] buttonIdMatchForAgreeOsrsInterface = { { 19036, 19037 }, { 19038, 19039 }, { 19040, 19041 },
			{ 19042, 19044 }, { 19045, 19046 }, { 19047, 19048 } };
	/** The popup item search's own buttons: ItemSelection has handled them. */
	public static boolean isPopUpSearchButton(int buttonId) {
		return buttonId == 36217 || buttonId == 36223 || buttonId == 36227 || buttonId >= 36230 && buttonId <= 36240 && buttonId % 2 == 0;
	}

	/** Other screens' buttons close the popup item search; clearSelection also forgets the item chosen. */
	public static void closePopUpSearch(boolean clearSelection) {
		com.seltera.client.content.item_searching.ItemSelection.closeSearch();
		if (clearSelection) {
			com.seltera.client.content.item_searching.ItemSelection.selectedItemId = -1;
		}
	}

	/** The spellbook's autocast buttons: clicking one turns autocasting on for the spell the button's content type names. */
	public static boolean isSpellbookAutoCastButton(int buttonId) {
		RSInterface button = RSInterface.interfaceCache[buttonId];
		if (button == null || button.contentType <= 0 || button.actionType != 1 || button.spellName == null) {
			return false;
		}
		Client.instance.Autocast = true;
		Client.instance.autocastId = button.contentType;
		return true;
	}
}
