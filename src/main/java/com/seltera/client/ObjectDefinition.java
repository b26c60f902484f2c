package com.seltera.client;

/**
 * A scenery object type. Read from "loc.dat" of the config archive: u16 count, then per object
 * u8 size x and y in tiles, its model ids (a list, as ItemDefinition.readInts
 * reads them; one list serves every placement type), int varbit id and int varp id (-1 for none),
 * the child object ids they choose between (a list), its examine text (a line, empty for none),
 * its name (a line), its map icon id (a signed u16, -1 for none) and its five options (as
 * ItemDefinition.readOptions reads them).
 */
public final class ObjectDefinition {

	public static ObjectDefinition[] cache;

	public int sizeX;
	public int sizeY;
	private int[] models;
	public int varBitId;
	public int varpId;
	public int[] childIds;
	/** The examine text; null where the object_examines.dat file holds it instead. */
	public byte[] description;

	public static void load(FileArchive config) {
		Packet buffer = new Packet(config.findFile("loc.dat"));
		cache = new ObjectDefinition[buffer.readUnsignedShort()];
		for (int id = 0; id < cache.length; id++) {
			ObjectDefinition object = cache[id] = new ObjectDefinition();
			object.sizeX = buffer.readUnsignedByte();
			object.sizeY = buffer.readUnsignedByte();
			object.models = ItemDefinition.readInts(buffer);
			object.varBitId = buffer.readInt();
			object.varpId = buffer.readInt();
			object.childIds = ItemDefinition.readInts(buffer);
			String description = buffer.readLine();
			object.description = description.isEmpty() ? null : description.getBytes(java.nio.charset.StandardCharsets.UTF_8);
			object.name = buffer.readLine();
			object.mapIconId = buffer.readSignedShort();
			object.actions = ItemDefinition.readOptions(buffer);
		}
	}

	public static ObjectDefinition forId(int id) {
		return id >= 0 && id < cache.length ? cache[id] : null;
	}

	/**
	 * The model placed with rotation (quarter turns) on a tile whose corner heights are given from
	 * south-west anticlockwise, posed at frameId (-1 for none). Null while a model is missing.
	 */
	public ModelData getModel(int type, int rotation, int heightSW, int heightSE, int heightNE, int heightNW,
			int frameId) {
		ModelData model = NpcDefinition.joinModels(models);
		if (model == null) {
			return null;
		}
		if (frameId != -1) {
			model.prepareSkeleton();
			model.animate(-1, frameId, -1, 0, 0);
			model.vertexSkinGroups = null;
		}
		for (int turn = 0; turn < (rotation & 3); turn++) {
			model.rotate90();
		}
		// Each vertex follows the slope of the tile: its height between the corners, less their
		// average (where the scene places the model).
		int average = heightSW + heightSE + heightNE + heightNW >> 2;
		for (int v = 0; v < model.vertexCount; v++) {
			int x = Math.max(0, Math.min(128, model.verticesX[v] + 64));
			int z = Math.max(0, Math.min(128, model.verticesZ[v] + 64));
			int south = heightSW + (heightSE - heightSW) * x / 128;
			int north = heightNW + (heightNE - heightNW) * x / 128;
			model.verticesY[v] += south + (north - south) * z / 128 - average;
		}
		model.light(64, 850, -30, -50, -30, true);
		return model;
	}

	// --- world map members ---
	public String name;
	/** The map function icon the world map shows for the object, -1 for none. */
	public int mapIconId = -1;

	// --- world scene members ---
	/** The right-click options, null where there is none. */
	public String[] actions;
}
