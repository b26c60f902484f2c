package com.seltera.stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the game cache's definitions and models: writes a few made-up items, NPCs,
 * objects, sequences, graphics, varbits, varps and body kits as archive 2 of idx0, in the formats the
 * client's *Definition.load methods document, plus a cube model (idx1 file 0), a two-frame group
 * that lifts the cube's top (idx1 file 1, in ArchiveIndex's format), boxes for a player's head,
 * body and legs and for a wall (idx1 files 2-5), the other player's body (40844), and the
 * equipment stats file that EquipmentDefinition reads beside the cache.
 */
public final class DefinitionWriter {

	public static final int CONFIG_ARCHIVE = 2;
	public static final int CUBE_MODEL = 0;
	public static final int FRAME_GROUP = 1;
	/** The object CacheBuilder places in the region, with the map icon BANK_ICON. */
	public static final int BANK_BOOTH = 2;
	public static final int BANK_ICON = 10;
	/** A wall along a tile's side (type 0), with no options. */
	public static final int WALL = 3;
	public static final int HEAD_MODEL = 2, BODY_MODEL = 3, LEGS_MODEL = 4, WALL_MODEL = 5;
	/** The body kits (IdentityKit ids) of a head, a body and legs. */
	public static final int HEAD_KIT = 0, BODY_KIT = 16, LEGS_KIT = 5;
	/**
	 * The other player's body: the body box again as model 40844 (kit 2), in a colour the client
	 * remaps for that model (ColourRemapper), and the model the client adds the ring to.
	 */
	public static final int OTHER_BODY_MODEL = 40844, OTHER_BODY_KIT = 2;
	/**
	 * The item the spawn searches spawn, and its model (a grey blade): it has stats ("item
	 * definition.dat") and a model other than 0, as the chatbox search lists only such items.
	 */
	public static final int STEEL_SWORD = 1001, SWORD_MODEL = 6;
	/** HSL: hue 8, saturation 4, lightness 60. */
	public static final int CUBE_COLOUR = 8 << 10 | 4 << 7 | 60;

	/** The item ids obj.dat defines, as ITEMS writes them: the game-server stand-in spawns no other. */
	static final Set<Integer> ITEM_IDS = new HashSet<>();
	/** obj.dat: the made-up items. */
	private static final byte[] ITEMS = write(out -> {
		out.writeShort(14513);
		item(out, 0, "Sword", 1000, 1, -1, 120, CUBE_COLOUR, 40 << 10 | 4 << 7 | 60);
		item(out, 1, "Sword", 1000, 0, 2, 0);
		item(out, 2, "Bank note", 900, -1, -1, 0);
		item(out, SWORD_MODEL, STEEL_SWORD, "Steel sword", 1000, -1, -1, 200);
		// Worn on the head: its stats and slot are in "item definition.dat" and "item slots.dat".
		item(out, 1155, "Helm", 1000, -1, -1, 400, CUBE_COLOUR, 0 << 10 | 2 << 7 | 70);
		// Ids the client's item patches rename, give options, copy and turn into notes.
		item(out, 799, "Bank note", 900, -1, -1, 0);
		item(out, 6199, "Mystery box", 1000, -1, -1, 0);
		item(out, 14511, "Box", 1000, -1, -1, 0);
		item(out, 14512, "Box", 1000, -1, -1, 0);
		// The rune pouch and the runes it holds (RunePouchOverlay).
		item(out, 12791, "Rune pouch", 1000, -1, -1, 0);
		item(out, 554, "Fire rune", 1000, -1, -1, 0);
		item(out, 555, "Water rune", 1000, -1, -1, 0);
		item(out, 556, "Air rune", 1000, -1, -1, 0);
	});

	public static void addTo(CacheBuilder cache) {
		Map<String, byte[]> files = new LinkedHashMap<>();
		files.put("obj.dat", ITEMS);
		files.put("npc.dat", write(out -> {
			out.writeShort(14174);
			npc(out, 0, "Guard");
			// The armour kit display NPC and the forgemaster, which the client patches.
			npc(out, 307, "Kit");
			npc(out, 4733, "Thurgo");
			// The Loot Goblin perk pet and the NPC it is copied from.
			npc(out, 3029, "Goblin");
			npc(out, 14173, "Goblin");
		}));
		// Two kits for each of the 14 body parts in turn (male 0-6, then female 7-13), the first
		// male torso kit (kit 2) one the character creator does not offer.
		files.put("loc.dat", write(out -> {
			out.writeShort(4);
			object(out, -1, new int[0], "Crate", -1, CUBE_MODEL, "Search");
			object(out, 0, new int[] {0, -1}, "Crate", -1, CUBE_MODEL, "Search");
			object(out, -1, new int[0], "Bank booth", BANK_ICON, CUBE_MODEL, "Bank", null, "Collect");
			object(out, -1, new int[0], "Wall", -1, WALL_MODEL);
		}));
		files.put("idk.dat", write(out -> {
			// Two kits a body part (0-13: male, then female), kit 2 left out of the designer; the
			// kits the stand-in's players wear have the head, body and legs models.
			out.writeShort(28);
			for (int kit = 0; kit < 28; kit++) {
				out.writeByte(kit % 14);
				out.writeByte(kit == 2 ? 1 : 0);
				if (kit == HEAD_KIT || kit == BODY_KIT || kit == LEGS_KIT || kit == OTHER_BODY_KIT) {
					ints(out, kit == HEAD_KIT ? HEAD_MODEL : kit == BODY_KIT ? BODY_MODEL : kit == LEGS_KIT ? LEGS_MODEL : OTHER_BODY_MODEL);
				} else {
					ints(out);
				}
			}
		}));
		files.put("seq.dat", write(out -> {
			out.writeShort(1);
			out.writeByte(2);
			for (int frame = 0; frame < 2; frame++) {
				out.writeInt(FRAME_GROUP << 16 | frame);
				out.writeShort(10);
			}
			out.writeByte(-1);
			ints(out);
		}));
		files.put("spotanim.dat", write(out -> {
			out.writeShort(1);
			out.writeInt(CUBE_MODEL);
			out.writeInt(0);
			out.writeShort(128);
			out.writeShort(128);
			out.writeShort(0);
			out.writeByte(0);
			out.writeByte(0);
		}));
		files.put("varbit.dat", write(out -> {
			out.writeShort(1);
			out.writeShort(0);
			out.writeByte(0);
			out.writeByte(0);
		}));
		// Two varps (VarpType): the first of value 1 (opcode 5), the second persistent (opcode 8); 0 ends each.
		files.put("varp.dat", write(out -> {
			out.writeShort(2);
			out.writeByte(5);
			out.writeShort(1);
			out.writeByte(0);
			out.writeByte(8);
			out.writeByte(0);
		}));
		cache.putArchive(CONFIG_ARCHIVE, files);
		// Equipment stats for the ids "item slots.dat" places: the sword (weapon), head, body, legs.
		cache.putPlainFile("item definition.dat", write(out -> {
			out.writeShort(1156);
			equipment(out, 0, "Sword", 2, 10, 12, 0, 0, 0, 0, 0, 0, 0, 0, 0, 14, 0, 0);
			equipment(out, STEEL_SWORD, "Steel sword", 0, 12, 15, 0, 0, 0, 0, 0, 0, 0, 0, 0, 16, 0, 0);
			equipment(out, 1155, "Helm", 0, 0, 0, 0, -1, 0, 6, 7, 5, -1, 6, 0, 0, 0, 0);
			equipment(out, 1117, "Platebody", 0, 0, 0, 0, -15, -5, 21, 30, 18, -6, 20, 0, 0, 0, 0);
			equipment(out, 1075, "Platelegs", 0, 0, 0, 0, -7, -2, 10, 12, 9, -3, 10, 0, 0, 0, 0);
		}));
		cache.putFile(1, CUBE_MODEL, CacheBuilder.gzip(cube()));
		// Skin: hue 8, saturation 3; a red body, blue legs, a grey wall on the tile's west side.
		cache.putFile(1, HEAD_MODEL, CacheBuilder.gzip(box(-14, 14, -128, -100, -14, 14, 8 << 10 | 3 << 7 | 120)));
		cache.putFile(1, BODY_MODEL, CacheBuilder.gzip(box(-28, 28, -100, -56, -16, 16, 6 << 7 | 100)));
		cache.putFile(1, OTHER_BODY_MODEL, CacheBuilder.gzip(box(-28, 28, -100, -56, -16, 16, 32 << 10 | 3 << 7 | 51)));
		cache.putFile(1, LEGS_MODEL, CacheBuilder.gzip(box(-20, 20, -56, 0, -12, 12, 40 << 10 | 4 << 7 | 90)));
		cache.putFile(1, WALL_MODEL, CacheBuilder.gzip(box(-64, -56, -96, 0, -64, 64, 120)));
		cache.putFile(1, SWORD_MODEL, CacheBuilder.gzip(box(-6, 6, -8, 0, -30, 30, 90)));
		cache.putFile(1, FRAME_GROUP, CacheBuilder.gzip(write(out -> {
			out.writeShort(0xfffe);
			out.writeShort(2);
			for (int lift : new int[] {0, -32}) {
				out.writeByte(1);
				out.writeByte(1);
				out.writeShort(0);
				out.writeShort(lift);
				out.writeShort(0);
			}
		})));
	}

	/** A 64-unit cube standing on its origin; the top four vertices carry skin label 1. */
	public static byte[] cube() {
		return box(-32, 32, -64, 0, -32, 32, CUBE_COLOUR);
	}

	/** A box of one colour; its four top vertices (at y top) carry skin label 1. */
	public static byte[] box(int west, int east, int top, int bottom, int south, int north, int colour) {
		return write(out -> {
			out.writeShort(8);
			out.writeShort(12);
			for (int v = 0; v < 8; v++) {
				out.writeShort((v & 1) == 0 ? west : east);
				out.writeShort((v & 4) == 0 ? bottom : top);
				out.writeShort((v & 2) == 0 ? south : north);
				out.writeByte(v >> 2);
			}
			// Wound so that (b - a) x (c - a) points out of the box, as ModelData.light takes a face's normal.
			int[][] faces = {{0, 3, 1}, {0, 2, 3}, {4, 7, 6}, {4, 5, 7}, {0, 5, 4}, {0, 1, 5}, {2, 7, 3}, {2, 6, 7},
					{0, 6, 2}, {0, 4, 6}, {1, 7, 5}, {1, 3, 7}};
			for (int[] face : faces) {
				for (int vertex : face) {
					out.writeShort(vertex);
				}
				out.writeShort(colour);
			}
		});
	}

	/** An item of the cube model, worn as the cube too; recolour: the colours from, then those to. */
	private static void item(DataOutputStream out, int id, String name, int zoom, int notedId, int notedTemplateId,
			int value, int... recolour) throws IOException {
		item(out, CUBE_MODEL, id, name, zoom, notedId, notedTemplateId, value, recolour);
	}

	/** An item of a model, worn as that model too. */
	private static void item(DataOutputStream out, int model, int id, String name, int zoom, int notedId, int notedTemplateId,
			int value, int... recolour) throws IOException {
		ITEM_IDS.add(id);
		out.writeShort(id);
		line(out, name);
		out.writeInt(model);
		out.writeShort(zoom);
		out.writeShort(500);
		out.writeShort(0);
		out.writeShort(0);
		out.writeShort(0);
		for (int worn = 0; worn < 6; worn++) {
			out.writeInt(worn == 0 ? model : -1);
		}
		ints(out, Arrays.copyOf(recolour, recolour.length / 2));
		ints(out, Arrays.copyOfRange(recolour, recolour.length / 2, recolour.length));
		out.writeInt(notedId);
		out.writeInt(notedTemplateId);
		out.writeInt(-1);
		out.writeInt(value);
		options(out, null, "Wield", null, null, "Drop");
		options(out, null, null, "Take", null, null);
		out.writeByte(0);
	}

	private static void npc(DataOutputStream out, int id, String name) throws IOException {
		out.writeShort(id);
		line(out, name);
		out.writeByte(1);
		out.writeShort(10);
		out.writeInt(0);
		out.writeByte(0);
		ints(out, CUBE_MODEL);
		ints(out, CUBE_COLOUR);
		ints(out, 40 << 10 | 4 << 7 | 110);
		options(out, "Talk-to", null, "Attack", null, null);
	}

	/** Five lines, an empty one for a missing option. */
	private static void options(DataOutputStream out, String... options) throws IOException {
		for (String option : options) {
			line(out, option == null ? "" : option);
		}
	}

	/** flags: 1 excluded, 2 two-handed; then the 14 bonuses. */
	private static void equipment(DataOutputStream out, int id, String name, int flags, int... bonuses)
			throws IOException {
		out.writeShort(id);
		line(out, name);
		out.writeByte(flags);
		for (int bonus : bonuses) {
			out.writeShort(bonus);
		}
	}

	private static void object(DataOutputStream out, int varBitId, int[] childIds, String name, int mapIconId, int model,
			String... actions) throws IOException {
		out.writeByte(1);
		out.writeByte(1);
		ints(out, model);
		out.writeInt(varBitId);
		out.writeInt(-1);
		ints(out, childIds);
		line(out, varBitId == -1 ? "A made-up cube." : "");
		line(out, name);
		out.writeShort(mapIconId);
		options(out, Arrays.copyOf(actions, 5));
	}

	private static void line(DataOutputStream out, String text) throws IOException {
		out.write((text + "\n").getBytes(StandardCharsets.UTF_8));
	}

	private static void ints(DataOutputStream out, int... values) throws IOException {
		out.writeByte(values.length);
		for (int value : values) {
			out.writeInt(value);
		}
	}

	private interface Body {
		void to(DataOutputStream out) throws IOException;
	}

	private static byte[] write(Body body) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			body.to(new DataOutputStream(bytes));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}
}
