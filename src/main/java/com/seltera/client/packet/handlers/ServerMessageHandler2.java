package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.content.hotspot.HintOverlay;
import com.seltera.client.integration.PresetsBridge;
import com.seltera.client.integration.SpawnSearchBridge;
import com.seltera.client.integration.VoteBoostBridge;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;
import com.seltera.client.worldmap.WildernessSpawns;

/**
 * A game message for the chat area, or one of the updates the server sends as game messages: the
 * world map's "spawns ..." (WildernessSpawns) and "hotspot ..." (HintOverlay), and for the host's
 * panels "spawnresult ...", "presetresult ...", "voteboosts ..." and "perkpets ..." (the bridges).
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
		} else if (text.startsWith("spawnresult")) {
			SpawnSearchBridge.receiveResult(text);
		} else if (text.startsWith("presetresult")) {
			PresetsBridge.receiveResult(text);
		} else if (text.startsWith("voteboosts")) {
			VoteBoostBridge.receive(text);
		} else if (text.startsWith("perkpets")) {
			VoteBoostBridge.receivePerkPets(text);
		} else {
			client.sendMessage(text);
		}
	}
}
