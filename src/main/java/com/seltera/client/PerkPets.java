/*
 * Defines a fixed table of perk pets and rewrites client NPC and item definitions for them, giving
 * them tagged coloured names, menu options, scaled and recoloured models and examine text. Lookup
 * maps by NPC id, item id and key are built once in the static block, and the find methods read
 * them. For a pet's interface widget, drawPetPreview fits the pet model to the widget box by
 * binary search over camera zoom. It caches that zoom and a vertical offset per NPC and widget
 * size, then renders off-screen into a reused canvas and restores the shared rasterizer and camera
 * state. All caches and buffers are static fields shared by every caller.
 */
package com.seltera.client;

import com.seltera.client.content.icon.ColourScheme;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class PerkPets {

	/**
	 * Sprite tag built from the enum ordinal; highlight and coloredName put it in front of every
	 * name they build.
	 */
	public static final String perkPetTag = "<img=" + SpriteType.PERK_PET.ordinal() + ">";

	/**
	 * Packed colours: tokenSprite is the recolour target for the token model in buildPetModel, and
	 * both are stored as stackCounts on the mystery box.
	 */
	static final int boxSprite = ColourScheme.pack(39, 7, 60);
	static final int tokenSprite = ColourScheme.pack(31, 7, 74);
	/**
	 * Five-slot menu arrays where null hides a slot; callers always clone them, so editing one
	 * definition's options never changes the shared arrays.
	 */
	static final String[] petOptions = {"Inspect", null, "Dismiss", null, null};
	static final String[] unlockOptions = {"Unlock", null, "Inspect", null, "Drop"};
	static final String[] rechargeOptions = {"Recharge", null, null, null, "Drop"};
	/**
	 * Keyed by NPC id in the high 32 bits and widget width and height in two 16-bit fields below;
	 * each value holds {zoom, offsetY}.
	 */
	private static final Map<Long, int[]> layoutCache = new HashMap<>();
	/**
	 * Reused preview canvas and depth buffer, reallocated together only when the widget size
	 * changes.
	 */
	private static Sprite bufferCanvas;
	private static float[] depthBuffer;

	public static final class PerkPetDef {
		public final String key;
		public final String name;
		public final int npcId;
		public final int itemId;
		public final int petId;
		public final ColourScheme shade;
		public final int scalePercent;
		public final String perkText;

		/**
		 * Shade is resolved by name once here, so every later use shares the same ColourScheme.
		 */
		PerkPetDef(String key, String name, int npcId, int itemId, int petId, String shadeName,
				   int scalePercent, String perkText) {
			this.key = key;
			this.name = name;
			this.npcId = npcId;
			this.itemId = itemId;
			this.petId = petId;
			this.shade = ColourScheme.byName(shadeName);
			this.scalePercent = scalePercent;
			this.perkText = perkText;
		}
	}

	/**
	 * petId names the existing NPC whose model and scale a pet borrows; a perkText of exactly "No
	 * perk" selects the keepsake description.
	 */
	static final PerkPetDef[] PERK_PETS = {
			new PerkPetDef("LOOT_GOBLIN", "Loot Goblin", 14173, 27794, 3029, "CHARCOAL_CYAN", 78, "Double crates"),
			new PerkPetDef("GRAVE_CLUCKER", "Grave Clucker", 14174, 27795, 2993, "CHARCOAL_CYAN", 143, "Bounty cloak"),
			new PerkPetDef("LUCKY_DEVIL", "Lucky Devil", 14175, 27796, 5007, "CHARCOAL_CYAN", 143, "Crate fortune"),
			new PerkPetDef("BOUNTY_BEAST", "Bounty Beast", 14176, 27797, 104, "CHARCOAL_CYAN", 86, "Killstreak bounty"),
			new PerkPetDef("SPEC_FIEND", "Spec Fiend", 14177, 27798, 2005, "CHARCOAL_CYAN", 39, "Spec restore"),
			new PerkPetDef("HARVEST_SPRITE", "Harvest Sprite", 14178, 27799, 3258, "CHARCOAL_CYAN", 62, "Double skilling"),
			new PerkPetDef("COUNT_DRACULA", "Count Dracula", 14198, 30179, 3481, "PUMPKIN", 62, "No perk"),
	};

	private static final Map<Integer, PerkPetDef> byNpcId;
	private static final Map<Integer, PerkPetDef> byItemId;
	private static final Map<String, PerkPetDef> byName;

	/**
	 * Maps item id to the zoom computed by buildPetModel; configureItem reads it and falls back to
	 * 2400 until a model has been built.
	 */
	private static final Map<Integer, Integer> priceOverrides = new HashMap<>();
	/**
	 * Only non-zero values are stored, because setValue removes an entry when given 0.
	 */
	private static final Map<Integer, Integer> petValues = new HashMap<>();
	private static final Map<Long, ColourScheme> modelCache = new HashMap<>();

	public static int activePetId;

	static {
		Map<Integer, PerkPetDef> npcMap = new HashMap<>();
		Map<Integer, PerkPetDef> itemMap = new HashMap<>();
		Map<String, PerkPetDef> nameMap = new HashMap<>();
		// put overwrites, so if two entries shared an id the later one would win.
		for (PerkPetDef def : PERK_PETS) {
			npcMap.put(def.npcId, def);
			itemMap.put(def.itemId, def);
			nameMap.put(def.key, def);
		}
		byNpcId = Collections.unmodifiableMap(npcMap);
		byItemId = Collections.unmodifiableMap(itemMap);
		byName = Collections.unmodifiableMap(nameMap);
	}

	public static PerkPetDef forNpcId(int npcId) {
		return byNpcId.get(npcId);
	}

	public static PerkPetDef forItemId(int itemId) {
		return byItemId.get(itemId);
	}

	/**
	 * A null name returns null.
	 */
	public static PerkPetDef forName(String name) {
		return name == null ? null : byName.get(name);
	}

	/**
	 * Linear scan that returns the first entry whose base pet id matches.
	 */
	public static PerkPetDef findByPetId(int petId) {
		for (PerkPetDef def : PERK_PETS) {
			if (def.petId == petId) {
				return def;
			}
		}
		return null;
	}

	/**
	 * The NPC id is tried first, so an id that is both a perk NPC id and a base pet id resolves to
	 * the perk entry.
	 */
	public static PerkPetDef findAny(int id) {
		PerkPetDef def = forNpcId(id);
		return def != null ? def : findByPetId(id);
	}

	public static boolean hasNpcId(int npcId) {
		return byNpcId.containsKey(npcId);
	}

	public static String highlight(String text) {
		return perkPetTag + " " + "<col=43e6f2>" + text;
	}

	public static String coloredName(PerkPetDef def) {
		return perkPetTag + " <col=" + def.shade.getHex() + ">" + def.name;
	}

	static void applyPetDefinition(NpcDefinition npcDef) {
		PerkPetDef petDef = forNpcId(npcDef.id);
		if (petDef == null) {
			return;
		}

		// Model fields are cleared first, so if no base NPC is copied the pet keeps no models or
		// recolours.
		npcDef.modelIds = null;
		npcDef.recolourFrom = null;
		npcDef.recolourTo = null;
		npcDef.childIds = null;
		npcDef.varbitId = -1;
		npcDef.varpId = -1;

		NpcDefinition baseNpc = petDef.petId == 14179 ? null : NpcDefinition.forId(petDef.petId);
		if (baseNpc != null && baseNpc.id != 14179) {
			npcDef.copyFrom(baseNpc);
			if (baseNpc.modelIds != null) {
				npcDef.modelIds = baseNpc.modelIds.clone();
			}
			// Scale is a percentage of the base, floored at 16; e.g. widthScale 128 at 78% gives
			// 128*78/100 = 99 by integer division.
			npcDef.widthScale = Math.max(16, baseNpc.widthScale * petDef.scalePercent / 100);
			npcDef.heightScale = Math.max(16, baseNpc.heightScale * petDef.scalePercent / 100);
		}

		npcDef.childIds = null;
		npcDef.varbitId = -1;
		npcDef.varpId = -1;
		npcDef.name = coloredName(petDef);
		npcDef.actions = petOptions.clone();
		npcDef.combatLevel = 0;
		npcDef.size = 1;
		npcDef.headIcon = -1;
		npcDef.drawMinimapDot = true;
		npcDef.renderPriority = false;
		npcDef.clickable = true;
		// Added on top of whatever copyFrom left, so pets are lit brighter than their base NPC.
		npcDef.ambient += 28;
		npcDef.contrast += 18;
		npcDef.description = "A " + petDef.name + ". "
				+ (petDef.perkText.equals("No perk")
				? "This keepsake Perk Pet gives no perk and needs no time."
				: "This Perk Pet carries a perk while it follows you.");
	}

	/**
	 * Only perk NPC ids match here; drawAnyPetModel also accepts a base pet id through findAny.
	 */
	static void drawPetModel(int npcId, ModelData model, int id) {
		PerkPetDef petDef = forNpcId(npcId);
		if (petDef != null) {
			applyVertexFlags(modelFor(petDef, id), model);
		}
	}

	static void drawAnyPetModel(int npcId, ModelData model, int id) {
		PerkPetDef petDef = findAny(npcId);
		if (petDef != null) {
			applyVertexFlags(modelFor(petDef, id), model);
		}
	}

	private static ColourScheme modelFor(PerkPetDef petDef, int id) {
		if (id == 0) {
			return petDef.shade;
		}
		// The mask keeps a negative id from sign-extending into the NPC bits; e.g. npcId 14173
		// with id 5 gives (14173 << 32) | 5.
		long key = ((long) petDef.npcId << 32) | (id & 0xFFFFFFFFL);
		ColourScheme scheme = modelCache.get(key);
		if (scheme == null) {
			scheme = petDef.shade.withPalette(id);
			modelCache.put(key, scheme);
		}
		return scheme;
	}

	public static void setValue(int npcId, int value) {
		if (value == 0) {
			petValues.remove(npcId);
		} else {
			petValues.put(npcId, value);
		}
	}

	public static void clearValues() {
		petValues.clear();
	}

	/**
	 * Returns 0 for any id that is not a perk NPC; otherwise the stored value is looked up by key,
	 * not by npcId.
	 */
	static int getValue(int npcId, int key) {
		if (!hasNpcId(npcId)) {
			return 0;
		}
		Integer integer = petValues.get(key);
		return integer == null ? 0 : integer;
	}

	static void applyVertexFlags(ColourScheme scheme, ModelData model) {
		if (model == null || model.faceColours == null) {
			return;
		}
		// The lower of faceCount and the colour array length bounds the loop, so neither array is
		// read past its end.
		int min = Math.min(model.faceCount, model.faceColours.length);
		// Faces that are textured or flagged keep their colour
		boolean[] flags = new boolean[min];
		for (int idx = 0; idx < min; idx++) {
			// A face is flagged if its texture entry is not -1 or bit 2 of its face type is set;
			// remapColours receives these flags with the colours.
			boolean hasRecolor = model.faceTextures != null && idx < model.faceTextures.length
					&& model.faceTextures[idx] != -1;
			boolean hasFlag = model.faceTypes != null && idx < model.faceTypes.length
					&& (model.faceTypes[idx] & 2) == 2;
			flags[idx] = hasRecolor || hasFlag;
		}
		scheme.remapColours(model.faceColours, min, flags);
	}

	/**
	 * Returns true when the id is the token (27800), the mystery box (27801) or a pet item and the
	 * definition was rewritten; any other id returns false untouched.
	 */
	static boolean configureItem(ItemDefinition itemDef, int id) {
		if (id == 27800) {
			ItemDefinition baseItem = ItemDefinition.forId(29400);
			if (baseItem != null) {
				itemDef.inventoryModel = baseItem.inventoryModel;
				// The token reuses item 29400's view at 90% zoom, e.g. 1000 becomes 900, and
				// shifts two pixels on each axis.
				itemDef.zoom2d = baseItem.zoom2d * 9 / 10;
				itemDef.yan2d = baseItem.yan2d;
				itemDef.xan2d = baseItem.xan2d;
				itemDef.rotationZ = baseItem.rotationZ;
				itemDef.xOffset2d = baseItem.xOffset2d - 2;
				itemDef.yOffset2d = baseItem.yOffset2d - 2;
			}
			itemDef.name = highlight("Perk Pet token");
			itemDef.options = rechargeOptions.clone();
			itemDef.groundOptions = new String[]{null, null, "Take", null, null};
			itemDef.stackable = true;
			itemDef.stackCounts = null;
			itemDef.stackIds = null;
			itemDef.ambient = 28;
			itemDef.contrast = 18;
			itemDef.examine = "Adds time to a Perk Pet. Use it on a pet, or open ::perkpets."
					.getBytes();
			return true;
		}
		if (id == 27801) {
			itemDef.name = highlight("Perk Pet mystery box");
			itemDef.inventoryModel = 2426;
			itemDef.certId = -1;
			itemDef.certTemplateId = -1;
			itemDef.zoom2d = 1180;
			itemDef.yan2d = 172;
			itemDef.xan2d = 160;
			itemDef.rotationZ = 0;
			itemDef.xOffset2d = 0;
			itemDef.yOffset2d = -14;
			itemDef.stackIds = new int[]{2999, 22410};
			itemDef.stackCounts = new int[]{tokenSprite, boxSprite};
			itemDef.options = new String[]{"Open", null, "Rewards", null, "Drop"};
			itemDef.groundOptions = new String[]{null, null, "Take", null, null};
			itemDef.stackable = false;
			itemDef.ambient = 14;
			itemDef.contrast = 9;
			itemDef.examine = "Holds a random Perk Pet.".getBytes();
			return true;
		}

		PerkPetDef petDef = forItemId(id);
		if (petDef == null) {
			return false;
		}

		// The inventory model is the base NPC's first model part; if it has none, the item keeps
		// its existing inventoryModel.
		NpcDefinition npcDef = NpcDefinition.forId(petDef.petId);
		if (npcDef != null && npcDef.modelIds != null && npcDef.modelIds.length > 0) {
			itemDef.inventoryModel = npcDef.modelIds[0];
		}
		itemDef.name = coloredName(petDef);
		itemDef.options = unlockOptions.clone();
		itemDef.groundOptions = new String[]{null, null, "Take", null, null};
		itemDef.stackable = false;
		itemDef.stackCounts = null;
		itemDef.stackIds = null;
		Integer integer = priceOverrides.get(id);
		itemDef.zoom2d = integer == null ? 2400 : integer;
		itemDef.xan2d = 120;
		itemDef.yan2d = 1880;
		itemDef.rotationZ = 0;
		itemDef.xOffset2d = 0;
		itemDef.yOffset2d = 0;
		itemDef.ambient = 28;
		itemDef.contrast = 18;
		itemDef.examine = ("A " + petDef.name
				+ " Perk Pet. Unlock it to add it to your Perk Pets for good, or trade it.").getBytes();
		return true;
	}

	static ModelData buildPetModel(ItemDefinition itemDef) {
		// Returns null while the pet's base NPC or any of its model parts is not yet loaded, so
		// nothing is built from a partial set.
		if (itemDef.id == 27800) {
			ModelData token = ModelData.getModel(itemDef.inventoryModel);
			if (token != null) {
				token.recolour(8128, tokenSprite);
			}
			return token;
		}

		PerkPetDef petDef = forItemId(itemDef.id);
		if (petDef == null) {
			return null;
		}

		NpcDefinition npcDef = NpcDefinition.forId(petDef.petId);
		if (npcDef == null || npcDef.modelIds == null || npcDef.modelIds.length == 0) {
			return null;
		}

		int[] modelIds = npcDef.modelIds.clone();
		int[] recolourFrom = npcDef.recolourFrom == null ? null : npcDef.recolourFrom.clone();
		int[] recolourTo = npcDef.recolourTo == null ? null : npcDef.recolourTo.clone();
		boolean allFound = true;
		for (int modelId : modelIds) {
			if (!ModelData.isCached(modelId)) {
				allFound = false;
			}
		}
		if (!allFound) {
			return null;
		}

		ModelData[] models = new ModelData[modelIds.length];
		for (int idx = 0; idx < modelIds.length; idx++) {
			models[idx] = ModelData.getModel(modelIds[idx]);
		}
		// A single part is used as is; several parts are merged into one model.
		ModelData model = models.length == 1 ? models[0] : new ModelData(models.length, models);
		if (model == null) {
			return null;
		}
		if (recolourFrom != null && recolourTo != null) {
			// Recolour pairs are applied by index up to the shorter of the two arrays.
			for (int idx = 0; idx < Math.min(recolourFrom.length, recolourTo.length); idx++) {
				model.recolour(recolourFrom[idx], recolourTo[idx]);
			}
		}

		applyVertexFlags(petDef.shade, model);
		// The computed zoom is stored for later configureItem calls and also set on this
		// definition right away.
		int size = computeModelSize(model);
		priceOverrides.put(itemDef.id, size);
		itemDef.zoom2d = size;
		return model;
	}

	/**
	 * Zoom is the largest bounding-box side times 19, clamped to 700..9000; e.g. extent 100 gives
	 * 1900, 20 gives 700, 500 gives 9000. An empty model gives 2400.
	 */
	static int computeModelSize(ModelData model) {
		if (model == null || model.vertexCount <= 0) {
			return 2400;
		}

		int minX = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE;
		int minY = Integer.MAX_VALUE;
		int maxY = Integer.MIN_VALUE;
		int minZ = Integer.MAX_VALUE;
		int maxZ = Integer.MIN_VALUE;
		for (int idx = 0; idx < model.vertexCount; idx++) {
			minX = Math.min(minX, model.verticesX[idx]);
			maxX = Math.max(maxX, model.verticesX[idx]);
			minY = Math.min(minY, model.verticesY[idx]);
			maxY = Math.max(maxY, model.verticesY[idx]);
			minZ = Math.min(minZ, model.verticesZ[idx]);
			maxZ = Math.max(maxZ, model.verticesZ[idx]);
		}

		int maxExtent = Math.max(maxY - minY, Math.max(maxX - minX, maxZ - minZ));
		return Math.max(700, Math.min(9000, maxExtent * 19));
	}

	public static void updateInterfaceLayout(RSInterface rsi, int npcId, ModelData model) {
		long key = (((long) npcId << 32) | ((long) (rsi.width & 65535) << 16) | (rsi.height & 65535));
		int[] layout = layoutCache.get(key);
		if (layout == null) {
			// With no cached layout and no usable model the widget is left unchanged; a layout is
			// computed and cached only once per NPC and widget size.
			if (model == null || model.vertexCount <= 0) {
				return;
			}
			// The box shrinks by 12 pixels on each axis, leaving a 6-pixel margin per side.
			layout = findFitZoom(model, rsi.width - 12, rsi.height - 12, rsi.modelYaw);
			layoutCache.put(key, layout);
		}
		rsi.modelZoom = layout[0];
		rsi.modelOffsetY = layout[1];
		rsi.modelOffsetX = 0;
	}

	// Binary search for the smallest zoom at which the projected model fits the given box
	static int[] findFitZoom(ModelData model, int maxWidth, int maxHeight, int yaw) {
		// Width is measured only over vertices within the 95th-percentile horizontal radius, so a
		// few outlying vertices do not force a smaller model. The search assumes that once a zoom
		// fits, every larger zoom also fits. If no zoom fits, it returns 40000 with that zoom's
		// fitted offset.
		double radius = percentileRadius(model, 0.95);
		int lo = 64;
		int hi = 40000;
		int[] best = {hi, fitCameraY(model, hi, yaw)};
		while (lo < hi) {
			// Addition binds before >>>, so this is (lo + hi) >>> 1; e.g. 64 and 40000 give 20032.
			int mid = lo + hi >>> 1;
			int fitY = fitCameraY(model, mid, yaw);
			double[] bounds = projectBounds(model, mid, fitY, yaw, radius);
			if (bounds != null && bounds[1] - bounds[0] <= maxWidth - 1
					&& bounds[3] - bounds[2] <= maxHeight - 1) {
				hi = mid;
				best = new int[]{mid, fitY};
			} else {
				lo = mid + 1;
			}
		}
		return best;
	}

	/**
	 * Radii are distances in the X-Z plane. The rank is ceil(p*n)-1, clamped to the array; with 10
	 * vertices and 0.95 that is ceil(9.5)-1 = 9, the largest. The model must have at least one
	 * vertex.
	 */
	static double percentileRadius(ModelData model, double percentile) {
		double[] radii = new double[model.vertexCount];
		for (int idx = 0; idx < model.vertexCount; idx++) {
			double dx = model.verticesX[idx];
			double dz = model.verticesZ[idx];
			radii[idx] = Math.sqrt(dx * dx + dz * dz);
		}
		Arrays.sort(radii);
		int rank = (int) Math.ceil(percentile * radii.length) - 1;
		return radii[Math.max(0, Math.min(radii.length - 1, rank))];
	}

	private static int fitCameraY(ModelData model, int zoom, int yaw) {
		int minY = Integer.MAX_VALUE;
		int maxY = Integer.MIN_VALUE;
		for (int idx = 0; idx < model.vertexCount; idx++) {
			minY = Math.min(minY, model.verticesY[idx]);
			maxY = Math.max(maxY, model.verticesY[idx]);
		}
		// Starts from the vertical midpoint of the model. Each of up to three passes projects the
		// model and moves the centre against the projected vertical midpoint, scaled back from
		// screen units by zoom/(512*cos). The cos term is floored at 0.2 so near side-on angles
		// cannot cause huge steps. A pass that comes too close stops the loop.
		double centerY = -(minY + maxY) / 2.0;
		double cos = Math.cos(toRadians(yaw));
		for (int pass = 0; pass < 3; pass++) {
			// Double.MAX_VALUE squares to infinity in projectBounds, so every vertex counts
			// towards the width here.
			double[] bounds = projectBounds(model, zoom, (int) Math.round(centerY), yaw, Double.MAX_VALUE);
			if (bounds == null) {
				break;
			}
			centerY -= ((bounds[2] + bounds[3]) / 2.0 * zoom / (512.0 * Math.max(0.2, cos)));
		}
		return (int) Math.round(centerY);
	}

	// Screen-space bounds {minX, maxX, minY, maxY} over a full turn of the model, or null if it comes too close
	static double[] projectBounds(ModelData model, int zoom, int centerY, int yaw, double radius) {
		// Angles use 2048 units per turn. The camera is raised by sin*zoom plus centerY and pushed
		// back by cos*zoom. The model is sampled at 64 rotations, 32 units apart, about its
		// vertical axis, and each vertex is then tilted by yaw and divided by depth with a factor
		// of 512.
		double sin = Math.sin(toRadians(yaw));
		double cos = Math.cos(toRadians(yaw));
		double shiftY = Math.floor(sin * zoom) + centerY;
		double shiftZ = Math.floor(cos * zoom);
		double[] bounds = {Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE};
		for (int angle = 0; angle < 2048; angle += 32) {
			double sinA = Math.sin(toRadians(angle));
			double cosA = Math.cos(toRadians(angle));
			for (int v = 0; v < model.vertexCount; v++) {
				double vx = model.verticesX[v];
				double vz = model.verticesZ[v];
				double rx = vz * sinA + vx * cosA;
				double rz = vz * cosA - vx * sinA;
				double baseY = model.verticesY[v] + shiftY;
				double rotZ = rz + shiftZ;
				double viewX = baseY * cos - rotZ * sin;
				double viewDepth = baseY * sin + rotZ * cos;
				// Any vertex nearer than 50 depth units makes the whole zoom fail, and findFitZoom
				// treats that as not fitting.
				if (viewDepth < 50.0) {
					return null;
				}
				double screenX = rx * 512.0 / viewDepth;
				double screenY = viewX * 512.0 / viewDepth;
				if (vx * vx + vz * vz <= radius * radius) {
					bounds[0] = Math.min(bounds[0], screenX);
					bounds[1] = Math.max(bounds[1], screenX);
				}
				bounds[2] = Math.min(bounds[2], screenY);
				bounds[3] = Math.max(bounds[3], screenY);
			}
		}
		return bounds;
	}

	public static void renderPetPreview(ModelData model, RSInterface rsi, int x, int y, int yaw, int pitch) {
		int maxWidth = Math.max(1, rsi.width);
		int maxHeight = Math.max(1, rsi.height);
		// The canvas and depth buffer are at least 1x1 and are cleared to 0 and Float.MAX_VALUE
		// before each render.
		Sprite canvas = bufferCanvas;
		if (canvas == null || canvas.width != maxWidth || canvas.height != maxHeight) {
			canvas = bufferCanvas = new Sprite(maxWidth, maxHeight);
			depthBuffer = new float[maxWidth * maxHeight];
		}
		Arrays.fill(canvas.pixels, 0);
		Arrays.fill(depthBuffer, Float.MAX_VALUE);

		// Every rasterizer and camera global that the render changes is saved here and restored in
		// the finally block, so a failure in render cannot leave later drawing aimed at the
		// canvas.
		int savedDrawX = Camera.centerX;
		int savedDrawY = Camera.centerY;
		final int[] savedDrawBuffer = Camera.lineOffsets;
		final int[] savedPixels = Rasterizer.pixels;
		final float[] savedDepth = Rasterizer.depthBuffer;
		final int savedWidth = Rasterizer.width;
		final int savedHeight = Rasterizer.height;
		final int savedClipX = Rasterizer.clipLeft;
		final int savedClipY = Rasterizer.clipRight;
		final int savedOffsetX = Rasterizer.clipTop;
		final int savedOffsetY = Rasterizer.clipBottom;
		// Render into the off-screen canvas, then restore the previous raster target
		try {
			Rasterizer.initDrawingArea(maxHeight, maxWidth, canvas.pixels, null);
			Rasterizer.depthBuffer = depthBuffer;
			Camera.resetViewport();
			Camera.centerX = maxWidth / 2;
			Camera.centerY = maxHeight / 2;
			model.render(rsi.modelRotationX, rsi.modelRotationY, 0, rsi.modelYaw, 0, yaw, pitch, false, rsi.modelShading);
		} finally {
			Rasterizer.initDrawingArea(savedHeight, savedWidth, savedPixels, savedDepth);
			Rasterizer.depthBuffer = savedDepth;
			Rasterizer.setClip(savedOffsetY, savedClipX, savedClipY, savedOffsetX);
			Camera.centerX = savedDrawX;
			Camera.centerY = savedDrawY;
			Camera.lineOffsets = savedDrawBuffer;
		}
		canvas.drawSprite(x, y);
	}

	public static boolean isPetInterface(RSInterface rsi) {
		// Needs parent widget 3291 and a mediaId that is a perk NPC id or a base pet id.
		return rsi != null
				&& rsi.parentId == 3291
				&& findAny(rsi.mediaId) != null;
	}

	/**
	 * 2048 units make a full turn, so 512 becomes π/2.
	 */
	private static double toRadians(int i) {
		return i * Math.PI * 2 / 2048;
	}

	// --- content interface members ---
	/**
	 * The interface drawing's hook for a model widget: a pet's widget (isPetInterface) shows the
	 * pet NPC's model fitted to its box and turning, drawn at x, y. False for any other widget, and
	 * while the model is not loaded.
	 */
	public static boolean drawPetPreview(RSInterface rsi, int x, int y) {
		if (!isPetInterface(rsi)) {
			return false;
		}
		NpcDefinition npc = NpcDefinition.forId(rsi.mediaId);
		// The model is taken from the NPC definition named by mediaId and rebuilt on each call.
		ModelData model = npc == null ? null : npc.getAnimatedModel(-1, -1, -1, null, -1, 0, 0, 0);
		if (model == null) {
			return false;
		}
		updateInterfaceLayout(rsi, rsi.mediaId, model);
		// The fitted zoom holds for a full turn, so the pet turns slowly.
		rsi.modelRotationY = Client.loopCycle * 4 & 2047;
		int yaw = rsi.modelYaw & 2047;
		// Camera height and depth come from sine and cosine times zoom, shifted right by 16 bits,
		// plus the fitted offset. This matches shiftY and shiftZ in projectBounds, so the render
		// uses the same framing that was fitted.
		renderPetPreview(model, rsi, x, y, (ModelData.SINE[yaw] * rsi.modelZoom >> 16) + rsi.modelOffsetY,
				ModelData.COSINE[yaw] * rsi.modelZoom >> 16);
		return true;
	}
}
