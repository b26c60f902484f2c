/*
 * Handles the empty packet 1 by setting anim to -1 on every non-null entry in both the client's
 * player array and its NPC array.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.Entity;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

/**
 * Stops the animation of every player and NPC.
 */
public class StopAnimationsHandler extends AbstractPacketHandler {

	public StopAnimationsHandler() {
		super(PacketDescriptor.ofSized(1, 0));
	}

	@Override
	public void handle(Client client, Packet packet, int size) {
		for (Entity entity : client.playerArray) {
			if (entity != null) {
				// Empty slots in the arrays are null and are skipped.
				entity.anim = -1;
			}
		}
		for (Entity entity : client.npcArray) {
			if (entity != null) {
				entity.anim = -1;
			}
		}
	}
}
