/*
 * Stores the local player's index and a second value from the packet. The index written to
 * playerId is what PlayerObjectAnimationHandler compares against to pick out the local player.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

/** Initializes the local player index and a dummy value. */
public class LocalPlayerInitHandler extends AbstractPacketHandler {
	public LocalPlayerInitHandler() {
		super(PacketDescriptor.ofSized(249, 3));
	}

	@Override
	public void handle(Client client, Packet inStream, int size) {
		Client.instance.dummyInteger = Client.instance.inStream.readUnsignedByteAdd();
		Client.instance.playerId = Client.instance.inStream.readUnsignedShortAdd();
	}
}
