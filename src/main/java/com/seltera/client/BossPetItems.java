/*
 * Holds a fixed table of boss pets and turns generic NPC and item definitions into their pet
 * forms. Lookups scan PETS by item id or by pet id. resetToPet and setupPetItem both take their
 * data from the pet's underlying NPC. buildPetModel merges and recolours that NPC's models and
 * records the resulting size for each pet. fillPetItemDef then uses that size as zoom2d, falling
 * back to 2400 until a model has been built.
 */
package com.seltera.client;

public final class BossPetItems {

	/**
	 * indexOfPet compares entries by reference, so only these instances can index cachedModelIds.
	 */
	static final PetInfo[] PETS = {
		new PetInfo(16580, 14791, 6618, "Pet crazy archaeologist", "Crazy Archaeologist"),
		new PetInfo(16581, 14792, 6619, "Pet chaos fanatic", "Chaos Fanatic"),
	};

	/**
	 * Both templates are cloned wherever they are used, so editing one definition's options never
	 * changes the shared arrays.
	 */
	static final String[] playerOptions = { null, null, "Pick-up", null, null };
	static final String[] inventoryOptions = { null, null, null, null, "Drop" };

	/**
	 * Holds computed model sizes by PETS index; 0 means not yet built.
	 */
	private static final int[] cachedModelIds = new int[PETS.length];

	/**
	 * Scans in table order and returns the first match, or null when no pet has this item id.
	 */
	static PetInfo findByItemId(int itemId) {
		for (PetInfo pet : PETS)
			if (pet.itemId == itemId)
				return pet;
		return null;
	}

	static PetInfo findByPetId(int petId) {
		for (PetInfo pet : PETS)
			if (pet.petId == petId)
				return pet;
		return null;
	}

	public static boolean isBossPetItem(int itemId) {
		return findByItemId(itemId) != null;
	}

	/**
	 * Reset an NPC definition of a pet back to the pet's identity, using the
	 * models of the underlying NPC.
	 */
	static void resetToPet(NpcDefinition def) {
		PetInfo pet = findByPetId(def.id);
		if (pet == null)
			return;

		// Drop any recolours
		def.recolourFrom = null;
		def.recolourTo = null;

		// Copy model data from the underlying NPC
		NpcDefinition npc = NpcDefinition.forId(pet.npcId);
		if (npc != null)
			def.copyFrom(npc);

		// This runs after copyFrom so that the pet's identity fields overwrite any copied values,
		// for example restoring id to petId.
		applyPetAppearance(def, pet);
	}

	static void applyPetAppearance(NpcDefinition def, PetInfo pet) {
		def.id = pet.petId;
		def.name = pet.name;
		def.description = pet.description;
		def.actions = playerOptions.clone();
		def.widthScale = 80;
		def.heightScale = 80;
		def.size = 1;
		def.combatLevel = 0;
		def.varbitId = -1;
		def.childIds = null;
		def.varpId = -1;
		def.headIcon = -1;
		def.drawMinimapDot = true;
		def.renderPriority = false;
		def.clickable = true;
	}

	/** Configure an ItemDefinition to look like a boss pet item. */
	static boolean setupPetItem(ItemDefinition def, int id) {
		PetInfo pet = findByItemId(id);
		if (pet == null)
			return false;
		NpcDefinition npc = NpcDefinition.forId(pet.npcId);
		// The NPC's first model becomes the inventory model; -1 means none was found, and
		// fillPetItemDef then leaves inventoryModel unchanged.
		int sampleModelId = npc != null && npc.modelIds != null && npc.modelIds.length > 0
			? npc.modelIds[0] : -1;
		fillPetItemDef(def, pet, sampleModelId);
		return true;
	}

	static void fillPetItemDef(ItemDefinition def, PetInfo pet, int sampleModelId) {
		def.name = pet.name;
		def.options = inventoryOptions.clone();
		def.groundOptions = new String[]{ null, null, "Take", null, null };
		def.members = false;
		def.maleModel = -1;
		def.femaleModel = -1;
		def.maleModel2 = -1;
		def.femaleModel2 = -1;
		def.maleHeadModel = -1;
		def.femaleHeadModel = -1;
		def.stackIds = null;
		def.stackCounts = null;
		def.originalTextures = null;
		def.modifiedTextures = null;
		if (sampleModelId >= 0)
			def.inventoryModel = sampleModelId;
		// Use the size computed from the built model, or a default
		def.zoom2d = cachedModelIds(pet);
		def.xan2d = 120;
		def.yan2d = 1880;
		def.rotationZ = 0;
		def.xOffset2d = 0;
		def.yOffset2d = 0;
		def.value = 1;
		def.examine = pet.examine.getBytes();
	}

	/**
	 * Build the merged model for a pet item. Returns null if any underlying
	 * model is not loaded yet.
	 */
	static ModelData buildPetModel(ItemDefinition def) {
		PetInfo pet = findByItemId(def.id);
		if (pet == null)
			return null;
		NpcDefinition npc = NpcDefinition.forId(pet.npcId);
		if (npc == null || npc.modelIds == null || npc.modelIds.length == 0)
			return null;

		int[] src = npc.modelIds.clone();
		int[] from = npc.recolourFrom == null ? null : npc.recolourFrom.clone();
		int[] to = npc.recolourTo == null ? null : npc.recolourTo.clone();
		boolean ok = true;
		// Every model is checked before any is fetched, so one unloaded model makes the method
		// return null and the caller can try again later.
		for (int modelId : src)
			if (!ModelData.isCached(modelId))
				ok = false;
		if (!ok)
			return null;

		ModelData[] models = new ModelData[src.length];
		for (int i = 0; i < src.length; i++)
			models[i] = ModelData.getModel(src[i]);
		// A single model is used as is; several are merged through the constructor.
		ModelData model = models.length == 1 ? models[0] : new ModelData(models.length, models);

		if (model == null)
			return null;

		// Recolours are applied pairwise, up to the length of the shorter array.
		if (from != null && to != null)
			for (int i = 0; i < Math.min(from.length, to.length); i++)
				model.recolour(from[i], to[i]);

		int merged = PerkPets.computeModelSize(model);
		// The size is stored so that later fillPetItemDef calls use it instead of the default
		// 2400.
		cachedModelIds[indexOfPet(pet)] = merged;
		def.zoom2d = merged;
		return model;
	}

	private static int cachedModelIds(PetInfo pet) {
		int id = cachedModelIds[indexOfPet(pet)];
		return id > 0 ? id : 2400;
	}

	private static int indexOfPet(PetInfo pet) {
		for (int i = 0; i < PETS.length; i++)
			if (PETS[i] == pet)
				return i;
		throw new IllegalArgumentException("unknown boss pet " + pet.name);
	}

	static final class PetInfo {
		final int itemId;
		final int petId;
		final int npcId;
		final String name;
		final String description;
		final String examine;

		/**
		 * The noun fills both texts; "Chaos Fanatic" gives "A small Chaos Fanatic that follows you
		 * around."
		 */
		PetInfo(int itemId, int petId, int npcId, String name, String noun) {
			this.itemId = itemId;
			this.petId = petId;
			this.npcId = npcId;
			this.name = name;
			this.description = "A small " + noun + " that follows you around.";
			this.examine = "A small " + noun + ". It follows you around.";
		}
	}
}
