package com.seltera.client;

/**
 * An item. Read from "obj.dat" of the config archive: u16 count (the ids run below it), then to
 * the end of the file one entry per defined item: u16 id, its name (a line), int inventory model,
 * u16 zoom, u16 x and y rotation, s16 x and y offset, the worn models as six ints (male first,
 * second and third, then the female's), the recolours from and to (two lists), int noted id, int
 * noted template id, int lent template id, int value, the five inventory options and the five
 * ground options (a line each, empty for none), and a u8 of flags (1 stackable, 2 members, 4 not
 * valuable however much it is worth). A list
 * is a u8 count and an int each; -1 marks a missing id. forId hands each item out patched
 * (ItemDefinitionPatcher), and a note (certTemplateId set) built from its template.
 */
public final class ItemDefinition {

	public static ItemDefinition[] cache;
	public static int totalItems;

	public int id;
	public String name;
	/** Examine text; set only by the patches, the examine files hold the rest. */
	public byte[] examine;
	public String[] options;
	public String[] groundOptions;
	public String[] interfaceOptions;
	public int inventoryModel;
	public int zoom2d;
	public int xan2d;
	public int yan2d;
	public int rotationZ;
	public int xOffset2d;
	public int yOffset2d;
	/** Added to the icon's lighting. */
	public int ambient;
	public int contrast;
	public int maleModel = -1;
	public int maleModel2 = -1;
	public int maleModel3 = -1;
	public int femaleModel = -1;
	public int femaleModel2 = -1;
	public int femaleModel3 = -1;
	/** The sequence and graphic of its wielder's attack, -1 for none. */
	public int attackAnimation = -1;
	public int attackGraphic = -1;
	public int maleHeadModel = -1;
	public int femaleHeadModel = -1;
	public int maleWornOffset;
	public int femaleWornOffset;
	/** Recolours of the item's models: face colour stackIds[i] becomes stackCounts[i]. */
	public int[] stackIds;
	public int[] stackCounts;
	public short[] originalTextures;
	public short[] modifiedTextures;
	/** The linked item (a note, or the item a note stands for), and the template that marks a note. */
	public int certId = -1;
	public int certTemplateId = -1;
	public int lendId = -1;
	public int lendTemplateId = -1;
	public int placeholderId = -1;
	public int placeholderTemplateId = -1;
	public boolean stackable;
	public boolean members;
	/** Picking it up never counts as picking up something valuable (MenuActionHandler 234). */
	public boolean ignoreValueCheck;
	public boolean tradeable = true;
	public int alternateSlot = -1;
	public int value;
	public boolean hiddenFromSearch;
	/** Set when forId first hands the item out, before patching, so a patch may look its own id up. */
	private boolean patched;
	/** Inventory icons by item id, built once each on the game thread; other threads read them (ItemSpriteBridge). */
	private static final java.util.Map<Integer, Sprite> sprites = new java.util.concurrent.ConcurrentHashMap<>();

	public static void load(FileArchive config) {
		Packet buffer = new Packet(config.findFile("obj.dat"));
		totalItems = buffer.readUnsignedShort();
		cache = new ItemDefinition[totalItems];
		while (buffer.remaining() > 0) {
			ItemDefinition item = new ItemDefinition();
			item.id = buffer.readUnsignedShort();
			cache[item.id] = item;
			item.name = buffer.readLine();
			item.inventoryModel = buffer.readInt();
			item.zoom2d = buffer.readUnsignedShort();
			item.xan2d = buffer.readUnsignedShort();
			item.yan2d = buffer.readUnsignedShort();
			item.xOffset2d = buffer.readSignedShort();
			item.yOffset2d = buffer.readSignedShort();
			item.maleModel = buffer.readInt();
			item.maleModel2 = buffer.readInt();
			item.maleModel3 = buffer.readInt();
			item.femaleModel = buffer.readInt();
			item.femaleModel2 = buffer.readInt();
			item.femaleModel3 = buffer.readInt();
			item.stackIds = readInts(buffer);
			item.stackCounts = readInts(buffer);
			item.certId = buffer.readInt();
			item.certTemplateId = buffer.readInt();
			item.lendTemplateId = buffer.readInt();
			item.value = buffer.readInt();
			item.options = readOptions(buffer);
			item.groundOptions = readOptions(buffer);
			int flags = buffer.readUnsignedByte();
			item.stackable = (flags & 1) != 0;
			item.members = (flags & 2) != 0;
			item.ignoreValueCheck = (flags & 4) != 0;
		}
	}

	/** A u8 count, then an int each; an empty list reads as null. */
	static int[] readInts(Packet buffer) {
		int[] values = new int[buffer.readUnsignedByte()];
		for (int i = 0; i < values.length; i++) {
			values[i] = buffer.readInt();
		}
		return values.length == 0 ? null : values;
	}

	/** Five lines, an empty one for a missing option. */
	static String[] readOptions(Packet buffer) {
		String[] options = new String[5];
		for (int i = 0; i < options.length; i++) {
			String option = buffer.readLine();
			options[i] = option.isEmpty() ? null : option;
		}
		return options;
	}

	public static ItemDefinition forId(int id) {
		ItemDefinition item = id >= 0 && id < totalItems ? cache[id] : null;
		if (item != null && !item.patched) {
			item.patched = true;
			ItemDefinitionPatcher.apply(item, id);
			if (item.certTemplateId != -1) {
				item.toNote();
			}
		}
		return item;
	}

	/** Takes every field of from but the id: the patches give an item another's form this way. */
	public void copyFrom(ItemDefinition from) {
		name = from.name;
		examine = from.examine;
		options = from.options;
		groundOptions = from.groundOptions;
		interfaceOptions = from.interfaceOptions;
		inventoryModel = from.inventoryModel;
		zoom2d = from.zoom2d;
		xan2d = from.xan2d;
		yan2d = from.yan2d;
		rotationZ = from.rotationZ;
		xOffset2d = from.xOffset2d;
		yOffset2d = from.yOffset2d;
		ambient = from.ambient;
		contrast = from.contrast;
		maleModel = from.maleModel;
		maleModel2 = from.maleModel2;
		maleModel3 = from.maleModel3;
		femaleModel = from.femaleModel;
		femaleModel2 = from.femaleModel2;
		femaleModel3 = from.femaleModel3;
		attackAnimation = from.attackAnimation;
		attackGraphic = from.attackGraphic;
		maleHeadModel = from.maleHeadModel;
		femaleHeadModel = from.femaleHeadModel;
		maleWornOffset = from.maleWornOffset;
		femaleWornOffset = from.femaleWornOffset;
		stackIds = from.stackIds;
		stackCounts = from.stackCounts;
		originalTextures = from.originalTextures;
		modifiedTextures = from.modifiedTextures;
		certId = from.certId;
		certTemplateId = from.certTemplateId;
		lendId = from.lendId;
		lendTemplateId = from.lendTemplateId;
		placeholderId = from.placeholderId;
		placeholderTemplateId = from.placeholderTemplateId;
		stackable = from.stackable;
		members = from.members;
		ignoreValueCheck = from.ignoreValueCheck;
		tradeable = from.tradeable;
		alternateSlot = from.alternateSlot;
		value = from.value;
		hiddenFromSearch = from.hiddenFromSearch;
	}

	/**
	 * A note takes the look of its template (certTemplateId) and the name, value and members flag of
	 * the item it stands for (certId), and stacks.
	 */
	private void toNote() {
		ItemDefinition template = forId(certTemplateId);
		ItemDefinition item = forId(certId);
		if (template == null || item == null) {
			return;
		}
		inventoryModel = template.inventoryModel;
		zoom2d = template.zoom2d;
		xan2d = template.xan2d;
		yan2d = template.yan2d;
		rotationZ = template.rotationZ;
		xOffset2d = template.xOffset2d;
		yOffset2d = template.yOffset2d;
		stackIds = template.stackIds;
		stackCounts = template.stackCounts;
		name = item.name;
		value = item.value;
		members = item.members;
		stackable = true;
	}

	/**
	 * The inventory model with the item's recolours, or null while it is fetched. A pet item is
	 * built from its NPC's models instead, and the Tormented demon pet's zoom fitted to its model.
	 */
	public ModelData getModel() {
		ModelData model = PerkPets.buildPetModel(this);
		if (model == null) {
			model = BossPetItems.buildPetModel(this);
		}
		if (model == null && PerkPets.forItemId(id) == null && !BossPetItems.isBossPetItem(id)) {
			model = ModelData.getModel(inventoryModel);
		}
		if (model == null) {
			return null;
		}
		if (TormentedDemonPetItem.isPetSpawnId(id)) {
			zoom2d = TormentedDemonPetItem.readPetValue(model);
		}
		model = new ModelData(stackIds == null, true, true, model);
		for (int i = 0; stackIds != null && i < stackIds.length; i++) {
			model.recolour(stackIds[i], stackCounts[i]);
		}
		return model;
	}

	/** The model lit as the icons are, for a stack of amount: an item here has one model for any amount. */
	public ModelData getModel(int amount) {
		ModelData model = getModel();
		if (model != null)
			model.light(64 + ambient, 850 + contrast, -30, -50, -30, true);
		return model;
	}

	public static Sprite getSprite(int id) {
		return getSprite(id, 1, 0, -1);
	}

	/**
	 * The item's 32x32 inventory icon: its model (getModel) lit, turned by yan2d, tilted by xan2d,
	 * rolled by rotationZ and seen from zoom2d away, centred and moved by its offsets. Null for an
	 * unknown item, or while its model is being fetched. Every caller asks for one item with no
	 * outline and no shadow (1, 0, -1).
	 */
	public static Sprite getSprite(int id, int amount, int outlineColour, int shadowColour) {
		Sprite sprite = sprites.get(id);
		ItemDefinition item = sprite != null ? null : forId(id);
		if (item == null)
			return sprite;
		sprite = item.render(item.zoom2d, 32);
		if (sprite != null)
			sprites.put(id, sprite);
		return sprite;
	}

	/**
	 * The icon at another zoom, size x size (the vote banner's reward strip); made anew each call.
	 * Null as getSprite.
	 */
	public static Sprite getSizedSprite(int id, int amount, int outlineColour, int zoom, int size, int shadowColour) {
		ItemDefinition item = forId(id);
		return item == null ? null : item.render(zoom, size);
	}

	/** Draws the model into a new sprite, leaving Rasterizer's target and the 3D view as they were. */
	private Sprite render(int zoom, int size) {
		ModelData model = getModel(1);
		if (model == null)
			return null;
		Sprite sprite = new Sprite(size, size);
		int[] pixels = Rasterizer.pixels;
		float[] depth = Rasterizer.depthBuffer;
		int width = Rasterizer.width, height = Rasterizer.height, left = Rasterizer.clipLeft, top = Rasterizer.clipTop,
				right = Rasterizer.clipRight, bottom = Rasterizer.clipBottom, centerX = Camera.centerX, centerY = Camera.centerY;
		int[] lineOffsets = Camera.lineOffsets;
		try {
			Rasterizer.initDrawingArea(size, size, sprite.pixels, null);
			Camera.resetViewport();
			model.draw(yan2d, 0, rotationZ, xan2d, zoom, xOffset2d, model.modelHeight / 2 + yOffset2d, 0, 0);
		} finally {
			Rasterizer.initDrawingArea(height, width, pixels, depth);
			Rasterizer.setClip(bottom, left, right, top);
			Camera.centerX = centerX;
			Camera.centerY = centerY;
			Camera.lineOffsets = lineOffsets;
		}
		return sprite;
	}

	// --- integration members ---
	/** The item's inventory icon if it has been built, else null; builds nothing, so any thread may ask. */
	public static Sprite getCachedSprite(int id) {
		return sprites.get(id);
	}
}
