/*
 * Reads a short sub-type and routes the rest of the payload by it. Type 1 prints a line to
 * standard output, and type 2 goes to the spawnable-items reader of ChatboxItemSearchOsrs. Types 3
 * to 6 go to separate SpawnSearchBridge receivers for diagnostics, shops, offers and balances.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.content.item_searching.ChatboxItemSearchOsrs;
import com.seltera.client.integration.SpawnSearchBridge;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

/**
 * Dispatches server messages by sub-type.
 */
public class ServerMessageHandler extends AbstractPacketHandler {
	public ServerMessageHandler() {
		super(PacketDescriptor.ofSpecial(12));
	}

	@Override
	public void handle(Client client, Packet inStream, int size) {
		int type = inStream.readShort();
		// Any other sub-type reads nothing beyond the short.
		if (type == 1) {
			System.out.println("Some message: " + inStream.readLine());
		} else if (type == 2) {
			ChatboxItemSearchOsrs.readSpawnableItems(inStream);
		} else if (type == 3) {
			SpawnSearchBridge.receiveDiagnostics(inStream);
		} else if (type == 4) {
			SpawnSearchBridge.receiveShops(inStream);
		} else if (type == 5) {
			SpawnSearchBridge.receiveOffers(inStream);
		} else if (type == 6) {
			SpawnSearchBridge.receiveBalances(inStream);
		}
	}
}
