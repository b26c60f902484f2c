package com.seltera.client;

/**
 * An NPC type. Read from "npc.dat" of the config archive: u16 count, then per NPC its name (a
 * line), u8 size in tiles, u16 combat level, int stand sequence id, u8 draw priority
 * (1 = drawn over others), then three lists (as ItemDefinition.readInts reads them): model ids,
 * recolours from and to.
 */
public final class NpcDefinition {

	public static NpcDefinition[] cache;

	public int id;
	public String name;
	public int size;
	public int combatLevel;
	public int standAnimation;
	public int drawPriority;
	public int[] models;
	public int[] recolourFrom;
	public int[] recolourTo;

	public static void load(FileArchive config) {
		Packet buffer = new Packet(config.findFile("npc.dat"));
		cache = new NpcDefinition[buffer.readUnsignedShort()];
		for (int id = 0; id < cache.length; id++) {
			NpcDefinition npc = cache[id] = new NpcDefinition();
			npc.id = id;
			npc.name = buffer.readLine();
			npc.size = buffer.readUnsignedByte();
			npc.combatLevel = buffer.readUnsignedShort();
			npc.standAnimation = buffer.readInt();
			npc.drawPriority = buffer.readUnsignedByte();
			npc.models = ItemDefinition.readInts(buffer);
			npc.recolourFrom = ItemDefinition.readInts(buffer);
			npc.recolourTo = ItemDefinition.readInts(buffer);
		}
	}

	public static NpcDefinition forId(int id) {
		return id >= 0 && id < cache.length ? cache[id] : null;
	}

	/** The part models joined into one, or null (after asking for them) while any is missing. */
	static ModelData joinModels(int[] ids) {
		if (ids == null) {
			return null;
		}
		ModelData[] parts = new ModelData[ids.length];
		boolean loaded = true;
		for (int i = 0; i < ids.length; i++) {
			loaded &= (parts[i] = ModelData.getModel(ids[i])) != null;
		}
		return loaded ? new ModelData(parts) : null;
	}

	/**
	 * The NPC's model posed at frameId (blended toward nextFrameId by cycle out of duration), with
	 * the labels of interleaveOrder taken from it and the rest from moveFrameId when both are
	 * given, recoloured and lit. paletteId, a perk pet's shade, is not applied until the perk pets
	 * join the build.
	 */
	public ModelData getAnimatedModel(int sequenceId, int moveFrameId, int frameId, int[] interleaveOrder,
			int nextFrameId, int duration, int cycle, int paletteId) {
		ModelData model = joinModels(models);
		if (model == null) {
			return null;
		}
		for (int i = 0; recolourFrom != null && i < recolourFrom.length; i++) {
			model.recolour(recolourFrom[i], recolourTo[i]);
		}
		if (frameId != -1) {
			model.prepareSkeleton();
			if (interleaveOrder != null && moveFrameId != -1) {
				model.animate(interleaveOrder, frameId, nextFrameId, duration, cycle, moveFrameId);
			} else {
				model.animate(sequenceId, frameId, nextFrameId, duration, cycle);
			}
			model.vertexSkinGroups = null;
		}
		model.light(64, 850, -30, -50, -30, true);
		return model;
	}
}
