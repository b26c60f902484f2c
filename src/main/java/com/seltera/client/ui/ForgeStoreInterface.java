/*
 * Builds the forge store window: framed boxes, a 4x3 grid of item slots with three text lines
 * each, a column of category tabs, a balance area, a purchase detail area with a 56x56 component
 * and a Buy button. The constructor records each widget and its position in a list and attaches
 * them as children in that order once all exist. Clickable parts come from createPanel, which
 * gives every ForgeControl two ids: 65215+2*ordinal for the container its hover button points at,
 * and the next id for that container's rectangle. setLabel keeps the Buy tooltip in step with the
 * text in 65178, while scaleImage and createBorderImage generate the slot, tab and frame sprites.
 */
package com.seltera.client.ui;

import com.seltera.client.Font3;
import com.seltera.client.GameContext;
import com.seltera.client.RSInterface;
import com.seltera.client.Sprite;
import com.seltera.client.content.forging.ForgeTabs;
import com.seltera.client.content.forging.ForgeTabs.ForgeControl;
import com.seltera.client.content.forging.IconRenderer;

import java.util.ArrayList;
import java.util.List;

public final class ForgeStoreInterface extends RSInterface {

	/**
	 * First id after every control's pair; with N controls the pairs span 65215 to 65215+2N-1, so
	 * this is 65215+2N.
	 */
	public static final int itemBaseId = 65215 + 2 * ForgeControl.values().length;

	public ForgeStoreInterface(int componentId, GameContext context, Font3 fonts[]) {
		super(componentId, context);
		// Each entry is {component id, x, y}, and the list order becomes the child order.
		List<int[]> coords = new ArrayList<int[]>();
		RSInterface minimize = addSprite(65101, 962);
		addToLayout(coords, minimize, 9, 5);

		addSpriteImage(65103, IconRenderer.createIcon(16));
		interfaceCache[65103].transparent = true;
		addToLayout(coords, interfaceCache[65103], 200, 12);

		addToLayout(coords, addText(65104, "Forge Store", fonts, 2, 0xff9933, true), 255, 12);

		addToLayout(coords, createBox(65105, 108, 284), 19, 36);
		addToLayout(coords, createBox(65108, 100, 94), 23, 222);
		addToLayout(coords, addText(65109, "Your balance", fonts, 0, 0xff9933, false), 30, 227);

		addToLayout(coords, createBox(65106, 360, 214), 133, 36);
		addToLayout(coords, createBox(65107, 360, 66), 133, 254);
		// The control panel is added after the background boxes, so it comes later in the child
		// order.
		addToLayout(coords, createPanel(), 0, 0);

		addItemContainer(65168, 0, 4, 3, 57, 37, true, true, true);
		interfaceCache[65168].itemIds[0] = 0;
		// slotX(0)+26 and slotY(0)+1 put this container at 163, 41 inside the first slot.
		addToLayout(coords, interfaceCache[65168], slotX(0) + 26, slotY(0) + 1);

		for (int i = 0; i < 12; i++) {
			// Frames are 88x70, 4 px larger than the 84x66 slot buttons, and start 2 px up and
			// left so they surround them evenly.
			addToLayout(coords, createImageButton(65156 + i, 88, 70), slotX(i) - 2, slotY(i) - 2);
		}
		for (int i = 0; i < ForgeTabs.tabNames.length; i++) {
			// Tab frames follow the same rule: 104x34 around 100x30 tab buttons placed at 23,
			// tabY(i).
			addToLayout(coords, createImageButton(65169 + i, 104, 34), 21, tabY(i) - 2);
		}
		for (int i = 0; i < 12; i++) {
			// Three text lines per slot, ids 65120+i, 65132+i and 65144+i, 11 px apart below the
			// slot top; only the third is selectable.
			addToLayout(coords, setWidth(addText(65120 + i, "", fonts, 0, 0xffe4b0, true), 84), slotX(i), slotY(i) + 32);
			addToLayout(coords, setWidth(addText(65132 + i, "", fonts, 0, 0xffe4b0, true), 84), slotX(i), slotY(i) + 43);
			addToLayout(coords, setWidthSelectable(addText(65144 + i, "", fonts, 0, 0xb0a898, true), 84), slotX(i), slotY(i) + 54);
		}

		for (int i = 0; i < ForgeTabs.tabNames.length; i++) {
			addToLayout(coords, setWidth(addText(65110 + i, ForgeTabs.tabNames[i], fonts, 1, 0xff9933, true), 100), 23, tabY(i) + 8);
		}

		addToLayout(coords, setWidthOnly(addText(65179, "", fonts, 0, 0xffe4b0, false), 92), 28, 248);
		addToLayout(coords, setWidthOnly(addText(65180, "", fonts, 0, 0xffe4b0, false), 92), 28, 266);
		addToLayout(coords, setWidthOnly(addText(65181, "", fonts, 0, 0xffe4b0, false), 92), 28, 284);
		addToLayout(coords, setWidth(addText(65183, "", fonts, 1, 0xb0a898, true), 360), 133, 136);

		// Component 65182 is set to type 6 with media 3292 in a 56x56 box at the left of the
		// purchase area.
		RSInterface progressBar = addInterface(65182);
		progressBar.setType(6);
		progressBar.actionType = 0;
		progressBar.mediaId = 3292;
		progressBar.width = 56;
		progressBar.height = 56;
		addToLayout(coords, progressBar, 139, 259);

		addToLayout(coords, setWidthOnly(addText(65173, "", fonts, 1, 0xffe4b0, false), 188), 198, 257);
		addToLayout(coords, setWidthOnly(addText(65174, "", fonts, 0, 0xffe4b0, false), 188), 198, 273);
		addToLayout(coords, setWidthOnly(addText(65175, "", fonts, 0, 0xb0a898, false), 188), 198, 286);
		addToLayout(coords, setWidthOnly(addText(65184, "", fonts, 0, 0xb0a898, false), 188), 198, 298);

		addToLayout(coords, setWidthSelectable(addText(65176, "", fonts, 0, 0xffe4b0, true), 108), 386, 294);
		addToLayout(coords, setWidthSelectable(addText(65177, "", fonts, 0, 0xffe4b0, true), 108), 386, 306);

		addToLayout(coords, setWidth(addText(65178, "", fonts, 1, 0xffb000, true), 100), 390, 268);
		addToLayout(coords, setWidth(addText(65114, "Back to Forge", fonts, 0, 0xffb000, true), 88), 380, 15);

		// The child count comes from the list size, so adding a widget only needs another
		// addToLayout call.
		setChildCount(coords.size());
		for (int i = 0; i < coords.size(); i++) {
			int values[] = coords.get(i);
			setChild(i, values[0], values[1], values[2]);
		}
	}

	static int slotX(int i) {
		// Four columns 89 px apart: i=5 gives 137+1*89 = 226.
		return 137 + i % 4 * 89;
	}

	static int slotY(int i) {
		// Rows 69 px apart: i=5 gives 40+1*69 = 109.
		return 40 + i / 4 * 69;
	}

	static int tabY(int i) {
		// Tabs start at 42, each 36 px below the previous one.
		return 42 + i * 36;
	}

	public static void setLabel(int id, String text) {
		// Text sent to 65178 also becomes the buy button's tooltip, without colour codes.
		if (id != 65178) {
			return;
		}
		// Does nothing before interfaceCache exists.
		if (interfaceCache == null) {
			return;
		}
		RSInterface rsi = interfaceCache[ForgeControl.BUY.widgetId()];
		// Removes each @...@ token of three letters or digits and trims, so "@abc@Buy for 50 "
		// becomes "Buy for 50"; null or code-only text leaves the tooltip unchanged.
		String clean = text == null ? "" : text.replaceAll("@[a-zA-Z0-9]{3}@", "").trim();
		if (rsi != null && !clean.isEmpty()) {
			rsi.tooltip = clean;
		}
	}

	private static RSInterface createPanel() {
		RSInterface panel = addInterface(65190);
		List<int[]> coords = new ArrayList<int[]>();
		// Two child slots per control: slots 0 to N-1, indexed by ordinal, hold the hover buttons,
		// and slots from N upward hold their containers, padded with itemBaseId.
		panel.setChildCount(ForgeControl.values().length * 2);

		// An empty 1x1 overlay that lets clicks through, used to fill the unused child slots.
		RSInterface dynamicWidgets = addInterface(itemBaseId);
		dynamicWidgets.setType(0);
		dynamicWidgets.actionType = 0;
		dynamicWidgets.width = 1;
		dynamicWidgets.height = 1;
		dynamicWidgets.overlay = true;
		dynamicWidgets.clickThrough = true;

		Sprite slot = slotImage();
		// The first 12 controls are taken as the slot buttons, in grid order.
		for (int i = 0; i < 12; i++) {
			ForgeControl control = ForgeControl.values()[i];
			// The button is given widgetIdOf(control), and setupButton then builds that id as a
			// container holding a filled rectangle.
			addSpriteHoverButton(control.widgetId(), slot, 84, 66, "Select", -1, widgetIdOf(control), 1);
			setFilled(interfaceCache[control.widgetId()]);
			setupButton(widgetIdOf(control), 84, 66, 0, 0x96);
			panel.setChild(control.ordinal(), control.widgetId(), slotX(i), slotY(i));
			coords.add(new int[] { widgetIdOf(control), slotX(i), slotY(i) });
		}

		Sprite scaledTab = createScaledImage(836, 100, 30);
		for (int i = 0; i < ForgeTabs.tabNames.length; i++) {
			// Tab controls are consecutive ordinals starting at TAB_0, one per tab name.
			ForgeControl control = ForgeControl.values()[ForgeControl.TAB_0.ordinal() + i];
			addSpriteHoverButton(control.widgetId(), scaledTab, 100, 30, ForgeTabs.tabNames[i], -1, widgetIdOf(control), 1);
			setupButton(widgetIdOf(control), 100, 30, 0, 0x96);
			panel.setChild(control.ordinal(), control.widgetId(), 23, tabY(i));
			coords.add(new int[] { widgetIdOf(control), 23, tabY(i) });
		}

		addSpriteHoverButton(ForgeControl.BUY.widgetId(), createScaledImage(836, 100, 30), 100, 30, "Buy", -1, widgetIdOf(ForgeControl.BUY), 1);
		setupButton(widgetIdOf(ForgeControl.BUY), 100, 30, 0, 0x96);
		panel.setChild(ForgeControl.BUY.ordinal(), ForgeControl.BUY.widgetId(), 390, 260);
		coords.add(new int[] { widgetIdOf(ForgeControl.BUY), 390, 260 });

		addSpriteHoverButton(ForgeControl.FORGE.widgetId(), createScaledImage(836, 88, 20), 88, 20, "Back to the Forge", -1, widgetIdOf(ForgeControl.FORGE), 1);
		setupButton(widgetIdOf(ForgeControl.FORGE), 88, 20, 0, 0x96);
		panel.setChild(ForgeControl.FORGE.ordinal(), ForgeControl.FORGE.widgetId(), 380, 11);
		coords.add(new int[] { widgetIdOf(ForgeControl.FORGE), 380, 11 });

		ForgeControl close = ForgeControl.CLOSE;
		int closeId = widgetIdOf(close);
		// The close control uses sprites 148 and 149 rather than a generated image, and its hover
		// sprite takes closeId+1, the same second id setupButton takes for other controls.
		addHoverButton(close.widgetId(), 148, 16, 16, "Close", -1, closeId, 1);
		addHoverSprite(closeId, 149, 16, 16, closeId + 1);
		panel.setChild(close.ordinal(), close.widgetId(), 479, 12);
		coords.add(new int[] { closeId, 479, 12 });

		for (int i = 0; i < coords.size(); i++) {
			int values[] = coords.get(i);
			panel.setChild(ForgeControl.values().length + i, values[0], values[1], values[2]);
		}
		// Fills every slot from N plus the container count up to 2N-1 with the blank itemBaseId
		// component.
		for (int i = ForgeControl.values().length + coords.size(); i < ForgeControl.values().length * 2; i++) {
			panel.setChild(i, itemBaseId, 0, 0);
		}
		return panel;
	}

	/**
	 * Turns id into a container whose only child is a filled rectangle at id+1, colour 0 with
	 * alpha 0x96, covering the whole button; this is why each control needs two ids.
	 */
	private static void setupButton(int id, int width, int height, int color, int alpha) {
		RSInterface rsi = addInterface(id);
		rsi.parentId = id;
		rsi.id = id;
		rsi.setType(0);
		rsi.actionType = 0;
		rsi.width = width;
		rsi.height = height;
		rsi.overlay = true;
		rsi.hoverId = -1;

		addRectangle(id + 1, alpha, color, true, width, height);

		rsi.setChildCount(1);
		rsi.setChild(0, id + 1, 0, 0);
	}

	private static int widgetIdOf(ForgeControl control) {
		return 65215 + 2 * control.ordinal();
	}

	static Sprite slotImage() {
		// The 84x66 slot image, scaled from sprite 0x3c5 with the 4 px border createScaledImage
		// applies.
		return createScaledImage(0x3c5, 84, 66);
	}

	private static Sprite createScaledImage(int id, int width, int height) {
		Sprite source = loadSprite(id);
		return scaleImage(source, width, height, 4);
	}

	/**
	 * Copies border-wide edges 1:1 and stretches only the middle by integer nearest-pixel mapping,
	 * so frame edges keep their thickness at any size.
	 */
	static Sprite scaleImage(Sprite image, int width, int height, int border) {
		Sprite target = new Sprite(width, height);
		int sourceWidth = image.width;
		int sourceHeight = image.height;
		// A source with no size or pixels yields a blank target of the requested size.
		if (sourceWidth <= 0 || sourceHeight <= 0 || image.pixels == null) {
			return target;
		}
		// The border drops to 0 when source or target is too small to hold both edges plus a
		// middle.
		border = sourceWidth > border * 2 + 1 && sourceHeight > border * 2 + 1 && width > border * 2
				&& height > border * 2 ? border : 0;
		for (int y = 0; y < height; y++) {
			int sourceY = scaleIndex(y, height, sourceHeight, border);
			for (int x = 0; x < width; x++) {
				int sourceX = scaleIndex(x, width, sourceWidth, border);
				target.pixels[y * width + x] = image.pixels[sourceY * sourceWidth + sourceX];
			}
		}
		return target;
	}

	private static int scaleIndex(int target, int targetSize, int sourceSize, int border) {
		// With source 20, target 100 and border 4, target 2 maps to 2, target 97 maps to 20-3 =
		// 17, and target 50 maps to 4 + 46*12/92 = 10.
		if (target < border) {
			return target;
		}
		if (target >= targetSize - border) {
			return sourceSize - (targetSize - target);
		}
		return border + (target - border) * (sourceSize - border * 2) / (targetSize - border * 2);
	}

	private static int fixColor(int color) {
		// Keeps only the RGB bits and shifts pure black to 0x010101 and pure white to 0xfefefe, so
		// neither exact value is written.
		color &= 0xffffff;
		if (color == 0) {
			return 0x010101;
		}
		if (color == 0xffffff) {
			return 0xfefefe;
		}
		return color;
	}

	private static RSInterface setWidth(RSInterface rsi, int width) {
		rsi.width = width;
		return rsi;
	}

	/**
	 * Like setWidth, but it also marks the text selectable.
	 */
	private static RSInterface setWidthSelectable(RSInterface rsi, int width) {
		rsi.width = width;
		rsi.selectable = true;
		return rsi;
	}

	private static RSInterface setWidthOnly(RSInterface rsi, int width) {
		rsi.width = width;
		return rsi;
	}

	/**
	 * Marks the widget as an overlay that lets clicks through.
	 */
	private static RSInterface setFilled(RSInterface rsi) {
		rsi.overlay = true;
		rsi.clickThrough = true;
		return rsi;
	}

	private static void addToLayout(List<int[]> coords, RSInterface widget, int x, int y) {
		// Stores widget.id, so the widget must already be built.
		coords.add(new int[] { widget.id, x, y });
	}

	private static RSInterface createBox(int id, int width, int height) {
		// A filled rectangle in 0x2b241d with alpha 0 and a 0x5a5245 border.
		RSInterface rsi = addRectangle(id, 0, 0x2b241d, true, width, height);
		rsi.bordered = true;
		rsi.borderColor = 0x5a5245;
		return rsi;
	}

	private static RSInterface createImageButton(int id, int width, int height) {
		addSpriteImage(id, createBorderImage(width, height));
		interfaceCache[id].transparent = true;
		return setFilled(interfaceCache[id]);
	}

	static Sprite createBorderImage(int width, int height) {
		Sprite sprite = new Sprite(width, height);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// edge is the distance to the nearest side; the outer ring gets 0xffe9a8 and the
				// next two rings 0xff9933, so in an 88x70 image pixel (1, 35) has edge 1 and is
				// drawn, while the inside is left as the new Sprite has it.
				int edge = Math.min(Math.min(x, width - 1 - x), Math.min(y, height - 1 - y));
				if (edge < 3) {
					sprite.pixels[y * width + x] = 0xff000000 | fixColor(edge == 0 ? 0xffe9a8 : 0xff9933);
				}
			}
		}
		return sprite;
	}
}
