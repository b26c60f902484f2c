/*
 * Builds the keybind list window from three separately numbered groups of components. The root's
 * frame and buttons use the panel id + 1..5, a hidden confirmation dialog sits at +25 with
 * children +26..+30, and a hidden scrolling list at +100 has twenty rows using +101..+160. The
 * root's first five slots take their ids from the slot number, while both containers are placed by
 * explicit id. Row text is a placeholder repeated on every row.
 */
package com.seltera.client.ui;

import com.seltera.client.Font3;
import com.seltera.client.GameContext;
import com.seltera.client.RSInterface;

/**
 * Panel listing command keybinds, with a hidden confirmation overlay.
 */
public class KeybindListPanel extends RSInterface {

    private int interfaceId;

    public KeybindListPanel(int interfaceId, GameContext ctx, Font3[] font) {
        super(interfaceId, ctx);
        this.interfaceId = interfaceId;
        layoutKeybindList(font);
    }

    public void layoutKeybindList(Font3[] font) {
        int xOffset = 8;
        int addYOffset = 5;
        int index = getInterfaceId();
        int confirmationIndex = index + 25;
        int row1 = index + 100;
        int frame = 1;
        RSInterface mainInt = RSInterface.addInterface(index);

        RSInterface.addSprite(index + frame++, 2396);
        RSInterface.addCloseButton(index + frame++, false);
        RSInterface.addText(index + frame++, "Command Keybinds", font, 2, 0xFFB000, true);
        RSInterface.addHoverButton(index + frame++, 2397, 2398, "Add New", 2, 0xFFB000, "Add New"); // add
        // Add New and Restore Defaults both start hidden.
        RSInterface.interfaceCache[index + frame - 1].hidden = true;
        RSInterface.addHoverButton(index + frame++, 2397, 2398, "Restore Defaults", 2, 0xFFB000, "Restore Defaults"); // restore
        RSInterface.interfaceCache[index + frame - 1].hidden = true;

        RSInterface keybindList = RSInterface.addInterface(row1);
        // frame is advanced for the list and confirmation containers even though they use other
        // ids, so frame - 1 still counts the root's seven children.
        frame++;
        RSInterface.interfaceCache[row1].hidden = true;

        RSInterface confirmationInt = RSInterface.addInterface(confirmationIndex);
        frame++;
        RSInterface.interfaceCache[confirmationIndex].hidden = true;

        mainInt.setChildCount(frame - 1);
        int scroll = 0;
        // scroll++ runs before index + scroll, so slot k gets index + k + 1; this pairing only
        // holds for the first five slots.
        mainInt.setChild(scroll++, index + scroll, xOffset + 60, addYOffset + 2); // frame
        mainInt.setChild(scroll++, index + scroll, xOffset + 360 + 60, addYOffset + 11); // close
        mainInt.setChild(scroll++, index + scroll, xOffset + 247, 11 + addYOffset); // title
        mainInt.setChild(scroll++, index + scroll, xOffset + 70, 280 + addYOffset); // add new
        mainInt.setChild(scroll++, index + scroll, xOffset + 287, 280 + addYOffset); // restore defaults
        // row1 is still index + 100 here; it is only advanced to the first row id further down.
        mainInt.setChild(scroll++, row1, xOffset + 60, addYOffset + 40);
        mainInt.setChild(scroll++, confirmationIndex, xOffset - 8, addYOffset - 6);

        // Reset so the confirmation children are numbered from confirmationIndex + 1.
        frame = 1;

        // Dark square backing
        RSInterface.addRectangle(confirmationIndex + frame++, 120, 0, true, 374, 273);

        // Background sprite
        RSInterface.addSprite(confirmationIndex + frame++, 2399);

        // Buttons
        RSInterface.addHoverButton(confirmationIndex + frame++, 2400, 2401, "Confirm", 2, 0x09FF00, "Confirm"); // confirm
        RSInterface.addHoverButton(confirmationIndex + frame++, 2400, 2401, "Back", 2, 0xFF0000, "Back"); // cancel

        RSInterface.addText(confirmationIndex + frame++, "Are you sure you want to make this change?", font, 1, 0xFFFFFF, true);

        // frame is one past the five children added, as in the main panel above.
        confirmationInt.setChildCount(frame - 1);

        scroll = 0;
        // Slots 0 to 4 map to confirmationIndex + 1 to + 5 in creation order: backing, background,
        // confirm, back, question.
        confirmationInt.setChild(scroll++, confirmationIndex + scroll, xOffset + 67, 37 + addYOffset); // backing
        confirmationInt.setChild(scroll++, confirmationIndex + scroll, xOffset + 114, 65 + addYOffset); // background
        confirmationInt.setChild(scroll++, confirmationIndex + scroll, xOffset + 124, 217 + addYOffset); // confirm
        confirmationInt.setChild(scroll++, confirmationIndex + scroll, xOffset + 267, 217 + addYOffset); // cancel
        confirmationInt.setChild(scroll++, confirmationIndex + scroll, xOffset + 254, 145 + addYOffset); // question

        int nRows = 20;
        keybindList.width = 360;
        // nRows / nRows is 1, so the visible height is a fixed 240 px, which is six 40 px rows.
        keybindList.height = (nRows / nRows) * 6 * 40;
        // Three children per row (rectangle, text, remove button), giving 60.
        keybindList.setChildCount(nRows * 3);
        // Moves past the list's own id so row ids start at index + 101.
        row1++;

        int scrolling = 0;

        int addYScroll = 0;

        for (int i = 0; i < nRows; i++) {

            RSInterface.addRectangle(row1, 0, i % 2 == 0 ? 0x564C42 : 0x483F33, true, 360, 40);
            RSInterface.interfaceCache[row1].borderColor = 0x262626;
            RSInterface.interfaceCache[row1].bordered = true;
            RSInterface.interfaceCache[row1].hoverColor = 0x6F675E;
            RSInterface.interfaceCache[row1].clipToParent = true;
            keybindList.setChild(scrolling++, row1++, 9, 0 + addYScroll);
            // Trace: the rectangle goes at the running y, which then drops by 11, so the text
            // lands 11 px and the button 10 px below the row top; the +51 after the row nets +40,
            // matching the 40 px row height, so row i sits at y 40i.
            addYScroll -= 11;

            RSInterface.addText(row1, "Ctrl + H - ::home", font, 1, 0xC8AA64, false);
            RSInterface.interfaceCache[row1].clipToParent = true;
            keybindList.setChild(scrolling++, row1++, 25, 22 + addYScroll);

            RSInterface.addHoverButton(row1, 2402, 2403, "Remove", 2, 0xFFB000, "Remove");
            RSInterface.interfaceCache[row1].clipToParent = true;

            keybindList.setChild(scrolling++, row1++, 260, 21 + addYScroll);
            addYScroll += 51;
        }

        // After 20 rows addYScroll is 800, giving 801.
        keybindList.scrollMax = addYScroll + 1;

        // Keeps scrollMax above the visible height when the rows fit inside it; with 20 rows, 801
        // already exceeds 240.
        if (keybindList.scrollMax <= keybindList.height) {
            keybindList.scrollMax = keybindList.height + 1;
        }

    }

    public int getInterfaceId() {
        return interfaceId;
    }
}
