package com.seltera.client;

/**
 * Definitions of the Tormented demon pet: its NPC form and its item form.
 */
public final class TormentedDemonPetItem {

	public static boolean isPetSpawnId(int itemId) {
		return itemId == 16007;
	}

	public static boolean isPetItemId(int itemId) {
		return itemId == 14790;
	}

	static final String[] groundOptions = new String[] { null, null, "Pick-up", null, null };
	static final String[] inventoryOptions = new String[] { null, null, null, null, "Drop" };

	private static int demonPetValue = 2400;

	/** Turns NPC 14790 into the pet, based on NPC 13599 when that exists. */
	static void addPetOption(NpcDefinition def) {
		// Compares the NPC id against the pet item id, 14790.
		if (!isPetItemId(def.id))
			return;
		// Copying happens first so the pet fields set below override the copied ones.
		NpcDefinition real = NpcDefinition.forId(13599);
		if (real != null) {
			def.copyFrom(real);
		}
		setPetItemDefinition(def);
	}

	/** Sets the pet's NPC fields. */
	static void setPetItemDefinition(NpcDefinition n) {
		n.id = 14790;
		n.name = "Tormented demon pet";
		n.description = "A small Tormented Demon that follows you around.";
		// Cloned so changes to the definition's actions never alter the shared array.
		n.actions = groundOptions.clone();
		n.widthScale = 32;
		n.heightScale = 32;
		n.size = 1;
		n.combatLevel = 0;
		n.headIcon = -1;
		n.drawMinimapDot = true;
		n.renderPriority = false;
		n.isPet = true;
	}

	/** Sets up the pet item if the id is the pet's. Returns true if applied. */
	static boolean applyPetModel(ItemDefinition def, int itemId) {
		if (!isPetSpawnId(itemId))
			return false;
		NpcDefinition real = NpcDefinition.forId(13599);
		// Uses the first model of NPC 13599. A value of -1 leaves inventoryModel unchanged.
		int model = real != null && real.modelIds != null && real.modelIds.length > 0 ? real.modelIds[0] : -1;
		setPetDefinition(def, model);
		return true;
	}

	static void setPetDefinition(ItemDefinition def, int similarizationModel) {
		def.name = "Tormented demon pet";
		def.options = inventoryOptions.clone();
		def.groundOptions = new String[] { null, null, "Take", null, null };
		def.stackable = false;
		def.maleModel = -1;
		def.femaleModel = -1;
		def.femaleModel2 = -1;
		def.femaleModel3 = -1;
		def.maleHeadModel = -1;
		def.femaleHeadModel = -1;
		def.stackIds = null;
		def.stackCounts = null;
		def.originalTextures = null;
		def.modifiedTextures = null;
		if (similarizationModel >= 0) {
			def.inventoryModel = similarizationModel;
		}
		// Starts at 2400. Calling readPetValue changes it only for definitions set up afterwards.
		def.zoom2d = demonPetValue;
		def.xan2d = 120;
		def.yan2d = 1880;
		def.xOffset2d = 0;
		def.yOffset2d = 0;
		def.rotationZ = 0;
		def.value = 1;
		// Encoded with the platform's default charset.
		def.examine = "A small Tormented Demon. It follows you around.".getBytes();
	}

	/**
	 * Recomputes the value used as the pet item's model zoom from the given
	 * model and returns it.
	 */
	static int readPetValue(ModelData m) {
		demonPetValue = PerkPets.computeModelSize(m);
		return demonPetValue;
	}

}
