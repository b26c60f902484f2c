package com.seltera.client;

/**
 * One interface widget. Server packets change these fields by widget id; the widget drawing reads
 * them.
 */
public class RSInterface {

	/** Indexed by widget id; ids up to 70000 are in use. */
	public static RSInterface[] interfaceCache = new RSInterface[70000];
	public int id;
	public int type;
	public int width;
	public int height;
	public int[] children;
	public int[] childX;
	public int[] childY;
	public String message;
	public String tooltip;
	public boolean hidden;
	public boolean defaultHidden;
	/** Hidden by the server (packet 171), as against by the client's own layout. */
	public boolean hiddenByServer;
	public boolean visible = true;
	public boolean flagged;
	public int scrollMax;
	public int scrollPosition;
	public int offsetX;
	public int offsetY;
	public double scale = 1.0;
	/** 2 shows chat head model mediaId. */
	public int mediaType;
	public int mediaId;
	/** 3 shows the local player's head (modelId is its appearance key), 4 item model mediaId. */
	public int modelType;
	public int modelId;
	public boolean modelFlag;
	public int modelZoom;
	public int modelRotationX;
	public int modelRotationY;
	public int animationId = -1;
	public int animationFrame;
	public int animationCycle;
	/** The widget's image, and the one it shows when enabled (often the same). */
	public Sprite sprite;
	public Sprite enabledSprite;
	/** Item containers: per slot the item id (0 = empty), amount and extra data. */
	public int[] itemIds;
	public int[] itemAmounts;
	public int[] itemData;
	/** Per slot, a sprite drawn behind the item (the mystery box reel's rarity colours). */
	public int[] spriteIds;
	public int[] slotValues;
	public int[] childModelIds;
	public int[] childAnimationIds;
	/** Item rows shown when the container is laid out in a list of containers. */
	public int rows;
	public int primaryValue;
	public int secondaryValue;
	public int serverValue;

	/**
	 * Rows of items the container holds, width items to a row, up to its last filled slot; -1
	 * when it holds none.
	 */
	public int countRows() {
		int last = itemIds.length - 1;
		while (last >= 0 && itemIds[last] <= 0)
			last--;
		return last < 0 ? -1 : last / width + 1;
	}

	/**
	 * The widget's model, unanimated (frames -1): for an item (modelType 4) the recoloured model of
	 * item id, else model id.
	 */
	public ModelData getModel(int frame, int nextFrame, boolean enabled, int id, boolean lit) {
		if (modelType == 4) {
			ItemDefinition item = ItemDefinition.forId(id);
			return item == null ? null : item.getModel();
		}
		return ModelData.getModel(id);
	}

	/** The server's text for the widget together with its two values. */
	public void applyTextUpdate(String text, int primaryValue, int secondaryValue) {
		message = text;
		this.primaryValue = primaryValue;
		this.secondaryValue = secondaryValue;
	}

	// --- ui builders: the static helpers the ui/ screens build their widgets with ---
	// type: 0 container, 2 item container, 3 rectangle, 4 text, 5 sprite, 6 model (mediaId)
	public int parentId;
	public int contentType;
	/** 1 for a button the player can click. */
	public int actionType;
	/** The widget shown while this one is hovered, -1 for none. */
	public int hoverId = -1;
	/** The client shows and hides it itself (hidden), apart from the server's packets. */
	public boolean visibilityControlled;
	/** The sprite is drawn with its own per-pixel alpha. */
	public boolean transparent;
	public boolean bordered;
	public int borderColor;
	public boolean overlay;
	public boolean clickThrough;
	public boolean selectable;
	public Font3[] fonts;
	public int fontIndex;
	public int textColor;
	public boolean centered;
	/** Rectangles: 0 solid, up to 255 see-through. */
	public int opacity;
	public int fillColor;
	public boolean filled;
	public int itemSpacingX;
	public int itemSpacingY;
	public boolean itemSelectable;
	public boolean itemHoverable;
	public boolean actionsEnabled;

	public RSInterface() {
	}

	/** A built screen: registered at id so the builder can set its children on it. */
	public RSInterface(int id, GameContext context) {
		this.id = id;
		interfaceCache[id] = this;
	}

	public void setChildCount(int count) {
		children = new int[count];
		childX = new int[count];
		childY = new int[count];
	}

	public void setChild(int index, int id, int x, int y) {
		children[index] = id;
		childX[index] = x;
		childY[index] = y;
	}

	public void setType(int type) {
		this.type = type;
	}

	public static Sprite loadSprite(int id) {
		return Client.cacheSprite[id];
	}

	/** A new empty container at id, replacing any widget there. */
	public static RSInterface addInterface(int id) {
		RSInterface rsi = interfaceCache[id] = new RSInterface();
		rsi.id = id;
		return rsi;
	}

	public static RSInterface addText(int id, String text, Font3[] fonts, int font, int colour, boolean centered) {
		RSInterface rsi = addInterface(id);
		rsi.type = 4;
		rsi.message = text;
		rsi.fonts = fonts;
		rsi.fontIndex = font;
		rsi.textColor = colour;
		rsi.centered = centered;
		return rsi;
	}

	public static RSInterface addSprite(int id, int spriteId) {
		return addSpriteImage(id, loadSprite(spriteId));
	}

	public static RSInterface addSpriteImage(int id, Sprite sprite) {
		RSInterface rsi = addInterface(id);
		rsi.type = 5;
		rsi.sprite = sprite;
		if (sprite != null) {
			rsi.width = sprite.width;
			rsi.height = sprite.height;
		}
		return rsi;
	}

	public static RSInterface addRectangle(int id, int opacity, int colour, boolean filled, int width, int height) {
		RSInterface rsi = addInterface(id);
		rsi.type = 3;
		rsi.opacity = opacity;
		rsi.fillColor = colour;
		rsi.filled = filled;
		rsi.width = width;
		rsi.height = height;
		return rsi;
	}

	public static RSInterface addHoverButton(int id, int spriteId, int width, int height, String tooltip, int contentType,
			int hoverId, int actionType) {
		return addSpriteHoverButton(id, loadSprite(spriteId), width, height, tooltip, contentType, hoverId, actionType);
	}

	/** A sprite button that shows widget hoverId while the mouse is over it. */
	public static RSInterface addSpriteHoverButton(int id, Sprite sprite, int width, int height, String tooltip,
			int contentType, int hoverId, int actionType) {
		RSInterface rsi = addSpriteImage(id, sprite);
		rsi.width = width;
		rsi.height = height;
		rsi.tooltip = tooltip;
		rsi.contentType = contentType;
		rsi.hoverId = hoverId;
		rsi.actionType = actionType;
		return rsi;
	}

	/** The hover layer of a button: a hidden container at id holding sprite spriteId at imageId. */
	public static void addHoverSprite(int id, int spriteId, int width, int height, int imageId) {
		RSInterface layer = addInterface(id);
		layer.width = width;
		layer.height = height;
		layer.hidden = true;
		addSprite(imageId, spriteId);
		layer.setChildCount(1);
		layer.setChild(0, imageId, 0, 0);
	}

	/** width x height item slots, spaced so each item (32 px) sits spacing px from the next. */
	public static RSInterface addItemContainer(int id, int contentType, int width, int height, int spacingX, int spacingY,
			boolean itemSelectable, boolean itemHoverable, boolean actionsEnabled) {
		RSInterface rsi = addInterface(id);
		rsi.type = 2;
		rsi.contentType = contentType;
		rsi.width = width;
		rsi.height = height;
		rsi.itemSpacingX = spacingX;
		rsi.itemSpacingY = spacingY;
		rsi.itemIds = new int[width * height];
		rsi.itemAmounts = new int[width * height];
		rsi.itemSelectable = itemSelectable;
		rsi.itemHoverable = itemHoverable;
		rsi.actionsEnabled = actionsEnabled;
		return rsi;
	}

	// --- definition patches members ---
	/** Perk pet previews (PerkPets): the model's tilt, the offsets the fitted view draws it at, its shading. */
	public int modelYaw;
	public int modelOffsetX;
	public int modelOffsetY;
	public int modelShading;
}
