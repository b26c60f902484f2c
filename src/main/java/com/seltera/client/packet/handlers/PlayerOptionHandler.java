package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

/**
 * A right-click option on other players (slots 1-5); top options sort above the rest, "null" removes one.
 */
public class PlayerOptionHandler extends AbstractPacketHandler {

	public PlayerOptionHandler() {
		super(PacketDescriptor.ofUnsized(104));
	}

	@Override
	public void handle(Client client, Packet packet, int size) {
		int slot = packet.readUnsignedByte();
		boolean top = packet.readUnsignedByte() == 0;
		String option = packet.readLine();
		if (slot >= 1 && slot <= client.playerOptions.length) {
			client.playerOptions[slot - 1] = option.equalsIgnoreCase("null") ? null : option;
			client.playerOptionsHighPriority[slot - 1] = top;
		}
	}
}
