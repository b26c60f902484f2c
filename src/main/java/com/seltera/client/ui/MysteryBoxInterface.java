/*
 * Builds a mystery box screen with a background, a title, close and hover buttons, descriptive
 * text, a chest sprite overlaid by a model, and a strip holding an item container. The components
 * are registered from interfaceId + 1 and placed slot by slot in the same order. The strip is its
 * own interface at interfaceId + 50, attached between the chest model and the final sprite.
 */
package com.seltera.client.ui;

import com.seltera.client.Font3;
import com.seltera.client.GameContext;
import com.seltera.client.RSInterface;

public class MysteryBoxInterface extends RSInterface {

    private int interfaceId;

    public MysteryBoxInterface(int interfaceId, GameContext gameContext, Font3[] fonts) {
        super(interfaceId, gameContext);
        this.interfaceId = interfaceId;
        buildLayout(fonts);
    }

    public void buildLayout(Font3 fonts[]) {

        int centreX = 14;
        // A negative centreY shifts the whole layout up, so the background lands at (14, 31).
        int centreY = -43;

        int childId = 1;
        int interfaceId = getInterfaceId();
        int scrollInterface = getInterfaceId() + 50;
        RSInterface rsi = addInterface(interfaceId);

        RSInterface.addSprite(interfaceId + childId++, 800);

        RSInterface.addText(interfaceId + childId++, "Mystery Box", fonts, 2, 0xFFB000, true);
        addCloseButton(interfaceId + childId++, true);

        addHoverButton(interfaceId + childId++, 803, 805, "Donate for more", 0, 0xFFC600, "Donate for more!");
        addHoverButton(interfaceId + childId++, 803, 805, "View rewards", 0, 0xFFC600, "View rewards");

        RSInterface.addText(interfaceId + childId++, "Spin to become rich!", fonts, 3, 0xFFC600, true);
        RSInterface.addText(interfaceId + childId++, "You have a massive chance of winning a rare! Try your luck out!", fonts, 1, 0xffffff, true);
        RSInterface.addText(interfaceId + childId++, "Mystery boxes give a lot more loot than any item in the donator store.", fonts, 1, 0xffffff, true);


        addHoverButton(interfaceId + childId++, 809, 810, "Spin!", 1, 0xFFC600, "      SPIN!");

        RSInterface.addSprite(interfaceId + childId++, 804);
        RSInterface chest = RSInterface.addSprite(interfaceId + childId++, 801);

        RSInterface.addModel(interfaceId + childId++, 28075, 64, true);

        // childId is one past the model just added, so this fetches the model at interfaceId + 12.
        // It is then sized to the chest sprite, or to 83 by 83 when the sprite is null.
        RSInterface chestImage = RSInterface.interfaceCache[interfaceId + childId - 1];
        chestImage.width = chest.sprite == null ? 83 : chest.sprite.width;
        chestImage.height = chest.sprite == null ? 83 : chest.sprite.height;

        RSInterface scroll = RSInterface.addInterface(scrollInterface);
        // Leaves interfaceId + 13 unregistered so the strip can take that slot; the last sprite
        // becomes interfaceId + 14 and the count comes to 14.
        childId++;

        RSInterface.addSprite(interfaceId + childId++, 2381);

        rsi.setChildCount(childId - 1);

        childId = 0;
        rsi.setChild(childId++, interfaceId + childId, centreX, centreY + 74);
        rsi.setChild(childId++, interfaceId + childId, 239 + centreX, 83 + centreY);
        rsi.setChild(childId++, interfaceId + childId, centreX + 450, centreY + 81);
        rsi.setChild(childId++, interfaceId + childId, centreX + 332, centreY + 220 + 24);
        rsi.setChild(childId++, interfaceId + childId, centreX + 332, centreY + 260 + 24);

        rsi.setChild(childId++, interfaceId + childId, 239 + centreX, 115 + centreY);
        rsi.setChild(childId++, interfaceId + childId, 239 + centreX, 128 + centreY);
        rsi.setChild(childId++, interfaceId + childId, 239 + centreX, 141 + centreY);

        rsi.setChild(childId++, interfaceId + childId, 207 + centreX, 244 + centreY);
        rsi.setChild(childId++, interfaceId + childId, 223 + centreX, 248 + centreY);

        rsi.setChild(childId++, interfaceId + childId, 74 + centreX, 245 + centreY);
        // The chest sprite and the model share the position (88, 202), and the model already
        // carries the sprite's size.
        rsi.setChild(childId++, interfaceId + childId, 74 + centreX, 245 + centreY); //chest
        rsi.setChild(childId++, scrollInterface, centreX + 16, 179 + centreY);
        // After the strip takes slot 12, childId is 13, so this slot resolves to interfaceId + 14,
        // the sprite added after the reserved id.
        rsi.setChild(childId++, interfaceId + childId, (239 + centreX) - 8, 176 + centreY);

        scroll.width = 450;
        scroll.setChildCount(1 * 2);

        int scrollChildId = 0;
        childId = 1;
        int row = 0;

        int spacing = 65;
        int x = 0;

        RSInterface.addSprite(scrollInterface + childId, 1826);


        // With row and x both 0 this expression is 0, so the sprite sits at the strip's origin.
        scroll.setChild(scrollChildId++, scrollInterface + childId, (5 + (row * spacing) + x) - 5, 0);
        childId++;

        RSInterface.addItemContainer(scrollInterface + childId, 100, 1, 26, 0);
        // The same variable now refers to the strip's item container rather than the chest model.
        chestImage = RSInterface.interfaceCache[scrollInterface + childId];
        chestImage.width = 300;
        chestImage.displayMode = 2;
        chestImage.reelEnabled = true;
        chestImage.clipToParent = true;

        scroll.setChild(scrollChildId++, scrollInterface + childId, 10, 3);

    }

    public int getInterfaceId() {
        return interfaceId;
    }

}
