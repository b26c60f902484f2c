/*
 * Loads one built cache into a shared static Client (fonts, sprites, definitions, equipment data,
 * interfaces). Each test then either draws an interface into a pixel array and counts pixels of
 * one colour inside rectangles, or places the mouse, builds the menu and runs a row through
 * MenuActionHandler, checking the tab, widget, packet or setting it leaves. The client,
 * RSInterface.interfaceCache and many Client fields are static, so tests share state: those that
 * open an interface or change the withdraw option set them back at their end. loadTheCache must
 * run before any test, and can be called from elsewhere once cache is assigned.
 */
package com.seltera.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seltera.client.content.forging.ContentFilter;
import com.seltera.client.content.forging.ForgeEffects;
import com.seltera.client.packet.handlers.GameMessageHandler;
import com.seltera.client.packet.handlers.TabInterfaceHandler;
import com.seltera.stubs.CacheBuilder;
import com.seltera.stubs.InterfaceWriter;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The interfaces of the stand-in cache, read by RSInterface.unpack, drawn by the client and clicked through its menu. */
class InterfaceDrawingTest {

	/**
	 * Static, so one directory serves the whole class and loadTheCache can be pointed at another
	 * directory by assigning this field first.
	 */
	@TempDir
	static File cache;
	/**
	 * Shared by every test, with whatever tabs, interfaces and stream the previous test left
	 * behind.
	 */
	static Client client;

	@BeforeAll
	static void loadTheCache() throws Exception {
		new CacheBuilder().write(cache);
		client = Client.instance = new Client();
		// A fresh 70000-slot table, so unpack fills every id used here (up to 63720) and no entry
		// from an earlier load remains.
		RSInterface.interfaceCache = new RSInterface[70000];
		try (RandomAccessFile dat = new RandomAccessFile(new File(cache, "main_file_cache.dat"), "r");
				RandomAccessFile idx = new RandomAccessFile(new File(cache, "main_file_cache.idx0"), "r")) {
			CacheIndexReader archives = new CacheIndexReader(dat, idx, 1);
			// Archive 1 gives the fonts, 4 the sprites and 2 the definitions; the names p11, p12,
			// b12 and q12 pick fonts within the font archive.
			FileArchive fonts = new FileArchive(archives.read(1));
			client.smallText = new Font3(fonts, "p11");
			client.chatTextDrawingArea = new Font3(fonts, "p12");
			client.newRegularFont = client.chatTextDrawingArea;
			client.newSmallFont = client.smallText;
			// The order counts: newBoldFont takes index 2, and unpack is handed the whole array.
			client.interfaceFonts = new Font3[] { client.smallText, client.chatTextDrawingArea, new Font3(fonts, "b12"),
					new Font3(fonts, "q12") };
			client.newBoldFont = client.interfaceFonts[2];
			Client.cacheSprite = Sprite.loadAll(new FileArchive(archives.read(4)));
			Client.loadDefinitions(new FileArchive(archives.read(2)));
			System.setProperty("spawnpvp.cache", cache.getPath());
			EquipmentDefinition.load();
			ItemSlots.loadSlots();
			// Unpacked last, with the fonts array it is handed already filled.
			RSInterface.unpack(new FileArchive(archives.read(InterfaceWriter.INTERFACE_ARCHIVE)), client.interfaceFonts);
		}
	}

	/**
	 * Counts pixels in columns x..x+w-1 and rows y..y+h-1 that equal the colour made opaque; the
	 * rectangle must lie inside the array. For example 464, 12, 16, 16 covers 256 pixels, of which
	 * a 14x14 fill gives 196.
	 */
	private static int count(int[] pixels, int width, int x, int y, int w, int h, int colour) {
		int found = 0;
		for (int row = y; row < y + h; row++)
			for (int col = x; col < x + w; col++)
				if (pixels[row * width + col] == (0xff000000 | colour))
					found++;
		return found;
	}

	@Test
	void anOpenedInterfaceDrawsItsTextSpriteAndItemsWhereItsDefinitionPutsThem() {
		RSInterface bank = RSInterface.interfaceCache[5292];
		RSInterface items = RSInterface.interfaceCache[5382];
		// Slot 1 holds item 3 with amount 25000; slot 0 stays empty, so only one amount text is
		// drawn.
		items.itemIds[1] = 3;
		items.itemAmounts[1] = 25000;
		int[] pixels = new int[765 * 503];
		Rasterizer.initDrawingArea(503, 765, pixels, null);
		// Drawn with its corner at 4, 4, which every expected position below adds.
		client.drawInterface(0, 4, bank, 4);
		// The title (child at 0,10, orange), the close button (sprite 148 at 460,8) and the second
		// slot's amount (30 + 48, 40, yellow).
		assertTrue(count(pixels, 765, 4, 14, 488, 20, 0xff981f) > 50);
		// The close button at 460 + 4, 8 + 4: its 14x14 body of one colour inside a 16x16 box.
		assertEquals(14 * 14, count(pixels, 765, 464, 12, 16, 16, 0x802020));
		assertTrue(count(pixels, 765, 82, 44, 32, 12, 0xffff00) > 10);
		// The empty first slot's amount place (30 + 4) has no yellow at all.
		assertEquals(0, count(pixels, 765, 34, 44, 32, 12, 0xffff00));
	}

	@Test
	void theTabPacketAndATabClickChooseTheSidebarInterfaceDrawn() {
		// Bytes 0x06, 0x6c are interface 1644 as a big-endian short; the tab is written as 4 + 128
		// and read back as 4.
		Packet packet = client.inStream = new Packet(new byte[] { 0x06, (byte) 0x6c, (byte) (4 + 128) });
		new TabInterfaceHandler().handle(client, packet, 3);
		assertEquals(1644, Client.tabInterfaceId[4]);
		Client.tabInterfaceId[3] = 3213;
		// Tab 3, set to the inventory 3213, is made the open one so the first frame draws it.
		Client.setTabId(3, true, false);
		// drawGameFrame draws into fullGameScreen, so it is built first at the fixed 765x503 size.
		client.fullGameScreen = Client.constructGraphicsBuffer(765, 503, client);
		client.drawGameFrame();
		// Orange title pixels in the tab area while the inventory is open.
		int inventoryTitle = count(client.fullGameScreen.pixels, 765, 553, 205, 190, 20, 0xff981f);
		// The equipment tab's button: the fifth of the top row.
		client.mouseX = 522 + 4 * 33 + 10;
		client.mouseY = 180;
		// With the mouse at 664 (buttons from 522, 33 px apart: 522 + 4 × 33 + 10), inside the
		// fifth button, the menu's top row at menuActionRow - 1 is that button's.
		client.buildMenu();
		assertEquals("Worn Equipment", client.menuActionName[client.menuActionRow - 1]);
		MenuActionHandler.handleMenuAction(client.menuActionRow - 1);
		assertEquals(4, Client.getTabId());
		client.drawGameFrame();
		int equipmentTitle = count(client.fullGameScreen.pixels, 765, 553, 205, 190, 20, 0xff981f);
		// Both titles draw some orange and the equipment title draws more, so the drawn tab really
		// changed.
		assertTrue(inventoryTitle > 50 && equipmentTitle > inventoryTitle);
	}

	/** The menu's rows over the mouse, top row first, "Cancel" last. */
	private static java.util.List<String> rowsAt(int x, int y) {
		client.mouseX = x;
		client.mouseY = y;
		client.buildMenu();
		java.util.List<String> rows = new java.util.ArrayList<>();
		// Rows are stored bottom-up with the top at menuActionRow - 1, so walking down gives
		// display order; the @or1@ colour tag is dropped.
		for (int row = client.menuActionRow - 1; row >= 0; row--)
			rows.add(client.menuActionName[row].replace("@or1@", ""));
		return rows;
	}

	@Test
	void anInventoryItemListsItsActionsAndOneChosenSendsItsPacket() {
		// No overlay covers the tab, so the inventory is what lies under the mouse.
		Client.setInvOverlayInterfaceID(-1);
		Client.tabInterfaceId[3] = 3213;
		Client.setTabId(3, true, false);
		RSInterface inventory = RSInterface.interfaceCache[3214];
		inventory.itemIds[0] = 1;
		inventory.itemAmounts[0] = 1;
		// The first slot: the tab area (553, 205) and the container's place in it (16, 24).
		assertEquals(java.util.List.of("Wield Sword", "Use Sword", "Drop Sword", "Examine Sword", "Cancel"), rowsAt(575, 235));
		// 575, 235 is 553 + 16 + 6, 205 + 24 + 6, inside slot 0. A fresh stream starts at position
		// 0, so the packet sits at data[0].
		client.stream = new Packet(new byte[64]);
		// Rows count from the bottom: Cancel 0, Examine 1, Drop 2.
		MenuActionHandler.handleMenuAction(2);
		// Drop (847): opcode 87, the item, the container and the slot.
		assertEquals(87, client.stream.data[0]);
		// 7 bytes: the opcode and three two-byte values.
		assertEquals(7, client.stream.position);
	}

	@Test
	void theBankPutsTheChosenWithdrawQuantityOnTop() {
		Client.setInterfaceDisplayed(5292);
		RSInterface bank = RSInterface.interfaceCache[5382];
		bank.itemIds[0] = 1;
		bank.itemAmounts[0] = 50;
		Client.bankWithdrawOption = "1";
		// 45, 55 is over the bank's first slot; with option 1 the Withdraw-1 row is on top.
		assertEquals("Withdraw-1 Sword", rowsAt(45, 55).get(0));
		Client.bankWithdrawOption = "5";
		// With 5 chosen, the server withdraws 5 for the first option (632): that row goes on top.
		assertEquals("Withdraw-5 Sword", rowsAt(45, 55).get(0));
		// The top row's action id is 632, the first option's.
		assertEquals(632, client.menuActionID[client.menuActionRow - 1]);
		// Reset so later tests see the default option and no open interface.
		Client.bankWithdrawOption = "1";
		Client.setInterfaceDisplayed(-1);
	}

	@Test
	void anEquipmentItemsTooltipComparesItsBonusesWithWhatIsWorn() {
		// Container item ids are stored plus one (1156 for 1155 in openForge), so 0 empties slot 0
		// of 1688.
		RSInterface.interfaceCache[1688].itemIds[0] = 0;
		EquipmentStats.EquipmentInfo info = MenuTooltipHelper.createSpellInfo(1155, true, MenuTooltipHelper.getInterfaceLevels());
		// Text is measured with the small font's getTextWidth.
		TooltipBuilder.TooltipLayout layout = TooltipBuilder.buildTooltip(info, null, client.newSmallFont::getTextWidth, 500,
				TooltipBuilder.TooltipOptions.DEFAULT);
		assertEquals(java.util.List.of("Stab +6", "Slash +7", "Crush +5", "Magic -1", "Ranged +6"),
				layout.defenceRows.stream().map(row -> row.label + " " + row.value).collect(java.util.stream.Collectors.toList()));
	}

	@Test
	void theDisplayButtonsSwitchBetweenFixedAndResizable() {
		Client.setInterfaceDisplayed(20200);
		// The screen sits at 4, 4, so 54, 114 falls inside the button placed at 40, 100.
		assertEquals("Resizable mode", rowsAt(4 + 40 + 10, 4 + 100 + 10).get(0));
		MenuActionHandler.handleMenuAction(client.menuActionRow - 1);
		assertEquals("RESIZABLE", Client.displayMode);
		assertTrue(!Client.isFixedScreen());
		Client.setInterfaceDisplayed(20200);
		// Resizable: the screen sits in the middle of the (here empty) client.
		rowsAt(-256 + 40 + 10, -167 + 60 + 10);
		// With a client of no size, centring puts the screen's corner at -256, -167, so the call
		// above reached the button at 40, 60 as -206, -97.
		MenuActionHandler.handleMenuAction(client.menuActionRow - 1);
		assertEquals("FIXED", Client.displayMode);
		// Back in fixed mode the client width is 765 again.
		assertEquals(765, Client.getClientWidth());
	}

	@Test
	void anAchievementMessageDrawsItsPopUpOverTheWorldView() {
		Packet message = new Packet(new byte[128]);
		message.writeString("achievement First words:split:Easy:split:Say something");
		// writeString advanced the position; it is reset so the handler reads the text from the
		// start.
		message.position = 0;
		new GameMessageHandler().handle(client, message, message.data.length);
		int[] pixels = new int[765 * 503];
		Rasterizer.initDrawingArea(503, 765, pixels, null);
		// Twenty overlay frames let the pop-up finish sliding in.
		for (int frame = 0; frame < 20; frame++)
			client.drawOverlays(4, 4);
		// The pop-up's box (sprite 399, 225x64) has slid down to 155, 5, lit against the black.
		int lit = 0;
		for (int row = 5; row < 69; row++)
			for (int col = 155; col < 380; col++)
				lit += (pixels[row * 765 + col] & 0xffffff) != 0 ? 1 : 0;
		// More than 225 × 60 of the box's 225 × 64 pixels must be non-black.
		assertTrue(lit > 225 * 60, "lit " + lit);
	}

	@Test
	void anInventoryItemDraggedOntoAnotherSlotSwapsWithItAndTheServerIsTold() {
		RSInterface inventory = RSInterface.interfaceCache[3214];
		inventory.itemIds[0] = 1;
		inventory.itemAmounts[0] = 1;
		inventory.itemIds[2] = 3;
		inventory.itemAmounts[2] = 1500;
		Client.tabInterfaceId[3] = 3213;
		Client.setTabId(3, true, false);
		// A fresh stream, so the swap packet lands at data[0].
		client.stream = new Packet(new byte[64]);
		client.fullGameScreen = Client.constructGraphicsBuffer(765, 503, client);
		// One frame first, so the inventory is drawn where the press below aims.
		client.drawGameFrame();
		// The inventory is drawn at 569, 229 with slots 42 px apart: press on the first, let go on the third.
		client.mouseX = client.saveClickX = 585;
		client.mouseY = client.saveClickY = 245;
		// 585, 245 is 569 + 16, 229 + 16, inside slot 0; saveClickX and saveClickY are where the
		// press began.
		client.buildMenu();
		// clickMode3 is the new press and clickMode2 the held button; processChat starts the drag
		// and uses up the press, leaving clickMode3 at 0.
		client.setClickMode3(1);
		client.clickMode2 = 1;
		client.processChat();
		assertEquals(0, client.getClickMode3());
		// Two slots right (585 + 84) is over slot 2; releasing there with clickMode2 at 0 drops
		// the item.
		client.mouseX = 585 + 2 * 42;
		client.clickMode2 = 0;
		client.processChat();
		assertEquals(3, inventory.itemIds[0]);
		assertEquals(1, inventory.itemIds[2]);
		// Opcode 214, read unsigned, tells the server of the swap.
		assertEquals(214, client.stream.data[0] & 0xff);
	}

	@Test
	void theSettingsWindowShowsTheSavedChoicesAndItsPagesScroll() {
		Client.fog = "NIGHT";
		Client.overlayTextSize = 2;
		// Built after the choices are set, so the dropdowns show Night and Large.
		Client.buildSettingsWindow();
		assertEquals("Night", RSInterface.interfaceCache[49506].getDropdown().getSelectedText());
		assertEquals("Large", RSInterface.interfaceCache[40026].getDropdown().getSelectedText());
		// The Overlays page (396x253) at 93, 74 in the window, which sits at 4, 4: a wheel notch over
		// it, then the left button held on its scrollbar's bottom arrow.
		Client.setInterfaceDisplayed(com.seltera.client.content.settings.SettingKind.INTERFACE_ID);
		// Child 4 of the settings window is made the Overlays page 49800, which the scroll checks
		// act on.
		RSInterface.interfaceCache[com.seltera.client.content.settings.SettingKind.INTERFACE_ID].children[4] = 49800;
		RSInterface page = RSInterface.interfaceCache[49800];
		// 200, 200 lies inside the page (columns 97..492, rows 78..330), so the wheel notch below
		// scrolls it, by 30.
		rowsAt(200, 200);
		assertTrue(client.scrollWheel(1));
		assertEquals(30, page.scrollPosition);
		client.clickMode2 = 1;
		// 501, 323 is 8 px right of the page's right edge and 8 above its bottom, on the
		// scrollbar's down arrow; the held button adds 4.
		rowsAt(4 + 93 + 396 + 8, 4 + 74 + 253 - 8);
		client.clickMode2 = 0;
		assertEquals(34, page.scrollPosition);
		Client.setInterfaceDisplayed(-1);
	}

	/** The forge (63600) open at 4, 4, its list holding a helm in its second row. */
	private static RSInterface openForge() {
		// The result is not kept; the forge's widgets are read back from interfaceCache.
		new com.seltera.client.ui.ForgeInterface(63600, GameContext.GAMESCREEN, client.interfaceFonts);
		ModelData.load(com.seltera.stubs.DefinitionWriter.CUBE_MODEL, com.seltera.stubs.DefinitionWriter.cube());
		// Row 1 holds item 1155, stored plus one.
		RSInterface.interfaceCache[63720].itemIds[1] = 1155 + 1;
		RSInterface.interfaceCache[63720].itemAmounts[1] = 1;
		// 0 means no item chosen, so the preview box starts empty.
		ContentFilter.previewItemId = 0;
		Client.setInterfaceDisplayed(63600);
		client.stream = new Packet(new byte[64]);
		return RSInterface.interfaceCache[63600];
	}

	/** Pixels of the forge's preview box (132x118 at 197, 46) that are not its panel's fill. */
	private static int drawnInPreviewBox(int[] pixels) {
		int drawn = 0;
		// Only inside the box's one-pixel border: rows 47..162, columns 198..327, with alpha
		// masked off.
		for (int row = 47; row < 46 + 117; row++)
			for (int col = 198; col < 197 + 131; col++)
				drawn += (pixels[row * 765 + col] & 0xffffff) != 0x2b241d ? 1 : 0;
		return drawn;
	}

	@Test
	void aForgeRowChosenTurnsItsItemInThePreviewBox() {
		RSInterface forge = openForge();
		int[] pixels = new int[765 * 503];
		Rasterizer.initDrawingArea(503, 765, pixels, null);
		client.drawInterface(0, 4, forge, 4);
		assertEquals(0, drawnInPreviewBox(pixels));
		// The second row's name (the list at 21, 76, rows 34 px apart, the item's icon at its left).
		assertEquals("Select", rowsAt(4 + 21 + 80, 4 + 76 + 34 + 10).get(0));
		// 105, 124 (4 + 21 + 80, 4 + 76 + 34 + 10) is over the second row's name, right of its
		// icon.
		MenuActionHandler.handleMenuAction(client.menuActionRow - 1);
		// The chosen row's stored 1156 becomes the preview item 1155.
		assertEquals(1155, ContentFilter.previewItemId);
		client.drawInterface(0, 4, forge, 4);
		assertTrue(drawnInPreviewBox(pixels) > 500, "drawn " + drawnInPreviewBox(pixels));
		Client.setInterfaceDisplayed(-1);
	}

	@Test
	void theForgeButtonPlaysItsEffectOverThePreviewBoxUntilTheEffectEnds() {
		RSInterface forge = openForge();
		// The Forge button: 132x36 at 193, 278.
		assertEquals("Forge", rowsAt(4 + 193 + 60, 4 + 278 + 18).get(0));
		// 257, 300 (4 + 193 + 60, 4 + 278 + 18) is the button's middle; its row sends opcode 185
		// and starts the effect drawn next.
		MenuActionHandler.handleMenuAction(client.menuActionRow - 1);
		assertEquals(185, client.stream.data[0] & 0xff);
		int[] pixels = new int[765 * 503];
		Rasterizer.initDrawingArea(503, 765, pixels, null);
		client.drawInterface(0, 4, forge, 4);
		assertTrue(drawnInPreviewBox(pixels) > 500, "drawn " + drawnInPreviewBox(pixels));
		// 2.4 seconds on, the effect is over and draws nothing more.
		long later = System.currentTimeMillis() + 2400;
		// ForgeEffects.draw and isActive take the time as an argument, so 2.4 s on is checked
		// without waiting.
		pixels = new int[765 * 503];
		Rasterizer.initDrawingArea(503, 765, pixels, null);
		ForgeEffects.draw(197, 46, 132, 118, later);
		assertFalse(ForgeEffects.isActive(later));
		// The array starts zeroed, so any non-zero pixel would be effect drawing.
		assertEquals(0, java.util.Arrays.stream(pixels).filter(pixel -> pixel != 0).count());
		Client.setInterfaceDisplayed(-1);
	}
}
