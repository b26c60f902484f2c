package com.seltera.client;

import java.awt.event.KeyEvent;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.Gson;

/**
 * The player's client settings, kept in Client's fields and saved as JSON through SettingsStore's
 * encrypted file in the user settings folder.
 */
public final class Settings {

	/** The Client fields saved, by name. */
	private static final String[] SAVED = { "playerAttackOptions", "npcAttackOptions", "osrsXpDropPositioning",
			"osrsXpDropPosition", "xpBarType", "xpBarShowType", "xpDropsSpeed", "xpDropsGroupType", "xpDropsGroup",
			"xpDropsAsHitType", "xpDropsHit", "xpDropsSize", "xpDropTextColour", "overlayTextSize", "combatTabFKey",
			"equipmentTabFKey", "magicTabFKey", "inventoryTabFKey", "prayerTabFKey", "screenshotFKey", "inventoryLayout",
			"nameAbove", "hpOverlayOn", "showClanOverlay", "statusBars", "tooltipOverlay", "overlayTimers",
			"itemChargesOverlay", "kdrOverlay", "runePouchOverlay", "orbsRegenOverlay", "tooltipFoodPotions",
			"tooltipEquipment", "tooltipEquipmentNoChange", "tooltipEquipmentEquipped" };

	/** The key code each F-key dropdown position binds: F1 to F12, then Escape. */
	public static final int[] HOTKEY_ID_TO_DROPDOWN_ID = { KeyEvent.VK_F1, KeyEvent.VK_F2, KeyEvent.VK_F3,
			KeyEvent.VK_F4, KeyEvent.VK_F5, KeyEvent.VK_F6, KeyEvent.VK_F7, KeyEvent.VK_F8, KeyEvent.VK_F9,
			KeyEvent.VK_F10, KeyEvent.VK_F11, KeyEvent.VK_F12, KeyEvent.VK_ESCAPE };

	/** The dropdown position of a bound key code, the first position when it is none of them. */
	public static int getDropDownHotkey(int keyCode) {
		for (int i = 0; i < HOTKEY_ID_TO_DROPDOWN_ID.length; i++)
			if (HOTKEY_ID_TO_DROPDOWN_ID[i] == keyCode)
				return i;
		return 0;
	}

	/** The settings screens' save: one file holds every setting, so it is the same save. */
	public static void saveSettingsOld() {
		saveSettings();
	}

	public static void saveSettings() {
		Map<String, Object> values = new LinkedHashMap<>();
		try {
			for (String name : SAVED)
				values.put(name, Client.class.getField(name).get(null));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		synchronized (SettingsStore.lock) {
			SettingsStore.cachedSettings = new Gson().toJson(values);
			SettingsStore.saveSettings(ClientConstants.getUserSettingsDir().getPath());
		}
	}
}
