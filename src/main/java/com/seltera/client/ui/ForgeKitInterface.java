/*
 * Builds a three-kit selection panel under one root component. It holds three hover "Select"
 * buttons with titles, two sets of 11 slot sprites around an equipment container, 28 cell sprites
 * over an inventory container, a spellbook dropdown and a 35-row scrolling list. Each list row
 * pairs an "Add item" button, a text line and a one-slot item container. Components are first
 * created under consecutive ids from baseId+1 upward, then attached as children in the same order,
 * so the creation sequence and the placement sequence must stay in step.
 */
package com.seltera.client.ui;

import com.seltera.client.Font3;
import com.seltera.client.GameContext;
import com.seltera.client.RSInterface;
import com.seltera.client.config.DropdownAction;

public class ForgeKitInterface extends RSInterface {

	/**
	 * Root component id; every panel id is an offset from it, and the scroll list uses baseId+75
	 * and above.
	 */
	private int baseId;

	/**
	 * The id is stored before building because buildKitPanel reads it back through getBaseId().
	 */
	public ForgeKitInterface(int componentId, GameContext context, final Font3[] tda) {
		super(componentId, context);
		this.baseId = componentId;
		buildKitPanel(tda);
	}
	
	/**
	 * Builds the "ForgeKit" panel interface.
	 */
	public void buildKitPanel(final Font3[] tda) {
		int x = 8;
		int y = 0;
		int baseId = getBaseId();
		// The main panel only reaches baseId+68, so the scroll container and its rows start clear
		// of it.
		int itemsId = baseId + 75;
		// index is the next free offset from baseId; each add below uses baseId+index and then
		// advances it.
		int index = 1;
		RSInterface rsi = addInterface(baseId);
		addSprite(baseId + index++, 2408);
		addCloseButton(baseId + index++, true);

		// The 3 types of Forge Kits!
		int kitCount = 3;
		for (int k = 0; k < kitCount; k++) {
			// Each button takes three consecutive ids because the three index++ operands are
			// evaluated left to right; for the first kit they are baseId+3, +4 and +5.
			RSInterface.addHoverButton(baseId + index++, baseId + index++, baseId + index++, 2409, 2410, 125, 21, "Select");
			for (int j = 1; j < 4; j++) {
				// Offsets index-1, index-2 and index-3 are exactly the three ids the button just
				// created.
				RSInterface.interfaceCache[baseId + index - j].transparent = true;
				RSInterface.setHoverSprite(baseId + index - j, 2411);
			}
		}
		String[] names = {
				"Max/Med kit",
				"Zerker kit",
				"1 Def Pure kit"
		};
		for (String kit : names) {
			addText(baseId + index++, kit, tda, 1, 0xffb000, true);
		}
		// The equipment slots!
		int slotCount = 11;
		// These sprites take baseId+15 to baseId+25 and sit over the equipment slots as overlays
		// that let clicks through.
		for (int k = 0; k < slotCount; k++) {
			addSprite(baseId + index++, 2060);
			interfaceCache[baseId + index - 1].overlay = true;
			interfaceCache[baseId + index - 1].clickThrough = true;
		}
		// The inventory and equipment!
		addItemContainer(baseId + index++, 4, 7, 4, 4);
		interfaceCache[baseId + index - 1].actions = new String[] { "Discard" };
		addItemContainer(baseId + index++, 3, 5, 9, 7);
		interfaceCache[baseId + index - 1].actions = new String[] { "Discard" };
		// These edits move single equipment slots off the container's regular grid; slots 3 and 5
		// get an absolute Y of 40 rather than a shift.
		RSInterface.interfaceCache[baseId + index - 1].slotOffsetX[0] += 41;
		RSInterface.interfaceCache[baseId + index - 1].slotOffsetY[0] -= 1;
		RSInterface.interfaceCache[baseId + index - 1].slotOffsetY[4] += 41;
		RSInterface.interfaceCache[baseId + index - 1].slotOffsetY[9] += 43;
		RSInterface.interfaceCache[baseId + index - 1].slotOffsetY[7] += 41;
		RSInterface.interfaceCache[baseId + index - 1].slotOffsetY[10] += 43;
		RSInterface.interfaceCache[baseId + index - 1].slotOffsetX[1] -= 41;
		RSInterface.interfaceCache[baseId + index - 1].slotOffsetY[1] += 39;
		RSInterface.interfaceCache[baseId + index - 1].slotOffsetX[2] -= 41;
		RSInterface.interfaceCache[baseId + index - 1].slotOffsetY[2] += 39;
		RSInterface.interfaceCache[baseId + index - 1].slotOffsetX[12] += 82;
		RSInterface.interfaceCache[baseId + index - 1].slotOffsetY[12] += 3;
		RSInterface.interfaceCache[baseId + index - 1].slotOffsetX[13] += 41;
		RSInterface.interfaceCache[baseId + index - 1].slotOffsetY[13] -= 117;
		RSInterface.interfaceCache[baseId + index - 1].slotOffsetY[3] = 40;
		RSInterface.interfaceCache[baseId + index - 1].slotOffsetY[5] = 40;
		RSInterface.interfaceCache[baseId + index - 1].slotOffsetX[14] -= 82;
		RSInterface.interfaceCache[baseId + index - 1].slotOffsetY[14] -= 156;
		// A second set of 11 sprites, baseId+28 to baseId+38, later placed at the same spots as
		// the first set.
		for (int k = 0; k < slotCount; k++) {
			addSprite(baseId + index++, 2415);
			interfaceCache[baseId + index - 1].overlay = true;
			interfaceCache[baseId + index - 1].clickThrough = true;
		}
		int itemSlot = 28;
		// One cell sprite per inventory slot, baseId+39 to baseId+66.
		for (int k = 0; k < itemSlot; k++) {
			addSprite(baseId + index++, 2415);
			interfaceCache[baseId + index - 1].overlay = true;
			interfaceCache[baseId + index - 1].clickThrough = true;
		}
		RSInterface scroll = addInterface(itemsId);
		// Skipping baseId+67 keeps index equal to the child slot the scroll container will take,
		// so the dropdown lands at baseId+68 and the child count is 68.
		index++;

		// The spellbook dropdown!
		String[] spellbooks = new String[] { "Standard Spellbook", "Ancient Magicks" };
		RSInterface.addDropdown(baseId + index++, 160, false, true, 1, 0, 0xffb000, 0, 0x4c4338, tda, spellbooks, DropdownAction.FORGE_KIT_SPELLBOOK);
		// index is 69 here, giving 68 children where child slot i holds component baseId+i+1.
		rsi.setChildCount(index - 1);
		int childIndex = 0;
		// childIndex++ is evaluated before baseId+childIndex, so slot 0 gets baseId+1, slot 1 gets
		// baseId+2, and so on.
		rsi.setChild(childIndex++, baseId + childIndex, x, y + 2);
		rsi.setChild(childIndex++, baseId + childIndex, x + 248 + 219, y + 9);

		for (int k = 0; k < 3; k++) {
			rsi.setChild(childIndex++, baseId + childIndex, x + 10 + 125 * k, y + 38);
			rsi.setChild(childIndex++, baseId + childIndex, x + 10 + 125 * k, y + 38);
			// Skips the slot of each button's third id, which gets no position here; the three
			// buttons fill slots 2-3, 5-6 and 8-9.
			childIndex++; // Buttons
		}
		index = 0;
		for (String kit : names) {
			// Each title sits 63 px right of its button; index is reused here as the column
			// counter.
			rsi.setChild(childIndex++, baseId + childIndex, x + 73 + 125 * index, y + 41); // Kit
																					// titles
			index++;
		}
		// Places the first sprite set, baseId+15 to baseId+25, with each x written as a panel
		// offset minus 203.
		rsi.setChild(childIndex++, baseId + childIndex, x + 270 - 203, 36 + y + 27);
		rsi.setChild(childIndex++, baseId + childIndex, x + 228 - 203, 76 + y + 27);
		rsi.setChild(childIndex++, baseId + childIndex, x + 270 - 203, 76 + y + 27);
		rsi.setChild(childIndex++, baseId + childIndex, x + 228 - 203, 116 + y + 27);
		rsi.setChild(childIndex++, baseId + childIndex, x + 270 - 203, 116 + y + 27);
		rsi.setChild(childIndex++, baseId + childIndex, x + 312 - 203, 116 + y + 27);
		rsi.setChild(childIndex++, baseId + childIndex, x + 270 - 203, 156 + y + 27);
		rsi.setChild(childIndex++, baseId + childIndex, x + 228 - 203, 196 + y + 27);
		rsi.setChild(childIndex++, baseId + childIndex, x + 270 - 203, 196 + y + 27);
		rsi.setChild(childIndex++, baseId + childIndex, x + 312 - 203, 196 + y + 27);
		rsi.setChild(childIndex++, baseId + childIndex, x + 312 - 203, 76 + y + 27);
		// The inventory

		rsi.setChild(childIndex++, baseId + childIndex, x + 173, y + 60);
		// The equipment!

		rsi.setChild(childIndex++, baseId + childIndex, x + 28, y + 66);
		// The same 11 positions again, for the second sprite set baseId+28 to baseId+38.
		rsi.setChild(childIndex++, baseId + childIndex, x + 270 - 203, 36 + y + 27);
		rsi.setChild(childIndex++, baseId + childIndex, x + 228 - 203, 76 + y + 27);
		rsi.setChild(childIndex++, baseId + childIndex, x + 270 - 203, 76 + y + 27);
		rsi.setChild(childIndex++, baseId + childIndex, x + 228 - 203, 116 + y + 27);
		rsi.setChild(childIndex++, baseId + childIndex, x + 270 - 203, 116 + y + 27);
		rsi.setChild(childIndex++, baseId + childIndex, x + 312 - 203, 116 + y + 27);
		rsi.setChild(childIndex++, baseId + childIndex, x + 270 - 203, 156 + y + 27);
		rsi.setChild(childIndex++, baseId + childIndex, x + 228 - 203, 196 + y + 27);
		rsi.setChild(childIndex++, baseId + childIndex, x + 270 - 203, 196 + y + 27);
		rsi.setChild(childIndex++, baseId + childIndex, x + 312 - 203, 196 + y + 27);
		rsi.setChild(childIndex++, baseId + childIndex, x + 312 - 203, 76 + y + 27);
		// The inventory

		int offsetX = 0, offsetY = 0;
		// offsetX wraps once it reaches 144, giving 4 columns 36 px apart, so cell 5 sits at
		// offset 36, 36 and the 28 cells fill 7 rows.
		for (int k = 0; k < itemSlot; k++) {
			rsi.setChild(childIndex++, baseId + childIndex, x + 173 + offsetX, y + 60 + offsetY);
			offsetX += 36;
			if (offsetX >= 6 * 24) {
				offsetX = 0;
				offsetY += 36;
			}
		}
		// Scroll container in child slot 66, then the dropdown at baseId+68 in slot 67, the last
		// of the 68.
		rsi.setChild(childIndex++, itemsId, x + 328, y + 80);
		rsi.setChild(childIndex++, baseId + childIndex, x + 325, y + 55);

		// Setup the item scroll rows
		int length = 35;
		scroll.width = 140;
		scroll.height = 227;
		// 35 rows of 35 px give a scroll height of 1225 inside a 227 px view.
		scroll.scrollMax = 35 * length;
		scroll.setChildCount(length * 3);
		index = 0;
		// Row components start at baseId+76, one past the scroll container itself.
		itemsId++;
		int yStart = 0;
		for (int i = 0; i < length; i++) {
			// Even rows use sprite 2417 and odd rows 2418, and each row's hover sprite is two ids
			// further on.
			int clickType = i % 2 == 0 ? 2417 : 2418;
			RSInterface.addHoverButton(itemsId, clickType, clickType + 2, "Add item", 1, 0xffb000, "");
			// Each row consumes three ids in the order button, text, item slot, so row i starts at
			// baseId+76+3i at y 35*i.
			scroll.setChild(index++, itemsId++, 0, 0 + yStart);
			RSInterface.addText(itemsId, "", tda, 1, 0xffb000, false, true);
			scroll.setChild(index++, itemsId++, 40, 9 + yStart);
			addItemContainer(itemsId, 1, 1, 1, 1);
			scroll.setChild(index++, itemsId++, 3, 1 + yStart);
			yStart += 35;
		}
	}
	
	public int getBaseId() {
		return baseId;
	}

}
