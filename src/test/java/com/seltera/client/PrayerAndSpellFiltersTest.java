/*
 * Exercises PrayerFilter and SpellbookFilter, which rearrange an interface's children by rewriting
 * their childX and hide entries by moving them to x = -10000. Tests build small widget trees in a
 * fresh RSInterface.interfaceCache and lay them out with the filter's own private id tables, read
 * by reflection. They then enable a filter, enter editing mode, drag through its cycle method,
 * toggle hidden entries and leave editing, and finally read the saved order and hidden set from
 * the user settings folder. Filter state is static and carries across tests, and the cache
 * property points at a temporary folder for the class.
 */
package com.seltera.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The player's own order and hidden set of the prayer and spell books, dragged, hidden and saved. */
class PrayerAndSpellFiltersTest {

	@TempDir
	static File cache;

	@BeforeAll
	static void settingsInTempFolder() {
		System.setProperty("spawnpvp.cache", cache.getPath());
	}

	@AfterAll
	static void clearFolder() {
		System.clearProperty("spawnpvp.cache");
	}

	private static RSInterface widget(int id) {
		return RSInterface.addInterface(id);
	}

	/**
	 * Reads a private static int[] of PrayerFilter by name, so the tab is built from the same ids
	 * the filter moves.
	 */
	private static int[] ids(String table) throws Exception {
		java.lang.reflect.Field field = PrayerFilter.class.getDeclaredField(table);
		field.setAccessible(true);
		return (int[]) field.get(null);
	}

	/**
	 * Looks a child up in its parent's childX, which is where the filters move tiles; fails if the
	 * id is not a child.
	 */
	private static int x(RSInterface parent, int child) {
		for (int i = 0; i < parent.children.length; i++)
			if (parent.children[i] == child)
				return parent.childX[i];
		throw new AssertionError(child + " is not a child");
	}

	/** Drags one prayer or spell onto another: press, move past the 4 px threshold, release over it. */
	private static void drag(Runnable begin, Runnable hoverTarget, boolean prayer) {
		begin.run();
		// Each step is a pressed flag, x and y: two held moves from (10,10) to (30,10) pass the
		// threshold, and the hover target is set just before the release so the drop lands on it.
		for (int[] step : new int[][] {{1, 10, 10}, {1, 30, 10}, {0, 30, 10}}) {
			if (step[0] == 0)
				hoverTarget.run();
			if (prayer)
				PrayerFilter.cycle(step[0] == 1, step[1], step[2]);
			else
				SpellbookFilter.cycle(step[0] == 1, step[1], step[2]);
		}
	}

	/** The prayer tab and the quick prayer panel, each prayer's button, icon and label on a 37 px grid. */
	private static RSInterface[] prayerTab() throws Exception {
		// A new cache replaces whatever earlier tests filled, so only the widgets built here
		// exist.
		RSInterface.interfaceCache = new RSInterface[70000];
		int[] buttons = ids("prayerButtonIds"), slots = ids("slotIds"), secondary = ids("secondaryIds");
		RSInterface tab = widget(5608), quick = widget(22923);
		// Each prayer has three tab children (button, icon slot and a 22150 + p widget) and two
		// quick-panel children (secondary button and icon slot).
		tab.setChildCount(3 * PrayerFilter.PRAYER_COUNT);
		quick.setChildCount(2 * PrayerFilter.PRAYER_COUNT);
		for (int p = 0; p < PrayerFilter.PRAYER_COUNT; p++) {
			// Five to a row, 37 px apart: prayer p's button is at x = 10 + 37·(p mod 5), so prayer
			// 0 is at 10, 1 at 47 and 2 at 84, with its icon 2 px further in.
			int x = 10 + p % 5 * 37, y = 10 + p / 5 * 37;
			tab.setChild(3 * p, buttons[p], x, y);
			tab.setChild(3 * p + 1, slots[p], x + 2, y + 2);
			tab.setChild(3 * p + 2, 22150 + p, 0, 0);
			quick.setChild(2 * p, secondary[p], x, y);
			quick.setChild(2 * p + 1, slots[p], x + 2, y + 2);
			RSInterface button = widget(buttons[p]);
			button.width = button.height = 30;
			widget(slots[p]);
			widget(secondary[p]);
			// Gives each 22150 + p widget the offsetX 100 + p, so a swap shows as that offset
			// moving with its prayer.
			widget(22150 + p).offsetX = 100 + p;
		}
		return new RSInterface[] {tab, quick};
	}

	@Test
	void prayersSwapTilesByDragHideOutsideEditingAndKeepTheirOrderInTheFile() throws Exception {
		RSInterface[] tabs = prayerTab();
		RSInterface tab = tabs[0], quick = tabs[1];
		int[] buttons = ids("prayerButtonIds"), slots = ids("slotIds"), secondary = ids("secondaryIds");
		PrayerFilter.setEnabled(true);
		PrayerFilter.toggleEditing();
		// A click without moving the mouse swaps nothing.
		PrayerFilter.beginDrag(0);
		PrayerFilter.noteHover(1);
		PrayerFilter.cycle(false, 10, 10);
		assertEquals(10, x(tab, buttons[0]));

		// Dragging prayer 0 onto 1 swaps their tiles: button 0 moves to 47 with its icon at 49,
		// button 1 to 10, the quick panel's slot 1 to 12, and 22150 takes prayer 1's offset, 101.
		drag(() -> PrayerFilter.beginDrag(PrayerFilter.prayerForButton(buttons[0])), () -> PrayerFilter.noteHover(1), true);
		assertEquals(47, x(tab, buttons[0]));
		assertEquals(49, x(tab, slots[0]));
		assertEquals(10, x(tab, buttons[1]));
		assertEquals(12, x(quick, slots[1]));
		assertEquals(101, RSInterface.interfaceCache[22150].offsetX);

		PrayerFilter.toggleHidden(2);
		// While arranging, a hidden prayer keeps its tile, faded, and the red tint covers the tab.
		assertEquals(84, x(tab, buttons[2]));
		assertTrue(RSInterface.interfaceCache[slots[2]].faded);
		assertEquals(0, tab.childX[0]);
		assertEquals(-10000, x(quick, secondary[2]));
		// Leaving editing moves hidden prayer 2 and the tint off the tab and unfades its icon.
		PrayerFilter.toggleEditing();
		assertEquals(-10000, x(tab, buttons[2]));
		assertEquals(-10000, tab.childX[0]);
		assertFalse(RSInterface.interfaceCache[slots[2]].faded);

		String saved = Files.readString(new File(ClientConstants.getUserSettingsDir(), "prayer_filter.txt").toPath());
		// The order lists prayers by tile: 1 and 0 swapped and the rest unchanged; the hidden set
		// holds prayer 2.
		assertTrue(saved.startsWith("order=1,0,2,3,"), saved);
		assertTrue(saved.contains("hidden=2\n"), saved);
		// Off, the tab is back in the cache's layout; on again, the file's order returns.
		PrayerFilter.setEnabled(false);
		assertEquals(10, x(tab, buttons[0]));
		assertEquals(84, x(tab, buttons[2]));
		PrayerFilter.setEnabled(true);
		assertEquals(47, x(tab, buttons[0]));
		assertEquals(-10000, x(tab, buttons[2]));
	}

	@Test
	void aDamagedSavedOrderKeepsWhatParsesAndAppendsTheRest() {
		// From "3,3,40,1,x" it keeps 3 and 1, drops the repeated 3, 40 and x, and appends the
		// missing prayers in ascending order: 3, 1, 0, 2, 4 and so on.
		int[] order = PrayerFilter.parseOrder("3,3,40,1,x");
		assertArrayEquals(new int[] {3, 1, 0, 2, 4}, java.util.Arrays.copyOf(order, 5));
		assertTrue(PrayerFilter.isValidOrder(order));
	}

	@Test
	void spellsOfABookSwapByDragAndHiddenOnesTakeTheirHoverBoxAlong() throws Exception {
		// Book 1151 has seven children: three spells at x 20, 50 and 80, each with its hover box
		// at the same x, and a text label.
		RSInterface.interfaceCache = new RSInterface[70000];
		RSInterface book = widget(1151);
		book.setChildCount(7);
		// Three spells (by a "Cast" tooltip, a spell name, a spell action) with their hover boxes, and a label.
		for (int s = 0; s < 3; s++) {
			RSInterface spell = widget(1152 + s);
			spell.type = 5;
			spell.hoverId = 1160 + s;
			book.setChild(2 * s, 1152 + s, 20 + 30 * s, 5);
			book.setChild(2 * s + 1, 1160 + s, 20 + 30 * s, 40);
			widget(1160 + s);
		}
		RSInterface.interfaceCache[1152].tooltip = "Cast Home Teleport";
		RSInterface.interfaceCache[1153].spellName = "Wind Strike";
		RSInterface.interfaceCache[1154].actionType = 2;
		book.setChild(6, RSInterface.addText(1170, "Level", null, 0, 0, false).id, 0, 0);
		SpellbookFilter.setEnabled(true);
		assertTrue(SpellbookFilter.isSpell(1151, 1153));
		assertFalse(SpellbookFilter.isSpell(1151, 1170));
		SpellbookFilter.toggleEditing();

		// Dragging 1152 onto 1154 swaps their x, 20 and 80, and hover box 1160 moves to 80 along
		// with 1152.
		drag(() -> SpellbookFilter.beginDrag(1151, 1152), () -> SpellbookFilter.noteHover(1154), false);
		assertEquals(80, x(book, 1152));
		assertEquals(20, x(book, 1154));
		assertEquals(80, x(book, 1160));

		SpellbookFilter.toggleHidden(1151, 1153);
		assertTrue(RSInterface.interfaceCache[1153].faded);
		SpellbookFilter.toggleEditing();
		// Hiding 1153 also moves its hover box 1161 off, and the file holds the book's order by
		// tile (1154, 1153, 1152) and the hidden spell.
		assertEquals(-10000, x(book, 1153));
		assertEquals(-10000, x(book, 1161));
		String saved = Files.readString(new File(ClientConstants.getUserSettingsDir(), "spell_filter.txt").toPath());
		assertTrue(saved.contains("order.1151=1154,1153,1152\n") && saved.contains("hidden.1151=1153\n"), saved);
		// With the filter off, the spells go back to their built positions: 1152 at 20 and 1153 at
		// 50.
		SpellbookFilter.setEnabled(false);
		assertEquals(20, x(book, 1152));
		assertEquals(50, x(book, 1153));
	}

	@Test
	void theDrawnTabTellsTheFilterWhichPrayerADragEndsOn() throws Exception {
		RSInterface tab = prayerTab()[0];
		int[] buttons = ids("prayerButtonIds");
		PrayerFilter.setEnabled(true);
		// Editing mode is a static toggle, so it is entered only if an earlier test left it off.
		if (!PrayerFilter.isEditing())
			PrayerFilter.toggleEditing();
		int from = x(tab, buttons[3]), to = x(tab, buttons[4]);
		PrayerFilter.beginDrag(3);
		// Two held moves, from (0,0) to (20,0), start dragging prayer 3 without any hover being
		// noted.
		PrayerFilter.cycle(true, 0, 0);
		PrayerFilter.cycle(true, 20, 0);
		// The frame draws the tab (at 0, 0) with the mouse on prayer 4's button; the release drops there.
		Client client = Client.instance = new Client();
		client.mouseX = to + 5;
		client.mouseY = 15;
		client.drawSidebarExtras(-31, -37, 5608);
		PrayerFilter.cycle(false, client.mouseX, client.mouseY);
		// The release swapped prayers 3 and 4, so each button now holds the other's former x.
		assertEquals(to, x(tab, buttons[3]));
		assertEquals(from, x(tab, buttons[4]));
	}

	@Test
	void aSpellThatNeedsAnItemShowsInTheBookOnlyWhileTheInventoryHoldsIt() {
		RSInterface.interfaceCache = new RSInterface[70000];
		RSInterface book = widget(1151), inventory = widget(3214), bind = widget(1572);
		book.setChildCount(1);
		book.setChild(0, 1572, 0, 0);
		inventory.itemIds = new int[28];
		Client client = Client.instance = new Client();
		// Tab 6 shows book 1151; processChat keeps child 1572 hidden while inventory 3214 lacks
		// the item, and shows it once slot 5 holds 24613 + 1.
		Client.tabInterfaceId[6] = 1151;
		client.processChat();
		assertTrue(bind.hidden);
		inventory.itemIds[5] = 24613 + 1;
		client.processChat();
		assertFalse(bind.hidden);
	}
}
