package com.seltera.client;

/**
 * A value packed in bits lowBit..highBit of one setting (varp). Read from "varbit.dat" of the
 * config archive: u16 count, then per varbit a u16 setting and u8 low and high bits.
 */
public final class VarBitDefinition {

	public static VarBitDefinition[] cache;

	public int setting;
	public int lowBit;
	public int highBit;

	public static void load(FileArchive config) {
		Packet buffer = new Packet(config.findFile("varbit.dat"));
		cache = new VarBitDefinition[buffer.readUnsignedShort()];
		for (int id = 0; id < cache.length; id++) {
			VarBitDefinition varBit = cache[id] = new VarBitDefinition();
			varBit.setting = buffer.readUnsignedShort();
			varBit.lowBit = buffer.readUnsignedByte();
			varBit.highBit = buffer.readUnsignedByte();
		}
	}
}
