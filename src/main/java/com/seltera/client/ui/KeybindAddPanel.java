/*
 * Builds the add-keybind dialog as a root container with nine children. These are a frame sprite,
 * close button, title, two prompt labels, two typing fields and Add/Cancel buttons, all registered
 * at consecutive ids after the panel id. Components are created in the same order as their slots
 * are filled, which lets the placement step derive each child id from the slot number.
 */
package com.seltera.client.ui;

import com.seltera.client.Font3;
import com.seltera.client.GameContext;
import com.seltera.client.RSInterface;

/**
 * Panel for adding a command keybind.
 */
public class KeybindAddPanel extends RSInterface {

    private int interfaceId;

    public KeybindAddPanel(int interfaceId, GameContext ctx, Font3[] font) {
        super(interfaceId, ctx);
        // The id is stored first because layoutAddKeybind reads it through getInterfaceId.
        this.interfaceId = interfaceId;
        layoutAddKeybind(font);
    }

    public void layoutAddKeybind(Font3[] font) {
        int xOffset = 8;
        int addYOffset = 5;
        int index = getInterfaceId();
        // frame is the next id offset and ends one past the last component, so frame - 1 is the
        // component count.
        int frame = 1;
        RSInterface add = RSInterface.addInterface(index);

        RSInterface.addSprite(index + frame++, 2396);
        RSInterface.addCloseButton(index + frame++, false);
        RSInterface.addText(index + frame++, "Command Keybinds", font, 2, 0xFFB000, true);
        RSInterface.addText(index + frame++, "Type a key to add to the keybind: (CTRL +)", font, 2, 0xC8AA64, false);
        RSInterface.addText(index + frame++, "Enter command:", font, 2, 0xC8AA64, false);

        // The field is created with the root's id as its first argument; index + frame - 1 then
        // points at the field just added, because frame has already been advanced.
        RSInterface.addInputField(add.id, index + frame++, 1, 1, 0xC8AA64, "", 300, 50, false, true);
        RSInterface.interfaceCache[index + frame - 1].setFillColor(0x312A1C);
        RSInterface.interfaceCache[index + frame - 1].characterLimit = -1;
        RSInterface.interfaceCache[index + frame - 1].typingEnabled = true;

        RSInterface.addInputField(add.id, index + frame++, 50, 50, 0xC8AA64, "", 300, 50, false, true);
        RSInterface.interfaceCache[index + frame - 1].setFillColor(0x312A1C);
        RSInterface.interfaceCache[index + frame - 1].characterLimit = -1;
        RSInterface.interfaceCache[index + frame - 1].typingEnabled = true;

        RSInterface.addHoverButton(index + frame++, 2397, 2398, "Add Keybind", 2, 0xFFB000, "Add Keybind");
        RSInterface.addHoverButton(index + frame++, 2397, 2398, "Cancel", 2, 0xFFB000, "Cancel");

        // Nine components, nine slots.
        add.setChildCount(frame - 1);
        int scroll = 0;
        // scroll++ is evaluated before index + scroll, so slot 0 receives index + 1, slot 1
        // receives index + 2 and so on; reordering these calls changes which component lands
        // where.
        add.setChild(scroll++, index + scroll, xOffset + 60, addYOffset + 2); // frame
        add.setChild(scroll++, index + scroll, xOffset + 360 + 60, addYOffset + 11); // close
        add.setChild(scroll++, index + scroll, xOffset + 247, 11 + addYOffset); // title
        // Each label sits 20 px above its field: the key prompt at y 75 over the first field at
        // 95, and the command prompt at y 175 over the second at 195.
        add.setChild(scroll++, index + scroll, xOffset + 80, 70 + addYOffset);
        add.setChild(scroll++, index + scroll, xOffset + 80, 170 + addYOffset);
        add.setChild(scroll++, index + scroll, xOffset + 80, 90 + addYOffset);
        add.setChild(scroll++, index + scroll, xOffset + 80, 190 + addYOffset);
        // Add Keybind at x 78 and Cancel at x 295, both at y 285.
        add.setChild(scroll++, index + scroll, xOffset + 70, 280 + addYOffset);
        add.setChild(scroll++, index + scroll, xOffset + 287, 280 + addYOffset);
    }

    public int getInterfaceId() {
        return interfaceId;
    }
}
