package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.PacketBuffer;
import com.seltera.client.RSInterface;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

/**
 * Send interface chat update
 */
public class InterfaceChatUpdateHandler extends AbstractPacketHandler {
	public InterfaceChatUpdateHandler() { super(PacketDescriptor.ofSized(75, 4)); }

	@Override
	public void handle(Client client, PacketBuffer inStream, int pktType) {
		int value = Client.instance.inStream.readShortLEAdd();
		int interfaceId = Client.instance.inStream.readShortLEAdd();
		if (interfaceId < 0 || interfaceId >= RSInterface.interfaceCache.length
				|| RSInterface.interfaceCache[interfaceId] == null) {
			return;
		}
		RSInterface.interfaceCache[interfaceId].mediaType = 2;
		RSInterface.interfaceCache[interfaceId].mediaId = value;
		Client.setUpdateChatAreaPending(true);
	}
}
