/*
 * Builds a character creator panel with a background and title, four columns of Select hover
 * buttons, two toggle buttons with labels, a Confirm button, a model and a pronoun dropdown. Ids
 * come from one counter that starts at rootId + 1. The second half of the method places children
 * in exactly that registration order, so both halves must change together.
 */
package com.seltera.client.ui;

import com.seltera.client.Font3;
import com.seltera.client.GameContext;
import com.seltera.client.RSInterface;
import com.seltera.client.config.DropdownAction;

public class CharacterCreatorWidget extends RSInterface {
    private int rootId;

    public CharacterCreatorWidget(int rootId, GameContext gameContext,
            Font3[] fonts) {
        super(rootId, gameContext);
        this.rootId = rootId;
        buildCharacterCreator(fonts);
    }

    public void buildCharacterCreator(Font3[] fonts)
    {
        // All child positions are offsets from this point.
        int baseX = 15;
        int baseY   = 10;

        int rootId = getRootId();
        int nextId = 1;

        RSInterface widget = RSInterface.addInterface(rootId);

        // Background sprite (2510) + title
        RSInterface.addSprite(rootId + nextId++, 2510);
        RSInterface.addText(rootId + nextId++, "Examplescape Character Creator", fonts, 2, 0xffb000, true);

        int horizontalOffset = 0;
        // Left select buttons (7 entries)
        int rows = 7;
        for (int i = 0; i < rows; i++) {
            RSInterface.addHoverButton(rootId + nextId++, 2511, 2517, "Select", 1, 0xffb000, "");
            // contentType goes on the button just created, rootId + nextId - 1; the left column
            // gets 300, 302 and so on up to 312.
            RSInterface.interfaceCache[rootId + nextId - 1].contentType = 300 + horizontalOffset;
            horizontalOffset += 2;
        }

        horizontalOffset = 0;
        // Right select buttons (7 entries)
        for (int i = 0; i < rows; i++) {
            RSInterface.addHoverButton(rootId + nextId++, 2512, 2518, "Select", 1, 0xffb000, "");
            // The right column gets the odd values 301 to 313, so each row's left and right
            // buttons form a consecutive pair.
            RSInterface.interfaceCache[rootId + nextId - 1].contentType = 301 + horizontalOffset;
            horizontalOffset += 2;
        }

        horizontalOffset = 0;

        rows = 5;
        // Left select buttons (5 entries)
        for (int i = 0; i < rows; i++) {
            RSInterface.addHoverButton(rootId + nextId++, 2511, 2517, "Select", 1, 0xffb000, "");
            // The shorter columns continue the numbering, with 314 to 322 on the left and 315 to
            // 323 on the right.
            RSInterface.interfaceCache[rootId + nextId - 1].contentType = 314 + horizontalOffset;
            horizontalOffset += 2;
        }

        horizontalOffset = 0;
        // Right select buttons (5 entries)
        for (int i = 0; i < rows; i++) {
            RSInterface.addHoverButton(rootId + nextId++, 2512, 2518, "Select", 1, 0xffb000, "");
            RSInterface.interfaceCache[rootId + nextId - 1].contentType = 315 + horizontalOffset;
            horizontalOffset += 2;
        }

        // A/B option buttons with their labels
        rows = 2;
        for (int row = 0; row < rows; row++)
        {
            RSInterface.addToggleButton(rootId + nextId++, rootId, 2515, 2516, 67, 30,
                    row == 0 ? "A" : "B", row, 5, 250);
            RSInterface.addText(rootId + nextId++, row == 0 ? "A" : "B", fonts, 1, 0xffffff, true);
            // The two labels get content types 324 and 325.
            RSInterface.interfaceCache[rootId + nextId - 1].contentType = 324 + row;
        }

        // Confirm button
        RSInterface.addHoverButton(rootId + nextId++, 2513, 2514, "Confirm", 1, 0xffffff, "Confirm");
        
        addModel(rootId + nextId++, 675, 64, true);
        
        String[] options = { "He/him", "She/her", "Didn't/ask" };
        
        RSInterface.addDropdown(rootId + nextId++, 140, false, true, 0, 0, 0xffb000, 0, 0x4c4338, fonts,
                options, DropdownAction.CHARACTER_PRONOUNS);
        
        
        // Set children count
        widget.setChildCount(nextId - 1);

        // Child positions
        int currentId = 0;
        // nextId ends at 34, giving 33 children: background, title, 24 select buttons, 4 toggle
        // and label widgets, confirm, model and dropdown. currentId is read before the increment
        // for the slot and after it for the id, so child n is widget rootId + n + 1.
        widget.setChild(currentId++, rootId + currentId, baseX + 1, baseY + 2); // Background
        widget.setChild(currentId++, rootId + currentId, 248 + baseX, 11 + baseY);   // Title
        for (int i = 0; i < 7; i++) {
            // Rows are 35 px apart from y 65 + baseY, so the fifth row of a column sits at 65 + 10
            // + 140 = 215.
            widget.setChild(currentId++, rootId + currentId, 13 + baseX, 65 + baseY + 35 * i);
        }
        for (int i = 0; i < 7; i++) {
            widget.setChild(currentId++, rootId + currentId, 112 + baseX, 65 + baseY + 35 * i);
        }
        for (int i = 0; i < 5; i++) {
            widget.setChild(currentId++, rootId + currentId, 327 + baseX, 65 + baseY + 35 * i);
        }
        for (int i = 0; i < 5; i++) {
            widget.setChild(currentId++, rootId + currentId, 426 + baseX, 65 + baseY + 35 * i);
        }
        for (int i = 0; i < 2; i++) {
            // Each toggle and its label alternate, as they were created, and the second pair sits
            // 75 px to the right of the first.
            widget.setChild(currentId++, rootId + currentId, 327 + baseX + 75 * i, 275 + baseY);
            widget.setChild(currentId++, rootId + currentId, 360 + baseX + 75 * i, 282 + baseY);
        }
        widget.setChild(currentId++, rootId + currentId, 0 + baseX + 173, 0 + baseY + 275); // Confirm
        
        // The model goes at baseX + 155, baseY + 160 and the dropdown at baseX + 170, baseY + 62.
        widget.setChild(currentId++, rootId + currentId, baseX + 155, baseY + 160);
        widget.setChild(currentId++, rootId + currentId, baseX + 170, baseY + 62);
    }

    public int getRootId() {
        return rootId;
    }
}
