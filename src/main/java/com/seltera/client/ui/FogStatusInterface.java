/*
 * Builds a small overlay panel from a translucent backing sprite, two outlined rectangles and
 * three white status lines. The components take consecutive child ids after the interface id and
 * are then placed in that same order. The constructor stores the id before calling buildLayout,
 * which reads it through getInterfaceId.
 */
package com.seltera.client.ui;

import com.seltera.client.Font3;
import com.seltera.client.GameContext;
import com.seltera.client.RSInterface;

public class FogStatusInterface extends RSInterface {

    private int interfaceId;

    public FogStatusInterface(int interfaceId, GameContext gameContext, Font3[] fonts) {
        super(interfaceId, gameContext);
        this.interfaceId = interfaceId;
        buildLayout(fonts);
    }

    public void buildLayout(Font3 fonts[]) {

        int centreX = 6;
        int centreY = 23;

        int childId = 1;
        int interfaceId = getInterfaceId();
        RSInterface rsi = addInterface(interfaceId);

        RSInterface.addTransparentSprite(interfaceId + childId++, 2414, 160);

        addRectangle(interfaceId + childId++, 0, 0x5A5245, false, 111, 58);
        addRectangle(interfaceId + childId++, 0, 0x383023, false, 113, 60);

        String text[] = new String[]{
                "Survivors: 6 / 24",
                "Kills: 69",
                "Fog: Approaching"
        };

        for (String t : text) {
            addText(interfaceId + childId++, t, fonts, 0, 0xFFFFFF, false, true);
        }

        // childId ends one past the last id registered, so six components give a count of 6.
        rsi.setChildCount(childId - 1);

        childId = 0;
        // The three backing layers are stacked one pixel apart, down and to the right
        int shadowX = centreX + 2;
        int shadowY = centreY + 2;
        // childId++ yields the slot before the increment and the id expression sees the
        // incremented value, so slot 0 gets interfaceId + 1, the sprite.
        rsi.setChild(childId++, interfaceId + childId, shadowX, shadowY);
        shadowX--;
        shadowY--;
        rsi.setChild(childId++, interfaceId + childId, shadowX, shadowY);
        shadowX--;
        shadowY--;
        rsi.setChild(childId++, interfaceId + childId, shadowX, shadowY);

        // The text lines start 10 pixels below the panel top and step 13 pixels, giving y = 33, 46
        // and 59.
        int childTextY = centreY + 10;
        for (String t : text) {
            rsi.setChild(childId++, interfaceId + childId, centreX + 8, childTextY);
            childTextY += 13;
        }

    }

    public int getInterfaceId() {
        return interfaceId;
    }

}
