package com.seltera.client;

/**
 * An item. Read from "obj.dat" of the config archive: u16 count, then per item its name (a line),
 * int inventory model, u16 zoom, u16 x and y rotation, int worn model, the worn model's recolours
 * from and to (two lists), int noted id, int noted template id, int lent template id, int
 * value. A list is a
 * u8 count and an int each; -1 marks a missing id.
 */
public final class ItemDefinition {

	public static ItemDefinition[] cache;
	public static int totalItems;

	public int id;
	public String name;
	public int inventoryModel;
	public int modelZoom;
	public int rotationX;
	public int rotationY;
	public int equipModel;
	public int[] equipRecolourFrom;
	public int[] equipRecolourTo;
	/** The linked item (a note, or the item a note stands for), and the template that marks a note. */
	public int notedId;
	public int notedTemplateId;
	public int lentTemplate;
	public int value;
	/** Not in obj.dat: set by the code that patches definitions; 0 unless it does. */
	public int placeholderTemplateId;
	public boolean hiddenFromSearch;
	/** Inventory icons by item id, built once each. */
	private static final java.util.Map<Integer, Sprite> sprites = new java.util.HashMap<>();

	public static void load(FileArchive config) {
		Packet buffer = new Packet(config.findFile("obj.dat"));
		totalItems = buffer.readUnsignedShort();
		cache = new ItemDefinition[totalItems];
		for (int id = 0; id < totalItems; id++) {
			ItemDefinition item = cache[id] = new ItemDefinition();
			item.id = id;
			item.name = buffer.readLine();
			item.inventoryModel = buffer.readInt();
			item.modelZoom = buffer.readUnsignedShort();
			item.rotationX = buffer.readUnsignedShort();
			item.rotationY = buffer.readUnsignedShort();
			item.equipModel = buffer.readInt();
			item.equipRecolourFrom = readInts(buffer);
			item.equipRecolourTo = readInts(buffer);
			item.notedId = buffer.readInt();
			item.notedTemplateId = buffer.readInt();
			item.lentTemplate = buffer.readInt();
			item.value = buffer.readInt();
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

	public static ItemDefinition forId(int id) {
		return id >= 0 && id < totalItems ? cache[id] : null;
	}

	public static Sprite getSprite(int id) {
		return getSprite(id, 1, 0, -1);
	}

	/**
	 * The item's 32x32 inventory icon: its inventory model lit, turned by rotationY, tilted by
	 * rotationX and seen from modelZoom away, centred. Null for an unknown item, or while its model
	 * is being fetched. Every caller asks for one item with no outline and no shadow (1, 0, -1).
	 */
	public static Sprite getSprite(int id, int amount, int outlineColour, int shadowColour) {
		Sprite sprite = sprites.get(id);
		ItemDefinition item = forId(id);
		ModelData model = sprite != null || item == null ? null : ModelData.getModel(item.inventoryModel);
		if (model == null)
			return sprite;
		model = new ModelData(true, true, true, model);
		model.light(64, 850, -30, -50, -30, true);
		sprite = new Sprite(32, 32);
		int[] pixels = Rasterizer.pixels;
		float[] depth = Rasterizer.depthBuffer;
		int width = Rasterizer.width, height = Rasterizer.height, left = Rasterizer.clipLeft, top = Rasterizer.clipTop,
				right = Rasterizer.clipRight, bottom = Rasterizer.clipBottom, centerX = Camera.centerX, centerY = Camera.centerY;
		try {
			Rasterizer.initDrawingArea(32, 32, sprite.pixels, null);
			Camera.centerX = Camera.centerY = 16;
			model.draw(item.rotationY, 0, 0, item.rotationX, item.modelZoom, 0, model.modelHeight / 2, 0, 0);
		} finally {
			Rasterizer.initDrawingArea(height, width, pixels, depth);
			Rasterizer.setClip(bottom, left, right, top);
			Camera.centerX = centerX;
			Camera.centerY = centerY;
		}
		sprites.put(id, sprite);
		return sprite;
	}
}
