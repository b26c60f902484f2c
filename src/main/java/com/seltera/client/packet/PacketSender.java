/*
 * Writes outgoing packets onto the shared Client.instance.stream: each method writes an opcode,
 * then its fields in a fixed order and encoding, so the field order here is the wire format. The
 * two click methods also append a timestamped line to SentPacketLog while holding the list's lock.
 */
package com.seltera.client.packet;

import com.seltera.client.Client;

public class PacketSender {

	public static void sendClick(int componentId, int spellId, int slot) {
		Client.instance.stream.writeOpcode(185, false);
		Client.instance.stream.writeInt(spellId);
		Client.instance.stream.writeShort(slot);
		Client.instance.stream.writeShort(componentId);
		// ArrayList has no locking of its own, so appends synchronize on the list; sendHighClick
		// takes the same lock.
		synchronized (SentPacketLog.sentLog) {
			SentPacketLog.sentLog.add(Client.getServerTimeAccurate() + " clicking button: " + componentId);
		}
	}

	public static void sendNoop() {
		Client.instance.stream.writeOpcode(0, true);
	}

	public static void sendIntAction40(int param) {
		Client.instance.stream.writeOpcode(40, true);
		Client.instance.stream.writeShort(param);
	}

	public static void sendChatMessage(String message) {
		Client.instance.stream.writeOpcode(60, true);
		Client.instance.stream.writeByte(0);
		// The position passed is that of the zero byte written just above, so that byte has to
		// precede the string with nothing written between them.
		Client.instance.stream.writeStringWithLength(message, Client.instance.stream.position - 1);
	}

	public static void sendChatModes() {
		Client.instance.stream.writeOpcode(95, true);
		// Sends the three current chat and trade mode fields as single bytes, public mode first.
		Client.instance.stream.writeByte(Client.instance.publicChatMode);
		Client.instance.stream.writeByte(Client.instance.privateChatMode);
		Client.instance.stream.writeByte(Client.instance.tradeMode);
	}

	public static void sendIntAction128(int param) {
		Client.instance.stream.writeOpcode(128, true);
		Client.instance.stream.writeShort(param);
	}

	public static void sendStringAction(int mode, String text, int maxLength, int extra) {
		Client.instance.stream.writeOpcode(149, true);
		Client.instance.stream.writeByte(mode);
		// Here the position passed is that of the mode byte.
		Client.instance.stream.writeStringWithLength(text, Client.instance.stream.position - 1);
		Client.instance.stream.writeByte(maxLength);
		// A negative extra leaves the trailing short off entirely.
		if (extra >= 0) {
			Client.instance.stream.writeShort(extra);
		}
	}

	public static void sendHighClick(int componentId) {
		Client.instance.stream.writeOpcode(186, false);
		Client.instance.stream.writeMedium(componentId);
		synchronized (SentPacketLog.sentLog) {
			SentPacketLog.sentLog.add(Client.getServerTimeAccurate() + " high clicking: " + componentId);
		}
	}

	public static void sendFocus(int spellId) {
		Client.instance.stream.writeOpcode(208, true);
		Client.instance.stream.writeInt(spellId);
	}

	/** Sends opcode 213 carrying five values. */
	public static void sendMultiValue213(int targetX, int targetY, int flags, int floorDir, int faceDir) {
		// Mixes four encodings; changing any write method or its order changes the bytes on the
		// wire.
		Client.instance.stream.writeOpcode(213, true);
		Client.instance.stream.writeShortAlt(targetX);
		Client.instance.stream.writeShortAlt(targetY);
		Client.instance.stream.writeByteNeg(flags);
		Client.instance.stream.writeShortAlt(floorDir);
		Client.instance.stream.writeShortLE(faceDir);
	}

	/** Sends opcode 214 carrying four values. */
	public static void sendQuadValue214(int frameId, int actionA, int value, int actionB) {
		Client.instance.stream.writeOpcode(214, true);
		Client.instance.stream.writeShortAlt(frameId);
		Client.instance.stream.writeByteNeg(actionA);
		Client.instance.stream.writeShortAlt(value);
		Client.instance.stream.writeShortLE(actionB);
	}
}
