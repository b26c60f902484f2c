package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

/**
 * Reads a tab id from packet 24's single byte and stores it as the flashing sidebar tab.
 */
public class FlashTabHandler extends AbstractPacketHandler {

	public FlashTabHandler() {
		super(PacketDescriptor.ofSized(24, 1));
	}

	@Override
	public void handle(Client client, Packet buffer, int packetSize) {
		Client.instance.flashingSidebarTab = Client.instance.inStream.readUnsignedByteSub();
		// If the flashing tab is the one already open, the client switches to tab 1 when the
		// flashing tab is 3, and to tab 3 otherwise.
		if (Client.instance.flashingSidebarTab == Client.getTabId()) {
			if (Client.instance.flashingSidebarTab == 3) {
				Client.setTabId(1, true, false);
			} else {
				Client.setTabId(3, true, false);
			}
		}
	}

}
