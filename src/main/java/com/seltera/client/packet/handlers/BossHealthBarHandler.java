/*
 * Reads packet 67's two unsigned shorts and flag byte into the shared HealthBar fields, with no
 * checks or clamping.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.HealthBar;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

/**
 * The boss health bar: current and maximum health, and whether it shows.
 */
public class BossHealthBarHandler extends AbstractPacketHandler {

	public BossHealthBarHandler() {
		// Size 5 is the two shorts plus the one byte read below, in that order.
		super(PacketDescriptor.ofSized(67, 5));
	}

	@Override
	public void handle(Client client, Packet packet, int size) {
		HealthBar.current = packet.readUnsignedShort();
		HealthBar.max = packet.readUnsignedShort();
		// Any byte other than exactly 1 hides the bar.
		HealthBar.visible = packet.readUnsignedByte() == 1;
	}
}
