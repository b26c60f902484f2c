package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

/**
 * Loads the map region around a chunk: moves the tile area's base and clears what stood on the old one.
 */
public class MapRegionHandler extends AbstractPacketHandler {

	public MapRegionHandler() {
		super(PacketDescriptor.ofSized(73, 4));
	}

	@Override
	public void handle(Client client, Packet packet, int size) {
		// The region around the given 8x8 chunk: the 104x104 tile area starts 6 chunks below it.
		int chunkX = packet.readUnsignedShort();
		int chunkY = packet.readUnsignedShort();
		client.baseX = (chunkX - 6) * 8;
		client.baseY = (chunkY - 6) * 8;
		for (int plane = 0; plane < 4; plane++) {
			for (int x = 0; x < 104; x++) {
				java.util.Arrays.fill(client.groundArray[plane][x], null);
			}
		}
		client.sceneIsLoading = true;
	}
}
