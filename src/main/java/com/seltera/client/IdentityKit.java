package com.seltera.client;

/**
 * A body part a player wears where no item covers it. Read from "idk.dat" of the config archive:
 * u16 count, then per kit a u8 body part (0-6 for a male's head, jaw, torso, arms, hands, legs and
 * feet, 7-13 for a female's), a u8 1 when the character designer skips it, and its model ids (a
 * list, as ItemDefinition.readInts reads them).
 */
public final class IdentityKit {

	public static int count;
	public static IdentityKit[] kits = new IdentityKit[0];

	public int bodyPartId;
	public boolean hidden;
	int[] models;

	static void load(FileArchive config) {
		Packet buffer = new Packet(config.findFile("idk.dat"));
		IdentityKit[] loaded = new IdentityKit[buffer.readUnsignedShort()];
		for (int id = 0; id < loaded.length; id++) {
			IdentityKit kit = loaded[id] = new IdentityKit();
			kit.bodyPartId = buffer.readUnsignedByte();
			kit.hidden = buffer.readUnsignedByte() == 1;
			kit.models = ItemDefinition.readInts(buffer);
		}
		kits = loaded;
		count = loaded.length;
	}
}
