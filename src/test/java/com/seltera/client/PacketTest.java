/*
 * Checks Packet's bit reader across byte edges, its cp1252 string reader, and how writeOpcode adds
 * the next ISAAC key when a cipher is set.
 */
package com.seltera.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PacketTest {

	@Test
	void readsBitFieldsAcrossByteBoundaries() {
		// 101 1100110011 0110101011110 00000 = 3 + 10 + 13 + 6 bits over four bytes.
		Packet packet = new Packet(new byte[] {(byte) 0b10111001, (byte) 0b10011011, (byte) 0b01010111, (byte) 0b10000000});
		packet.beginBitAccess();
		assertEquals(0b101, packet.readBits(3));
		assertEquals(0b1100110011, packet.readBits(10));
		assertEquals(0b0110101011110, packet.readBits(13));
		// 3 + 10 + 13 + 5 = 31 bits are read, and endBitAccess rounds the position up to the next
		// whole byte: 4.
		assertEquals(0, packet.readBits(5));
		packet.endBitAccess();
		assertEquals(4, packet.position);
	}

	@Test
	void readsCp1252TextUpToItsTerminator() {
		Packet packet = new Packet(new byte[] {'A', (byte) 0x80, (byte) 0x81, (byte) 0x99, (byte) 0xe9, 0, 'B'});
		// 0x81 is undefined in cp1252 and reads as '?'.
		assertEquals("A\u20ac?\u2122\u00e9", packet.readCp1252String());
		// Position 6 is just past the 0 terminator, and 'B' is left unread.
		assertEquals(6, packet.position);
	}

	@Test
	void opcodeIsOffsetByTheCipherOnlyWhenOneIsSet() {
		Packet plain = new Packet(new byte[8]);
		// With no cipher the opcode is written as it is, and the position moves past it and the
		// byte after it.
		plain.writeOpcode(185, false);
		plain.writeByte(7);
		assertEquals(185, plain.data[0] & 0xff);
		assertEquals(2, plain.position);

		int[] seed = {1, 2, 3, 4};
		Packet ciphered = new Packet(new byte[8]);
		// Both ciphers start from the same seed, so peer gives the same keys in the same order,
		// and subtracting them modulo 256 recovers each opcode.
		ciphered.isaacCipher = new IsaacCipher(seed);
		IsaacCipher peer = new IsaacCipher(seed);
		ciphered.writeOpcode(185, false);
		ciphered.writeOpcode(40, false);
		assertEquals(185, (ciphered.data[0] - peer.nextKey()) & 0xff);
		assertEquals(40, (ciphered.data[1] - peer.nextKey()) & 0xff);
	}
}
