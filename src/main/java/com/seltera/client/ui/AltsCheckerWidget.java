/*
 * Builds an alts checker panel from a background sprite, a close button, a title and a scrollable
 * viewport that holds 70 stacked "View" text buttons. Ids are handed out in sequence from the root
 * id. The order in which widgets are registered and the order of the child positions must
 * therefore stay in step.
 */
package com.seltera.client.ui;

import com.seltera.client.Font3;
import com.seltera.client.GameContext;
import com.seltera.client.RSInterface;

public class AltsCheckerWidget extends RSInterface {
    private int rootId;

    public AltsCheckerWidget(int rootId, GameContext gameContext,
            Font3[] fonts) {
        super(rootId, gameContext);
        this.rootId = rootId;
        buildAltsChecker(fonts);
    }

    public void buildAltsChecker(Font3[] fonts)
    {
        int baseX = 7;
        int baseY = 25;

        int rootId = getRootId();
        // The viewport takes rootId + 5, right after the three header widgets at rootId + 1 to +
        // 3, and its rows start at rootId + 6.
        int vhId = getRootId() + 5;
        int nextId = 1;

        RSInterface tabInterface = RSInterface.addInterface(rootId);

        // Background sprite
        RSInterface.addSprite(rootId + nextId++, 2437);

        // Close button
        RSInterface.addHoverButton(rootId + nextId++, 148, 149, "Close", 1, 0xffb000, "");

        // Title
        RSInterface.addText(rootId + nextId++, "Alts Checker", fonts, 2, 0xffb000, true);

        // Viewport scrollable list
        RSInterface vh = RSInterface.addInterface(vhId);
        // After this increment nextId is 5, so nextId - 1 gives the root 4 children, matching the
        // four setChild calls below.
        nextId++;

        // Set children count
        tabInterface.setChildCount(nextId - 1);

        // Child positions
        int childIndex = 0;
        // The first argument reads childIndex before the increment and the second reads it after,
        // so child 0 points at rootId + 1, child 1 at rootId + 2, and so on.
        tabInterface.setChild(childIndex++, rootId + childIndex, baseX + 1, baseY + 2); // Background
        tabInterface.setChild(childIndex++, rootId + childIndex, baseX + 496 - 25, baseY + 11); // Close
        tabInterface.setChild(childIndex++, rootId + childIndex, 248 + baseX, 11 + baseY);   // Title
        tabInterface.setChild(childIndex++, vhId, baseX + 14, baseY + 38); // Viewport

        int count = 70;
        int id = 0;
        vh.width = 458; // width
        vh.height = 186; // height
        vh.setChildCount(count);

        vhId++;
        int tempY = 0;

        for (int i = 0; i < count; i++) {
            RSInterface.addTextButton(vhId, "", "View", fonts, 1, 0xffb000, true, true, 190);
            RSInterface.interfaceCache[vhId].height = 20;
            vh.setChild(id++, vhId++, 138, 2 + tempY);

            tempY += 20;
        }

        // With 70 rows of 20 px, tempY is 1400 and scrollMax is 1401; a list shorter than the 186
        // px viewport would be raised to 187.
        int scrollMax = tempY + 1;
        if (scrollMax <= vh.height)
            scrollMax = vh.height + 1;
        vh.scrollMax = scrollMax;
    }

    public int getRootId() {
        return rootId;
    }
}
