package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

/**
 * Clears the ground items of one zone.
 */
public class GroundItemsClearHandler extends AbstractPacketHandler {

	public GroundItemsClearHandler() {
		super(PacketDescriptor.ofSized(64, 2));
	}

	@Override
	public void handle(Client client, Packet packet, int size) {
		// The 8x8 zone at the given local tile, as SetPositionHandler's base.
		int zoneX = packet.readUnsignedByte();
		int zoneY = packet.readUnsignedByte();
		for (int x = zoneX; x < zoneX + 8 && x < 104; x++) {
			for (int y = zoneY; y < zoneY + 8 && y < 104; y++) {
				if (client.groundArray[client.plane][x][y] != null) {
					client.groundArray[client.plane][x][y] = null;
					client.spawnGroundItem(x, y);
				}
			}
		}
	}
}
