/*
 * Builds the rare item selector from a root frame and a scrolling container. The root holds a
 * background, titles, a pending-count line, a hint and a shop button at the panel id + 1..7. The
 * container at +15 holds seven identical rows of seven children each, numbered from +16 to +64. As
 * in the keybind panels, the root's slot-to-id pairing depends on post-increment evaluation order.
 * All row text and item values are fixed placeholders set at build time.
 */
package com.seltera.client.ui;

import com.seltera.client.Font3;
import com.seltera.client.GameContext;
import com.seltera.client.RSInterface;

/**
 * Rare item selector panel.
 */
public class RareItemPanel extends RSInterface {

    private int interfaceId;

    public RareItemPanel(int interfaceId, GameContext ctx, Font3[] font) {
        super(interfaceId, ctx);
        this.interfaceId = interfaceId;
        layoutRareSelector(font);
    }

    public void layoutRareSelector(Font3[] font) {
        // i is the root's horizontal offset, y its vertical offset and txt the number of rows.
        int i = 8;
        int y = 25;
        int txt = 7;
        int RS_ID = getInterfaceId();
        // The container id sits past the root's children +1..+7, so the two ranges do not collide.
        int frame = getInterfaceId() + 15;
        int index = 1;

        RSInterface rsi = RSInterface.addInterface(RS_ID);

        RSInterface.addSprite(RS_ID + index++, 2437);
        RSInterface.addCloseButton(RS_ID + index++, true);
        RSInterface.addText(RS_ID + index++, "Rare Item Selector", font, 2, 0xFFB000, true);
        RSInterface.addText(RS_ID + index++, "Click a rare to claim it!", font, 2, 0xFFC600, true);

        // The count is a constant 1 joined into the string, so this line always reads "You have 1
        // rare pending to be claimed".
        RSInterface.addText(RS_ID + index++, "You have " + 1 + " rare pending to be claimed", font, 1, 0x09FF00, true);

        RSInterface.addText(RS_ID + index++, "Use the arrows to cycle through items", font, 2, 0xFFC600, true);
        RSInterface.addHoverButton(RS_ID + index++, 2478, 2479, "Donator shop", 1, 0xFFC600, "Donator shop");

        RSInterface selector = RSInterface.addInterface(frame);

        // Advanced once for the container, so index - 1 equals the root's eight children.
        index++;
        rsi.setChildCount(index - 1);
        int scroll = 0;
        // Slot k gets RS_ID + k + 1; for example, the pending-count text is at y 250 and the
        // "Click a rare" line below it at y 275.
        rsi.setChild(scroll++, RS_ID + scroll, i + 1, y + 2); // background
        rsi.setChild(scroll++, RS_ID + scroll, 496 + i - 28, y + 9);
        rsi.setChild(scroll++, RS_ID + scroll, 248 + i, 11 + y); // title text
        rsi.setChild(scroll++, RS_ID + scroll, 248 + i, 250 + y);
        rsi.setChild(scroll++, RS_ID + scroll, 248 + i, 225 + y);
        rsi.setChild(scroll++, RS_ID + scroll, 248 + i, 263 + y);
        rsi.setChild(scroll++, RS_ID + scroll, 8 + i, 8 + y);

        // The container is placed at (22, 63).
        rsi.setChild(scroll++, frame, 14 + i, 38 + y);
        // index is reused as the container's slot counter.
        index = 0;

        selector.width = 458; // width
        selector.height = 185; // height
        // 49 slots = 7 rows × 7 children.
        selector.setChildCount(txt * 7);

        int addY = 0;
        // The first row id is RS_ID + 16.
        frame++;
        for (int a = 0; a < txt; a++) {
            RSInterface.addRectangle(frame, 180, 0x383838, true, 455, 70);
            RSInterface.interfaceCache[frame].borderColor = 0x9C9C9C;
            RSInterface.interfaceCache[frame].bordered = true;
            selector.setChild(index++, frame++, 0, 4 + addY);

            RSInterface.addRectangle(frame, 75, 0x947612, false, 447, 35);
            selector.setChild(index++, frame++, 4, 8 + addY);

            RSInterface.addText(frame, "Unlocked at 10,000 Gems claimed", font, 0, 0xFFFFFF, true, true);
            // 229 is half the 458 px container width, which centres the text.
            selector.setChild(index++, frame++, (458 / 2), 44 + addY);

            RSInterface.addPlaceholder(frame, (458 / 2), 15);
            // (458 / 2) / 2 is 114 under integer division, so the 229 px placeholder starts at x
            // 115 and is centred.
            selector.setChild(index++, frame++, (458 / 2) - ((458 / 2) / 2), 56 + addY);

            RSInterface.addItemContainer(frame, 10, 1, 12, 0, new int[] { 1050 });
            RSInterface.interfaceCache[frame].actions = new String[] { "Select", null, null, null, null };
            RSInterface.interfaceCache[frame].itemSelectable = true;
            RSInterface.interfaceCache[frame].itemHoverable = true;
            selector.setChild(index++, frame++, 14, 10 + addY);

            RSInterface.addHoverButton(frame, 1783, 1784, "View Previous", 1, 0xFFC600, "");
            // The arrows flank the placeholder: previous at x 78, and next at x 229 + 114 + 4 =
            // 347.
            selector.setChild(index++, frame++, (458 / 2) - ((458 / 2) / 2) - 37, 46 + addY);

            RSInterface.addHoverButton(frame, 1785, 1786, "View Next", 1, 0xFFC600, "");
            selector.setChild(index++, frame++, (458 / 2) + ((458 / 2) / 2) + 4, 46 + addY);

            // Rows step 80 px for a 70 px panel, leaving a 10 px gap.
            addY += 80;
        }
        // After seven rows addY is 560, giving 561.
        selector.scrollMax = addY + 1;

        // Keeps scrollMax above the 185 px height if the rows fit within it; with seven rows, 561
        // already exceeds it.
        if (selector.scrollMax <= selector.height) {
            selector.scrollMax = selector.height + 1;
        }

    }

    public int getInterfaceId() {
        return interfaceId;
    }
}
