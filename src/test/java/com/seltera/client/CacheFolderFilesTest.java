/*
 * Checks two packet handlers that read named files from the folder the spawnpvp.cache property
 * names. Loot names come from item definitions loaded out of a built cache, and an interface's
 * sprites come from a PNG in that folder. Each test points the property at its own temporary
 * folder, and restore puts back the value it held before.
 */
package com.seltera.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.seltera.client.integration.LootTrackerBridge;
import com.seltera.client.packet.handlers.InterfaceTextHandler;
import com.seltera.client.packet.handlers.LootPublishHandler;
import com.seltera.stubs.CacheBuilder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Files the client reads by name from its cache folder, reached through the packets that use them. */
class CacheFolderFilesTest {

	@TempDir
	File dir;

	/**
	 * This is read when each test instance is made, before the test changes the property, so
	 * restore can put back exactly that value, or clear it if none was set.
	 */
	private final String previous = System.getProperty("spawnpvp.cache");

	@AfterEach
	void restore() {
		if (previous == null)
			System.clearProperty("spawnpvp.cache");
		else
			System.setProperty("spawnpvp.cache", previous);
	}

	@Test
	void lootNamesComeFromTheItemDefinitionFile() throws Exception {
		new CacheBuilder().write(dir);
		System.setProperty("spawnpvp.cache", dir.getPath());
		EquipmentDefinition.load();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.write("Guard\n".getBytes());
		// These two bytes hold 2, the number of id and amount pairs that follow: 1155 with 5, then
		// 3 with 1.
		out.write(new byte[] {0, 2});
		out.writeShort(1155);
		out.writeInt(5);
		// Not in the file, and no ItemDefinition is loaded: no name.
		out.writeShort(3);
		out.writeInt(1);
		new LootPublishHandler().handle(null, new Packet(bytes.toByteArray()), 46);
		// Names come back in entry order: 1155 gets Helm from the file, and 3 gets an empty
		// string.
		assertArrayEquals(new String[] {"Helm", ""}, LootTrackerBridge.poll()[0].getNames());
	}

	@Test
	void interfaceSpriteIsReadFromAnImageInTheCacheFolder() throws Exception {
		System.setProperty("spawnpvp.cache", dir.getPath());
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB), "png", new File(dir, "panel.png"));
		RSInterface.interfaceCache = new RSInterface[70000];
		RSInterface rsi = RSInterface.interfaceCache[7] = new RSInterface();
		// The file name ends at the newline, and the four bytes after it are the big-endian int 7,
		// the index of the interface set up above.
		new InterfaceTextHandler().handle(null, new Packet(new byte[] {'p', 'a', 'n', 'e', 'l', '.', 'p', 'n', 'g', '\n', 0, 0, 0, 7}), 11);
		// Both sprites are read from the 3 by 2 image written above.
		assertEquals(3, rsi.sprite.width);
		assertEquals(2, rsi.enabledSprite.height);
	}
}
