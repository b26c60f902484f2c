package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

/**
 * Moves the camera to a tile for a cutscene.
 */
public class CutsceneCameraHandler extends AbstractPacketHandler {

	public CutsceneCameraHandler() {
		super(PacketDescriptor.ofSized(166, 4));
	}

	@Override
	public void handle(Client client, Packet packet, int size) {
		// The camera jumps to the middle of a local tile, height above the ground there.
		int tileX = packet.readUnsignedByte();
		int tileY = packet.readUnsignedByte();
		int height = packet.readUnsignedShort();
		client.inCutsceneMode = true;
		client.xCameraPos = tileX * 128 + 64;
		client.yCameraPos = tileY * 128 + 64;
		Client.zCameraPos = client.getLand(client.plane, client.yCameraPos, client.xCameraPos) - height;
	}
}
