/*
 * Builds a withdraw screen with a background, a close button, a one-row item container offering a
 * Withdraw action, a quantity label and a confirm button. A scrollable interface at interfaceId +
 * 10 holds a larger item container. The main components take ids interfaceId + 1 to + 5 and are
 * placed in that order, with the scroll in the final slot.
 */
package com.seltera.client.ui;

import com.seltera.client.Font3;
import com.seltera.client.GameContext;
import com.seltera.client.RSInterface;

public class WithdrawInterface extends RSInterface {

    private int interfaceId;

    public WithdrawInterface(int interfaceId, GameContext gameContext, Font3[] fonts) {
        super(interfaceId, gameContext);
        this.interfaceId = interfaceId;
        buildLayout(fonts);
    }

    public void buildLayout(Font3 fonts[]) {

        int centreX = 14;
        int centreY = 10;

        int childId = 1;
        int interfaceId = getInterfaceId();
        int scrollInterface = getInterfaceId() + 10;
        RSInterface rsi = addInterface(interfaceId);

        RSInterface.addSprite(interfaceId + childId++, 2486);

        addCloseButton(interfaceId + childId++, true);

        RSInterface.addItemContainer(interfaceId + childId++, 8, 1, 12, 0, new int[]{ 1050 });
        // childId has already advanced, so subtracting 1 reaches the container just added.
        interfaceCache[interfaceId + childId - 1].actions = new String[]{ "Withdraw", null };
        interfaceCache[interfaceId + childId - 1].actionsEnabled = true;

        addText(interfaceId + childId++, "1", fonts, 0, 0xFFB000, true, true);

        addHoverButton(interfaceId + childId++, 2488, 2489, "Confirm", 0, 0xffffff, "");

        RSInterface scroll = RSInterface.addInterface(scrollInterface);
        // Reserves the sixth slot for the scroll interface, making the count 6.
        childId++;

        rsi.setChildCount(childId - 1);

        childId = 0;
        rsi.setChild(childId++, interfaceId + childId, centreX + 1, centreY + 2);
        rsi.setChild(childId++, interfaceId + childId, (centreX + 480) - 27, centreY + 9);

        rsi.setChild(childId++, interfaceId + childId, centreX + 20, centreY + 260);
        rsi.setChild(childId++, interfaceId + childId, centreX + 20, centreY + 8);
        rsi.setChild(childId++, interfaceId + childId, centreX + 391, centreY + 259);

        rsi.setChild(childId++, scrollInterface, centreX + 14, centreY + 44);

        // The scroll's width follows centreX: 14 + 391 = 405.
        scroll.width = centreX + 391;
        scroll.height = 197;
        scroll.scrollMax = 785;

        scroll.setChildCount(1);

        int scrollChildId = 0;
        childId = 1;
        RSInterface.addItemContainer(scrollInterface + childId, 9, 24, 12, 0, new int[]{ 1050 });
        scroll.setChild(scrollChildId++, scrollInterface + childId, 6, 4);
    }

    public int getInterfaceId() {
        return interfaceId;
    }

}
