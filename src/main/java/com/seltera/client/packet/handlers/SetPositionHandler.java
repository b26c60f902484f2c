/*
 * Handles packet 85's two bytes. Both are read with readUnsignedByteNeg, y first and then x, into
 * the client's position fields.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class SetPositionHandler extends AbstractPacketHandler {

	public SetPositionHandler() {
		super(PacketDescriptor.ofSized(85, 2));
	}

	@Override
	public void handle(Client client, Packet buffer, int packetSize) {
		Client.instance.yPosition = Client.instance.inStream.readUnsignedByteNeg();
		Client.instance.xPosition = Client.instance.inStream.readUnsignedByteNeg();
	}

}
