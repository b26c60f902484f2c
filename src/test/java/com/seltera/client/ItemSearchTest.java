package com.seltera.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.seltera.client.integration.SpawnSearchBridge;
import com.seltera.client.packet.handlers.ServerMessageHandler;
import com.seltera.stubs.CacheBuilder;
import com.seltera.stubs.DefinitionWriter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.RandomAccessFile;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The item searches, the spawn packet (12) and the item icons they draw. */
class ItemSearchTest {

	@TempDir
	static File cache;
	static final String previous = System.getProperty("spawnpvp.cache");

	@BeforeAll
	static void loadItems() throws Exception {
		new CacheBuilder().write(cache);
		System.setProperty("spawnpvp.cache", cache.getPath());
		ItemDefinition2.load();
		try (RandomAccessFile dat = new RandomAccessFile(new File(cache, "main_file_cache.dat"), "r");
				RandomAccessFile idx0 = new RandomAccessFile(new File(cache, "main_file_cache.idx0"), "r")) {
			Client.loadDefinitions(new FileArchive(new CacheIndexReader(dat, idx0, 1).read(DefinitionWriter.CONFIG_ARCHIVE)));
		}
		ModelData.load(DefinitionWriter.CUBE_MODEL, DefinitionWriter.cube());
	}

	@AfterAll
	static void restore() {
		if (previous == null)
			System.clearProperty("spawnpvp.cache");
		else
			System.setProperty("spawnpvp.cache", previous);
	}

	@Test
	void spawnPacketMarksTheItemsTheSpawnSearchLists() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(2);
		out.writeInt(1);
		out.writeInt(1);
		new ServerMessageHandler().handle(null, new Packet(bytes.toByteArray()), 12);
		// Both items are named Sword; only id 1 was sent as spawnable, and its row carries the icon.
		Object[][] rows = SpawnSearchBridge.search("sword", false, 0, 0, 10);
		assertEquals(1, rows.length);
		assertEquals(1, rows[0][0]);
		assertEquals(32, rows[0][6]);
	}

	@Test
	void itemIconIsItsModelDrawnOnceAndTheDrawingAreaIsKept() {
		int[] screen = new int[4];
		Rasterizer.initDrawingArea(2, 2, screen, null);
		Sprite icon = ItemDefinition.getSprite(1, 1, 0, -1);
		// The 64-unit cube seen from 1000 away fills the 32x32 icon.
		assertNotEquals(0, icon.pixels[16 * 32 + 16]);
		assertSame(icon, ItemDefinition.getSprite(1));
		assertSame(screen, Rasterizer.pixels);
		assertEquals(2, Rasterizer.clipRight);
	}

	@Test
	void advancedSpriteBlendsByEachPixelsAlphaAndDrawsPlainPixelsOpaque() {
		int[] screen = new int[3];
		Rasterizer.initDrawingArea(1, 3, screen, null);
		Sprite sprite = new Sprite(3, 1);
		sprite.pixels = new int[] {0x7fff0000, 0x0000ff, 0};
		sprite.drawAdvancedSprite(0, 0);
		assertArrayEquals(new int[] {0xff7f0000, 0xff0000ff, 0}, screen);
	}
}
