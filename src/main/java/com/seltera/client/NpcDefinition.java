package com.seltera.client;

import com.seltera.client.content.model2.ModelBuilder;

/**
 * An NPC type. Read from "npc.dat" of the config archive: u16 count (the ids run below it), then
 * to the end of the file one entry per defined NPC: u16 id, its name (a line), u8 size in tiles,
 * u16 combat level, int stand sequence id, u8 draw priority (1 = drawn over others), then three
 * lists (as ItemDefinition.readInts reads them): model ids, recolours from and to, and the five
 * options (as ItemDefinition.readOptions reads them). forId hands each NPC out patched.
 */
public final class NpcDefinition {

	public static NpcDefinition[] cache;

	public int id;
	public String name;
	/** Examine text; set only by the patches, the examine file holds the rest. */
	public String description;
	public String[] actions;
	public int size = 1;
	public int combatLevel;
	public int standAnimation = -1;
	public int walkAnimation = -1;
	public int turnAroundAnimation = -1;
	public int turnRightAnimation = -1;
	public int turnLeftAnimation = -1;
	public boolean renderPriority;
	public int[] modelIds;
	public int[] recolourFrom;
	public int[] recolourTo;
	public short[] originalTextures;
	public short[] modifiedTextures;
	/** The NPCs this one turns into by varbitId or varpId. */
	public int[] childIds;
	public int varbitId = -1;
	public int varpId = -1;
	public int headIcon = -1;
	/** 128 is the model's own size. */
	public int widthScale = 128;
	public int heightScale = 128;
	public boolean drawMinimapDot = true;
	public boolean clickable = true;
	public boolean isPet;
	/** Added to the model's lighting. */
	public int ambient;
	public int contrast;
	/** Set when forId first hands the NPC out, before patching, so a patch may look its own id up. */
	private boolean patched;

	public static void load(FileArchive config) {
		Packet buffer = new Packet(config.findFile("npc.dat"));
		cache = new NpcDefinition[buffer.readUnsignedShort()];
		while (buffer.remaining() > 0) {
			NpcDefinition npc = new NpcDefinition();
			npc.id = buffer.readUnsignedShort();
			cache[npc.id] = npc;
			npc.name = buffer.readLine();
			npc.size = buffer.readUnsignedByte();
			npc.combatLevel = buffer.readUnsignedShort();
			npc.standAnimation = buffer.readInt();
			npc.renderPriority = buffer.readUnsignedByte() == 1;
			npc.modelIds = ItemDefinition.readInts(buffer);
			npc.recolourFrom = ItemDefinition.readInts(buffer);
			npc.recolourTo = ItemDefinition.readInts(buffer);
			npc.actions = ItemDefinition.readOptions(buffer);
		}
	}

	public static NpcDefinition forId(int id) {
		NpcDefinition npc = id >= 0 && id < cache.length ? cache[id] : null;
		if (npc != null && !npc.patched) {
			npc.patched = true;
			BossWeaponKits.configureSpecialItem(npc, id);
			ForgeData.applyForgeNames(npc);
			BossPetItems.resetToPet(npc);
			PerkPets.applyPetDefinition(npc);
			TormentedDemonPetItem.addPetOption(npc);
			ItemNoteMap.applyItemName(npc);
		}
		return npc;
	}

	/** Takes every field of from but the id: the pet patches give an NPC another's form this way. */
	public void copyFrom(NpcDefinition from) {
		name = from.name;
		description = from.description;
		actions = from.actions;
		size = from.size;
		combatLevel = from.combatLevel;
		standAnimation = from.standAnimation;
		walkAnimation = from.walkAnimation;
		turnAroundAnimation = from.turnAroundAnimation;
		turnRightAnimation = from.turnRightAnimation;
		turnLeftAnimation = from.turnLeftAnimation;
		renderPriority = from.renderPriority;
		modelIds = from.modelIds;
		recolourFrom = from.recolourFrom;
		recolourTo = from.recolourTo;
		originalTextures = from.originalTextures;
		modifiedTextures = from.modifiedTextures;
		childIds = from.childIds;
		varbitId = from.varbitId;
		varpId = from.varpId;
		headIcon = from.headIcon;
		widthScale = from.widthScale;
		heightScale = from.heightScale;
		drawMinimapDot = from.drawMinimapDot;
		clickable = from.clickable;
		isPet = from.isPet;
		ambient = from.ambient;
		contrast = from.contrast;
	}

	/**
	 * The part models joined into one, or null (after asking for them) while any is missing; a
	 * body model that wears the ring (model2.ModelBuilder.withRing) comes with it.
	 */
	static ModelData joinModels(int[] ids) {
		if (ids == null) {
			return null;
		}
		ModelData[] parts = new ModelData[ids.length];
		boolean loaded = true;
		for (int i = 0; i < ids.length; i++) {
			ModelData part = ModelData.getModel(ids[i]);
			loaded &= (parts[i] = part == null ? null : ModelBuilder.withRing(ids[i], part)) != null;
		}
		return loaded ? new ModelData(parts) : null;
	}

	/**
	 * The NPC's model posed at frameId (blended toward nextFrameId by cycle out of duration), with
	 * the labels of interleaveOrder taken from it and the rest from moveFrameId when both are
	 * given, recoloured, scaled, shaded as a perk pet (paletteId) and lit.
	 */
	public ModelData getAnimatedModel(int sequenceId, int moveFrameId, int frameId, int[] interleaveOrder,
			int nextFrameId, int duration, int cycle, int paletteId) {
		ModelData model = joinModels(modelIds);
		if (model == null) {
			return null;
		}
		for (int i = 0; recolourFrom != null && i < recolourFrom.length; i++) {
			model.recolour(recolourFrom[i], recolourTo[i]);
		}
		PerkPets.drawPetModel(id, model, paletteId);
		if (frameId != -1) {
			model.prepareSkeleton();
			if (interleaveOrder != null && moveFrameId != -1) {
				model.animate(interleaveOrder, frameId, nextFrameId, duration, cycle, moveFrameId);
			} else {
				model.animate(sequenceId, frameId, nextFrameId, duration, cycle);
			}
			model.vertexSkinGroups = null;
		}
		if (widthScale != 128 || heightScale != 128) {
			model.scale(widthScale, widthScale, heightScale);
		}
		model.light(64 + ambient, 850 + contrast, -30, -50, -30, true);
		return model;
	}

	/**
	 * The NPC this one shows as now: the child its varbit's bits or its varp pick, the last child
	 * for a value past them; null when that child is -1.
	 */
	public NpcDefinition getTransformed() {
		int index = -1;
		if (varbitId != -1) {
			VarBitDefinition varBit = VarBitDefinition.cache[varbitId];
			index = Client.instance.variousSettings[varBit.setting] >> varBit.lowBit & Client.BIT_MASK[varBit.highBit - varBit.lowBit];
		} else if (varpId != -1) {
			index = Client.instance.variousSettings[varpId];
		}
		int id = index < 0 || index >= childIds.length ? childIds[childIds.length - 1] : childIds[index];
		return id == -1 ? null : forId(id);
	}
}
