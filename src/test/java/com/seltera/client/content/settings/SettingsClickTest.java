/*
 * Builds the whole settings window for each test, with user.home redirected to a temporary folder,
 * and clicks it through SettingsClickHandler. It then checks three results together: the Client
 * flag, the switch sprite, and what Settings.loadSettings reads back from the saved file.
 */
package com.seltera.client.content.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seltera.client.Client;
import com.seltera.client.Font3;
import com.seltera.client.GameContext;
import com.seltera.client.RSInterface;
import com.seltera.client.Settings;
import com.seltera.client.Sprite;
import com.seltera.client.content.settings.categories.OptionCategory;
import com.seltera.client.content.settings.categories.options.GraphicsOption;
import com.seltera.client.content.settings.categories.options.VisualsOption;
import com.seltera.client.content.settings2.ProfileListPanel;
import com.seltera.client.content.settings2.SettingsPanel;

import java.io.File;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The settings window as its panels build it, clicked as SettingsClickHandler is by the menu. */
class SettingsClickTest {

	@TempDir
	File home;
	/**
	 * Kept so restoreHome can put the real home back, since System properties outlive the test.
	 */
	private String previousHome;

	@BeforeEach
	void buildWindow() {
		previousHome = System.getProperty("user.home");
		System.setProperty("user.home", home.getPath()); // the settings and key files live there
		Client.instance = new Client();
		// Only sprites 2499 and 2500 exist, as separate objects, so assertSame tells an off switch
		// (2499) from an on one (2500).
		Client.cacheSprite = new Sprite[2501];
		Client.cacheSprite[2499] = new Sprite(1, 1);
		Client.cacheSprite[2500] = new Sprite(1, 1);
		Font3[] fonts = new Font3[4];
		new ProfileListPanel(SettingKind.INTERFACE_ID, GameContext.GAMESCREEN, fonts);
		for (OptionCategory category : OptionCategory.values())
			new SettingsPanel(category.getBaseId(), GameContext.GAMESCREEN, fonts, category);
	}

	@AfterEach
	void restoreHome() {
		System.setProperty("user.home", previousHome);
	}

	@Test
	void tabToggleAndDropdownChoiceChangeFlagSpriteAndSavedFile() {
		Client.fpsOn = true; // a flag that starts on: its row must start on too
		Client.contextMenu = "OLD";
		SettingsSpriteUpdater.refreshSettingSprites();

		// A category tab puts its panel's base id in child slot 4 of the window and marks itself
		// clicked. Pressing 48997 shows PLAYER and clears 48985.
		assertTrue(SettingsClickHandler.handleButtonClick(48985));
		assertEquals(OptionCategory.VISUALS.getBaseId(), RSInterface.interfaceCache[SettingKind.INTERFACE_ID].children[4]);
		assertTrue(RSInterface.interfaceCache[48985].clicked);
		SettingsClickHandler.handleButtonClick(48997);
		assertEquals(OptionCategory.PLAYER.getBaseId(), RSInterface.interfaceCache[SettingKind.INTERFACE_ID].children[4]);
		assertFalse(RSInterface.interfaceCache[48985].clicked);

		int fps = VisualsOption.FPS_COUNTER.getOption().getToggleId();
		// fpsOn started true, so one click turns it off and switch 49235 shows sprite 2499.
		assertTrue(SettingsClickHandler.handleButtonClick(fps));
		assertFalse(Client.fpsOn);
		assertSame(Client.cacheSprite[2499], RSInterface.interfaceCache[49235].sprite);

		RSInterface dropdown = RSInterface.interfaceCache[VisualsOption.CONTEXT_MENU.getOption().getDropdownId()];
		// Choosing option index 1 of the context menu dropdown sets contextMenu to "NEW".
		dropdown.getDropdown().getAction().apply(1, dropdown);
		assertEquals("NEW", Client.contextMenu);

		// Both flags are set back by hand, so only loading the saved file can restore the clicked
		// values.
		Client.fpsOn = true;
		Client.contextMenu = "OLD";
		Settings.loadSettings();
		assertFalse(Client.fpsOn);
		assertEquals("NEW", Client.contextMenu);
	}

	@Test
	void refusedRoofToggleKeepsItsSwitchWithTheFlag() {
		Client.enableRoof = true;
		Client.worldGraphicsMode = "MEDIUM";
		SettingsSpriteUpdater.refreshSettingSprites();
		// The switch sprite sits at the toggle id minus one. Under "MEDIUM" the click is refused:
		// enableRoof stays true and the switch keeps 2500. Under "HIGH" it turns off and shows
		// 2499.
		int roofs = GraphicsOption.ROOFS.getOption().getToggleId();
		SettingsClickHandler.handleButtonClick(roofs);
		assertTrue(Client.enableRoof);
		assertSame(Client.cacheSprite[2500], RSInterface.interfaceCache[roofs - 1].sprite);
		Client.worldGraphicsMode = "HIGH";
		SettingsClickHandler.handleButtonClick(roofs);
		assertFalse(Client.enableRoof);
		assertSame(Client.cacheSprite[2499], RSInterface.interfaceCache[roofs - 1].sprite);
	}
}
