/*
 * Growable byte buffer with one cursor, used to build outgoing data and to parse cache files and
 * other input. Values are big-endian unless a method's body says otherwise, and many variants add,
 * subtract or negate 128 on one byte, so a reader must use the variant matching how the bytes were
 * written. A bit cursor, set by beginBitAccess and folded back by endBitAccess, reads packed
 * fields, and the smart readers choose a one- or two-byte form from the first byte. Most writes
 * call ensureSpace, which may replace data with a larger copy.
 */
package com.seltera.client;

import com.seltera.client.packet.SentPacketLog;

import java.math.BigInteger;
import java.nio.BufferOverflowException;
import java.nio.charset.StandardCharsets;

public final class Packet extends Linkable {

	public byte[] data;
	/**
	 * Index of the next byte to read or write; each read and write advances it.
	 */
	public int position;
	/**
	 * Bit index into data, used only between beginBitAccess and endBitAccess.
	 */
	public int bitPosition;
	/** The cp1252 characters of bytes 128-159; '\0' marks the bytes cp1252 leaves undefined. */
	private static final char[] specialChars = new char[]{
		'\u20ac', '\0', '\u201a', '\u0192', '\u201e', '\u2026', '\u2020', '\u2021',
		'\u02c6', '\u2030', '\u0160', '\u2039', '\u0152', '\0', '\u017d', '\0',
		'\0', '\u2018', '\u2019', '\u201c', '\u201d', '\u2022', '\u2013', '\u2014',
		'\u02dc', '\u2122', '\u0161', '\u203a', '\u0153', '\0', '\u017e', '\u0178'};
	/** bitMasks[n] keeps the low n bits. */
	private static final int[] bitMasks = new int[33];
	static {
		for (int n = 0; n < 32; n++) {
			bitMasks[n] = (1 << n) - 1;
		}
		// Java masks int shift counts to 5 bits, so 1 << 32 is 1 and the loop formula would give
		// 0; the full mask is set directly.
		bitMasks[32] = -1;
	}
	
	/**
	 * When set, writeOpcode adds the cipher's next key to each opcode, so the cipher advances once
	 * per opcode written.
	 */
	public IsaacCipher isaacCipher;
	
	/**
	 * Number of packets held in bufferPool; obtain reads and changes it only under the bufferPool
	 * lock.
	 */
	private static int poolSize;
	private static final NodeList bufferPool = new NodeList();
	/**
	 * Reuses a pooled packet when available, resetting only its cursor, so old bytes and
	 * bitPosition remain; otherwise it allocates a packet with a 4096-byte array outside the lock.
	 */
	public static Packet obtain() {
		synchronized (bufferPool) {
			Packet packet = null;
			if (poolSize > 0) {
				poolSize--;
				packet = (Packet) bufferPool.removeLast();
			}
			if (packet != null) {
				packet.position = 0;
				return packet;
			}
		}
		Packet packet = new Packet();
    	packet.position = 0;
    	packet.data = new byte[4096];
    	return packet;
	}
	
	/**
	 * Replaces data with a new array only when it is too small; existing contents are not carried
	 * over and position is left as it is.
	 */
	public void ensureCapacity(int size) {
		if (size <= data.length) {
			return;
		}
		data = new byte[size];
	}
	
	private Packet() {
	}
	
	/**
	 * Wraps the given array directly with the cursor at 0, so reads and writes act on the caller's
	 * array until a growth replaces it.
	 */
	public Packet(byte[] data) {
		this.data = data;
		position = 0;
	}
	
	private void ensureSpace(int i) {
		if (i < 0)
			throw new IllegalArgumentException("Attempted to increase size by negative value: " + i);
		// The long cast stops the sum wrapping negative before the check.
		if ((long) position + i > Integer.MAX_VALUE)
			throw new BufferOverflowException();
		// Growth starts while one spare byte is still left: with 4096 bytes, position 4094 and i =
		// 1, 4095 >= 4095 grows data to max(4095, 8192) = 8192.
		if (position + i >= data.length - 1) {
			byte[] copy = data.clone();
			data = new byte[Math.max(position + i, data.length * 2)];
			System.arraycopy(copy, 0, data, 0, copy.length);
		}
	}

	private void ensureFourBytes() {
		ensureSpace(Integer.BYTES);
	}

	private void ensureOneByte() {
		ensureSpace(Byte.BYTES);
	}

	private void ensureTwoBytes() {
		ensureSpace(Short.BYTES);
	}

	final int readMediumAt(int i) {
		ensureSpace(3);
		position += 3;
		return ((data[position - 3] & 0xFF) << 16) + ((data[position - 3 + 1] & 0xFF) << 8)
				+ (data[position - 3 + 2] & 0xFF);
	}

	public void writeOpcode(int opcode, boolean debug) {
		if (debug)
			synchronized (SentPacketLog.sentLog) {
				SentPacketLog.sentLog.add(Client.getServerTimeAccurate() + " type: "
						+ opcode);
			}
		ensureSpace(Byte.BYTES);
		// The sum is truncated to 8 bits by the byte cast.
		data[position++] = (byte) (opcode + (isaacCipher == null ? 0 : isaacCipher.nextKey()));
	}
	
	public int writeByte(int value) {
		data[position++] = (byte) value;
		// Returns the value as a signed byte, so 200 comes back as -56.
		return (byte) value;
	}

	public void writeShort(int value) {
		ensureSpace(Short.BYTES);
		data[position++] = (byte) (value >> 8);
		data[position++] = (byte) value;
	}

	public void writeMedium(int value) {
		ensureSpace(3);
		data[position++] = (byte) (value >> 16);
		data[position++] = (byte) (value >> 8);
		data[position++] = (byte) value;
	}

	public void writeInt(int value) {
		ensureFourBytes();
		data[position++] = (byte) (value >> 24);
		data[position++] = (byte) (value >> 16);
		data[position++] = (byte) (value >> 8);
		data[position++] = (byte) value;
	}

	/**
	 * Writes the UTF-8 bytes followed by a newline byte (10), the terminator readLine stops at.
	 */
	public void writeString(String s) {
		byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
		ensureSpace(bytes.length);
		System.arraycopy(bytes, 0, data, position, bytes.length);
		position += bytes.length;
		data[position++] = 10;
	}
	
	public void writeStringWithLength(String s, int index) {
		byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
		ensureSpace(bytes.length);
		System.arraycopy(bytes, 0, data, position, bytes.length);
		position += bytes.length;
		data[position++] = 10;
		// Adds the byte count plus one for the newline to data[index], so a length byte reserved
		// earlier accumulates the string's size; "hi" adds 3.
		data[index] += (bytes.length + 1);
	}
	
	public void writeBytes(byte[] src, int length, int offset) {
		ensureSpace(length);
		for (int idx = offset; idx < offset + length; ++idx)
			data[position++] = src[idx];
	}

	public void patchByte(int i) {
		// Stores i into the byte i + 1 places back: after a placeholder byte and 5 payload bytes,
		// patchByte(5) writes 5 into the placeholder.
		data[position - i - 1] = (byte) i;
	}

	public int readUnsignedByte() {
		return data[position++] & 0xff;
	}

	/**
	 * Big-endian 32-bit read; readIntBig and readIntPlain compute the same value.
	 */
	public int readInt() {
		position += Integer.BYTES;
		return ((data[position - Integer.BYTES] & 0xff) << 24) + ((data[position - (Integer.BYTES - 1)] & 0xff) << 16)
				+ ((data[position - (Integer.BYTES - 2)] & 0xff) << 8) + (data[position - (Integer.BYTES - 3)] & 0xff);
	}

	public int readMedium() {
		position += 3;
		return ((data[position - 3] & 0xff) << 16) + ((data[position - 2] & 0xff) << 8)
				+ (data[position - 1] & 0xff);
	}

	public byte readByte() {
		return data[position++];
	}

	public int readShort() {
		position += Short.BYTES;
		return ((data[position - Short.BYTES] & 0xff) << 8) + (data[position - (Short.BYTES - 1)] & 0xff);
	}

	public int readUnsignedShort() {
		return readShort() & 0xffff;
	}
	
	public int readIntBig() {
		position += 4;
		return ((data[position - 4] & 0xff) << 24) + ((data[position - 3] & 0xff) << 16)
				+ ((data[position - 2] & 0xff) << 8) + (data[position - 1] & 0xff);
	}
	
	public int readSignedShort() {
		position += Short.BYTES;
		int i = ((data[position - Short.BYTES] & 0xff) << 8) + (data[position - (Short.BYTES - 1)] & 0xff);
		if (i > 32767) {
			// Converts to two's complement: bytes FF FF give 65535 - 65536 = -1.
			i -= 65536;
		}
		return i;
	}

	public int readUnsignedMedium() {
		position += 3;
		return ((data[position - 3] & 0xff) << 16) + ((data[position - 2] & 0xff) << 8)
				+ (data[position - 1] & 0xff);
	}

	public int readIntPlain() {
		position += 4;
		return ((data[position - 4] & 0xff) << 24) + ((data[position - 3] & 0xff) << 16)
				+ ((data[position - 2] & 0xff) << 8) + (data[position - 1] & 0xff);
	}

	public long readLong() {
		// Java evaluates the left operand first, so the first four bytes become the high word.
		return (readIntPlain() & 0xFFFFFFFFL) << 32 | (readIntPlain() & 0xFFFFFFFFL);
	}

	public String readLine() {
		int start = position;
		int end = (data == null) ? 0 : data.length;

		// Stops at the next newline or the end of data; the newline is consumed but left out, and
		// an empty line or a failed decode gives "".
		while (position < end && data[position] != '\n') {
			position++;
		}

		int lineEnd = position;

		if (position < end && data[position] == '\n') {
			position++;
		}

		if (lineEnd <= start) {
			return "";
		}

		try {
			return new String(data, start, lineEnd - start, StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}

	public String readCp1252String()
	{
		StringBuilder builder = new StringBuilder();
		int c;
		while ((c = readUnsignedByte()) != 0)
		{
			// Bytes 128-159 go through specialChars, undefined ones becoming '?' (63); other bytes
			// become the char with the same code, as in ISO-8859-1, and the 0 terminator is
			// consumed but not appended.
			if (c >= 128 && c < 160)
			{
				char mapped = specialChars[c - 128];
				if ('\0' == mapped)
				{
					mapped = 63;
				}
				c = mapped;
			}
			builder.append((char) c);
		}
		return builder.toString();
	}
	
	public void readBytes(int length, int offset, byte[] dst) {
		for (int idx = offset; idx < offset + length; ++idx)
			dst[idx] = data[position++];
	}

	public void skip(int i) {
		position += i;

		// Clamps the cursor to the last index instead of letting it pass the end.
		if (position > data.length - 1) {
			position = data.length - 1;
		}
	}
	
	public void beginBitAccess() {
		bitPosition = position * 8;
	}

	/**
	 * Reads count bits most significant first across bytes. With bitPosition 3 and count 7, 5 bits
	 * remain in byte 0, so its low 5 bits are shifted left by 2, then byte 1 shifted right by 6
	 * supplies the last 2 bits.
	 */
	public int readBits(int count) {
		int bytePos = bitPosition >> 3;
		int bitsLeft = 8 - (bitPosition & 7);
		int result = 0;
		bitPosition += count;
		for (; count > bitsLeft; bitsLeft = 8) {
			result += (data[bytePos++] & bitMasks[bitsLeft]) << count - bitsLeft;
			count -= bitsLeft;
		}
		int value;
		if (count == bitsLeft)
			value = result + (data[bytePos] & bitMasks[bitsLeft]);
		else
			value = result + (data[bytePos] >> bitsLeft - count & bitMasks[count]);
		return value;
	}

	public void endBitAccess() {
		// Rounds up to a whole byte, so bitPosition 13 resumes byte reads at index 2.
		position = (bitPosition + 7) / 8;
	}

	/**
	 * A first byte below 128 gives one byte minus 64 (-64..63); otherwise two bytes minus 49152
	 * (-16384..16383), so 80 00 gives 32768 - 49152 = -16384.
	 */
	public int readSmartSigned() {
		if ((data[position] & 0xff) < 128) {
			return readUnsignedByte() - 64;
		} else {
			return readShort() - 49152;
		}
	}
	
	public int readBigSmart() {
		// A negative first byte selects the 4-byte form with its top bit cleared; otherwise a
		// 2-byte value in which 32767 stands for -1.
		if (data[position] < 0) {
			return readInt() & 0x7fffffff;
		}
		int value = readUnsignedShort();
		return value == 32767 ? -1 : value;
	}

	public int readSmartMinusOne() {
		// One byte gives -1..126; two bytes give the unsigned short minus 32769, so 80 00 also
		// gives -1.
		return ((data[position] & 0xff) < 128) ? (readUnsignedByte() - 1) : (readUnsignedShort() - 32769);
	}

	public int readSmartUnsigned() {
		return ((data[position] & 0xff) < 128) ? readUnsignedByte() : (readShort() - 32768);
	}

	/**
	 * Adds smarts while each equals 32767, then adds the first that does not: 32767 followed by 5
	 * gives 32772.
	 */
	public int readLargeSmart() {
		int total = 0;
		int extra;
		for (extra = 0; (extra = readSmart()) == 32767; total += 32767) {
		}
		total += extra;
		return total;
	}

	public int readSmart() {
		if ((data[position] & 0xff) < 128) {
			return readUnsignedByte();
		} else {
			return readUnsignedShort() - 32768;
		}
	}

	/**
	 * Copies the first position bytes, then rewrites the buffer from index 0 as a one-byte length
	 * followed by the BigInteger's byte form; the second reset makes the write overwrite instead
	 * of append.
	 */
	public void encryptRsa() {
		int length = position;
		position = 0;
		byte[] bytes = new byte[length];
		readBytes(length, 0, bytes);
		final byte[] encrypted = new BigInteger(bytes).toByteArray();
		position = 0;
		writeByte(encrypted.length);
		writeBytes(encrypted, encrypted.length, 0);
	}

	public void writeByteNeg(int i) {
		ensureOneByte();
		data[position++] = (byte) -i;
	}

	/**
	 * Stores 128 - i; readUnsignedByteSub undoes it, so 5 is stored as 123 and read back as 128 -
	 * 123 = 5.
	 */
	public void writeByteSub128(int i) {
		ensureOneByte();
		data[position++] = (byte) (128 - i);
	}

	public int readUnsignedByteAdd() {
		// Subtraction binds tighter than &, so this is (b - 128) & 0xFF, undoing a byte written
		// with 128 added.
		return data[position++] - 128 & 0xff;
	}

	public int readUnsignedByteNeg() {
		// Undoes writeByteNeg: 7 stored as F9 reads back as 7.
		return -data[position++] & 0xff;
	}

	public int readUnsignedByteSub() {
		return 128 - data[position++] & 0xff;
	}

	public byte readByteNeg() {
		return (byte) (-data[position++]);
	}

	public int readUnsignedByteNeg2() {
		return (-data[++position - 1]) & 0xff;
	}

	public byte readByteSub() {
		return (byte) (128 - data[position++]);
	}

	public void writeShortLE(int i) {
		ensureTwoBytes();
		data[position++] = (byte) i;
		data[position++] = (byte) (i >> 8);
	}

	/**
	 * Big-endian with 128 added to the low byte; readUnsignedShortSafe takes it off again.
	 */
	public void writeShortAdd(int i) {
		ensureTwoBytes();
		data[position++] = (byte) (i >> 8);
		data[position++] = (byte) (i + 128);
	}

	/**
	 * Little-endian with 128 added to the low byte; readUnsignedShortAdd reverses this.
	 */
	public void writeShortAlt(int i) {
		ensureTwoBytes();
		data[position++] = (byte) (i + 0x80);
		data[position++] = (byte) (i >> 8);
	}

	public int readShortLE() {
		position += Short.BYTES;
		return ((data[position - 1] & 0xff) << 8) + (data[position - 2] & 0xff);
	}
	
	public int readUnsignedShortSafe() {
		// Returns -1 without moving the cursor when data is null or fewer than two bytes remain.
		if (data != null && position + 2 <= data.length) {
			position += 2;
			return ((data[(position) - 2] & 0xff) << 8) + ((data[(position) - 1] - 128) & 0xff);
		} else {
			return -1;
		}
	}

	public int readUnsignedShortAdd() {
		position += Short.BYTES;
		return ((data[position - 1] & 0xff) << 8) + ((data[position - 2] - 128) & 0xff);
	}
	
	/**
	 * Signed little-endian: bytes 00 80 read as 32768 - 65536 = -32768.
	 */
	public int readShortLEAlt() {
		position += Short.BYTES;
		int i = ((data[position - 1] & 0xff) << 8) + (data[position - 2] & 0xff);
		if (i > 32767) {
			i -= 65536;
		}
		return i;
	}
	
	public int readSignedShortAdd() {
		position += Short.BYTES;
		int i = ((data[position - 1] & 0xFF) << 8) + (data[position - 2] - 128 & 0xFF);
		if (i > 32767)
			i -= 65536;
		return i;
	}
	/**
	 * Byte order 3-4-1-2: stream bytes b0 b1 b2 b3 give b2 b3 b0 b1 from high to low.
	 */
	public int readIntMixed() {
		position += Integer.BYTES;
		return ((data[position - 2] & 0xff) << 24) + ((data[position - 1] & 0xff) << 16)
				+ ((data[position - 4] & 0xff) << 8) + (data[position - 3] & 0xff);
	}

	/**
	 * Byte order 2-1-4-3: stream bytes b0 b1 b2 b3 give b1 b0 b3 b2 from high to low.
	 */
	public int readIntMixedAlt() {
		position += Integer.BYTES;
		return ((data[position - 3] & 0xff) << 24) + ((data[position - 4] & 0xff) << 16)
				+ ((data[position - 1] & 0xff) << 8) + (data[position - 2] & 0xff);
	}
	public void writeBytesReverse(int offset, byte[] src, int length) {
		ensureSpace(length);
		// Writes src[offset..offset + length) last to first, adding 128 to each byte.
		for (int idx = offset + length - 1; idx >= offset; --idx)
			data[position++] = (byte) (src[idx] + 128);
	}

	public void readBytesReverse(int length, int offset, byte[] dst) {
		ensureSpace(length);
		// Fills dst from its last index back to offset, taking bytes in stream order.
		for (int idx = offset + length - 1; idx >= offset; --idx)
			dst[idx] = data[position++];
	}

	public int remaining() {

		// Never negative: 0 when data is null or the cursor is at or past the end.
		if (data == null || position >= data.length) {

			return 0;

		}

		return data.length - position;

	}

	public boolean canRead(int bytes) {

		// False for a negative count as well as for short input.
		return bytes >= 0 && remaining() >= bytes;

	}
	public int readMediumAlt() {

		position += 3;

		return ((data[position - 3] & 0xff) << 16)

				+ ((data[position - 2] & 0xff) << 8)

				+ (data[position - 1] & 0xff);

	}

}
