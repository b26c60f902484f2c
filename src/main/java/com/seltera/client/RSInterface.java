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
	// 7 progress bar (filled primaryValue / secondaryValue of its width, in progressColor),
	// 42 drawn button (see textX)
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
	/** Rectangles (and colour swatches): the colour shown. */
	public int colour;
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
		rsi.colour = colour;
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

	public void setFillColor(int colour) {
		this.colour = colour;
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
		rsi.inputFieldPrompt = text;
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
		rsi.colour = fillColour;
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
	/** The text an input field shows until the player types. */
	public String inputFieldPrompt;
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
		rsi.hoverable = true;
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

	/** Scrolls to position, kept within the scroll range. */
	public void scrollTo(int position) {
		scrollPosition = Math.max(0, Math.min(position, scrollMax - height));
	}

	/** The input field of a form pressed last, -1 after the form is sent. */
	public static int pressedIndex = -1;

	// --- definition patches members ---
	/** Perk pet previews (PerkPets): the model's tilt, the offsets the fitted view draws it at, its shading. */
	public int modelYaw;
	public int modelOffsetX;
	public int modelOffsetY;
	public int modelShading;

	// --- interface cache members ---

	/**
	 * Reads the interfaces of the cache's interface archive (idx0 archive 3), file "data": u16
	 * count, then per widget u16 id, u16 parent id (65535 none), u8 type, u8 action type, u16
	 * content type, u16 width, u16 height, u16 hover id (65535 none), its tooltip (a line, empty for
	 * none), u8 config checks (0 or 1: u16 config id and u16 value, which enable it while the
	 * config holds that value), then by type: 0 container: u16 scroll height, u8 hidden, u8 child
	 * count and per child u16 id, s16 x, s16 y; 2 item container (width x height slots): u8 x and
	 * y spacing, u8 flags (1 items can be used on things and dragged, 2 the slot under the mouse is
	 * lit, 4 the items' own options are offered), five option lines (empty for none); 3 rectangle: int colour, u8 filled, u8 opacity;
	 * 4 text: u8 font, u8 flags (1 centred, 2 shadow), int colour, the text (a line); 5 sprite: u16
	 * sprite and u16 enabled sprite (65535 none); 6 model: u8 media type, u16 media id, u16 zoom,
	 * u16 x and y rotation; 17 dropdown: u8 font, int text, border and fill colours, the name of the
	 * DropdownAction a choice runs (a line), u8 option count and the options (lines), the first shown.
	 */
	public static void unpack(FileArchive archive, Font3[] fonts) {
		Packet buffer = new Packet(archive.findFile("data"));
		for (int count = buffer.readUnsignedShort(); count > 0; count--) {
			RSInterface rsi = addInterface(buffer.readUnsignedShort());
			int parent = buffer.readUnsignedShort();
			rsi.parentId = parent == 65535 ? -1 : parent;
			rsi.type = buffer.readUnsignedByte();
			rsi.actionType = buffer.readUnsignedByte();
			rsi.contentType = buffer.readUnsignedShort();
			rsi.width = buffer.readUnsignedShort();
			rsi.height = buffer.readUnsignedShort();
			int hover = buffer.readUnsignedShort();
			rsi.hoverId = hover == 65535 ? -1 : hover;
			String tooltip = buffer.readLine();
			rsi.tooltip = tooltip.isEmpty() ? null : tooltip;
			if (buffer.readUnsignedByte() == 1) {
				rsi.valueScripts = new int[][] { { 5, buffer.readUnsignedShort() } };
				rsi.requiredValues = new int[] { buffer.readUnsignedShort() };
			}
			rsi.fonts = fonts;
			switch (rsi.type) {
				case 0:
					rsi.scrollMax = buffer.readUnsignedShort();
					rsi.hidden = buffer.readUnsignedByte() == 1;
					rsi.setChildCount(buffer.readUnsignedByte());
					for (int i = 0; i < rsi.children.length; i++)
						rsi.setChild(i, buffer.readUnsignedShort(), buffer.readSignedShort(), buffer.readSignedShort());
					break;
				case 2:
					rsi.itemSpacingX = buffer.readUnsignedByte();
					rsi.itemSpacingY = buffer.readUnsignedByte();
					int itemFlags = buffer.readUnsignedByte();
					rsi.itemSelectable = (itemFlags & 1) != 0;
					rsi.itemHoverable = (itemFlags & 2) != 0;
					rsi.actionsEnabled = (itemFlags & 4) != 0;
					rsi.itemIds = new int[rsi.width * rsi.height];
					rsi.itemAmounts = new int[rsi.width * rsi.height];
					rsi.actions = new String[5];
					for (int i = 0; i < 5; i++) {
						String action = buffer.readLine();
						rsi.actions[i] = action.isEmpty() ? null : action;
					}
					break;
				case 3:
					rsi.colour = buffer.readInt();
					rsi.filled = buffer.readUnsignedByte() == 1;
					rsi.opacity = buffer.readUnsignedByte();
					break;
				case 4:
					rsi.fontIndex = buffer.readUnsignedByte();
					int flags = buffer.readUnsignedByte();
					rsi.centered = (flags & 1) != 0;
					rsi.textShadow = (flags & 2) != 0;
					rsi.textColor = buffer.readInt();
					rsi.message = buffer.readLine();
					break;
				case 5:
					int sprite = buffer.readUnsignedShort(), enabled = buffer.readUnsignedShort();
					rsi.sprite = sprite == 65535 ? null : loadSprite(sprite);
					rsi.enabledSprite = enabled == 65535 ? null : loadSprite(enabled);
					break;
				case 6:
					rsi.mediaType = buffer.readUnsignedByte();
					rsi.mediaId = buffer.readUnsignedShort();
					rsi.modelZoom = buffer.readUnsignedShort();
					rsi.modelRotationX = buffer.readUnsignedShort();
					rsi.modelRotationY = buffer.readUnsignedShort();
					break;
				case 17:
					rsi.fontIndex = buffer.readUnsignedByte();
					rsi.textColor = buffer.readInt();
					rsi.borderColor = buffer.readInt();
					rsi.colour = buffer.readInt();
					DropdownAction action = DropdownAction.valueOf(buffer.readLine());
					String[] options = new String[buffer.readUnsignedByte()];
					for (int i = 0; i < options.length; i++)
						options[i] = buffer.readLine();
					rsi.settingId = rsi.id;
					rsi.dropdown = new DropdownModel(rsi.id, false, 0, options, action);
					break;
			}
		}
	}

	// --- content interface members ---
	// type 42: a drawn button, sprite (hoverSprite while hovered) with its message in fontIndex,
	// textColor (hoverTextColor while hovered), centred on textX with its baseline at textY
	/** Item containers: per slot, moved by this much from its place in the grid; null for none. */
	public int[] slotOffsetX;
	public int[] slotOffsetY;
	/** The item options of an item container, in menu order; null entries are left out. */
	public String[] actions;
	/** Item containers: the amounts are not drawn. */
	public boolean hideAmounts;
	/** Item containers that only show their items: no options, not dragged. */
	public boolean displayOnly;
	/** Item containers: 2 draws each slot's spriteIds sprite behind its item (a reel). */
	public int displayMode;
	/** A reel: the item row is drawn moved sideways by scrollPosition. */
	public boolean reelEnabled;
	/** Drawn only inside its parent's box. */
	public boolean clipToParent;
	/**
	 * Where a button's message is drawn: the centre and baseline of a type 42 button; on other
	 * buttons, how far their text is moved from where it is drawn.
	 */
	public int textX;
	public int textY;
	/** A rectangle shaded from colour at the top to gradientColor at the bottom. */
	public boolean gradient;
	public int gradientColor;
	/** Takes clicks though it is not a button type (a rectangle or a hidden cell when shown). */
	public boolean interactable;
	/** An input field that takes typing while it has the keyboard. */
	public boolean typingEnabled;
	/** A button of a row of tabs: shown clicked while its tab is open. */
	public boolean tabButton;
	/** The size the widget's sprite was scaled to. */
	public int spriteSize;
	/** The button id the click sends, when it is not the widget's own. */
	public int actionId;
	/** With customClickArea, the click box is clickWidth x clickHeight, not the widget's size. */
	public boolean customClickArea;
	public int clickWidth;
	public int clickHeight;
	/** The part of the screen a panel covers. */
	public int boundsMinX, boundsMaxX, boundsMinY, boundsMaxY;

	public void setInteractive(boolean interactable) {
		this.interactable = interactable;
	}

	/** The colour the widget takes under the mouse. */
	public void setHighlightColor(int colour) {
		hoverColor = colour;
	}

	/** The sprite the widget shows while hovered. */
	public static void setHoverSprite(int id, int spriteId) {
		interfaceCache[id].hoverSprite = loadSprite(spriteId);
	}

	/** width x height item slots spaced spacingX, spacingY apart, with their offsets and background sprites. */
	public static RSInterface addItemContainer(int id, int width, int height, int spacingX, int spacingY) {
		RSInterface rsi = addItemContainer(id, 0, width, height, spacingX, spacingY, false, false, false);
		rsi.slotOffsetX = new int[width * height];
		rsi.slotOffsetY = new int[width * height];
		rsi.spriteIds = new int[width * height];
		return rsi;
	}

	/** As above, showing the items (ids, -1 for none) in its first slots until the server fills it. */
	public static RSInterface addItemContainer(int id, int width, int height, int spacingX, int spacingY, int[] items) {
		RSInterface rsi = addItemContainer(id, width, height, spacingX, spacingY);
		for (int slot = 0; slot < items.length; slot++) {
			rsi.itemIds[slot] = items[slot] + 1;
			rsi.itemAmounts[slot] = 1;
		}
		return rsi;
	}

	/** A model widget showing cache model modelId at zoom. */
	public static RSInterface addModel(int id, int modelId, int zoom) {
		RSInterface rsi = addInterface(id);
		rsi.type = 6;
		rsi.mediaId = modelId;
		rsi.modelZoom = zoom;
		return rsi;
	}

	/** The flag is not used by this client. */
	public static RSInterface addModel(int id, int modelId, int zoom, boolean unused) {
		return addModel(id, modelId, zoom);
	}

	/** Text width wide the player can click, with tooltip. */
	public static RSInterface addTextButton(int id, String text, String tooltip, Font3[] fonts, int font, int colour,
			boolean centered, boolean shadow, int width) {
		RSInterface rsi = addText(id, text, fonts, font, colour, centered, shadow);
		rsi.tooltip = tooltip;
		rsi.width = width;
		rsi.actionType = 1;
		return rsi;
	}

	/** Cache sprite spriteId drawn at alpha (0-255). */
	public static RSInterface addTransparentSprite(int id, int spriteId, int alpha) {
		RSInterface rsi = addSprite(id, spriteId);
		rsi.opacity = 255 - alpha;
		return rsi;
	}

	/** Cache sprite spriteId as a button. */
	public static RSInterface addButton(int id, int spriteId, String tooltip) {
		RSInterface rsi = addSprite(id, spriteId);
		rsi.tooltip = tooltip;
		rsi.actionType = 1;
		return rsi;
	}

	/** An empty width x height box the player can click, showing hoverId while hovered. */
	public static RSInterface addHoverRegion(int id, int hoverId, String text, int width, int height, String tooltip,
			int actionType) {
		RSInterface rsi = addInterface(id);
		rsi.hoverId = hoverId;
		rsi.message = text;
		rsi.width = width;
		rsi.height = height;
		rsi.tooltip = tooltip;
		rsi.actionType = actionType;
		return rsi;
	}

	/** An empty width x height widget holding a place. */
	public static RSInterface addPlaceholder(int id, int width, int height) {
		RSInterface rsi = addInterface(id);
		rsi.width = width;
		rsi.height = height;
		return rsi;
	}

	/**
	 * A button of parentId that sets config configId to value (actionType 5 picks one of a group);
	 * it shows enabledSpriteId while the config holds value.
	 */
	public static RSInterface addToggleButton(int id, int parentId, int spriteId, int enabledSpriteId, int width,
			int height, String tooltip, int value, int actionType, int configId) {
		RSInterface rsi = addHoverButton(id, spriteId, width, height, tooltip, 0, -1, actionType);
		rsi.parentId = parentId;
		rsi.enabledSprite = loadSprite(enabledSpriteId);
		rsi.valueScripts = new int[][] { { 5, configId, 0 } };
		rsi.requiredValues = new int[] { value };
		return rsi;
	}

	/** A text field width x height showing text until the player types, drawn as addHoverText draws. */
	public static RSInterface addInputField(int id, String text, Font3[] fonts, int font, int colour, boolean centered,
			boolean shadow, int hoverColour, String tooltip, int width, int height) {
		RSInterface rsi = addInputField(0, id, 0, 0, colour, text, width, height, false, false);
		rsi.fonts = fonts;
		rsi.fontIndex = font;
		rsi.centered = centered;
		rsi.textShadow = shadow;
		rsi.hoverTextColor = hoverColour;
		rsi.tooltip = tooltip;
		return rsi;
	}

	/**
	 * A rectangle with a border (borderColour, hoverBorderColour under the mouse), shaded from
	 * fillColour to gradientColour; filled 1 fills it.
	 */
	public static RSInterface addRectangle(int id, int width, int height, int borderColour, int hoverBorderColour,
			int fillColour, int gradientColour, int filled) {
		RSInterface rsi = addRectangle(id, 0, fillColour, filled == 1, width, height);
		rsi.bordered = true;
		rsi.borderColor = borderColour;
		rsi.hoverBorderColor = hoverBorderColour;
		rsi.gradient = true;
		rsi.gradientColor = gradientColour;
		return rsi;
	}
}
