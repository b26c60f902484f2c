/*
 * Drives the client's chat and social code with hand-built packets and typed keys, then reads back
 * what the client writes to its outgoing stream. Incoming packets are built by line and chat and
 * handed to the handlers with client.inStream set to them, and outgoing packets are split apart by
 * sent. Much of the state is static on Client, so tests reset friendsCount, ignoreCount and the
 * flags they change before or after use.
 */
package com.seltera.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seltera.client.content.ranks.StaffRank;
import com.seltera.client.packet.handlers.ChatMessageHandler;
import com.seltera.client.packet.handlers.FriendListHandler;
import com.seltera.client.packet.handlers.GroundItemAddPacket;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ChatPacketsTest {

	/**
	 * The packet holds one byte of node id, then the text ended by a newline, in a buffer sized
	 * exactly to both. Position goes back to 0 so the handler reads from the start.
	 */
	private static Packet line(int nodeId, String text) {
		byte[] bytes = (text + "\n").getBytes(StandardCharsets.UTF_8);
		Packet packet = new Packet(new byte[bytes.length + 1]);
		packet.writeByte(nodeId);
		packet.writeBytes(bytes, bytes.length, 0);
		packet.position = 0;
		return packet;
	}

	/** A public chat line from a sender of that rank, with no game mode or donator tier. */
	private static void chat(Client client, StaffRank rank, String text) {
		// The 64 bytes must hold the three header bytes plus the string, so the chat text has to
		// stay short.
		Packet packet = new Packet(new byte[64]);
		packet.writeByte(rank.ordinal());
		packet.writeByte(0);
		packet.writeByte(0);
		packet.writeString(text);
		packet.position = 0;
		new ChatMessageHandler().handle(client, client.inStream = packet, 0);
	}

	@Test
	void friendsOnThisWorldSortFirstWithTheirOwnNames() {
		Client client = new Client();
		Client.instance = client;
		Client.friendsCount = 0;
		new FriendListHandler().handle(client, client.inStream = line(0, "offline:split:Offline"), 0);
		// This friend is added second, but on Client.nodeID, this world, so it takes slot 0 ahead
		// of the friend on node 0.
		new FriendListHandler().handle(client, client.inStream = line(Client.nodeID, "online:split:Online"), 0);
		// The display name is the part after :split:, and the original name is the part before it.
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
		// Reading stops at the end of the five bytes, the size the descriptor declares.
		assertEquals(packet.data.length, packet.position);
		assertEquals(3, ((GroundItem) client.groundArray[0][3][5].first()).amount);
	}

	private static Client client() {
		Client client = Client.instance = new Client();
		// Outgoing packets are written here from position 0, where sent reads them.
		client.stream = new Packet(new byte[512]);
		client.myUsername = "Me";
		Client.friendsCount = 0;
		return client;
	}

	/** Types the text into the chat area; a newline is Enter. */
	private static void type(Client client, String text) {
		for (char c : text.toCharArray()) {
			client.chatKey(c == '\n' ? 10 : c);
		}
	}

	/** What the client wrote: chat lines (60) and commands (103) with their text, chat modes (95) with theirs. */
	private static List<String> sent(Client client) {
		List<String> packets = new ArrayList<>();
		byte[] data = client.stream.data;
		for (int at = 0; at < client.stream.position;) {
			int opcode = data[at] & 0xff;
			// Opcode 95 has no size byte and three payload bytes. Every other opcode has a size
			// byte that counts the text plus one more byte: hello goes out with size 6, and its
			// text is taken as size - 1 = 5 bytes.
			int size = opcode == 95 ? 3 : data[at + 1];
			int start = opcode == 95 ? at + 1 : at + 2;
			packets.add(opcode + " " + (opcode == 95 ? data[start] + "," + data[start + 1] + "," + data[start + 2]
					: new String(data, start, size - 1, StandardCharsets.UTF_8)));
			at = start + size;
		}
		// Rewinding means the next call sees only packets written after this one.
		client.stream.position = 0;
		return packets;
	}

	@Test
	void aTypedLineGoesOutAsPublicChatAndComesBackWithTheSendersRankIcon() {
		Client client = client();
		type(client, "hello\n::home\n");
		// A line starting with :: goes out as a command (103), and plain text goes out as chat
		// (60).
		assertEquals(List.of("60 hello", "103 ::home"), sent(client));
		chat(client, StaffRank.MODERATOR, "Mod:split:hello");
		// The sender's rank puts the moderator sprite's ordinal in an img tag before the name.
		assertEquals("<img=" + SpriteType.MODERATOR.ordinal() + ">Mod: hello", client.chatLine(0));
	}

	@Test
	void aNumberPromptAnsweredPastTheIntRangeTakesTheLargest() {
		Client client = client();
		Client.displayInputBox(24, "Enter a minimum value for the overlay to show for:");
		type(client, "12345678901234567890\n");
		// Twenty digits is past Integer.MAX_VALUE, so the minimum is clamped to it rather than
		// wrapping. The static is put back afterwards.
		assertEquals(Integer.MAX_VALUE, Client.groundItemOverlayMinimum);
		Client.groundItemOverlayMinimum = 0;
	}

	@Test
	void aSeniorModeratorOnTheIgnoreListIsStillHeard() {
		Client client = client();
		client.ignoreListDisplayNames[0] = "Smod";
		Client.ignoreCount = 1;
		chat(client, StaffRank.SENIOR_MODERATOR, "Smod:split:hello");
		// Reset straight away so the static ignore count does not carry into other tests.
		Client.ignoreCount = 0;
		assertEquals("hello", client.chatMessages[0]);
	}

	@Test
	void aFriendAddedByTheTabsPromptShowsOnlineIsMessagedAndDeleted() {
		Client client = client();
		RSInterface add = new RSInterface(), delete = new RSInterface(), name = new RSInterface(), world = new RSInterface();
		add.contentType = 701;
		delete.contentType = 702;
		name.contentType = 1;
		world.contentType = 201;
		client.promptUserForInput(add);
		type(client, "Oakley\n");
		assertEquals(List.of("103 ::addfriend Oakley"), sent(client));
		new FriendListHandler().handle(client, client.inStream = line(1, "oakley:split:Oakley"), 0);
		client.updateSocialLine(name);
		client.updateSocialLine(world);
		// World 1 comes from the node id 1 in the friend packet.
		assertEquals("Oakley World 1", name.message + " " + world.message);
		// The friend's Message row raises the message prompt; what is typed goes to the friend.
		client.menuActionName[1] = "Message @whi@Oakley";
		client.menuActionID[1] = 639;
		MenuActionHandler.handleMenuAction(1);
		type(client, "hey there\n");
		assertEquals(List.of("103 ::pm Oakley hey there"), sent(client));
		client.promptUserForInput(delete);
		// The lower-case name still removes the friend stored as oakley, leaving the count at 0.
		type(client, "oakley\n");
		assertEquals(List.of("103 ::removefriend oakley"), sent(client));
		assertEquals(0, Client.friendsCount);
	}

	@Test
	void linesShowTheirTimeAndMaskBadWordsAndTheChatButtonsPickTheViewAndModes() {
		Client client = client();
		client.sendMessage("what the fuck", 3, "Bob", "Bob");
		client.sendMessage("Welcome", 0, "", "");
		Client.displayChatboxTime = true;
		Client.profanityFilter = true;
		// Bob's line is index 1 because the later Welcome line is at 0. The time shows as [hh:mm],
		// and each of the four masked letters becomes an asterisk.
		assertTrue(client.chatLine(1).matches("\\[\\d\\d:\\d\\d\\] Bob: what the \\*\\*\\*\\*"), client.chatLine(1));
		Client.displayChatboxTime = false;
		Client.profanityFilter = false;
		assertEquals("Bob: what the fuck", client.chatLine(1));
		// The Public button (third): "View Public" on top shows public lines only; "Public: Off" tells the server.
		client.mouseX = 7 + 2 * 72 + 10;
		client.mouseY = 345 + 140;
		client.menuActionRow = 1;
		client.buildChatMenu();
		assertEquals("View Public", client.menuActionName[client.menuActionRow - 1]);
		MenuActionHandler.handleMenuAction(client.menuActionRow - 1);
		// Row 0 of the view now shows message 1, Bob's public line, and the Welcome line is left
		// out.
		assertEquals(1, client.chatLineAt(0));
		// Three rows below the top entry is the mode entry named in the comment above. Choosing it
		// sends one 95 packet carrying the three mode bytes.
		MenuActionHandler.handleMenuAction(client.menuActionRow - 4);
		assertEquals(List.of("95 2,0,0"), sent(client));
	}
}
