package com.seltera.client;

import com.seltera.client.config.DropdownAction;
import com.seltera.client.config.DropdownModel;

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
	// type: 0 container, 2 item container, 3 rectangle, 4 text, 5 sprite, 6 model (mediaId),
	// 7 progress bar (filled primaryValue / secondaryValue of its width, in progressColor)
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

	// --- settings members ---
	// type 16 input field, 17 dropdown
	/** Shown as selected (its enabledSprite) once clicked; see Client.setInterfaceClicked. */
	public boolean clicked;
	/** The widget id a settings dropdown's choice is looked up by (DropdownAction.GENERAL_SETTING). */
	public int settingId;
	public int backgroundColor;
	/** Drawn highlighted while the mouse is over it: text in hoverTextColor, rectangles at hoverOpacity. */
	public boolean hoverable;
	public int hoverOpacity;
	public int hoverTextColor;
	/** Input fields: the most characters they take, and how a click on them asks for input. */
	public int characterLimit;
	public int inputPromptType;
	private DropdownModel dropdown;
	/** On a parent: the one of its dropdowns that is open, or null. */
	private RSInterface openDropdown;

	public DropdownModel getDropdown() {
		return dropdown;
	}

	public RSInterface getOpenDropdown() {
		return openDropdown;
	}

	public void setOpenDropdown(RSInterface openDropdown) {
		this.openDropdown = openDropdown;
	}

	public void setHoverable(boolean hoverable) {
		this.hoverable = hoverable;
	}

	public void setHoverOpacity(int hoverOpacity) {
		this.hoverOpacity = hoverOpacity;
	}

	/** The sprite shown while the widget is marked clicked. */
	public static void setActiveSprite(int id, int spriteId) {
		interfaceCache[id].enabledSprite = loadSprite(spriteId);
	}

	/** Text that turns hoverColour under the mouse. */
	public static RSInterface addHoverText(int id, String text, Font3[] fonts, int font, int colour, boolean centered,
			boolean shadow, int hoverColour, String tooltip, int width, int height) {
		RSInterface rsi = addText(id, text, fonts, font, colour, centered, shadow);
		rsi.hoverable = true;
		rsi.hoverTextColor = hoverColour;
		rsi.tooltip = tooltip;
		rsi.width = width;
		rsi.height = height;
		return rsi;
	}

	/** A button at id whose hover layer (id hoverId, its image at hoverImageId) shows hoverSpriteId. */
	public static RSInterface addHoverButton(int id, int hoverId, int hoverImageId, int spriteId, int hoverSpriteId,
			int width, int height, String tooltip) {
		addHoverSprite(hoverId, hoverSpriteId, width, height, hoverImageId);
		return addHoverButton(id, spriteId, width, height, tooltip, 0, hoverId, 1);
	}

	/** The X that closes the open interface (cache sprite 148); hoverable draws it lit under the mouse. */
	public static RSInterface addCloseButton(int id, boolean hoverable) {
		RSInterface rsi = addHoverButton(id, 148, 16, 16, "Close", 0, -1, 3);
		rsi.hoverable = hoverable;
		return rsi;
	}

	/** A filled or outlined rectangle that is a button. */
	public static RSInterface addClickableRectangle(int id, int opacity, int colour, boolean filled, int width, int height,
			String tooltip) {
		RSInterface rsi = addRectangle(id, opacity, colour, filled, width, height);
		rsi.tooltip = tooltip;
		rsi.actionType = 1;
		return rsi;
	}

	/** A text field of parentId that shows text until the player types; the two flags are not used by this client. */
	public static RSInterface addInputField(int parentId, int id, int characterLimit, int inputPromptType, int colour,
			String text, int width, int height, boolean unused1, boolean unused2) {
		RSInterface rsi = addInterface(id);
		rsi.type = 16;
		rsi.bordered = true;
		rsi.textShadow = true;
		rsi.parentId = parentId;
		rsi.characterLimit = characterLimit;
		rsi.inputPromptType = inputPromptType;
		rsi.textColor = colour;
		rsi.message = text;
		rsi.width = width;
		rsi.height = height;
		return rsi;
	}

	/**
	 * A dropdown width wide showing its chosen option (selectedIndex, -1 for a prompt) in font;
	 * a choice runs action. Its own id is the settingId the settings look its row up by.
	 */
	public static RSInterface addDropdown(int id, int width, boolean multiSelect, boolean shadow, int font,
			int selectedIndex, int textColour, int borderColour, int fillColour, Font3[] fonts, String[] options,
			DropdownAction action) {
		RSInterface rsi = addInterface(id);
		rsi.type = 17;
		rsi.width = width;
		rsi.settingId = id;
		rsi.textShadow = shadow;
		rsi.fonts = fonts;
		rsi.fontIndex = font;
		rsi.textColor = textColour;
		rsi.borderColor = borderColour;
		rsi.fillColor = fillColour;
		rsi.dropdown = new DropdownModel(id, multiSelect, selectedIndex, options, action);
		return rsi;
	}

	// --- ui members: info hub, tabs, prayer and spell filters ---
	/**
	 * A sprite widget shows hoverSprite while hovered and enabledSprite while clicked (a selected
	 * tab or toggle), where it has them, else sprite; its message, if any, is drawn centred on it.
	 */
	public Sprite hoverSprite;
	/** Text drawn with a black shadow. */
	public boolean textShadow;
	/** Text breaks into lines at the widget's width. */
	public boolean wrapped;
	/** A hoverable rectangle takes hoverColor and hoverBorderColor while the mouse is over it. */
	public int hoverColor;
	public int hoverBorderColor;
	/** Drawn only while the mouse is over it (a button's hover layer). */
	public boolean hoverOnly;
	/** Takes clicks for the button it lies on, though it has no action of its own. */
	public boolean clickable;
	/** A row of an info hub list, and the hover layer of such a row. */
	public boolean rowButton, rowHover;
	/** The sprite is generated (IconCache), not one of the cache sprites. */
	public boolean cacheIcon;
	/** Progress bars: the filled part's colour, and its colour once full. */
	public int progressColor, progressFullColor;
	/** Raised with visible by the client's panels that show and hide their own parts. */
	public boolean visibilityChanged;
	/** The GIF file a widget shows (GifCache). */
	public String gifPath;
	/** An input field that has the keyboard. */
	public boolean isInFocus;
	/** Drawn see-through at its opacity: hidden prayers and spells while the player arranges them. */
	public boolean faded;
	/** A spell button's spell, named in its "Cast ... on" menu entry. */
	public String spellName;

	public static RSInterface addText(int id, String text, Font3[] fonts, int font, int colour, boolean centered, boolean shadow) {
		RSInterface rsi = addText(id, text, fonts, font, colour, centered);
		rsi.textShadow = shadow;
		return rsi;
	}

	/** Text the player can click (actionType 1), drawn in hoverColour while hovered. */
	public static RSInterface addHoverText(int id, String text, Font3[] fonts, int font, int colour, boolean centered,
			boolean shadow, int hoverColour, String tooltip, int width) {
		RSInterface rsi = addText(id, text, fonts, font, colour, centered, shadow);
		rsi.hoverTextColor = hoverColour;
		rsi.tooltip = tooltip;
		rsi.width = width;
		rsi.actionType = 1;
		return rsi;
	}

	/** A sprite button showing hoverSprite while hovered, text centred on it in the client's font. */
	public static RSInterface addHoverButton(int id, int spriteId, int hoverSpriteId, String tooltip, int font, int colour,
			String text) {
		RSInterface rsi = addSprite(id, spriteId);
		rsi.hoverSprite = loadSprite(hoverSpriteId);
		rsi.tooltip = tooltip;
		rsi.actionType = 1;
		rsi.fontIndex = font;
		rsi.textColor = colour;
		rsi.message = text;
		return rsi;
	}

	/** The sprite the widget shows while clicked (its tab selected). */
	public static void setTabSprite(int id, int spriteId) {
		interfaceCache[id].enabledSprite = loadSprite(spriteId);
	}

	/** An empty bar with a border when bordered is 1; the values packet fills it. */
	public static RSInterface addProgressBar(int id, int width, int height, int borderColour, int background, int fill,
			int fullColour, int bordered) {
		RSInterface rsi = addRectangle(id, 0, background, true, width, height);
		rsi.type = 7;
		rsi.borderColor = borderColour;
		rsi.bordered = bordered == 1;
		rsi.progressColor = fill;
		rsi.progressFullColor = fullColour;
		return rsi;
	}

	public void setWrapped(boolean wrapped) {
		this.wrapped = wrapped;
	}

	/** The sprite scaled (nearest pixel) to size x size; null stays null. */
	public static Sprite resizeSprite(Sprite sprite, int size) {
		if (sprite == null)
			return null;
		Sprite resized = new Sprite(size, size);
		for (int i = 0; i < resized.pixels.length; i++)
			resized.pixels[i] = sprite.pixels[i / size * sprite.height / size * sprite.width + i % size * sprite.width / size];
		return resized;
	}

	// --- menu action members ---
	/** The input field that holds the keyboard, -1 for none. */
	public static int focusedInputId = -1;
	/** Rectangles and colour swatches: the colour shown. */
	public int colour;
	/** Config checks of a button: valueScripts[0] = {5, config id} names the config it sets to requiredValues[0]. */
	public int[][] valueScripts;
	public int[] requiredValues;
	/** Spell buttons: the verb and target text of the selected spell ("Cast on") and what it targets (16 items). */
	public String selectedActionName;
	public int spellUsableOn;
	/** Expandable rows: shown opened or closed. */
	private boolean expanded;

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	/** The input field of a form pressed last, -1 after the form is sent. */
	public static int pressedIndex = -1;

	// --- definition patches members ---
	/** Perk pet previews (PerkPets): the model's tilt, the offsets the fitted view draws it at, its shading. */
	public int modelYaw;
	public int modelOffsetX;
	public int modelOffsetY;
	public int modelShading;

	// --- keybind panel members ---
	/** Drawn only inside its parent's box (the rows of a scrolling list). */
	public boolean clipToParent;
	/** An input field that takes typing while it has the keyboard. */
	public boolean typingEnabled;
}
