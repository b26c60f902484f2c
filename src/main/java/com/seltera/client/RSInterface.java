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
	 * The widget's model, unanimated (frames -1): for an item (modelType 4) the inventory model of
	 * item id, else model id.
	 */
	public ModelData getModel(int frame, int nextFrame, boolean enabled, int id, boolean lit) {
		if (modelType == 4) {
			ItemDefinition item = ItemDefinition.forId(id);
			return item == null ? null : ModelData.getModel(item.inventoryModel);
		}
		return ModelData.getModel(id);
	}

	/** The server's text for the widget together with its two values. */
	public void applyTextUpdate(String text, int primaryValue, int secondaryValue) {
		message = text;
		this.primaryValue = primaryValue;
		this.secondaryValue = secondaryValue;
	}
}
