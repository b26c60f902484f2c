/*
 * Builds a rewards panel and a separate scrollable grid of daily reward cells. The main components
 * take ids from interfaceId + 1, and the grid is its own interface at interfaceId + 100 with
 * children numbered from that id. The grid is attached as the last child of the main panel. Every
 * main component is registered first and then placed slot by slot in registration order.
 */
package com.seltera.client.ui;

import com.seltera.client.Font3;
import com.seltera.client.GameContext;
import com.seltera.client.RSInterface;

public class LoginRewardsInterface extends RSInterface {

    private int interfaceId;

    public LoginRewardsInterface(int interfaceId, GameContext gameContext, Font3[] fonts) {
        super(interfaceId, gameContext);
        this.interfaceId = interfaceId;
        buildLayout(fonts);
    }

    public void buildLayout(Font3 fonts[]) {

        int centreX = 8;
        int centreY = 12;

        int childId = 1;
        int interfaceId = getInterfaceId();
        // The grid's sixty children land at interfaceId + 101 to + 160, so they do not overlap the
        // ten main component ids.
        int scrollInterface = getInterfaceId() + 100;
        RSInterface rsi = addInterface(interfaceId);

        RSInterface.addSprite(interfaceId + childId++, 2194);

        RSInterface.addText(interfaceId + childId++, "Login Rewards", fonts, 2, 0xFFB000, true);
        RSInterface.addCloseButton(interfaceId + childId++, true);

        //form
        RSInterface.addRectangle(interfaceId + childId++, 0, 0x201A14, true, 425, 50);

        String formText = "Login to SelteRa each day for rewards!\\nClick 'Claim Rewards' after the timer reaches 00:00:00";

        RSInterface.addText(interfaceId + childId++, formText, fonts, 1, 0xC8AA64, true, true);

        RSInterface.addRectangle(interfaceId + childId++, 0, 0x201A14, true, 200, 25);

        RSInterface.addSprite(interfaceId + childId++, 2195);
        RSInterface.addText(interfaceId + childId++, "22 Hour(s), 21 Minute(s)", fonts, 2, 0xffffff, true);

        RSInterface.addRectangle(interfaceId + childId++, 0, 0x201A14, true, 470, 160);


        RSInterface.addHoverButton(interfaceId + childId++, 2196, 2197, "Claim Rewards", 1, 0xFFB000, "Claim Rewards");

        RSInterface scroll = RSInterface.addInterface(scrollInterface);
        // Reserves a slot for the grid, making the count 11: ten components plus the grid.
        childId++;

        rsi.setChildCount(childId - 1);

        childId = 0;
        // Each call puts slot n at interfaceId + n + 1, because childId++ is evaluated before the
        // id expression.
        rsi.setChild(childId++, interfaceId + childId, centreX, centreY);
        rsi.setChild(childId++, interfaceId + childId, (centreX + 239) + 8, (centreY - 2) + 12);
        rsi.setChild(childId++, interfaceId + childId, (centreX + 458) + 8, (centreY - 5) + 12);
        rsi.setChild(childId++, interfaceId + childId, (centreX + 27) + 8, (centreY + 28) + 12);
        rsi.setChild(childId++, interfaceId + childId, (centreX + 242) + 8, (centreY + 38) + 12);

        rsi.setChild(childId++, interfaceId + childId, (centreX + 134) + 8, (centreY + 79) + 12);
        rsi.setChild(childId++, interfaceId + childId, (centreX + 139) + 8, (centreY + 83) + 12);
        rsi.setChild(childId++, interfaceId + childId, (centreX + 240) + 8, (centreY + 84) + 12);

        rsi.setChild(childId++, interfaceId + childId, (centreX + 4) + 8, (centreY + 133) + 12);
        // The claim button sits at (194, 130), and the 470 by 160 rectangle in slot 8 shares the
        // grid's position, (20, 157).
        rsi.setChild(childId++, interfaceId + childId, (centreX + 178) + 8, (centreY + 106) + 12);

        rsi.setChild(childId++, scrollInterface, (centreX + 4) + 8, (centreY + 133) + 12);

        int scrollSpacing = 65;

        scroll.width = 8 + 413 + 35;
        // 65 * 3 - 35 = 160, the same height as the rectangle at the grid's position.
        scroll.height = (scrollSpacing * 3) - 35;
        scroll.scrollMax = 215;

        // Four components per day for fifteen days.
        scroll.setChildCount(4 * 15);

        int scrollChildId = 0;
        childId = 1;
        int row = 0;
        int column = 0;

        // Each day adds a 40 by 40 box and a 40 by 15 strip two pixels below it. It also adds a
        // day label centred 20 pixels in, which is half the box width, and a one-slot container
        // holding item 4012, offset two pixels right and seven down.
        for (int i = 0; i < 15; i++) {
            int based = 0x483F33;
            RSInterface.addRectangle(scrollInterface + childId, 0, based, true, 40, 40);
            scroll.setChild(scrollChildId++, scrollInterface + childId, centreX + 3 + (row * scrollSpacing) + 0, centreY + 3 + (column * scrollSpacing) + 0);
            childId++;

            RSInterface.addRectangle(scrollInterface + childId, 0, based, true, 40, 15);
            scroll.setChild(scrollChildId++, scrollInterface + childId, centreX + 3 + (row * scrollSpacing) + 0, centreY + 3 + (column * scrollSpacing) + 42);
            childId++;

            RSInterface.addText(scrollInterface + childId, "Day "+(i+1), fonts, 2, 0xffffff, true);
            scroll.setChild(scrollChildId++, scrollInterface + childId, centreX + 3 + (row * scrollSpacing) + 20, centreY + 3 + (column * scrollSpacing) + 42);
            childId++;

            RSInterface.addItemContainer(scrollInterface + childId, 1, 1, 40, 40, new int[] { 4012 });
            scroll.setChild(scrollChildId++, scrollInterface + childId, centreX + 5 + (row * scrollSpacing), centreY + 3 + (column * scrollSpacing) + 7);
            childId++;

            row++;

            // Seven cells per line: after Day 7 and Day 14, row resets and column advances. So Day
            // 8 sits at (11, 80), and Day 15 starts a third line alone at (11, 145).
            if ((i+1) % 7 == 0) {
                row = 0;
                column++;
            }

        }

    }

    public int getInterfaceId() {
        return interfaceId;
    }

}
