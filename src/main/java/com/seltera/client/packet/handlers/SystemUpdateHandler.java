/*
 * Handles packet 114's three bytes: a little-endian short countdown followed by an unsigned-byte
 * update type, then logs the countdown.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.Utils;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class SystemUpdateHandler extends AbstractPacketHandler {

	public SystemUpdateHandler() {
		super(PacketDescriptor.ofSized(114, 3));
	}

	@Override
	public void handle(Client client, Packet buffer, int packetSize) {
		// The countdown is multiplied by 30 to get cycles, so 60 becomes 1800.
		Client.instance.systemUpdateCycle = Client.instance.inStream.readShortLE() * 30;
		Client.updateType = Client.instance.inStream.readUnsignedByte();

		Utils.print("Server update countdown timer received: " + Client.instance.systemUpdateCycle);
	}

}
