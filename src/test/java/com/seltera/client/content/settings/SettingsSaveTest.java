/*
 * Flips one overlay toggle as the settings click handler would, under a temporary user.home. It
 * checks the flag, the switch sprite, and that the written file does not show the key name as text
 * yet loads back with the new value. A second test checks function-key clashes between tabs.
 */
package com.seltera.client.content.settings;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seltera.client.Client;
import com.seltera.client.ClientConstants;
import com.seltera.client.RSInterface;
import com.seltera.client.SettingsLoader;
import com.seltera.client.Sprite;
import com.seltera.client.content.settings.categories.options.OverlayOption;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A settings toggle, flipped as the settings window's click handler does, and the encrypted save. */
class SettingsSaveTest {

	@Test
	void toggleFlipsItsSwitchAndIsSavedEncrypted(@TempDir File home) throws Exception {
		String previousHome = System.getProperty("user.home");
		System.setProperty("user.home", home.getPath()); // the key files live in the home
		try {
			// Toggle 49831's switch is interface 49830, one below it.
			RSInterface.interfaceCache[49830] = new RSInterface();
			Client.cacheSprite = new Sprite[2501];
			Client.cacheSprite[2500] = new Sprite(1, 1);
			SettingKind kdr = OverlayOption.KDR_OVERLAY.getOption();
			kdr.setToggleId(49831);
			boolean before = Client.kdrOverlay;
			kdr.setEnabled(!kdr.isEnabled());
			kdr.apply();
			assertTrue(Client.kdrOverlay != before);
			assertSame(Client.cacheSprite[kdr.isEnabled() ? 2500 : 2499], RSInterface.interfaceCache[49830].sprite);
			File dir = ClientConstants.getUserSettingsDir();
			// Reading as ISO-8859-1 turns every byte into one character, so a plain "kdrOverlay"
			// would be found if it were stored as text.
			String onDisk = new String(Files.readAllBytes(new File(dir, "client_settings.uwu").toPath()), "ISO-8859-1");
			assertFalse(onDisk.contains("kdrOverlay"));
			SettingsLoader.loadSettings(dir.getPath(), "client_settings.uwu");
			assertTrue(SettingsLoader.settings.contains("\"kdrOverlay\":" + Client.kdrOverlay), SettingsLoader.settings);
		} finally {
			System.setProperty("user.home", previousHome);
		}
	}

	@Test
	void fKeyHeldByAnotherTabIsInUse() {
		// The prayer tab's key counts as taken when checked for COMBAT, while COMBAT's own key
		// does not.
		assertTrue(Client.isKeyBindAlreadyInUse(Client.prayerTabFKey, "COMBAT"));
		assertFalse(Client.isKeyBindAlreadyInUse(Client.combatTabFKey, "COMBAT"));
	}
}
