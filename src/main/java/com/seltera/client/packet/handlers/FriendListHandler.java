/*
 * Handles packet 50, which reports one friend's node id and name. It updates or appends that
 * friend in the client's parallel friend arrays, then re-sorts those arrays.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class FriendListHandler extends AbstractPacketHandler {

	public FriendListHandler() {
		super(PacketDescriptor.ofSpecial(50));
	}

	@Override
	public void handle(Client client, Packet buffer, int packetSize) {
		int nodeId = Client.instance.inStream.readUnsignedByte();
		// The line carries the raw name and the display name separated by ":split:"; both parts
		// must be present.
		String[] parts = Client.instance.inStream.readLine().split(":split:");
		String rawName = parts[0];
		String displayName = parts[1];
		// A display name that differs from the raw one, ignoring case, gets an image tag: raw
		// "bob" with display "Robert" becomes "Robert <img=39>".
		String friendName = displayName.equalsIgnoreCase(rawName) ? displayName : displayName + " <img=39>";
		for (int friendIndex = 0; friendIndex < Client.friendsCount; friendIndex++) {
			// Friends are matched on the full display string, tag included.
			if (friendName != null && friendName.equals(Client.instance.friendsListDisplayName[friendIndex])) {
				if (Client.instance.friendsNodeIds[friendIndex] != nodeId) {
					Client.instance.friendsNodeIds[friendIndex] = nodeId;
					// Only node id 1 reports "logged in"; any other new id, including a move
					// between two non-zero ids, reports "logged out".
					String stateText = nodeId == 1 ? "logged in" : "logged out";
					int indexOf = friendName.indexOf('<');
					final String nameCopy;
					// The chat message uses the name cut before the first '<': "Robert <img=39>"
					// becomes "Robert".
					String plainName = nameCopy = indexOf != -1 ? friendName.substring(0, indexOf).trim() : friendName;
					Client.instance.sendMessage(plainName + " has " + stateText + ".", 5, "", plainName);
				}
				// Nulling the name marks the friend as found, which stops the append below.
				friendName = null;
			}
		}
		// The list holds at most 200 friends; a new friend beyond that is dropped.
		if (friendName != null && Client.friendsCount < 200) {
			Client.instance.friendsListDisplayName[Client.friendsCount] = friendName;
			Client.instance.friendsListOriginalName[Client.friendsCount] = rawName;
			Client.instance.friendsNodeIds[Client.friendsCount] = nodeId;
			Client.friendsCount++;
		}
		int sorted = 0;
		// Bubble sort that repeats passes until a pass makes no swap. A friend on Client.nodeID
		// moves ahead of one on another id, and a non-zero id moves ahead of 0: with nodeID 7, ids
		// [0, 7] become [7, 0].
		while (sorted == 0) {
			sorted = 1;
			for (int index = 0; index < Client.friendsCount - 1; index++) {
				if (Client.instance.friendsNodeIds[index] != Client.nodeID
						&& Client.instance.friendsNodeIds[index + 1] == Client.nodeID
						|| Client.instance.friendsNodeIds[index] == 0 && Client.instance.friendsNodeIds[index + 1] != 0) {
					// The id, display name and original name are swapped together so the three
					// arrays stay aligned by index.
					int savedNodeId = Client.instance.friendsNodeIds[index];
					Client.instance.friendsNodeIds[index] = Client.instance.friendsNodeIds[index + 1];
					Client.instance.friendsNodeIds[index + 1] = savedNodeId;
					String savedName = Client.instance.friendsListDisplayName[index];
					Client.instance.friendsListDisplayName[index] = Client.instance.friendsListDisplayName[index + 1];
					Client.instance.friendsListDisplayName[index + 1] = savedName;
					String savedOriginal = Client.instance.friendsListOriginalName[index];
					Client.instance.friendsListOriginalName[index] = Client.instance.friendsListOriginalName[index + 1];
					Client.instance.friendsListOriginalName[index + 1] = savedOriginal;
					sorted = 0;
				}
			}
		}
	}

}
