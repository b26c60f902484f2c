package com.seltera.client;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * A floor: the colour of the underlays and overlays that the region land files name by id, and
 * the texture an overlay of it is drawn with in HD. Read from "floor definition.dat" beside the
 * cache files: u16 count, then per floor a 24-bit 0xRRGGBB colour and a u16 texture id (65535 for
 * none). Land files count floors from 1 (0 is no floor), so floor id n is cache[n - 1].
 */
public final class FloorDefinition {

	/** Stays empty when the file is missing. */
	public static FloorDefinition[] cache = new FloorDefinition[0];

	public int rgb;
	/** The texture id, -1 for none. */
	public int texture = -1;

	public static void load(File cacheDir) throws IOException {
		File file = new File(cacheDir, "floor definition.dat");
		if (!file.isFile())
			return;
		Packet buffer = new Packet(Files.readAllBytes(file.toPath()));
		FloorDefinition[] floors = new FloorDefinition[buffer.readUnsignedShort()];
		for (int i = 0; i < floors.length; i++) {
			floors[i] = new FloorDefinition();
			floors[i].rgb = buffer.readUnsignedMedium();
			int texture = buffer.readUnsignedShort();
			floors[i].texture = texture == 65535 ? -1 : texture;
		}
		cache = floors;
	}
}
