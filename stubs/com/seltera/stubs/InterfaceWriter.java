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
 * sidebar tabs the game-server stand-in sends (inventory 3214, equipment 1688, combat, skills,
 * prayer, spellbook, logout, settings with the settings window's button 24264) and the bank (5292,
 * items 5382, and the inventory beside it, 5064). Plain shapes and text; art is left to the
 * placeholder sprites.
 */
public final class InterfaceWriter {

	public static final int INTERFACE_ARCHIVE = 3;
	private static final int NONE = 65535;
	private static final int TEXT_COLOUR = 0xff981f;
	private static final String[] NO_ACTIONS = {};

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
			tab(1644, 1645, "Worn Equipment", 1688, 30, 40);
			items(1688, 1644, 3, 5, 20, 12, 0, "Remove");
			tab(1829, 1830, "Combat");
			tab(3917, 3918, "Skills");
			tab(5608, 5609, "Prayer");
			tab(1151, 1152, "Spellbook");
			tab(2449, 2450, "Logout", 2458, 20, 100, 2459, 20, 108);
			button(2458, 2459, 2449, "Click here to logout", "Logout");
			tab(904, 905, "Settings", 24264, 20, 100, 24265, 20, 108, 906, 20, 150, 907, 20, 158);
			button(24264, 24265, 904, "Settings", "All settings");
			// Config 200 is the display settings' (MenuActionHandler opens 20200 for it).
			button(906, 907, 904, 5, 200, "Display settings", "Display");
			container(20200, -1, 488, 300, 0, 20201, 0, 10, 20202, 460, 8, 20203, 40, 60, 20204, 40, 68, 20206, 40, 100, 20207,
					40, 108, 20214, 40, 140, 20215, 40, 148, 20209, 260, 60, 20210, 260, 68, 20217, 260, 100, 20218, 260, 108,
					20221, 260, 140, 20222, 260, 148);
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
			container(5292, -1, 488, 300, 0, 5383, 0, 10, 5384, 460, 8, 5382, 30, 40);
			text(5383, 5292, 488, 20, 2, 1, TEXT_COLOUR, "The Bank of SelteRa");
			widget(5384, 5292, 5, 3, 0, 16, 16, NONE, "Close Window");
			out.writeShort(148);
			out.writeShort(149);
			items(5382, 5292, 8, 6, 16, 8, 0, "Withdraw-1", "Withdraw-5", "Withdraw-10", "Withdraw-All", "Withdraw-X");
			container(5063, -1, 190, 261, 0, 5064, 16, 6);
			items(5064, 5063, 4, 7, 10, 4, 0, "Deposit-1", "Deposit-5", "Deposit-10", "Deposit-All", "Deposit-X");
			byte[] widgets = bytes.toByteArray();
			return concat(new byte[] {(byte) (count >> 8), (byte) count}, widgets);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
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

	private void widget(int id, int parent, int type, int actionType, int contentType, int width, int height, int hoverId,
			String tooltip) throws IOException {
		widget(id, parent, type, actionType, contentType, width, height, hoverId, tooltip, -1);
	}

	/** config: the config whose value 1 enables the widget, -1 for none. */
	private void widget(int id, int parent, int type, int actionType, int contentType, int width, int height, int hoverId,
			String tooltip, int config) throws IOException {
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
		out.writeByte(config == -1 ? 0 : 1);
		if (config != -1) {
			out.writeShort(config);
			out.writeShort(1);
		}
	}

	/** children: id, x, y for each. */
	private void container(int id, int parent, int width, int height, int scrollMax, int... children) throws IOException {
		widget(id, parent, 0, 0, 0, width, height, NONE, "");
		out.writeShort(scrollMax);
		out.writeByte(0);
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
		widget(id, parent, 4, 0, 0, width, height, NONE, "");
		out.writeByte(font);
		out.writeByte(flags);
		out.writeInt(colour);
		line(text);
	}

	/** A clickable box (the click goes to the server as a button) and its label above it. */
	private void button(int id, int labelId, int parent, String tooltip, String label) throws IOException {
		button(id, labelId, parent, 1, -1, tooltip, label);
	}

	/** A box of an action type (5 sets config, or opens what MenuActionHandler opens for it) and its label. */
	private void button(int id, int labelId, int parent, int actionType, int config, String tooltip, String label)
			throws IOException {
		widget(id, parent, 3, actionType, 0, 150, 30, NONE, tooltip, config);
		out.writeInt(0x5a4a30);
		out.writeByte(1);
		out.writeByte(0);
		text(labelId, parent, 150, 30, 1, 3, 0xffff00, label);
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
