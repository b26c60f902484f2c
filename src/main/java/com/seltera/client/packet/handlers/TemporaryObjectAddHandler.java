/*
 * Registers a temporary object with no object id on a tile of the current plane.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.ClientConstants;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

/**
 * Add temporary object
 */
public class TemporaryObjectAddHandler extends AbstractPacketHandler {
	public TemporaryObjectAddHandler() {
		super(PacketDescriptor.ofSized(101, 2));
	}

	@Override
	public void handle(Client client, Packet inStream, int size) {
		// Here the type byte comes before the position byte, the reverse of
		// TemporaryObjectWithIdHandler, and the id argument passed below is -1.
		int packed = inStream.readUnsignedByteNeg();
		int type = packed >> 2;
		int rotation = packed & 3;
		int kind = ClientConstants.objectTypeGroups[type];
		int posPacked = inStream.readUnsignedByte();
		int x = client.xPosition + (posPacked >> 4 & 7);
		int y = client.yPosition + (posPacked & 7);
		// Tiles outside the 104 by 104 area are dropped, with both bytes already consumed.
		if (x >= 0 && y >= 0 && x < 104 && y < 104) {
			client.addTemporaryObject(-1, -1, rotation,
					kind, y, type, client.plane, x, 0,
					0, false, false);
		}
	}
}
