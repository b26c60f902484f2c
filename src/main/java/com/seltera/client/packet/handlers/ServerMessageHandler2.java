package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.content.hotspot.HintOverlay;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;
import com.seltera.client.worldmap.WildernessSpawns;

/**
 * A game message for the chat area, or one of the world map's updates the server sends as game
 * messages: "spawns ..." (WildernessSpawns) and "hotspot ..." (HintOverlay).
 */
public class ServerMessageHandler2 extends AbstractPacketHandler {

	public ServerMessageHandler2() {
		super(PacketDescriptor.ofUnsized(253));
	}

	@Override
	public void handle(Client client, Packet packet, int size) {
		String text = packet.readLine();
		if (text.equals("spawns") || text.startsWith("spawns ")) {
			WildernessSpawns.parseSpawns(text);
		} else if (text.startsWith("hotspot ")) {
			HintOverlay.parseUpdate(text);
		} else {
			client.sendMessage(text);
		}
	}
}
