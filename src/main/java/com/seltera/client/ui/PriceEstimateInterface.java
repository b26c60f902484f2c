/*
 * Builds a price-estimate window with a background, close button, title, search button with hover
 * sprite, input field and note line. Below them is a scroll area of 15 alternating 50 px rows,
 * each holding seven centred text cells, plus one item container. Fixed components take baseId+1
 * to +6, the scroll container baseId+25, and its contents baseId+26 onward.
 */
package com.seltera.client.ui;

import com.seltera.client.Font3;
import com.seltera.client.GameContext;
import com.seltera.client.RSInterface;

public class PriceEstimateInterface extends RSInterface {

	private int baseId;

	public PriceEstimateInterface(int componentId, GameContext context, final Font3[] tda) {
		super(componentId, context);
		this.baseId = componentId;
		buildEstimates(tda);
	}
	
	public void buildEstimates(final Font3[] tda) {
		int x = 8;
		int y = 25;
		int interfaceIndex = this.baseId;
		int childId = interfaceIndex + 25;
		RSInterface rsi = RSInterface.addInterface(interfaceIndex);
		int index = 1;
		RSInterface.addSprite(interfaceIndex + index++, 2437);
		RSInterface.addCloseButton(interfaceIndex + index++, true);
		RSInterface.addText(interfaceIndex + index++, "Stormvale Price Estimates", tda, 2, 0xffb000, true);
		RSInterface.addButton(interfaceIndex + index++, 1312, "Search");
		RSInterface.setHoverSprite(interfaceIndex + index - 1, 1314);
		RSInterface.addInputField(interfaceIndex + index++, "Search", tda, 2, 0xffb000, true, true, 0xffffff, "Search", 150, 25);
		RSInterface.addText(interfaceIndex + index++, "These are rough estimates that get updated regularly, but may not be 100% accurate!", tda, 0,
				0xffb000, true);
		RSInterface priceScroll = addInterface(childId);
		// Skips one id so index also counts the scroll container's child slot, giving 7 children.
		index = index + 1;

		rsi.setChildCount(index - 1);
		int childIndex = 0;
		// childIndex++ runs first, so slot i gets baseId+i+1.
		rsi.setChild(childIndex++, interfaceIndex + childIndex, x, y);
		rsi.setChild(childIndex++, interfaceIndex + childIndex, x + 468, y + 7);
		rsi.setChild(childIndex++, interfaceIndex + childIndex, x + 248, y + 9);
		rsi.setChild(childIndex++, interfaceIndex + childIndex, x + 173, y + 248);
		rsi.setChild(childIndex++, interfaceIndex + childIndex, x + 173, y + 255);
		rsi.setChild(childIndex++, interfaceIndex + childIndex, x + 248, y + 224);
		rsi.setChild(childIndex++, childId, x + 60, y + 36);

		// Setup price scroll description txt
		int length = 15;
		priceScroll.width = 370;
		priceScroll.height = 185;
		priceScroll.scrollMax = 50 * length;
		// Eight children per row (a rectangle and seven texts) plus the item container make 121
		// slots, scrolling 750 px through a 185 px view.
		priceScroll.setChildCount(length * 8 + 1);
		childId++;
		childIndex = 0;
		int yStart = 0;
		for (int i = 0; i < length; i++) {
			// Rows alternate two colours by parity; row i uses ids baseId+26+8i to baseId+33+8i at
			// y 50*i.
			RSInterface.addRectangle(childId, 50, i % 2 == 0 ? 0x564c42 : 0x483f33, true, 370, 50);
			priceScroll.setChild(childIndex++, childId++, 0, 0 + yStart);
			int xStart = 0;
			for (int i2 = 0; i2 < 7; i2++) {
				RSInterface.addText(childId, "", tda, 0, 0xffff01, true);
				priceScroll.setChild(childIndex++, childId++, 27 + xStart, 35 + yStart);
				xStart += 52;
			}
			yStart += 50;
		}

		int contentReserved = 0;

		// The container gets baseId+146 and the last child slot, 120.
		RSInterface.addItemContainer(childId, 7, length, 20, 18, new int[] { 0x2e1a });
		priceScroll.setChild(childIndex++, childId++, 12, 3 + contentReserved);
	}

}
