/*
 * Builds a clan name ban list panel with a background, close, title, Add and Back buttons, and a
 * scrollable viewport. The viewport holds 30 entries laid out three per row, each a rectangle with
 * a Remove text button over it. Ids are assigned from rootId + 1 in the same order the children
 * are placed.
 */
package com.seltera.client.ui;

import com.seltera.client.Font3;
import com.seltera.client.GameContext;
import com.seltera.client.RSInterface;

public class ClanBanWidget extends RSInterface {
    private int rootId;

    public ClanBanWidget(int rootId, GameContext gameContext,
            Font3[] fonts) {
        super(rootId, gameContext);
        this.rootId = rootId;
        buildClanBanList(fonts);
    }

    public void buildClanBanList(Font3[] fonts)
    {
        int baseX = 17;
        int baseY = 35;

        int rootId = getRootId();
        // The viewport takes rootId + 10, which leaves rootId + 6 to + 9 unassigned here; the
        // entries start at rootId + 11.
        int vhId = getRootId() + 10;
        int nextId = 1;

        RSInterface tabInterface = RSInterface.addInterface(rootId);

        // Background sprite
        RSInterface.addSprite(rootId + nextId++, 2493);

        // Close button
        RSInterface.addCloseButton(rootId + nextId++, true);

        // Title
        RSInterface.addText(rootId + nextId++, "Clan name bans list", fonts, 2, 0xffb000, true);
        RSInterface.addHoverButton(rootId + nextId++, 2494, 2495, "Add", 2, 901389, "Add");
        RSInterface.addHoverButton(rootId + nextId++, 2494, 2495, "Back", 2, 0xff0000, "Back");

        // Viewport scrollable list
        RSInterface vh = RSInterface.addInterface(vhId);
        // After this increment nextId is 7, so nextId - 1 gives the root 6 children, matching the
        // six setChild calls below.
        nextId++;

        // Set children count
        tabInterface.setChildCount(nextId - 1);

        // Child positions
        int childIndex = 0;
        tabInterface.setChild(childIndex++, rootId + childIndex, baseX + 1, baseY + 2); // Background
        tabInterface.setChild(childIndex++, rootId + childIndex, baseX + 475 - 27, baseY + 9); // Close
        tabInterface.setChild(childIndex++, rootId + childIndex, 237 + baseX, 11 + baseY);   // Title
        tabInterface.setChild(childIndex++, rootId + childIndex, 386 + baseX, 230 + baseY);   // Add
        tabInterface.setChild(childIndex++, rootId + childIndex, 11 + baseX, 230 + baseY);   // Back
        
        
        tabInterface.setChild(childIndex++, vhId, baseX + 14, baseY + 44); // Viewport

        int count = 30;
        int id = 0;
        vh.width = 434; // width
        vh.height = 179; // height
        vh.setChildCount(count * 2);

        vhId++;
        int tempX = 0;
        int tempY = 0;

        for (int i = 0; i < count; i++) {
            // i / 3 is the row number, so rows 0, 2 and 4 get 255 as the first rectangle argument
            // and rows 1, 3 and 5 get 245.
            addRectangle(vhId, i / 3 % 2 == 0 ? 255 : 245, 0xffffff, true, 144, 25);
            interfaceCache[vhId].hoverable = true;
            vh.setChild(id++, vhId++, tempX, 1 + tempY);

            RSInterface.addTextButton(vhId, "", "Remove", fonts, 1, 0xffb000, true, true, 145);
            RSInterface.interfaceCache[vhId].height = 20;
            interfaceCache[vhId].hoverable = true;
            vh.setChild(id++, vhId++, tempX, 4 + tempY);

            tempX += 144;

            // three entries per row
            if (i % 3 == 2) {
                // After the third entry of a row (i = 2, 5, ...), y moves down 25 px and x returns
                // to 0.
                tempY += 25;
                tempX = 0;
            }
        }

        // Ten rows give tempY 250 and scrollMax 251, which exceeds the 179 px viewport; a shorter
        // list would be raised to 180.
        int scrollMax = tempY + 1;
        if (scrollMax <= vh.height)
            scrollMax = vh.height + 1;
        vh.scrollMax = scrollMax;
    }

    public int getRootId() {
        return rootId;
    }
}
