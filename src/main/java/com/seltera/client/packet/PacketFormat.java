/*
 * Decodes a compact layout record from a packet: one unsigned type byte decides how many further
 * fields are read and what Layout they form. Types 0, 1, 9, 10 and 2 to 6 are understood; any
 * other type yields an invalid Layout after reading only that byte. covers then checks a decoded
 * layout's index or value against limits the caller supplies.
 */
package com.seltera.client.packet;

import com.seltera.client.Packet;

public final class PacketFormat {

	public static final class Layout {
		public final boolean valid;
		public final int type;
		public final int index;
		public final int value;
		public final int valueA;
		public final int valueB;
		public final int valueC;
		public final int width;
		public final int height;
		public final boolean flag;

		private Layout(boolean valid, int type, int index, int value, int valueA, int valueB, int valueC,
				int width, int height, boolean flag) {
			this.valid = valid;
			this.type = type;
			this.index = index;
			this.value = value;
			this.valueA = valueA;
			this.valueB = valueB;
			this.valueC = valueC;
			this.width = width;
			this.height = height;
			this.flag = flag;
		}

		static Layout ofUnknown(int type) {
			return new Layout(false, type, 0, 0, 0, 0, 0, 0, 0, false);
		}

		static Layout ofNone() {
			// Both index and value use 0xFFFF, the same marker isValidIndex rejects.
			return new Layout(true, 0, 0xFFFF, 0xFFFF, 0, 0, 0, 0, 0, false);
		}

		static Layout ofPosition(int type, int index) {
			return new Layout(true, type, index, 0, 0, 0, 0, 0, 0, false);
		}

		static Layout ofValue(int value) {
			return new Layout(true, 10, 0, value, 0, 0, 0, 0, 0, false);
		}

		static Layout ofSized(int width, int height, boolean flag, int valueA, int valueB, int valueC) {
			// Always type 2, so types 3 to 6 are told apart only by their width and height.
			return new Layout(true, 2, 0, 0, valueA, valueB, valueC, width, height, flag);
		}

		public boolean covers(int indexMax, int valueMax) {
			if (!valid) {
				return false;
			}
			// E.g. type 1 with index 5 passes for indexMax 6 and fails for 5; type 10 also rejects
			// 0xFFFF; other valid types always pass.
			if (type == 1 || type == 9) {
				return isInRange(index, indexMax);
			}
			if (type == 10) {
				return isValidIndex(value, valueMax);
			}
			return true;
		}
	}

	public static boolean isKnownType(int type) {
		return type == 0 || type == 1 || type == 9 || type == 10
				|| (type >= 2 && type <= 6);
	}

	public static boolean isInRange(int index, int maxIndex) {
		return index >= 0 && index < maxIndex;
	}

	public static boolean isValidIndex(int index, int maxIndex) {
		return index >= 0 && index < maxIndex && index != 0xFFFF;
	}

	public static Layout readLayout(com.seltera.client.Packet buffer) {
		int type = buffer.readUnsignedByte();
		if (!isKnownType(type)) {
			return Layout.ofUnknown(type);
		}

		if (type == 0) {
			return Layout.ofNone();
		}

		if (type == 1 || type == 9) {
			int index = buffer.readShort();
			return Layout.ofPosition(type, index);
		}

		if (type == 10) {
			int value = buffer.readShort();
			return Layout.ofValue(value);
		}

		int width = 64;
		int height = 64;
		if (type == 3) {
			width = 0;
			height = 64;
		} else if (type == 4) {
			width = 128;
			height = 64;
		} else if (type == 5) {
			width = 64;
			height = 0;
		} else if (type == 6) {
			width = 64;
			height = 128;
		}

		// Sized types read, in this order, a byte that sets flag only when it equals 1, two shorts
		// and an unsigned byte.
		boolean flag = buffer.readByte() == 1;
		int valueA = buffer.readShort();
		int valueB = buffer.readShort();
		int valueC = buffer.readUnsignedByte();
		return Layout.ofSized(width, height, flag, valueA, valueB, valueC);
	}
}
