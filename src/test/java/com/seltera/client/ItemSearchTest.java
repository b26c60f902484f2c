package com.seltera.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seltera.client.content.item_searching.ChatboxItemSearchOsrs;
import com.seltera.client.content.item_searching.ItemSelection;
import com.seltera.client.content.item_searching.PopupItemSearch;

import com.seltera.client.integration.SpawnSearchBridge;
import com.seltera.client.packet.handlers.ServerMessageHandler;
import com.seltera.stubs.DefinitionWriter;
import com.seltera.stubs.InterfaceWriter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The item searches (chatbox and popup) and their spawning, the spawnable items' packet (12) and the item icons they draw. */
class ItemSearchTest {

	@TempDir
	static File cache;
	static final String previous = System.getProperty("spawnpvp.cache");

	static Client client;

	@BeforeAll
	static void loadItems() throws Exception {
		// The fonts, sprites, definitions and interfaces of the stand-in cache, as the client loads them.
		InterfaceDrawingTest.cache = cache;
		InterfaceDrawingTest.loadTheCache();
		client = InterfaceDrawingTest.client;
		client.fullGameScreen = Client.constructGraphicsBuffer(765, 503, client);
		Client.myPlayer = new Player();
		ModelData.load(DefinitionWriter.CUBE_MODEL, DefinitionWriter.cube());
	}

	@AfterAll
	static void restore() {
		if (previous == null)
			System.clearProperty("spawnpvp.cache");
		else
			System.setProperty("spawnpvp.cache", previous);
	}

	/** The server's spawnable items (packet 12, type 2). */
	private static void spawnable(int... items) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(2);
		out.writeInt(items.length);
		for (int item : items)
			out.writeInt(item);
		new ServerMessageHandler().handle(null, new Packet(bytes.toByteArray()), 12);
	}

	/** Typed into the chat area; a newline is Enter. */
	private static void type(String text) {
		for (char c : text.toCharArray())
			client.chatKey(c == '\n' ? 10 : c);
	}

	/** The top row of the menu with the mouse at x, y, run as a left click runs it; its name. */
	private static String click(int x, int y) {
		client.mouseX = x;
		client.mouseY = y;
		client.buildMenu();
		String row = client.menuActionName[client.menuActionRow - 1];
		MenuActionHandler.handleMenuAction(client.menuActionRow - 1);
		return row;
	}

	/** The spawn packets (146: item, amount, 0, 0) the client wrote since the last call, as "item x amount". */
	private static List<String> spawned() {
		List<String> spawns = new ArrayList<>();
		Packet sent = new Packet(client.stream.data);
		while (sent.position < client.stream.position) {
			assertEquals(146, sent.readUnsignedByte());
			spawns.add(sent.readInt() + " x " + sent.readInt());
			assertEquals(0, sent.readInt() | sent.readInt());
		}
		client.stream.position = 0;
		return spawns;
	}

	@Test
	void spawnCommandOpensTheChatboxSearchWhoseKeysSearchAndWhoseRowsSpawn() throws Exception {
		spawnable(DefinitionWriter.STEEL_SWORD);
		Client.closeAllInterfaces();
		client.stream = new Packet(new byte[256]);
		type("::spawn swor\n");
		assertTrue(ChatboxItemSearchOsrs.displaying);
		type("d");
		assertEquals("sword", ChatboxItemSearchOsrs.searchText);
		// Only the spawnable one of the three swords.
		assertEquals(1, ChatboxItemSearchOsrs.resultCount);
		assertEquals(DefinitionWriter.STEEL_SWORD, ChatboxItemSearchOsrs.resultIds[0]);
		client.drawGameFrame();
		client.stream.position = 0;
		// The first result, in the chat area below the search line: its Spawn rows, "Spawn 1" on top.
		client.mouseX = 60;
		client.mouseY = 380;
		client.buildMenu();
		assertEquals("Spawn 1", client.menuActionName[client.menuActionRow - 1]);
		assertEquals("Spawn X", client.menuActionName[client.menuActionRow - 4]);
		MenuActionHandler.handleMenuAction(client.menuActionRow - 2);
		assertEquals(List.of(DefinitionWriter.STEEL_SWORD + " x 5"), spawned());

		// An empty search and the debug command find nothing; Enter on the command turns debug on,
		// which lists the unspawnable swords first.
		type("\b\b\b\b\b");
		assertEquals(0, ChatboxItemSearchOsrs.resultCount);
		type("::spawndebug");
		assertEquals(0, ChatboxItemSearchOsrs.resultCount);
		type("\n" + "\b".repeat(12) + "sword");
		assertArrayEquals(new int[] {0, 1, DefinitionWriter.STEEL_SWORD}, Arrays.copyOf(ChatboxItemSearchOsrs.resultIds, 3));
		ItemSelection.closeSearch();
		assertFalse(ChatboxItemSearchOsrs.displaying);
		// Closed, it takes no keys: they go to the chat line.
		type("x");
		assertEquals("", ChatboxItemSearchOsrs.searchText);
		type("\b");
	}

	@Test
	void itemSelectionsSearchChoosesTheClickedItemAndSpawnSendsTheAmount() {
		Client.closeAllInterfaces();
		client.stream = new Packet(new byte[256]);
		Client.setInterfaceDisplayed(InterfaceWriter.ITEM_SELECTION);
		// The screen at 4, 4: Search at 300, 56.
		assertEquals("Search", click(310, 70));
		assertTrue(ItemSelection.SEARCHING_ITEM);
		type("sw");
		assertEquals(3, PopupItemSearch.resultCount);
		assertEquals(DefinitionWriter.STEEL_SWORD, PopupItemSearch.resultIds[2]);
		client.stream.position = 0;
		// A click on the third line of results in the chat area chooses the item, and spawns one.
		client.mouseX = 100;
		client.mouseY = 334 + 10 + 2 * client.newRegularFont.baseCharacterHeight + 8;
		client.clickMode2 = 1;
		client.drawGameFrame();
		client.clickMode2 = 0;
		assertEquals(DefinitionWriter.STEEL_SWORD, ItemSelection.selectedItemId);
		assertEquals("Steel sword", RSInterface.interfaceCache[36221].message);
		assertFalse(ItemSelection.SEARCHING_ITEM);
		assertEquals("+10", click(4 + 20 + 4 * 78 + 10, 4 + 130 + 10));
		assertEquals("Amount: 11", RSInterface.interfaceCache[36222].message);
		assertEquals("Spawn", click(4 + 169 + 10, 4 + 200 + 10));
		assertEquals(List.of(DefinitionWriter.STEEL_SWORD + " x 1", DefinitionWriter.STEEL_SWORD + " x 11"), spawned());
		Client.setInterfaceDisplayed(-1);
	}

	@Test
	void spawnPacketMarksTheItemsTheSpawnSearchLists() throws Exception {
		spawnable(1);
		// Both items are named Sword; only id 1 was sent as spawnable, and its row carries the icon.
		Object[][] rows = SpawnSearchBridge.search("sword", false, 0, 0, 10);
		assertEquals(1, rows.length);
		assertEquals(1, rows[0][0]);
		assertEquals(32, rows[0][6]);
	}

	@Test
	void aShopsOffersFoundByNameCarryTheShopsFlagsAndPrice() throws Exception {
		// Packet 12 type 4: shop 7 with fee 500 and flags 3; type 5: its offer of item 1 at 250.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(4);
		out.writeShort(1);
		out.writeShort(7);
		out.writeInt(500);
		out.writeByte(3);
		out.writeInt(0);
		out.writeBytes("Armoury\nWeapons\n");
		out.writeShort(5);
		out.writeShort(1);
		out.writeShort(0);
		out.writeShort(1);
		out.writeShort(7);
		out.writeShort(1);
		out.writeInt(250);
		out.writeByte(0);
		out.writeByte(0);
		Packet packet = new Packet(bytes.toByteArray());
		new ServerMessageHandler().handle(null, packet, 12);
		new ServerMessageHandler().handle(null, packet, 12);
		Object[] row = SpawnSearchBridge.search("sword", false, 0, 0, 10, 7)[0];
		assertEquals("Armoury", row[9]);
		assertEquals(3, row[10]);
		assertEquals(250, row[12]);
	}

	@Test
	void itemIconIsItsModelDrawnOnceAndTheDrawingAreaIsKept() {
		int[] screen = new int[4];
		Rasterizer.initDrawingArea(2, 2, screen, null);
		Sprite icon = ItemDefinition.getSprite(1, 1, 0, -1);
		// The 64-unit cube seen from 1000 away fills the 32x32 icon.
		assertNotEquals(0, icon.pixels[16 * 32 + 16]);
		assertSame(icon, ItemDefinition.getSprite(1));
		assertSame(screen, Rasterizer.pixels);
		assertEquals(2, Rasterizer.clipRight);
	}

	@Test
	void advancedSpriteBlendsByEachPixelsAlphaAndDrawsPlainPixelsOpaque() {
		int[] screen = new int[3];
		Rasterizer.initDrawingArea(1, 3, screen, null);
		Sprite sprite = new Sprite(3, 1);
		sprite.pixels = new int[] {0x7fff0000, 0x0000ff, 0};
		sprite.drawAdvancedSprite(0, 0);
		assertArrayEquals(new int[] {0xff7f0000, 0xff0000ff, 0}, screen);
	}
}
