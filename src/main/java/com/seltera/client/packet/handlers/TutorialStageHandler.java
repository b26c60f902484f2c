package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

/**
 * The tutorial's stage, and whether it keeps the player from walking off.
 */
public class TutorialStageHandler extends AbstractPacketHandler {

	public TutorialStageHandler() {
		super(PacketDescriptor.ofSized(13, 2));
	}

	@Override
	public void handle(Client client, Packet packet, int size) {
		Client.setTutorialStage(packet.readUnsignedByte());
		Client.tutorialMovementLocked = packet.readUnsignedByte() == 1;
	}
}
