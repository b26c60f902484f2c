package com.seltera.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seltera.stubs.CacheBuilder;
import com.seltera.stubs.InterfaceWriter;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.RandomAccessFile;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The settings window's switches, each on and off, through the code that draws or handles what it names. */
class SettingsEffectsTest {

	@Test
	void shiftClickDropPutsDropOnTopOnlyWhileOnAndShiftHeld(@TempDir File cache) throws Exception {
		Client client = inventoryWithASword(cache);
		Client.shiftDrop = true;
		holdShift(client, true);
		assertEquals("Drop @or1@Sword", topRowAt(client, 575, 235));
		client.stream = new Packet(new byte[64]);
		MenuActionHandler.handleMenuAction(client.menuActionRow - 1);
		assertEquals(87, client.stream.data[0]);
		holdShift(client, false);
		assertEquals("Wield @or1@Sword", topRowAt(client, 575, 235));
		Client.shiftDrop = false;
		holdShift(client, true);
		assertEquals("Wield @or1@Sword", topRowAt(client, 575, 235));
	}

	@Test
	void smoothAnimationsBlendTowardTheNextFrameOnlyWhileOn() {
		// Frame group 4095: frame 0 leaves label 0 where it is, frame 1 moves it 100 along x.
		ArchiveIndex.load(4095, new byte[] { -1, -2, 0, 2, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 100, 0, 0, 0, 0 });
		Client.tweening = true;
		assertEquals(50, frameZeroHalfwayToOne());
		Client.tweening = false;
		assertEquals(0, frameZeroHalfwayToOne());
	}

	@Test
	void theFixedWindowStaysResizableWhileMaximizableIsOnAndAtStart(@TempDir File home) {
		System.setProperty("user.home", home.getPath());
		System.setProperty("spawnpvp.cache", home.getPath());
		Client.instance = new Client();
		ClientFrame.frame = new JFrame();
		try {
			Client.setFixedScreen(true);
			Client.maximizable = true;
			ClientFrame.setPreferredSize();
			assertTrue(ClientFrame.frame.isResizable());
			Client.maximizable = false;
			ClientFrame.setPreferredSize();
			assertFalse(ClientFrame.frame.isResizable());
			// The saved switch is applied as the settings load at start.
			Client.maximizable = true;
			Settings.saveSettings();
			Client.maximizable = false;
			Settings.loadSettings();
			assertTrue(Client.maximizable && ClientFrame.frame.isResizable());
		} finally {
			ClientFrame.frame.dispose();
		}
	}

	/** The stand-in cache's interfaces and items, the inventory tab shown with a sword in its first slot. */
	private static Client inventoryWithASword(File cache) throws Exception {
		new CacheBuilder().write(cache);
		System.setProperty("spawnpvp.cache", cache.getPath());
		Client client = Client.instance = new Client();
		RSInterface.interfaceCache = new RSInterface[70000];
		try (RandomAccessFile dat = new RandomAccessFile(new File(cache, "main_file_cache.dat"), "r");
				RandomAccessFile idx = new RandomAccessFile(new File(cache, "main_file_cache.idx0"), "r")) {
			CacheIndexReader archives = new CacheIndexReader(dat, idx, 1);
			FileArchive fonts = new FileArchive(archives.read(1));
			client.interfaceFonts = new Font3[] { new Font3(fonts, "p11"), new Font3(fonts, "p12"), new Font3(fonts, "b12"),
					new Font3(fonts, "q12") };
			Client.cacheSprite = Sprite.loadAll(new FileArchive(archives.read(4)));
			Client.loadDefinitions(new FileArchive(archives.read(2)));
			RSInterface.unpack(new FileArchive(archives.read(InterfaceWriter.INTERFACE_ARCHIVE)), client.interfaceFonts);
		}
		Client.tabInterfaceId[3] = 3213;
		Client.setTabId(3, true, false);
		RSInterface.interfaceCache[3214].itemIds[0] = 1;
		RSInterface.interfaceCache[3214].itemAmounts[0] = 1;
		return client;
	}

	private static void holdShift(Client client, boolean held) {
		MenuState.onKeyEvent(new KeyEvent(client, KeyEvent.KEY_PRESSED, 0, held ? InputEvent.SHIFT_DOWN_MASK : 0,
				KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED));
	}

	/** The menu's top row, the left click, with the mouse at x, y. */
	private static String topRowAt(Client client, int x, int y) {
		client.mouseX = x;
		client.mouseY = y;
		client.buildMenu();
		return client.menuActionName[client.menuActionRow - 1];
	}

	/** A one-vertex model of label 0, animated by frame 0 of group 4095 halfway toward frame 1: its x. */
	private static int frameZeroHalfwayToOne() {
		ModelData model = ModelData.create();
		model.vertexCount = 1;
		model.verticesX = new int[1];
		model.verticesY = new int[1];
		model.verticesZ = new int[1];
		model.vertexLabels = new int[1];
		model.prepareSkeleton();
		assertTrue(model.animate(-1, 4095 << 16, 4095 << 16 | 1, 4, 2));
		return model.verticesX[0];
	}
}
