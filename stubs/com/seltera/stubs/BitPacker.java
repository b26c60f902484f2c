package com.seltera.stubs;

import java.util.Arrays;

/**
 * Stands in for the game server's update encoder: packs the bit part of the player and NPC update
 * packets (see PacketSkipper), high bits first as Packet.readBits reads them.
 */
public final class BitPacker {

	private byte[] data = new byte[64];
	private int bitPosition;

	public BitPacker bits(int count, int value) {
		for (int bit = count - 1; bit >= 0; bit--, bitPosition++) {
			if (bitPosition >> 3 == data.length) {
				data = Arrays.copyOf(data, data.length * 2);
			}
			if ((value >> bit & 1) != 0) {
				data[bitPosition >> 3] |= 0x80 >> (bitPosition & 7);
			}
		}
		return this;
	}

	/** The bits so far, padded to whole bytes. */
	public byte[] toBytes() {
		return Arrays.copyOf(data, (bitPosition + 7) / 8);
	}
}
