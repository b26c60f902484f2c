/*
 * Each test gets a new Client and an empty 70000-slot interfaceCache, since the field and
 * constructor run for every test instance. Most tests create only the widgets a handler writes to,
 * feed one handler a Packet of hand-written bytes, and check widget fields or the Client's static
 * state. One test instead logs in to a local game server and exchanges real packets over the
 * socket, and another writes a mystery box XML into a temporary cache directory.
 */
package com.seltera.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seltera.client.content.model.BlackjackButtons.ButtonType;
import com.seltera.client.content.model.SpriteFactory;
import com.seltera.client.content.mysterybox.MysteryBoxAnimator;
import com.seltera.client.packet.handlers.CloseInterfacesHandler;
import com.seltera.client.packet.handlers.ContentDispatchHandler;
import com.seltera.client.packet.handlers.ContentTriggerHandler;
import com.seltera.client.packet.handlers.InterfaceLayoutPacket;
import com.seltera.client.packet.handlers.InterfaceOptionsPacket;
import com.seltera.stubs.GameServerStandIn;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Server packets that change interface widgets, read through their handlers. */
class InterfacePacketsTest {

	private final Client client = Client.instance = new Client();

	InterfacePacketsTest() {
		RSInterface.interfaceCache = new RSInterface[70000];
	}

	private static RSInterface widget(int id) {
		// Registers a blank widget at its id, so a handler looking that id up finds it.
		RSInterface rsi = RSInterface.interfaceCache[id] = new RSInterface();
		rsi.id = id;
		return rsi;
	}

	private static RSInterface container(int id, int items) {
		RSInterface rsi = widget(id);
		// Eight columns and 16 slots; the first items slots hold 996, so 10 items fill two rows of
		// 8.
		rsi.width = 8;
		rsi.itemIds = new int[16];
		for (int slot = 0; slot < items; slot++)
			rsi.itemIds[slot] = 996;
		return rsi;
	}

	@Test
	void layoutStacksTheFilledContainersAndHidesTheEmptyOnes() {
		RSInterface main = container(5382, 10);
		RSInterface empty = container(35001, 0);
		RSInterface single = container(35002, 1);
		RSInterface firstSeparator = widget(35009);
		RSInterface lastSeparator = widget(35010);
		// Flag 1 lays the containers out; the next test's 0 hides them.
		client.inStream = new Packet(new byte[] {1});
		new InterfaceLayoutPacket().handle(client, client.inStream, 1);

		// 10 items in rows of 8 need 2 rows.
		assertEquals(2, main.rows);
		// The container with no items is hidden instead of placed.
		assertTrue(empty.hidden);
		// Two rows of 38 px plus 30 end the main container at 106; the next one starts 7 lower.
		assertEquals(106, firstSeparator.offsetY);
		assertEquals(113, single.offsetY);
		assertTrue(lastSeparator.hidden);
	}

	@Test
	void hidingTheLayoutHidesTheLastRowAndItsSeparatorToo() {
		RSInterface last = container(35008, 1);
		RSInterface separator = widget(35017);
		// Flag 0 hides even a container holding an item, and its separator too.
		client.inStream = new Packet(new byte[] {0});
		new InterfaceLayoutPacket().handle(client, client.inStream, 1);

		assertTrue(last.hidden);
		assertTrue(separator.hidden);
	}

	@Test
	void itemEntriesAfterASlotPastTheContainerStillLand() {
		RSInterface bank = container(5382, 0);
		bank.itemAmounts = new int[16];
		bank.itemData = new int[16];
		Packet out = new Packet(new byte[32]);
		out.writeShort(5382);
		// Slot, item, amount byte and data int per entry; slot 20 lies past the 16 slots.
		for (int slot : new int[] {20, 1}) {
			out.writeByte(slot);
			out.writeShort(996);
			out.writeByte(5);
			out.writeInt(7);
		}
		// After the 2-byte id come two entries of 8 bytes (1 + 2 + 1 + 4), 18 bytes in all;
		// pktSize and the size argument both carry that.
		client.pktSize = out.position;
		client.inStream = new Packet(out.data);
		new InterfaceOptionsPacket().handle(client, client.inStream, out.position);

		// The entry for slot 20 is passed over without failing, and the next entry, for slot 1, is
		// still stored.
		assertEquals(996, bank.itemIds[1]);
		assertEquals(5, bank.itemAmounts[1]);
		assertEquals(7, bank.itemData[1]);
	}

	@Test
	void blackjackStateShowsTheCardsTotalsAndAllowedButtons() {
		// Widgets from 64210 up to 64271 plus the button count, the last ones one per ButtonType
		// at 64271 + ordinal.
		for (int id = 64210; id < 64272 + ButtonType.values().length; id++)
			widget(id);
		Packet out = new Packet(new byte[128]);
		int[] header = {2, 1, 10};
		for (int b : header)
			out.writeByte(b);
		out.writeInt(1000);
		out.writeInt(5000);
		out.writeInt(0);
		out.writeInt(0);
		// One bit per ButtonType ordinal: only HIT and STAND are allowed.
		out.writeInt(1 << ButtonType.HIT.ordinal() | 1 << ButtonType.STAND.ordinal());
		out.writeBytes(new byte[] {2, 9, (byte) 255, 0, 0}, 5, 0);
		out.writeShort(1);
		// One hand: ace and king, 21, not doubled or insured, no outcome yet, bet 1000.
		out.writeBytes(new byte[] {1, 2, 0, 12, 21, 0, 0, 0}, 8, 0);
		out.writeInt(1000);
		out.writeInt(0);
		out.writeBytes(new byte[] {1, 0}, 2, 0);
		for (int i = 0; i < 4; i++)
			out.writeInt(0);
		int size = out.position;
		// A new Packet over the same bytes starts at position 0, and size is the number of bytes
		// written.
		new ContentDispatchHandler().handle(client, new Packet(out.data), size);

		assertNotNull(RSInterface.interfaceCache[64210].sprite);
		// The second card widget shows SpriteFactory's card back.
		assertSame(SpriteFactory.getCardBack(), RSInterface.interfaceCache[64211].sprite);
		assertTrue(RSInterface.interfaceCache[64212].hidden);
		// The hand's total, 21, is shown as text in 64249.
		assertEquals("21", RSInterface.interfaceCache[64249].message);
		assertFalse(RSInterface.interfaceCache[64271 + ButtonType.HIT.ordinal()].hidden);
		// BET's bit is not set in the mask, so its button stays hidden.
		assertTrue(RSInterface.interfaceCache[64271 + ButtonType.BET.ordinal()].hidden);
	}

	@Test
	void closingInterfacesClearsTheMainChatboxAndOverlayInterfacesAndTheInput() {
		Client.setInterfaceDisplayed(3323);
		Client.setBackDialogueId(4882);
		Client.setInvOverlayInterfaceID(3321);
		Client.inputDialogState = 1;
		// Each of the four states was set to something other than closed first, so each reset is
		// seen.
		new CloseInterfacesHandler().handle(client, client.inStream, 0);

		assertEquals(-1, Client.getInterfaceDisplayed());
		assertEquals(-1, Client.getBackDialogueId());
		assertEquals(-1, Client.getInvOverlayInterfaceID());
		assertEquals(0, Client.inputDialogState);
	}

	@Test
	void withdrawXAsksForTheAmountAndTheAmountTypedIsWithdrawn() throws Exception {
		GameServerStandIn server = new GameServerStandIn(0);
		try {
			// Logged in to this server; the finally below stops it even when an assertion fails.
			KeybindsTest.loggedIn(client, server);
			RSInterface bank = container(5382, 0), inventory = container(3214, 0);
			bank.itemAmounts = new int[16];
			inventory.itemAmounts = new int[16];
			client.sendCommandPacket("::bank");
			// The server's answer to the command fills the bank and inventory amounts checked at
			// the end.
			exchange();
			// Withdraw-X on the bank's second slot, the notes: the stand-in asks for the amount.
			client.menuActionID[1] = 53;
			client.menuActionCmd1[1] = 2;
			client.menuActionCmd2[1] = 1;
			client.menuActionCmd3[1] = 5382;
			MenuActionHandler.handleMenuAction(1);
			exchange();
			// The server's answer opened the amount input.
			assertEquals(1, Client.inputDialogState);
			client.chatKey('7');
			// 10 is Enter, which sends the typed 7.
			client.chatKey(10);
			exchange();
			// 7 moves from the bank's slot 1 (25000) to the inventory's slot 2 (1500).
			assertEquals(25000 - 7, bank.itemAmounts[1]);
			assertEquals(1500 + 7, inventory.itemAmounts[2]);
		} finally {
			server.stop();
		}
	}

	/** Sends what the client wrote and handles what the server answered. */
	private void exchange() throws Exception {
		// Hands the bytes written so far to the socket and rewinds the stream for the next writes;
		// the 300 ms pause lets the server answer, then every packet received is handled.
		client.socketStream.queueWrite(client.stream.position, client.stream.data);
		client.stream.position = 0;
		Thread.sleep(300);
		while (client.readPacket()) {
		}
	}

	@Test
	void mysteryBoxSpinEndsOnTheWonItemInItsTablesColour(@TempDir File cache) throws Exception {
		new File(cache, "xml").mkdir();
		// Two tables: 500 of item 995 in yellow, and item 4151 in purple.
		Files.writeString(new File(cache, "xml/base.xml").toPath(), "<content><mysterybox id=\"6199\">"
				+ "<table color=\"yellow\"><item id=\"995\" amount=\"500\"/></table>"
				+ "<table color=\"purple\"><item id=\"4151\"/></table></mysterybox></content>");
		// Pointed at this directory only for the handler call, and cleared right after, so later
		// tests do not read it.
		System.setProperty("spawnpvp.cache", cache.getPath());
		RSInterface reel = widget(39152);
		reel.itemIds = new int[40];
		reel.itemAmounts = new int[40];
		reel.spriteIds = new int[40];
		widget(39151);
		Packet out = new Packet(new byte[32]);
		// Box 6199, won item 4151, amount 1, its table's colour purple.
		out.writeShort(6199);
		out.writeShort(4151);
		out.writeInt(1);
		out.writeString("purple");
		client.inStream = new Packet(out.data);
		new ContentTriggerHandler().handle(client, client.inStream, out.position);
		System.clearProperty("spawnpvp.cache");

		assertEquals(6199, Client.lastOpenedMboxId);
		assertTrue(MysteryBoxAnimator.spinning);
		// Slot 35 is where the reel stops: the won item (stored plus one) on its table's sprite.
		assertEquals(4152, reel.itemIds[35]);
		assertEquals(812, reel.spriteIds[35]);
		// The other slots draw from every table's items, the last one too, each with its amount.
		boolean coins = false, whip = false;
		for (int slot = 0; slot < 35; slot++) {
			// Items are stored plus one, so 996 is item 995 with its amount 500, and 4152 is item
			// 4151.
			coins |= reel.itemIds[slot] == 996 && reel.itemAmounts[slot] == 500;
			whip |= reel.itemIds[slot] == 4152;
		}
		assertTrue(coins && whip);
		// Each game tick moves the reel on, slowing, until slot 35 stands under the marker.
		for (int tick = 0; tick < 1000 && MysteryBoxAnimator.spinning; tick++)
			client.processContent();
		// The loop above runs at most 1000 ticks and stops early once spinning turns false.
		assertFalse(MysteryBoxAnimator.spinning);
		int stop = -1913 + 107 - MysteryBoxAnimator.startOffset;
		// The final scroll is at most stop and more than stop - 25.
		assertTrue(reel.scrollPosition <= stop && reel.scrollPosition > stop - 25);
	}
}
