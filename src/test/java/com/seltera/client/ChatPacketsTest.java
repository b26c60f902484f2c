package com.seltera.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.seltera.client.packet.handlers.FriendListHandler;
import com.seltera.client.packet.handlers.GroundItemAddPacket;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class ChatPacketsTest {

	private static Packet line(int nodeId, String text) {
		byte[] bytes = (text + "\n").getBytes(StandardCharsets.UTF_8);
		Packet packet = new Packet(new byte[bytes.length + 1]);
		packet.writeByte(nodeId);
		packet.writeBytes(bytes, bytes.length, 0);
		packet.position = 0;
		return packet;
	}

	@Test
	void friendsOnThisWorldSortFirstWithTheirOwnNames() {
		Client client = new Client();
		Client.instance = client;
		Client.friendsCount = 0;
		new FriendListHandler().handle(client, client.inStream = line(0, "offline:split:Offline"), 0);
		new FriendListHandler().handle(client, client.inStream = line(Client.nodeID, "online:split:Online"), 0);
		assertEquals("Online", client.friendsListDisplayName[0]);
		assertEquals("online", client.friendsListOriginalName[0]);
		assertEquals("offline", client.friendsListOriginalName[1]);
	}

	@Test
	void groundItemAddReadsExactlyItsDeclaredSize() {
		Client client = new Client();
		Client.instance = client;
		Packet packet = new Packet(new byte[] {0, (byte) 0x80, 0, 3, 0x35});
		new GroundItemAddPacket().handle(client, packet, 5);
		assertEquals(5, (int) new GroundItemAddPacket().getDescriptors().iterator().next().getSize());
		assertEquals(packet.data.length, packet.position);
		assertEquals(3, ((GroundItem) client.groundArray[0][3][5].first()).amount);
	}
}
