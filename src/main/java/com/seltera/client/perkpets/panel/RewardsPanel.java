/*
 * Creates a container under the panel's id with a background sprite, close button, title and item
 * container on the next four ids, placed relative to the origin (135, 80). The container's actions
 * are cleared.
 */
package com.seltera.client.perkpets.panel;

import com.seltera.client.RSInterface;
import com.seltera.client.GameContext;
import com.seltera.client.Font3;

/**
 * Builds the "Rewards" panel with its title and reward item container.
 */
public class RewardsPanel extends RSInterface {

    private int interfaceId;

    public RewardsPanel(int interfaceId, GameContext context, Font3[] font) {
        super(interfaceId, context);
        this.interfaceId = interfaceId;
        buildRewards(font);
    }

    public void buildRewards(Font3[] font) {
		int x = 135;
        int y = 80;
        int id = getInterfaceId();

        int count = 1;
        RSInterface c = RSInterface.addInterface(id);

        RSInterface.addSprite(id + count++, 2528);
        RSInterface.addCloseButton(id + count++, true);
        RSInterface.addText(id + count++, "Rewards", font, 2, 0xFFB000, true, true);
        RSInterface.addItemContainer(id + count++, 6, 3, 8, 8, new int[]{1050});
        RSInterface.interfaceCache[id + count - 1].actions = null;

        c.setChildCount(count - 1);

        int slot = 0;
        // Child n shows id + n + 1: close at (368, 87), 27 in from the right of a 260-wide panel,
        // title at (265, 89), container at (149, 124).
        c.setChild(slot++, id + slot, x, y);
        c.setChild(slot++, id + slot, x + WIDTH - 27, y + ARROWTOP);
        c.setChild(slot++, id + slot, x + 130, y + BLUEBOXTOP);
        c.setChild(slot++, id + slot, x + centerX(), y + 44);
    }

    private static final int ARROWTOP = 7;
    private static final int BLUEBOXTOP = 9;
    private static final int WIDTH = 260;

    static int getWidth() {
        return 232;
    }

    static int centerX() {
        // Centres the 232-wide container in the 260-wide panel: (260 - 232) / 2 = 14.
        return (WIDTH - getWidth()) / 2;
    }

    public int getInterfaceId() {
        return interfaceId;
    }
}
