package com.seltera.client;

/**
 * A body part design the character creator offers. Read from "idk.dat" of the config archive: u16
 * count, then per kit a u8 body part (0-6 a male's head, jaw, torso, arms, hands, legs and feet,
 * 7-13 a female's) and a u8 that is 1 for a kit the creator does not offer.
 */
public final class IdentityKit {

	public static int count;
	public static IdentityKit[] kits;

	public int bodyPartId;
	public boolean hidden;

	public static void load(FileArchive config) {
		Packet buffer = new Packet(config.findFile("idk.dat"));
		kits = new IdentityKit[count = buffer.readUnsignedShort()];
		for (int id = 0; id < count; id++) {
			IdentityKit kit = kits[id] = new IdentityKit();
			kit.bodyPartId = buffer.readUnsignedByte();
			kit.hidden = buffer.readUnsignedByte() == 1;
		}
	}
}
