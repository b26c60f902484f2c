package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.content.TabHighlight;
import com.seltera.client.content.hotspot.HintOverlay;
import com.seltera.client.integration.PresetsBridge;
import com.seltera.client.integration.SpawnSearchBridge;
import com.seltera.client.integration.VoteBoostBridge;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;
import com.seltera.client.worldmap.WildernessSpawns;

/**
 * A game message for the chat area, or one of the updates the server sends as game messages: the
 * world map's "spawns ..." (WildernessSpawns) and "hotspot ..." (HintOverlay), for the host's
 * panels "spawnresult ...", "presetresult ...", "voteboosts ..." and "perkpets ..." (the bridges),
 * the achievement pop-up's "achievement title:split:difficulty:split:task" and the info hub tab's
 * highlight, "highlight folder" (TabHighlight).
 */
public class GameMessageHandler extends AbstractPacketHandler {

	public GameMessageHandler() {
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
		} else if (text.startsWith("achievement ")) {
			String[] lines = (text.substring(12) + ":split: :split: ").split(":split:");
			Client.achievementTitlePopup = lines[0];
			Client.achievementDifficultyPopUp = lines[1];
			Client.achievementTaskPopUp = lines[2];
			Client.achievementPopUpTime = System.currentTimeMillis();
			Client.achievementPopUp = true;
		} else if (text.startsWith("highlight ")) {
			TabHighlight.highlightTabByName(text.substring(10));
		} else {
			client.sendMessage(text);
		}
	}
}
