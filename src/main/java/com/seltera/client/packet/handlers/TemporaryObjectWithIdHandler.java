/*
 * Registers a temporary object carrying a given object id on a tile of the current plane.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.ClientConstants;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

/**
 * Add temporary object (with ID)
 */
public class TemporaryObjectWithIdHandler extends AbstractPacketHandler {
	public TemporaryObjectWithIdHandler() {
		super(PacketDescriptor.ofSized(151, 4));
	}

	@Override
	public void handle(Client client, Packet inStream, int size) {
		// Read order is the position byte, then the object id via readShortLE, then the type byte.
		int packed = inStream.readUnsignedByteAdd();
		int x = client.xPosition + (packed >> 4 & 7);
		int y = client.yPosition + (packed & 7);
		int objectId = inStream.readShortLE();
		int typeByte = inStream.readUnsignedByteSub();
		// Type is the upper six bits and rotation the low two, so 9 gives type 2 and rotation 1.
		int type = typeByte >> 2;
		int rotation = typeByte & 3;
		int kind = ClientConstants.objectTypeGroups[type];
		// Tiles outside 0 to 103 on either axis are skipped without adding anything.
		if (x >= 0 && y >= 0 && x < 104 && y < 104) {
			client.addTemporaryObject(-1, objectId, rotation,
					kind, y, type, client.plane, x, 0,
					0, false, false);
		}
	}
}
