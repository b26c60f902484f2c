/*
 * Exercises the client's keybind features: the keybind list and add panels and the file they save
 * to, Ctrl+letter commands sent to a local game server, key press and release tracking, and the
 * F-key hotkeys, including the screenshot key. The cache-folder property and the sprite array are
 * set once for the class, so saved keybinds and screenshots land in a temporary folder. The static
 * keybind list is shared by every test, so tests clear it before reloading. loggedIn is also used
 * by other test classes: it builds a cache, loads its definitions, logs in and drains the packets
 * that follow the login.
 */
package com.seltera.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seltera.client.config.DropdownAction;
import com.seltera.client.content.keybind.Keybind;
import com.seltera.client.content.keybind.KeybindManager;
import com.seltera.client.content.ranks.DonatorTier;
import com.seltera.stubs.GameServerStandIn;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The command keybinds of the keybind panels, the Ctrl+key commands and the F-key hotkeys. */
class KeybindsTest {

	@TempDir
	static File cache;
	/**
	 * JUnit makes a new test instance per method, so each test gets a new Client, which is also
	 * stored in the static Client.instance.
	 */
	private final Client client = Client.instance = new Client();

	@BeforeAll
	static void useTheTemporaryCacheFolder() {
		// Set before any test runs, so the keybind file and the game_screenshots folder are
		// written under the JUnit temporary folder that the screenshot test lists.
		System.setProperty("spawnpvp.cache", cache.getPath());
		// Gives the client a sprite array to index into before any screen is built; its entries
		// stay null.
		Client.cacheSprite = new Sprite[3000];
	}

	@AfterAll
	static void leaveIt() {
		// Cleared so that later test classes do not inherit this class's temporary folder.
		System.clearProperty("spawnpvp.cache");
	}

	/** Logged in to the game-server stand-in, with the packets it sends after the login handled. */
	static Client loggedIn(Client client, GameServerStandIn server) throws Exception {
		// The stand-in's world names the cache's NPCs and objects: their definitions are needed.
		File built = java.nio.file.Files.createTempDirectory("spawnpvp-built").toFile();
		new com.seltera.stubs.CacheBuilder().write(built);
		try (java.io.RandomAccessFile dat = new java.io.RandomAccessFile(new File(built, "main_file_cache.dat"), "r");
				java.io.RandomAccessFile idx0 = new java.io.RandomAccessFile(new File(built, "main_file_cache.idx0"), "r")) {
			// Reads file 2 from the built dat/idx0 pair and loads the definitions in it;
			// try-with-resources closes both files straight after.
			Client.loadDefinitions(new FileArchive(new CacheIndexReader(dat, idx0, 1).read(2)));
		}
		server.start();
		Config.liveGameHost = "127.0.0.1";
		Config.PORT = server.port();
		// The sleep lets the server's post-login packets arrive; readPacket returns true while it
		// handled a whole packet, so the empty loop drains everything buffered.
		client.login("name", "secret", false);
		Thread.sleep(300);
		while (client.readPacket()) {
		}
		return client;
	}

	@Test
	void keybindsAddedAndRemovedOnThePanelsAreSavedAndLoadedAtTheNextStart() {
		// startExtras loads the saved keybinds into this static list, so it is emptied first; four
		// are loaded, and the first row shows Ctrl+h ::home.
		KeybindManager.keybinds.clear();
		client.startExtras();
		assertEquals(4, KeybindManager.keybinds.size());
		// 55556 opens the list panel 54200; each row takes three ids from 54302, so keybind n's
		// text is at 54302 + 3n and its Remove button at 54303 + 3n.
		KeybindManager.handleButton(55556);
		assertEquals(54200, Client.getInterfaceDisplayed());
		assertEquals("CTRL + h - ::home", RSInterface.interfaceCache[54302].message);
		// 54204 opens the add panel 54100; its key field 54106 and command field 54107 are filled
		// directly before its add button 54108 is pressed.
		KeybindManager.handleButton(54204);
		assertEquals(54100, Client.getInterfaceDisplayed());
		RSInterface.interfaceCache[54106].message = "k";
		RSInterface.interfaceCache[54107].message = "yell hi";
		client.setInputFieldFocusOwner(RSInterface.interfaceCache[54107]);
		KeybindManager.handleButton(54108);
		assertEquals(54200, Client.getInterfaceDisplayed());
		// The keyboard left the add panel's field with the panel: keys go to the chat line again.
		assertEquals(null, client.inputFieldFocusOwner);
		assertEquals("CTRL + k - ::yell hi", RSInterface.interfaceCache[54302 + 4 * 3].message);
		// Adding Ctrl+k a second time is refused with a red chat message, and the reloaded list
		// below holds k only once.
		KeybindManager.handleButton(54108);
		assertEquals("<col=ff0000>This keybind is already in use.", client.chatMessages[0]);
		// The first row's Remove asks first; Confirm removes it.
		KeybindManager.handleButton(54303);
		assertFalse(RSInterface.interfaceCache[54225].hidden);
		// 54228 confirms the dialog 54225 that the first row's Remove opened, so h home is dropped
		// from the saved list.
		KeybindManager.handleButton(54228);

		// Clearing and restarting reloads from the file, so this checks what was saved, in order,
		// with the new keybind last.
		KeybindManager.keybinds.clear();
		client.startExtras();
		List<String> loaded = KeybindManager.keybinds.stream().map(k -> k.getKeybind() + " " + k.getCommand())
				.collect(Collectors.toList());
		assertEquals(List.of("r restore", "p presets", "b bank", "k yell hi"), loaded);
	}

	@Test
	void thePanelListsTheFirstTwentyKeybindsWhenThereAreMore() {
		KeybindManager.keybinds.clear();
		client.startExtras();
		// The four loaded keybinds plus 17 added make 21; row 19 shows the twentieth keybind, the
		// sixteenth one added: 'a' + 15 = 'p' with cmd15.
		for (int i = 0; i < 17; i++)
			KeybindManager.keybinds.add(new Keybind("" + (char) ('a' + i), "cmd" + i));
		KeybindManager.handleButton(55556);
		assertEquals("CTRL + p - ::cmd15", RSInterface.interfaceCache[54302 + 19 * 3].message);
	}

	@Test
	void ctrlKeybindsAreRefusedToAnUnpaidPlayer() throws Exception {
		// loggedIn reads the server's port back through server.port() and points Config.PORT at
		// it.
		GameServerStandIn server = new GameServerStandIn(0);
		try {
			loggedIn(client, server);
			KeybindManager.keybinds.clear();
			KeybindManager.keybinds.add(new Keybind("h", "home"));
			// Ctrl+H carries the control character 8, as a real keyboard event would;
			// stream.position marks the outgoing buffer, so a packet sent by the key shows as a
			// larger position.
			KeyEvent ctrlH = new KeyEvent(client, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_H, (char) 8);
			int sent = client.stream.position;
			client.keyPressed(ctrlH);
			// An unchanged position means no command packet was written for a player without a
			// donator rank.
			assertEquals(sent, client.stream.position);
			// Only a test may make the player a paid one: the stand-in never does.
			Client.myPlayer.donatorRank = DonatorTier.PREMIUM;
			client.keyPressed(ctrlH);
			assertTrue(client.stream.position > sent);
			assertEquals("You use the keybind 'CTRL + h' to do the command 'home'.", client.chatMessages[0]);
		} finally {
			// Stopped in finally, so a failing assertion does not leave the server running for
			// later tests.
			server.stop();
		}
	}

	@Test
	void escapeAndAnAccentedKeyAreLetGoWhenReleased() {
		// Each pair is a key code and the char that indexes keyArray: Escape with char 27, and é
		// (0xe9) with an undefined key code.
		for (int[] key : new int[][] {{KeyEvent.VK_ESCAPE, 27}, {KeyEvent.VK_UNDEFINED, '\u00e9'}}) {
			client.keyPressed(new KeyEvent(client, KeyEvent.KEY_PRESSED, 0, 0, key[0], (char) key[1]));
			assertEquals(1, client.keyArray[key[1]]);
			client.keyReleased(new KeyEvent(client, KeyEvent.KEY_RELEASED, 0, 0, key[0], (char) key[1]));
			assertEquals(0, client.keyArray[key[1]]);
		}
	}

	@Test
	void theDropdownsFKeysOpenTheirTabsAndTheScreenshotKeyWritesAPng() throws Exception {
		// Binds the dropdown slot 6 action; hotkey 1008 + 6 then switches to tab 5, 1008 itself to
		// tab 0, and a plain 'p' is not a hotkey.
		DropdownAction.KEYBINDING_PRAYER.apply(6, null);
		assertTrue(client.hotkey(1008 + 6));
		assertEquals(5, Client.getTabId());
		assertTrue(client.hotkey(1008));
		assertEquals(0, Client.getTabId());
		assertFalse(client.hotkey('p'));
		// With the Escape-to-close setting, Escape closes the open screen.
		Client.setInterfaceDisplayed(53500);
		// With escapeToClose off, Escape is not taken as a hotkey; the static flag is set back to
		// false before the assertion so later tests see it off.
		assertFalse(client.hotkey(27));
		Client.escapeToClose = true;
		assertTrue(client.hotkey(27));
		Client.escapeToClose = false;
		assertEquals(-1, Client.getInterfaceDisplayed());

		// The screenshot key 1019 needs a game screen buffer to capture; this one is 765 by 503,
		// and the saved PNG's height must match it.
		client.fullGameScreen = Client.constructGraphicsBuffer(765, 503, client);
		assertTrue(client.hotkey(1019));
		File folder = new File(cache, "game_screenshots");
		// The file is saved in the background; the loop polls the chat for the save message for up
		// to 100 × 50 ms = 5 s before listing the folder.
		for (int i = 0; i < 100 && !String.valueOf(client.chatMessages[0]).startsWith("Screenshot saved"); i++) {
			Thread.sleep(50);
		}
		File[] shots = folder.listFiles();
		assertEquals(1, shots.length);
		assertEquals(503, ImageIO.read(shots[0]).getHeight());
	}
}
