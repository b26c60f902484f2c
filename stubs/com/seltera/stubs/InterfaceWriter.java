package com.seltera.stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stands in for the interfaces of the game's cache: made-up definitions, in the format
 * RSInterface.unpack reads, for the screens the stand-ins open and the client's code names: the
 * sidebar tabs the game-server stand-in sends (inventory 3214, equipment 1688 with the stats
 * screen's button, combat styles, skills with their levels, the prayers with the quick prayer
 * panel, a spellbook, friends and ignore lists, logout, settings with the settings window's button
 * 24264), the equipment stats screen (15106), the title banner's screen (19360), the rune pouch's
 * runes (22914), the bank (5292, items 5382, and the inventory beside it, 5064) and the item
 * selection screen (36215). Plain shapes and text; art is left to the placeholder sprites.
 */
public final class InterfaceWriter {

	public static final int INTERFACE_ARCHIVE = 3;
	/** The item selection screen's root ("::itemselection"). */
	public static final int ITEM_SELECTION = 36215;
	private static final int NONE = 65535;
	private static final int TEXT_COLOUR = 0xff981f;
	private static final String[] NO_ACTIONS = {};
	/** The sprites the tabs use: a prayer's icon, a prayer lit, a spell, a combat style off and on. */
	public static final int PRAYER_ICON = 2600, PRAYER_LIT = 2601, SPELL_ICON = 2602, STYLE_OFF = 2603, STYLE_ON = 2604;
	/** The prayer tab's buttons and icons, and the quick prayer panel's buttons, as PrayerFilter names them. */
	private static final int[] PRAYER_BUTTONS = {5609, 5610, 5611, 18000, 18002, 5612, 5613, 5614, 5615, 5616, 5617, 18004, 18006,
			5618, 5619, 5620, 5621, 5622, 5623, 18008, 18010, 683, 684, 685, 22960, 18012, 18014, 22962, 22964};
	private static final int[] PRAYER_ICONS = {5632, 5633, 5634, 18001, 18003, 5635, 5636, 5637, 5638, 5639, 5640, 18005, 18007,
			5641, 5642, 5643, 5644, 686, 5645, 18009, 18011, 5649, 5647, 5648, 22961, 18013, 18015, 22963, 22965};
	private static final String[] PRAYERS = {"Thick Skin", "Burst of Strength", "Clarity of Thought", "Sharp Eye", "Mystic Will",
			"Rock Skin", "Superhuman Strength", "Improved Reflexes", "Rapid Restore", "Rapid Heal", "Protect Item", "Hawk Eye",
			"Mystic Lore", "Steel Skin", "Ultimate Strength", "Incredible Reflexes", "Protect from Magic", "Protect from Missiles",
			"Protect from Melee", "Eagle Eye", "Mystic Might", "Retribution", "Redemption", "Smite", "Preserve", "Chivalry", "Piety",
			"Rigour", "Augury"};
	/** The spellbook's spells (id and name; 1572, Bind, shows only while SpellVisibility's item is carried). */
	private static final int[] SPELLS = {1153, 1154, 1155, 1156, 1157, 1572};
	private static final String[] SPELL_NAMES = {"Home Teleport", "Wind Strike", "Confuse", "Water Strike", "Varrock Teleport", "Bind"};
	/** Each skill's level text (the current level; the maximum is the next id), the ids StatusBarRenderer reads for 3 and 5. */
	public static final int[] SKILL_LEVELS = {4004, 4008, 4006, 4016, 4010, 4012, 4014, 4100, 4102, 4104, 4106, 4108, 4110, 4112,
			4114, 4116, 4118, 4120, 4122, 4124, 4126, 4128, 4130};
	/** The friends list's lines: names from 44000, worlds from 44200, ignored names from 44400; the lists' buttons from 44600. */
	private static final int FRIEND_LINES = 44000, IGNORE_LINES = 44400, SOCIAL_BUTTONS = 44600;
	/** The equipment stats screen's bonuses. */
	/** The attack options' choices: who gets the Attack option on the left click. */
	private static final String[] ATTACK_OPTIONS = {"Depends on combat levels", "Always right-click", "Left-click where available",
			"Hidden"};
	private static final String[] BONUSES = {"Stab", "Slash", "Crush", "Magic", "Range", "Stab", "Slash", "Crush", "Magic", "Range",
			"Strength", "Ranged strength", "Magic damage", "Prayer"};

	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private final DataOutputStream out = new DataOutputStream(bytes);
	private int count;

	public static void addTo(CacheBuilder cache) {
		cache.putArchive(INTERFACE_ARCHIVE, Map.of("data", new InterfaceWriter().data()));
	}

	private byte[] data() {
		try {
			tab(3213, 3216, "Inventory", 3214, 16, 24);
			items(3214, 3213, 4, 7, 10, 4, 7, NO_ACTIONS);
			tab(1644, 1645, "Worn Equipment", 1688, 30, 40, 19144, 20, 220, 19145, 20, 228);
			items(1688, 1644, 3, 5, 20, 12, 0, "Remove");
			button(19144, 19145, 1644, "Show Equipment Stats", "Equipment Stats");
			equipmentStats();
			combatTab();
			skillsTab();
			prayerTab();
			spellbook();
			socialTab(5065, "Friends List", 100, 1, "Friend");
			socialTab(5715, "Ignore List", 100, 401, "Name");
			container(19360, -1, 512, 334, 0, 19361, 480, 10);
			widget(19361, 19360, 5, 3, 0, 16, 16, NONE, "Close Window");
			out.writeShort(148);
			out.writeShort(149);
			items(22914, -1, 3, 1, 0, 0, 0);
			tab(2449, 2450, "Logout", 2458, 20, 100, 2459, 20, 108);
			button(2458, 2459, 2449, "Click here to logout", "Logout");
			tab(904, 905, "Settings", 24264, 20, 100, 24265, 20, 108, 906, 20, 150, 907, 20, 158, 55556, 20, 200, 55557, 20, 208);
			button(24264, 24265, 904, "Settings", "All settings");
			// Config 200 is the display settings' (MenuActionHandler opens 20200 for it).
			button(906, 907, 904, 5, 200, 150, 30, 0, "Display settings", "Display");
			// KeybindManager opens the keybinds panel for 55556.
			button(55556, 55557, 904, "Keybinds", "Keybinds");
			container(20200, -1, 488, 300, 0, 20201, 0, 10, 20202, 460, 8, 20203, 40, 60, 20204, 40, 68, 20206, 40, 100, 20207,
					40, 108, 20214, 40, 140, 20215, 40, 148, 20209, 260, 60, 20210, 260, 68, 20217, 260, 100, 20218, 260, 108,
					20221, 260, 140, 20222, 260, 148, 20270, 40, 180, 20271, 40, 194);
			text(20201, 20200, 488, 20, 2, 1, TEXT_COLOUR, "Display settings");
			widget(20202, 20200, 5, 3, 0, 16, 16, NONE, "Close Window");
			out.writeShort(148);
			out.writeShort(149);
			button(20203, 20204, 20200, "Fixed mode", "Fixed");
			button(20206, 20207, 20200, "Resizable mode", "Resizable");
			button(20214, 20215, 20200, "Fullscreen mode", "Fullscreen");
			button(20209, 20210, 20200, "Hide the inventory", "Hide inventory");
			button(20217, 20218, 20200, "See-through sidebar", "Clear sidebar");
			button(20221, 20222, 20200, "See-through chat", "Clear chat");
			text(20270, 20200, 150, 14, 1, 0, TEXT_COLOUR, "Layout (resizable)");
			dropdown(20271, 20200, "RESIZABLE_FRAME_TYPE", "Old", "Landscape");
			xpSettings();
			groundItems();
			// The attack options' and tab keys' dropdowns (SettingsDropdownBinder names them), on
			// screens nothing here opens.
			dropdown(45678, -1, "NPC_ATTACK_OPTIONS", ATTACK_OPTIONS);
			dropdown(45686, -1, "PLAYER_ATTACK_OPTIONS", ATTACK_OPTIONS);
			String[] keys = {"F1", "F2", "F3", "F4", "F5", "F6", "F7", "F8", "F9", "F10", "F11", "F12", "Esc"};
			String[] keyActions = {"MAGIC", "EQUIPMENT", "COMBAT", "SCREENSHOT", "PRAYER", "INVENTORY"};
			for (int key = 0; key < keyActions.length; key++) {
				dropdown(54002 + key, -1, "KEYBINDING_" + keyActions[key], keys);
			}
			container(5292, -1, 488, 300, 0, 5383, 0, 10, 5384, 460, 8, 5382, 30, 40);
			text(5383, 5292, 488, 20, 2, 1, TEXT_COLOUR, "The Bank of SelteRa");
			widget(5384, 5292, 5, 3, 0, 16, 16, NONE, "Close Window");
			out.writeShort(148);
			out.writeShort(149);
			items(5382, 5292, 8, 6, 16, 8, 0, "Withdraw-1", "Withdraw-5", "Withdraw-10", "Withdraw-All", "Withdraw-X");
			container(5063, -1, 190, 261, 0, 5064, 16, 6);
			items(5064, 5063, 4, 7, 10, 4, 0, "Deposit-1", "Deposit-5", "Deposit-10", "Deposit-All", "Deposit-X");
			itemSelection();
			byte[] widgets = bytes.toByteArray();
			return concat(new byte[] {(byte) (count >> 8), (byte) count}, widgets);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * The item selection screen (ITEM_SELECTION), whose buttons the client handles (ItemSelection):
	 * the item chosen (36216) with its name (36221) and amount (36222), Search (36217, the popup
	 * item search in the chat area), the amount's -10, -1, remove X, +1, +10 and add X (36232,
	 * 36230, 36234, 36236, 36238, 36240), Spawn (36223) and Close (36227), on a background (36220).
	 * A button's label is the id after it.
	 */
	private void itemSelection() throws IOException {
		int[] amounts = {36232, 36230, 36234, 36236, 36238, 36240};
		String[] labels = {"-10", "-1", "-X", "+1", "+10", "+X"};
		int[] children = java.util.Arrays.copyOf(new int[] {36220, 0, 0, 36219, 0, 10, 36227, 460, 8, 36216, 40, 60, 36221, 90,
				62, 36222, 90, 80, 36217, 300, 56, 36218, 300, 56, 36223, 169, 200, 36224, 169, 200}, 30 + 6 * amounts.length);
		for (int i = 0; i < amounts.length; i++) {
			System.arraycopy(new int[] {amounts[i], 20 + i * 78, 130, amounts[i] + 1, 20 + i * 78, 130}, 0, children, 30 + 6 * i, 6);
		}
		container(ITEM_SELECTION, -1, 488, 300, 0, children);
		widget(36220, ITEM_SELECTION, 3, 0, 0, 488, 250, NONE, "");
		out.writeInt(0x3e3529);
		out.writeByte(1);
		out.writeByte(0);
		text(36219, ITEM_SELECTION, 488, 20, 2, 1, TEXT_COLOUR, "Spawn an item");
		widget(36227, ITEM_SELECTION, 5, 3, 0, 16, 16, NONE, "Close Window");
		out.writeShort(148);
		out.writeShort(149);
		items(36216, ITEM_SELECTION, 1, 1, 0, 0, 0);
		text(36221, ITEM_SELECTION, 200, 16, 1, 0, TEXT_COLOUR, "No item chosen");
		text(36222, ITEM_SELECTION, 200, 16, 1, 0, TEXT_COLOUR, "Amount: 1");
		button(36217, 36218, ITEM_SELECTION, "Search", "Search");
		button(36223, 36224, ITEM_SELECTION, "Spawn", "Spawn");
		for (int i = 0; i < amounts.length; i++) {
			button(amounts[i], amounts[i] + 1, ITEM_SELECTION, 1, -1, 70, 24, 0, labels[i], labels[i]);
		}
	}

	/** A sidebar tab: its title (widget titleId) at the top, then its parts as id, x, y. */
	private void tab(int id, int titleId, String title, int... parts) throws IOException {
		int[] children = new int[parts.length + 3];
		children[0] = titleId;
		children[2] = 4;
		System.arraycopy(parts, 0, children, 3, parts.length);
		container(id, -1, 190, 261, 0, children);
		text(titleId, id, 190, 16, 2, 1, TEXT_COLOUR, title);
	}

	/** The combat tab: the three unarmed styles (config 43), each lit while chosen, with its name under it. */
	private void combatTab() throws IOException {
		tab(1829, 1830, "Combat", 5862, 15, 40, 5865, 15, 76, 5861, 70, 40, 5864, 70, 76, 5860, 125, 40, 5863, 125, 76);
		String[] styles = {"Block", "Kick", "Punch"};
		for (int style = 0; style < 3; style++) {
			widget(5860 + style, 1829, 5, 5, 0, 50, 32, NONE, styles[style], 43, 2 - style);
			out.writeShort(STYLE_OFF);
			out.writeShort(STYLE_ON);
			text(5863 + style, 1829, 50, 16, 0, 1, TEXT_COLOUR, styles[style]);
		}
	}

	/** The skills tab: each skill's name and its level (current/maximum, which the server's texts set) in two columns. */
	private void skillsTab() throws IOException {
		int[] parts = new int[12 * SKILL_LEVELS.length];
		for (int skill = 0; skill < SKILL_LEVELS.length; skill++) {
			int x = skill / 12 * 95 + 2, y = 22 + skill % 12 * 19;
			int[] part = {3919 + skill, x, y, SKILL_LEVELS[skill], x + 60, y, 3942 + skill, x + 74, y, SKILL_LEVELS[skill] + 1, x + 79, y};
			System.arraycopy(part, 0, parts, 12 * skill, 12);
		}
		tab(3917, 3918, "Skills", parts);
		for (int skill = 0; skill < SKILL_LEVELS.length; skill++) {
			String name = com.seltera.client.Skills.skillNames[skill];
			text(3919 + skill, 3917, 60, 16, 0, 0, TEXT_COLOUR, Character.toUpperCase(name.charAt(0)) + name.substring(1));
			text(3942 + skill, 3917, 5, 16, 0, 0, 0xffff00, "/");
			for (int level = 0; level < 2; level++) {
				text(SKILL_LEVELS[skill] + level, 3917, 14, 16, 0, 1 - level, 0xffff00, skill == 3 ? "10" : "1");
			}
		}
	}

	/**
	 * The prayer tab (5608): each prayer's button (lit while its config, 630 on, is set; the
	 * click toggles it), its icon and, shown while hovered, its name (22150 on); and the quick
	 * prayer panel (22923) with the same icons, which PrayerFilter lays out alike.
	 */
	private void prayerTab() throws IOException {
		int count = PRAYERS.length;
		int[] parts = new int[9 * count], quick = new int[6 * count];
		for (int prayer = 0; prayer < count; prayer++) {
			int x = 5 + prayer % 5 * 37, y = 20 + prayer / 5 * 37;
			int secondary = prayer < 26 ? 17202 + prayer : 22966 + prayer - 26;
			System.arraycopy(new int[] {PRAYER_BUTTONS[prayer], x, y, PRAYER_ICONS[prayer], x + 3, y + 3}, 0, parts, 6 * prayer, 6);
			System.arraycopy(new int[] {22150 + prayer, 4, 240}, 0, parts, 6 * count + 3 * prayer, 3);
			System.arraycopy(new int[] {secondary, x, y, PRAYER_ICONS[prayer], x + 3, y + 3}, 0, quick, 6 * prayer, 6);
		}
		tab(5608, 22149, "Prayer", parts);
		container(22923, -1, 190, 261, 0, false, quick);
		for (int prayer = 0; prayer < count; prayer++) {
			widget(PRAYER_BUTTONS[prayer], 5608, 5, 4, 0, 34, 34, 22150 + prayer, "Activate " + PRAYERS[prayer], 630 + prayer, 1);
			out.writeShort(NONE);
			out.writeShort(PRAYER_LIT);
			widget(PRAYER_ICONS[prayer], 5608, 5, 0, 0, 28, 28, NONE, "");
			out.writeShort(PRAYER_ICON);
			out.writeShort(NONE);
			container(22150 + prayer, 5608, 182, 18, 0, true, 22180 + prayer, 0, 0);
			text(22180 + prayer, 22150 + prayer, 182, 18, 1, 3, 0xffffff, PRAYERS[prayer]);
			widget(quick[6 * prayer], 22923, 5, 1, 0, 34, 34, NONE, "Select " + PRAYERS[prayer]);
			out.writeShort(NONE);
			out.writeShort(PRAYER_LIT);
		}
	}

	/**
	 * The spellbook (1151): each spell's icon, its click cast by the server ("Cast" tooltip, as
	 * SpellbookFilter knows spells), with its name shown while hovered.
	 */
	private void spellbook() throws IOException {
		int[] parts = new int[6 * SPELLS.length];
		for (int spell = 0; spell < SPELLS.length; spell++) {
			System.arraycopy(new int[] {SPELLS[spell], 10 + spell % 5 * 36, 24 + spell / 5 * 36}, 0, parts, 3 * spell, 3);
			System.arraycopy(new int[] {1160 + spell, 4, 236}, 0, parts, 3 * SPELLS.length + 3 * spell, 3);
		}
		tab(1151, 1152, "Spellbook", parts);
		for (int spell = 0; spell < SPELLS.length; spell++) {
			widget(SPELLS[spell], 1151, 5, 1, 0, 28, 28, 1160 + spell, "Cast " + SPELL_NAMES[spell]);
			out.writeShort(SPELL_ICON);
			out.writeShort(NONE);
			container(1160 + spell, 1151, 182, 18, 0, true, 1170 + spell, 0, 0);
			text(1170 + spell, 1160 + spell, 182, 18, 1, 3, 0xffffff, SPELL_NAMES[spell]);
		}
	}

	/**
	 * The friends (or ignore) tab: a scrolled list of lines whose content types the client fills
	 * (names from firstLine, and with the friends each one's world beside it), then the add and
	 * delete buttons (content types 701/702, or 704/705).
	 */
	private void socialTab(int id, String title, int lines, int firstLine, String what) throws IOException {
		boolean friends = firstLine == 1;
		int first = friends ? FRIEND_LINES : IGNORE_LINES, buttons = SOCIAL_BUTTONS + (friends ? 0 : 4), add = friends ? 701 : 704;
		tab(id, id + 1, title, id + 2, 0, 18, buttons, 20, 206, buttons + 1, 20, 210, buttons + 2, 20, 234, buttons + 3, 20, 238);
		int[] children = new int[(friends ? 6 : 3) * lines];
		for (int line = 0; line < lines; line++) {
			System.arraycopy(new int[] {first + line, 4, line * 15}, 0, children, 3 * line, 3);
			if (friends) {
				System.arraycopy(new int[] {first + 200 + line, 116, line * 15}, 0, children, 3 * (lines + line), 3);
			}
		}
		container(id + 2, id, 174, 184, lines * 15, false, children);
		for (int line = 0; line < lines; line++) {
			text(first + line, id + 2, 110, 15, 0, 0, TEXT_COLOUR, "", firstLine + line);
			if (friends) {
				text(first + 200 + line, id + 2, 56, 15, 0, 0, 0xff0000, "", 201 + line);
			}
		}
		button(buttons, buttons + 1, id, 1, -1, 150, 24, add, "Add " + what, "Add " + what);
		button(buttons + 2, buttons + 3, id, 1, -1, 150, 24, add + 1, "Delete " + what, "Delete " + what);
	}

	/** The equipment stats screen (15106): the bonuses of what is worn, and its close button. */
	private void equipmentStats() throws IOException {
		int[] children = new int[3 * (BONUSES.length + 3)];
		System.arraycopy(new int[] {15109, 0, 0, 15107, 0, 10, 15108, 480, 10}, 0, children, 0, 9);
		for (int bonus = 0; bonus < BONUSES.length; bonus++) {
			System.arraycopy(new int[] {15110 + bonus, 20 + bonus / 5 * 160, 50 + bonus % 5 * 18}, 0, children, 9 + 3 * bonus, 3);
		}
		container(15106, -1, 512, 334, 0, false, children);
		widget(15109, 15106, 3, 0, 0, 512, 150, NONE, "");
		out.writeInt(0x3e3529);
		out.writeByte(1);
		out.writeByte(0);
		text(15107, 15106, 512, 20, 2, 1, TEXT_COLOUR, "Equipment Stats");
		widget(15108, 15106, 5, 3, 0, 16, 16, NONE, "Close Window");
		out.writeShort(148);
		out.writeShort(149);
		for (int bonus = 0; bonus < BONUSES.length; bonus++) {
			String group = bonus < 5 ? "Attack " : bonus < 10 ? "Defence " : "";
			text(15110 + bonus, 15106, 150, 16, 1, 0, TEXT_COLOUR, group + BONUSES[bonus] + ": +0");
		}
	}

	/** The XP drops' settings (41510, the XP orb's "XP settings"): a dropdown each, with its label. */
	private void xpSettings() throws IOException {
		int[] dropdowns = {41511, 41512, 41513, 41514, 41515, 41525, 41527};
		String[] labels = {"Text colour", "Position", "Counter shows", "Speed", "Grouping", "Drops as hits", "Size"};
		String[][] options = {{"White", "Yellow", "Orange", "Red", "Green", "Cyan", "Blue", "Magenta"}, {"Right", "Middle", "Left"},
				{"Total", "Combat", "Session"}, {"Normal", "Fast"}, {"Separate", "Grouped"}, {"Off", "On"}, {"Small", "Medium", "Large"}};
		String[] actions = {"XP_DROPS_TEXT_COLOUR", "XP_DROPS_POSITIONING", "XP_DROPS_DISPLAY_TYPE", "XP_DROPS_SPEED", "XP_DROPS_GROUP",
				"XP_DROPS_HIT", "XP_DROPS_SIZE"};
		int[] children = new int[6 + 6 * dropdowns.length];
		System.arraycopy(new int[] {41516, 0, 10, 41517, 460, 8}, 0, children, 0, 6);
		for (int i = 0; i < dropdowns.length; i++) {
			int x = i < 4 ? 40 : 260, y = 50 + i % 4 * 60;
			// The lower rows first: an open dropdown's list is drawn over the rows below it.
			System.arraycopy(new int[] {41518 + i, x, y, dropdowns[i], x, y + 14}, 0, children, children.length - 6 - 6 * i, 6);
		}
		container(41510, -1, 488, 300, 0, children);
		text(41516, 41510, 488, 20, 2, 1, TEXT_COLOUR, "XP drops");
		widget(41517, 41510, 5, 3, 0, 16, 16, NONE, "Close Window");
		out.writeShort(148);
		out.writeShort(149);
		for (int i = 0; i < dropdowns.length; i++) {
			text(41518 + i, 41510, 150, 14, 1, 0, TEXT_COLOUR, labels[i]);
			dropdown(dropdowns[i], 41510, actions[i], options[i]);
		}
	}

	/** The ground items' settings (40000, a sidebar the settings' "Ground items" opens): toggles, the minimum value and the text size. */
	private void groundItems() throws IOException {
		container(40000, -1, 190, 261, 0, 40001, 20, 24, 40002, 20, 30, 40004, 20, 50, 40005, 20, 56, 40007, 20, 76, 40008, 20, 82,
				40010, 20, 102, 40011, 20, 108, 40013, 20, 128, 40014, 20, 134, 40027, 20, 154, 40028, 20, 160, 40025, 20, 184, 40026,
				20, 198);
		String[] toggles = {"Item names", "Rarity colours", "Item values", "Hide worthless", "Item amounts"};
		for (int i = 0; i < toggles.length; i++) {
			button(40001 + 3 * i, 40002 + 3 * i, 40000, 1, -1, 150, 22, 0, toggles[i], toggles[i]);
		}
		button(40027, 40028, 40000, 1, -1, 150, 22, 0, "Set the minimum value", "Minimum value");
		text(40025, 40000, 150, 14, 1, 0, TEXT_COLOUR, "Text size");
		dropdown(40026, 40000, "GROUND_ITEM_TEXT_SIZE", "Small", "Medium", "Large");
	}

	/** A dropdown 150 wide that runs action (a DropdownAction's name) with the chosen option. */
	private void dropdown(int id, int parent, String action, String... options) throws IOException {
		widget(id, parent, 17, 0, 0, 150, 20, NONE, "");
		out.writeByte(1);
		out.writeInt(TEXT_COLOUR);
		out.writeInt(0);
		out.writeInt(0x4c4338);
		line(action);
		out.writeByte(options.length);
		for (String option : options) {
			line(option);
		}
	}

	private void widget(int id, int parent, int type, int actionType, int contentType, int width, int height, int hoverId,
			String tooltip) throws IOException {
		widget(id, parent, type, actionType, contentType, width, height, hoverId, tooltip, -1, 0);
	}

	/** With config >= 0, the widget is enabled while that config holds value. */
	private void widget(int id, int parent, int type, int actionType, int contentType, int width, int height, int hoverId,
			String tooltip, int config, int value) throws IOException {
		count++;
		out.writeShort(id);
		out.writeShort(parent == -1 ? NONE : parent);
		out.writeByte(type);
		out.writeByte(actionType);
		out.writeShort(contentType);
		out.writeShort(width);
		out.writeShort(height);
		out.writeShort(hoverId);
		line(tooltip);
		out.writeByte(config >= 0 ? 1 : 0);
		if (config >= 0) {
			out.writeShort(config);
			out.writeShort(value);
		}
	}

	/** children: id, x, y for each. */
	private void container(int id, int parent, int width, int height, int scrollMax, int... children) throws IOException {
		container(id, parent, width, height, scrollMax, false, children);
	}

	/** A hidden container shows only as another widget's hover layer. */
	private void container(int id, int parent, int width, int height, int scrollMax, boolean hidden, int... children)
			throws IOException {
		widget(id, parent, 0, 0, 0, width, height, NONE, "");
		out.writeShort(scrollMax);
		out.writeByte(hidden ? 1 : 0);
		out.writeByte(children.length / 3);
		for (int i = 0; i < children.length; i += 3) {
			out.writeShort(children[i]);
			out.writeShort(children[i + 1]);
			out.writeShort(children[i + 2]);
		}
	}

	private void items(int id, int parent, int columns, int rows, int spacingX, int spacingY, int flags, String... actions)
			throws IOException {
		widget(id, parent, 2, 0, 0, columns, rows, NONE, "");
		out.writeByte(spacingX);
		out.writeByte(spacingY);
		out.writeByte(flags);
		for (int i = 0; i < 5; i++) {
			line(i < actions.length ? actions[i] : "");
		}
	}

	private void text(int id, int parent, int width, int height, int font, int flags, int colour, String text) throws IOException {
		text(id, parent, width, height, font, flags, colour, text, 0);
	}

	/** A text whose content type has the client fill it. */
	private void text(int id, int parent, int width, int height, int font, int flags, int colour, String text, int contentType)
			throws IOException {
		widget(id, parent, 4, 0, contentType, width, height, NONE, "");
		out.writeByte(font);
		out.writeByte(flags);
		out.writeInt(colour);
		line(text);
	}

	/** A clickable box (the click goes to the server as a button) and its label above it. */
	private void button(int id, int labelId, int parent, String tooltip, String label) throws IOException {
		button(id, labelId, parent, 1, -1, 150, 30, 0, tooltip, label);
	}

	/**
	 * A box of an action type (1 a button for the server, 5 sets config or opens what MenuActionHandler
	 * opens for it) and its label; a content type other than 0 is the client's own button.
	 */
	private void button(int id, int labelId, int parent, int actionType, int config, int width, int height, int contentType,
			String tooltip, String label) throws IOException {
		widget(id, parent, 3, actionType, contentType, width, height, NONE, tooltip, config, 1);
		out.writeInt(0x5a4a30);
		out.writeByte(1);
		out.writeByte(0);
		text(labelId, parent, width, height, 1, 3, 0xffff00, label);
	}

	private void line(String text) throws IOException {
		out.write((text + "\n").getBytes(StandardCharsets.UTF_8));
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] joined = new byte[a.length + b.length];
		System.arraycopy(a, 0, joined, 0, a.length);
		System.arraycopy(b, 0, joined, a.length, b.length);
		return joined;
	}
}
