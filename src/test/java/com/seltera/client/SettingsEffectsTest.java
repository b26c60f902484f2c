/*
 * Checks that each switch in the client's settings changes what gets drawn or handled: a test sets
 * a static flag, runs the real drawing, menu or window code, then flips the flag and runs it
 * again. A cache written once into a temporary folder supplies fonts, sprites and definitions. The
 * fonts are wrapped so that every string they draw is appended to the shared drawn list, and each
 * draw helper clears that list first, so assertions see only the latest draw. One client is built
 * in loadTheCache and put back as Client.instance before each test, because the window test
 * replaces it.
 */
package com.seltera.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seltera.client.content.e.HitsplatType;
import com.seltera.stubs.CacheBuilder;
import com.seltera.stubs.InterfaceWriter;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The settings window's switches, each on and off, through the code that draws or handles what it names. */
class SettingsEffectsTest {

	/**
	 * Static, so JUnit creates one folder for the whole class and every test reads the same
	 * written cache.
	 */
	@TempDir
	static File cache;
	/**
	 * Filled in by loadTheCache; its fonts, sprites and definitions are shared by all tests.
	 */
	static Client client;
	/** The text the client's fonts drew since the last draw began. */
	static final List<String> drawn = new ArrayList<>();
	/**
	 * Row-major buffer 765 wide and 503 high, so pixel (x, y) is at y * 765 + x; it is handed to
	 * Rasterizer as height 503, width 765.
	 */
	final int[] pixels = new int[765 * 503];

	@BeforeAll
	static void loadTheCache() throws Exception {
		// The cache files must exist before the readers below open them.
		new CacheBuilder().write(cache);
		client = Client.instance = new Client();
		try (RandomAccessFile dat = new RandomAccessFile(new File(cache, "main_file_cache.dat"), "r");
				RandomAccessFile idx = new RandomAccessFile(new File(cache, "main_file_cache.idx0"), "r")) {
			// Archives are then fetched by id: 1 for fonts, 4 for sprites and 2 for definitions.
			CacheIndexReader archives = new CacheIndexReader(dat, idx, 1);
			FileArchive fonts = new FileArchive(archives.read(1));
			// Each font is wrapped by recording, so text drawn through the client's fonts lands in
			// drawn.
			client.newSmallFont = recording(fonts, "p11");
			client.newRegularFont = recording(fonts, "p12");
			client.newBoldFont = recording(fonts, "b12");
			// splatPixels indexes this array by a hitsplat type's sprite id.
			Client.cacheSprite = Sprite.loadAll(new FileArchive(archives.read(4)));
			Client.loadDefinitions(new FileArchive(archives.read(2)));
		}
	}

	@BeforeEach
	void theClient() {
		// Restores the shared client after any test that replaced Client.instance.
		Client.instance = client;
	}

	@Test
	void theFpsLineShowsWhileFpsOnIsOn() {
		// The assertion looks for the exact string "Fps: 37".
		client.fps = 37;
		Client.fpsOn = true;
		drawOverlays();
		assertTrue(drawn.contains("Fps: 37"));
		Client.fpsOn = false;
		drawOverlays();
		assertFalse(drawn.contains("Fps: 37"));
	}

	@Test
	void aMaxHitShowsItsOwnSpriteOnlyWhileMaxHitHitplatIsOn() throws Exception {
		Player me = scene();
		// A hit of 3 tagged with the max-hit type; with the switch off it must still show, drawn
		// with the ordinary damage sprite.
		me.addHit(3, HitsplatType.MAX_HIT.ordinal());
		Client.maxHitHitplat = true;
		drawWorld();
		assertTrue(drawn.contains("3"));
		// drawWorld zeroes the buffer first, so any pixel of the max-hit sprite's colour comes
		// from this draw.
		assertTrue(splatPixels(HitsplatType.MAX_HIT) > 0);
		Client.maxHitHitplat = false;
		drawWorld();
		assertEquals(0, splatPixels(HitsplatType.MAX_HIT));
		assertTrue(splatPixels(HitsplatType.DAMAGE) > 0);
	}

	@Test
	void namesShowOverPlayersAndNpcsWhileNameAboveIsOn() throws Exception {
		scene();
		// The NPC's name is read from its definition, so the test does not depend on a fixed name.
		NpcEntity guard = guard();
		Client.nameAbove = true;
		drawWorld();
		assertTrue(drawn.containsAll(List.of("Ann", guard.definition.name)));
		Client.nameAbove = false;
		drawWorld();
		assertFalse(drawn.contains("Ann") || drawn.contains(guard.definition.name));
	}

	@Test
	void theOpponentsNameAndHealthShowWhileHpOverlayOnIsOnAndItsHitShows() {
		NpcEntity guard = guard();
		// A recent hit; the overlay shows the opponent only while that hit is still recent.
		guard.addHit(3, 1);
		guard.currentHealth = 7;
		guard.maxHealth = 10;
		// The first draw relies on hpOverlayOn already being on, because this test never sets it
		// true before then.
		client.currentInteract = guard;
		drawOverlays();
		assertTrue(drawn.containsAll(List.of(guard.definition.name, "7/10")));
		Client.hpOverlayOn = false;
		drawOverlays();
		assertFalse(drawn.contains("7/10"));
		Client.hpOverlayOn = true;
		// Moves the clock 100 cycles past the hit, so the overlay hides even with the switch on.
		Client.loopCycle += 100;
		drawOverlays();
		assertFalse(drawn.contains("7/10"));
		// Cleared so that later tests don't draw this opponent.
		client.currentInteract = null;
	}

	@Test
	void theClanCountsShowWhileShowClanOverlayIsOn() {
		String[] names = { "Ann", "Bob", "Cid" };
		for (int i = 0; i < names.length; i++) {
			// Players go in slots 1 to 3, and playerIndices 0 to 2 point at those slots.
			client.playerArray[i + 1] = new Player();
			client.playerArray[i + 1].name = names[i];
			client.playerIndices[i] = i + 1;
		}
		client.playerCount = names.length;
		// The list holds "ann" in lower case while the player is "Ann", and the expected count of
		// 1 shows that the match ignores case.
		Client.clanList[0] = "ann";
		Client.showClanOverlay = true;
		drawOverlays();
		assertTrue(drawn.containsAll(List.of("In clan: 1", "Not in clan: 2")));
		Client.showClanOverlay = false;
		drawOverlays();
		assertFalse(drawn.contains("In clan: 1"));
		// Undone so that later overlay draws count no clan.
		Client.clanList[0] = null;
		client.playerCount = 0;
	}

	@Test
	void shiftClickDropPutsDropOnTopOnlyWhileOnAndShiftHeld() throws Exception {
		Client client = inventoryWithASword();
		Client.shiftDrop = true;
		holdShift(client, true);
		// The left click is the menu's top row, at index menuActionRow - 1.
		assertEquals("Drop @or1@Sword", topRowAt(client, 575, 235));
		// A fresh 64-byte stream, so data[0] is the first byte the drop action writes.
		client.stream = new Packet(new byte[64]);
		MenuActionHandler.handleMenuAction(client.menuActionRow - 1);
		assertEquals(87, client.stream.data[0]);
		holdShift(client, false);
		// Releasing shift brings the item's own first option back on top.
		assertEquals("Wield @or1@Sword", topRowAt(client, 575, 235));
		Client.shiftDrop = false;
		// With the switch off, holding shift leaves the top row unchanged.
		holdShift(client, true);
		assertEquals("Wield @or1@Sword", topRowAt(client, 575, 235));
	}

	@Test
	void smoothAnimationsBlendTowardTheNextFrameOnlyWhileOn() {
		// Frame group 4095: frame 0 leaves label 0 where it is, frame 1 moves it 100 along x.
		ArchiveIndex.load(4095, new byte[] { -1, -2, 0, 2, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 100, 0, 0, 0, 0 });
		Client.tweening = true;
		// Halfway between 0 and 100 along x gives 50.
		assertEquals(50, frameZeroHalfwayToOne());
		Client.tweening = false;
		// Without blending, the vertex stays where frame 0 puts it.
		assertEquals(0, frameZeroHalfwayToOne());
	}

	@Test
	void theFixedWindowStaysResizableWhileMaximizableIsOnAndAtStart(@TempDir File home) {
		// Both properties point at this test's folder before the new Client is made and the
		// settings are saved and loaded.
		System.setProperty("user.home", home.getPath());
		System.setProperty("spawnpvp.cache", home.getPath());
		Client.instance = new Client();
		ClientFrame.frame = new JFrame();
		try {
			// The resizable check is made in fixed-screen mode.
			Client.setFixedScreen(true);
			Client.maximizable = true;
			ClientFrame.setPreferredSize();
			assertTrue(ClientFrame.frame.isResizable());
			Client.maximizable = false;
			ClientFrame.setPreferredSize();
			assertFalse(ClientFrame.frame.isResizable());
			// The saved switch is applied as the settings load at start.
			Client.maximizable = true;
			// Saves true, clears the flag in memory, then loads it back; the load must both
			// restore the flag and apply it to the frame.
			Settings.saveSettings();
			Client.maximizable = false;
			Settings.loadSettings();
			assertTrue(Client.maximizable && ClientFrame.frame.isResizable());
		} finally {
			// Runs even when an assertion fails, so no window is left open.
			ClientFrame.frame.dispose();
		}
	}

	private void drawOverlays() {
		// Only the recorded text is checked here, so the buffer is not cleared as it is in
		// drawWorld.
		Rasterizer.initDrawingArea(503, 765, pixels, null);
		drawn.clear();
		client.drawOverlays(4, 4);
	}

	private void drawWorld() {
		Rasterizer.initDrawingArea(503, 765, pixels, null);
		// splatPixels counts colours in the whole buffer, so earlier draws must not leave pixels
		// behind.
		Arrays.fill(pixels, 0);
		drawn.clear();
		client.drawWorld(4, 4);
	}

	/** The local player Ann in an empty scene. */
	private static Player scene() {
		Client.myPlayer = new Player();
		Client.myPlayer.name = "Ann";
		// Tile 50, 50; guard places the NPC at 50, 52.
		Client.myPlayer.setPos(50, 50);
		return Client.myPlayer;
	}

	/** The guard, two tiles north of the local player's spot, the only NPC in view. */
	private NpcEntity guard() {
		NpcEntity guard = new NpcEntity();
		// The only NPC: slot 1, listed at index 0, with a count of 1.
		guard.definition = NpcDefinition.forId(0);
		guard.setPos(50, 52);
		client.npcArray[1] = guard;
		client.npcIndices[0] = 1;
		client.npcCount = 1;
		return guard;
	}

	private int splatPixels(HitsplatType type) {
		// Takes the sprite's first pixel as its colour and counts buffer pixels whose low 24 bits
		// match it, which ignores the top byte.
		int colour = Client.cacheSprite[type.getSpriteId()].pixels[0];
		return (int) Arrays.stream(pixels).filter(pixel -> (pixel & 0xffffff) == colour).count();
	}

	private static Font2 recording(FileArchive fonts, String name) {
		// Records the text before drawing, so the string is in drawn even if the draw itself is
		// clipped.
		return new Font2(fonts, name) {
			@Override
			public void drawBasicString(String text, int x, int y, int colour, int shadow) {
				drawn.add(text);
				super.drawBasicString(text, x, y, colour, shadow);
			}

			@Override
			public void drawCenteredString(String text, int x, int y, int colour, int shadow) {
				drawn.add(text);
				super.drawCenteredString(text, x, y, colour, shadow);
			}
		};
	}

	/** The stand-in cache's interfaces (its items are loaded), the inventory tab shown with a sword in its first slot. */
	private static Client inventoryWithASword() throws Exception {
		System.setProperty("spawnpvp.cache", cache.getPath());
		// A fresh table big enough for ids such as 3213 and 3214 before the interfaces are
		// unpacked into it.
		RSInterface.interfaceCache = new RSInterface[70000];
		try (RandomAccessFile dat = new RandomAccessFile(new File(cache, "main_file_cache.dat"), "r");
				RandomAccessFile idx = new RandomAccessFile(new File(cache, "main_file_cache.idx0"), "r")) {
			CacheIndexReader archives = new CacheIndexReader(dat, idx, 1);
			FileArchive fonts = new FileArchive(archives.read(1));
			client.interfaceFonts = new Font3[] { new Font3(fonts, "p11"), new Font3(fonts, "p12"), new Font3(fonts, "b12"),
					new Font3(fonts, "q12") };
			RSInterface.unpack(new FileArchive(archives.read(InterfaceWriter.INTERFACE_ARCHIVE)), client.interfaceFonts);
		}
		// Tab 3 shows interface 3213, and its child 3214's first slot gets item 1, amount 1.
		Client.tabInterfaceId[3] = 3213;
		Client.setTabId(3, true, false);
		RSInterface.interfaceCache[3214].itemIds[0] = 1;
		RSInterface.interfaceCache[3214].itemAmounts[0] = 1;
		return client;
	}

	private static void holdShift(Client client, boolean held) {
		// The same KEY_PRESSED event for VK_SHIFT is sent both ways; only the modifier mask
		// differs.
		MenuState.onKeyEvent(new KeyEvent(client, KeyEvent.KEY_PRESSED, 0, held ? InputEvent.SHIFT_DOWN_MASK : 0,
				KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED));
	}

	/** The menu's top row, the left click, with the mouse at x, y. */
	private static String topRowAt(Client client, int x, int y) {
		client.mouseX = x;
		client.mouseY = y;
		// The menu is rebuilt from the mouse position, so each call reflects the current shift and
		// switch state.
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
		// The single vertex sits at 0, 0, 0 with label 0; prepareSkeleton must run after the
		// labels are set and before animate.
		model.vertexLabels = new int[1];
		model.prepareSkeleton();
		// Each frame id packs group 4095 in the upper 16 bits and the frame number in the lower
		// bits.
		assertTrue(model.animate(-1, 4095 << 16, 4095 << 16 | 1, 4, 2));
		return model.verticesX[0];
	}
}
