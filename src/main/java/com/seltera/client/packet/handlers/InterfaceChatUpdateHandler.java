/*
 * Sets a cached interface's media type to 2 and its media id to a value from the packet, then
 * flags the chat area as needing an update.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.RSInterface;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

/**
 * Send interface chat update
 */
public class InterfaceChatUpdateHandler extends AbstractPacketHandler {
	public InterfaceChatUpdateHandler() { super(PacketDescriptor.ofSized(75, 4)); }

	@Override
	public void handle(Client client, Packet inStream, int size) {
		// The value comes before the interface id on the wire; swapping these reads would apply
		// the id as the media id.
		int value = Client.instance.inStream.readUnsignedShortAdd();
		int interfaceId = Client.instance.inStream.readUnsignedShortAdd();
		// Out-of-range or empty cache slots are ignored, after both shorts have already been
		// consumed.
		if (interfaceId < 0 || interfaceId >= RSInterface.interfaceCache.length
				|| RSInterface.interfaceCache[interfaceId] == null) {
			return;
		}
		RSInterface.interfaceCache[interfaceId].mediaType = 2;
		RSInterface.interfaceCache[interfaceId].mediaId = value;
		// Only reached when an interface was actually changed.
		Client.setUpdateChatAreaPending(true);
	}
}
