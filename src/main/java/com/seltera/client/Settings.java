package com.seltera.client;

import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
			"tooltipEquipment", "tooltipEquipmentNoChange", "tooltipEquipmentEquipped",
			// the settings window's rows
			"gameFrameType", "is317GameFrame", "is474GameFrame", "isOSRSGameFrame", "isOsHdStyleGameFrame",
			"experienceOrb", "counterOn", "disableSpecOrb", "specOrb", "orbs", "contextMenu", "isCursor", "snowType",
			"x10Damage", "newHitPointsBar", "newClick", "newFont", "displayChatboxTime", "fpsOn", "snowParticles",
			"maxHitHitplat", "cameraPosIndex", "CameraPos2", "cameraSpeedIndex", "cameraSpeed", "scrollZoomSpeed",
			"scrollZoom", "mouseCameraRotate", "shiftDrop", "maximizable", "mouseRightClickFix", "profanityFilter",
			"hdQuality", "hdEnabled", "worldGraphicsMode", "fog", "hdProjectiles", "smoothShading",
			"smoothShadow", "tweening", "otherFloorTexturing", "hdMinimap", "smoothMiniMap", "enableRoof", "movingWater",
			"renderDistance", "hdDrawDistance", "bossKillCountMessage", "profilePrivacyOn", "teleportWarning",
			"killScreenshots", "xpLock", "smashVials", "titlesInWild", "rigourPrayerSwitch", "auguryPrayerSwitch",
			"screenshotButton", "acceptAid",
			// the area sound level (SoundSystem)
			"areaSoundLevel" };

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
		Map<String, Object> values = values();
		Client.settingsSaved(values); // the host hears of the changed ones
		synchronized (SettingsStore.lock) {
			SettingsStore.cachedSettings = new Gson().toJson(values);
			SettingsStore.saveSettings(ClientConstants.getUserSettingsDir().getPath());
		}
	}

	/** The saved settings by name, as Client holds them now. */
	private static Map<String, Object> values() {
		Map<String, Object> values = new LinkedHashMap<>();
		try {
			for (String name : SAVED)
				values.put(name, Client.class.getField(name).get(null));
			values.put("fogColour", FogHandler.fogColour);
			values.put("customFogColour", FogHandler.customFogColour);
			values.put("titleColour", titleColour);
			values.put("yellColour", yellColour);
			values.put("primaryColour", primaryColour);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	// --- settings members ---
	/** The window settings (client size, right-click fix) live in the same file as the rest. */
	public static void saveSettingsJframe() {
		saveSettings();
	}

	/**
	 * Sets Client's saved fields from the settings file; a missing or unreadable file leaves the
	 * defaults. The chosen fog and the window's maximizable switch then take effect.
	 */
	public static void loadSettings() {
		SettingsLoader.loadSettings(ClientConstants.getUserSettingsDir().getPath(), "client_settings.uwu");
		if (!SettingsLoader.settings.isEmpty()) {
			JsonObject values = JsonParser.parseString(SettingsLoader.settings).getAsJsonObject();
			try {
				for (String name : SAVED) {
					if (values.has(name)) {
						Field field = Client.class.getField(name);
						field.set(null, new Gson().fromJson(values.get(name), field.getType()));
					}
				}
				if (values.has("fogColour"))
					FogHandler.fogColour = values.get("fogColour").getAsInt();
				if (values.has("customFogColour"))
					FogHandler.customFogColour = values.get("customFogColour").getAsInt();
				if (values.has("titleColour")) {
					titleColour = values.get("titleColour").getAsInt();
					yellColour = values.get("yellColour").getAsInt();
					primaryColour = values.get("primaryColour").getAsInt();
				}
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		FogHandler.updateFogColour();
		FogHandler.adjustFogEndDistance();
		ClientFrame.setPreferredSize(); // the window's maximizable switch
		Client.settingsSaved(values()); // what later saves are compared with
	}

	/** The game frame designs: 474, OSRS and OSHD each build on the one before. */
	public static void switchTo317Frame() {
		switchToBaseFrame(true);
	}

	public static void switchTo474Frame() {
		switchToBaseFrame(false);
	}

	private static void switchToBaseFrame(boolean is317) {
		Client.is317GameFrame = is317;
		Client.is474GameFrame = !is317;
		Client.isOSRSGameFrame = false;
		Client.isOsHdStyleGameFrame = false;
		Client.setTabAreaAltered(true);
	}

	public static void switchToOsrsFrame() {
		Client.isOSRSGameFrame = true;
		Client.setTabAreaAltered(true);
	}

	public static void switchToOsHdStyleFrame() {
		Client.isOsHdStyleGameFrame = true;
		Client.setTabAreaAltered(true);
	}

	public static void toggleMovingWater() {
		Client.movingWater = !Client.movingWater;
	}

	// --- menu action members ---
	/** The colour settings: title and yell colours keep an opaque alpha byte. */
	public static int titleColour = 0xFFFFFF00, yellColour = 0xFF0000FF, primaryColour = 0xFFFF981F;

	/** Buttons of the settings tab that the settings window has not taken over: none are left. */
	public static boolean settingButton(int buttonId) {
		return false;
	}

	/**
	 * Resizable and fullscreen modes need a screen larger than the fixed frame; the player is told
	 * when it is not.
	 */
	public static boolean canSwitchToResizable(boolean fullscreen) {
		java.awt.Rectangle screen = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		if (screen.width > Client.FIXED_CLIENT_WIDTH && screen.height > Client.FIXED_CLIENT_HEIGHT) {
			return true;
		}
		Client.instance.sendMessage("Your screen is too small for " + (fullscreen ? "fullscreen" : "resizable") + " mode.");
		return false;
	}
}
