/*
 * Creates a container under the panel's id whose next four ids are a background sprite, a title, a
 * close button and an item container. It positions them relative to the origin (170, 130) using
 * the offset constants below.
 */
package com.seltera.client.perkpets.panel;

import com.seltera.client.RSInterface;
import com.seltera.client.GameContext;
import com.seltera.client.Font3;

/**
 * Builds the "Raid Supplies" panel with its title and a supply item
 * container offering a "Take" option.
 */
public class RaidSuppliesPanel extends RSInterface {

    private int interfaceId;

    public RaidSuppliesPanel(int interfaceId, GameContext context, Font3[] font) {
        super(interfaceId, context);
        this.interfaceId = interfaceId;
        buildSupplies(font);
    }

    public void buildSupplies(Font3[] font) {
		int x = 170;
        int y = 130;
        int id = getInterfaceId();

        int count = 1;
        RSInterface c = RSInterface.addInterface(id);

        RSInterface.addSprite(id + count++, 2527);

        RSInterface.addText(id + count++, "Raid Supplies", font, 2, 0xFFB000, true, true);
        RSInterface.addCloseButton(id + count++, true);
        RSInterface.addItemContainer(id + count++, 4, 1, 5, 5, new int[]{1050});
        // count was already incremented, so id + count - 1 is the item container just added; its
        // first option becomes Take and the other four stay empty.
        RSInterface.interfaceCache[id + count - 1].actions = new String[]{"Take", null, null, null, null};

        c.setChildCount(count - 1);

        int slot = 0;
        // slot++ runs before id + slot, so child n shows id + n + 1: sprite at (170, 130), title
        // at (250, 139), close at (304, 137), container at (177, 165).
        c.setChild(slot++, id + slot, x, y);
        c.setChild(slot++, id + slot, x + CENTERX, y + BLUEBOXTOP);
        c.setChild(slot++, id + slot, x + 161 - 27, y + ARROWTOP);
        c.setChild(slot++, id + slot, x + 7, y + LINEY);

    }

    private static final int LINEY = 35;
    private static final int ARROWTOP = 7;
    private static final int CENTERX = 80;
    private static final int BLUEBOXTOP = 9;

    public int getInterfaceId() {
        return interfaceId;
    }
}
