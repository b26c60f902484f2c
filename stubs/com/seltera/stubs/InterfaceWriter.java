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
			tab(904, 905, "Settings", 24264, 20, 100, 24265, 20, 108);
			button(24264, 24265, 904, "Settings", "All settings");
			container(5292, -1, 488, 300, 0, 5383, 0, 10, 5384, 460, 8, 5382, 30, 40);
			text(5383, 5292, 488, 20, 2, 1, TEXT_COLOUR, "The Bank of SelteRa");
			widget(5384, 5292, 5, 3, 0, 16, 16, NONE, "Close Window");
			out.writeShort(148);
			out.writeShort(149);
			items(5382, 5292, 8, 6, 16, 8, 1, "Withdraw-1", "Withdraw-5", "Withdraw-10", "Withdraw-All", "Withdraw-X");
			container(5063, -1, 190, 261, 0, 5064, 16, 6);
			items(5064, 5063, 4, 7, 10, 4, 1, "Deposit-1", "Deposit-5", "Deposit-10", "Deposit-All", "Deposit-X");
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
		out.writeByte(0);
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
		widget(id, parent, 3, 1, 0, 150, 30, NONE, tooltip);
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
