package com.seltera.client;

import com.seltera.afk.AfkCatalog;
import com.seltera.client.content.models.ModelLibrary;

import java.util.HashMap;
import java.util.Map;

/**
 * A scenery object type. Read from "loc.dat" of the config archive: u16 count, then per object
 * u8 size x and y in tiles, its model ids (a list, as ItemDefinition.readInts
 * reads them; one list serves every placement type), int varbit id and int varp id (-1 for none),
 * the child object ids they choose between (a list), its examine text (a line, empty for none),
 * its name (a line), its map icon id (a signed u16, -1 for none) and its five options (as
 * ItemDefinition.readOptions reads them). The AFK yard's locs are not in the file: forId stamps
 * them from AfkCatalog (their meshes come from ModelLibrary).
 */
public final class ObjectDefinition implements AfkCatalog.LocSurface {

	public static ObjectDefinition[] cache;
	/** The AFK yard's locs, stamped once each by forId. */
	private static final Map<Integer, ObjectDefinition> afkLocs = new HashMap<>();

	public int id;
	/** The footprint in tiles. */
	public int width = 1;
	public int length = 1;
	public int[] modelIds;
	public int varBitId = -1;
	public int varpId = -1;
	public int[] childIds;
	/** The examine text; null where the object_examines.dat file holds it instead. */
	public byte[] description;
	/** Whether it blocks the tiles it stands on (interactable types). */
	public boolean solid = true;
	/** The model's colours originalColours[i] are drawn as modelColours[i]. */
	public int[] originalColours;
	public int[] modelColours;
	/** The model's scale on each axis, 128 = its own size. */
	public int sizeX = 128;
	public int sizeY = 128;
	public int sizeZ = 128;
	/** The sequence it plays where placed, -1 for none. */
	public int animationId = -1;
	/** Added to the model's lighting. */
	public int ambient;
	/** Whether the model follows the slope of its tile. */
	public boolean fitsTerrain = true;

	public static void load(FileArchive config) {
		Packet buffer = new Packet(config.findFile("loc.dat"));
		cache = new ObjectDefinition[buffer.readUnsignedShort()];
		afkLocs.clear();
		for (int id = 0; id < cache.length; id++) {
			ObjectDefinition object = cache[id] = new ObjectDefinition();
			object.id = id;
			object.width = buffer.readUnsignedByte();
			object.length = buffer.readUnsignedByte();
			object.modelIds = ItemDefinition.readInts(buffer);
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

	/**
	 * The object, or null; an AFK yard loc comes stamped from AfkCatalog, sized by its footprint there,
	 * and the yard's scenery (AfkCatalog.Decor) with its label, option, footprint and solidity.
	 */
	public static ObjectDefinition forId(int id) {
		ObjectDefinition object = id >= 0 && id < cache.length ? cache[id] : null;
		AfkCatalog.Decor decor = AfkCatalog.Decor.of(id);
		if (AfkCatalog.size(id) == 0 && decor == null) {
			return object;
		}
		return afkLocs.computeIfAbsent(id, key -> {
			ObjectDefinition loc = object != null ? object : new ObjectDefinition();
			loc.id = key;
			if (decor != null) {
				loc.name = decor.label;
				loc.actions = new String[] { decor.action, null, null, null, null };
				loc.width = decor.width;
				loc.length = decor.length;
				loc.solid = decor.solid;
				return loc;
			}
			loc.width = loc.length = AfkCatalog.size(key);
			AfkCatalog.stamp(key, loc);
			return loc;
		});
	}

	@Override
	public void apply(String name, String action, AfkCatalog.MeshId[] modelIds, AfkCatalog.Recolor[] recolors, int scale,
			int sequence, int brightness, boolean fitsTerrain) {
		this.name = name;
		actions = new String[] { action, null, null, null, null };
		this.modelIds = new int[modelIds.length];
		for (int i = 0; i < modelIds.length; i++) {
			this.modelIds[i] = modelIds[i].value();
		}
		originalColours = new int[recolors.length];
		modelColours = new int[recolors.length];
		for (int i = 0; i < recolors.length; i++) {
			originalColours[i] = recolors[i].from();
			modelColours[i] = recolors[i].to();
		}
		sizeX = sizeY = sizeZ = scale;
		animationId = sequence;
		ambient = brightness;
		this.fitsTerrain = fitsTerrain;
	}

	/**
	 * The model placed with rotation (quarter turns) on a tile whose corner heights are given from
	 * south-west anticlockwise, posed at frameId (-1 for none). Null while a model is missing.
	 */
	public ModelData getModel(int type, int rotation, int heightSW, int heightSE, int heightNE, int heightNW,
			int frameId) {
		if (ModelLibrary.isMeshId(id)) {
			// Built, lit and cached per quarter turn by the library, which moves its parts each cycle.
			return ModelLibrary.load(id, rotation);
		}
		ModelData model = NpcDefinition.joinModels(modelIds);
		if (model == null) {
			return null;
		}
		for (int i = 0; originalColours != null && i < originalColours.length; i++) {
			model.recolour(originalColours[i], modelColours[i]);
		}
		if (frameId != -1) {
			model.prepareSkeleton();
			model.animate(-1, frameId, -1, 0, 0);
			model.vertexSkinGroups = null;
		}
		if (sizeX != 128 || sizeY != 128 || sizeZ != 128) {
			model.scale(sizeX, sizeZ, sizeY);
		}
		for (int turn = 0; turn < (rotation & 3); turn++) {
			model.rotate90();
		}
		// Each vertex follows the slope of the tile: its height between the corners, less their
		// average (where the scene places the model).
		int average = heightSW + heightSE + heightNE + heightNW >> 2;
		for (int v = 0; fitsTerrain && v < model.vertexCount; v++) {
			int x = Math.max(0, Math.min(128, model.verticesX[v] + 64));
			int z = Math.max(0, Math.min(128, model.verticesZ[v] + 64));
			int south = heightSW + (heightSE - heightSW) * x / 128;
			int north = heightNW + (heightNE - heightNW) * x / 128;
			model.verticesY[v] += south + (north - south) * z / 128 - average;
		}
		model.light(64 + ambient, 850, -30, -50, -30, true);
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
