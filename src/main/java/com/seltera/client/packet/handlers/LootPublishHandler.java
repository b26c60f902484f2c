package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.integration.LootTrackerBridge;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

/**
 * Variable-size loot-tracker packet (id 46). Payload:
 * <ul>
 * <li>String: source name</li>
 * <li>u8: type ordinal</li>
 * <li>u8: item count</li>
 * <li>repeated count times: u16 itemId, i32 quantity</li>
 * </ul>
 */
public class LootPublishHandler extends AbstractPacketHandler {

	public LootPublishHandler() {
		super(PacketDescriptor.ofSpecial(46));
	}

	@Override
	public void handle(Client client, Packet inStream, int size) {
		String source = inStream.readLine();
		int typeOrdinal = inStream.readUnsignedByte();
		int count = inStream.readUnsignedByte();

		int[] itemIds = new int[count];
		int[] quantities = new int[count];
		for (int i = 0; i < count; i++) {
			itemIds[i] = inStream.readUnsignedShort();
			quantities[i] = inStream.readIntPlain();
		}

		LootTrackerBridge.publish(source, typeOrdinal, itemIds, quantities);
	}
}
