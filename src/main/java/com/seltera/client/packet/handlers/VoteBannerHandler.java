package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.content.votebanner.VoteBanner;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

/**
 * The vote notice: "vote:" and the hours since the player last voted ("vote:" alone when unknown),
 * which shows the vote banner.
 */
public class VoteBannerHandler extends AbstractPacketHandler {

	public VoteBannerHandler() {
		super(PacketDescriptor.ofUnsized(15));
	}

	@Override
	public void handle(Client client, Packet packet, int size) {
		VoteBanner.activate(VoteBanner.parseHours(packet.readLine()));
	}
}
