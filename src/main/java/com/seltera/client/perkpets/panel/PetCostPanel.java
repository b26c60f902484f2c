/*
 * Registers a container under the panel's id and fills the next seven ids with a background
 * sprite, three gold labels and three white fixed values. It then attaches them as children, in id
 * order, around the origin (2, 57).
 */
package com.seltera.client.perkpets.panel;

import com.seltera.client.RSInterface;
import com.seltera.client.GameContext;
import com.seltera.client.Font3;

/**
 * Builds a summary strip: a background sprite followed by three rows of
 * label/value pairs (Total / Player name / Duration).
 */
public class PetCostPanel extends RSInterface {

    private int interfaceId;

    public PetCostPanel(int interfaceId, GameContext context, Font3[] font) {
        super(interfaceId, context);
        this.interfaceId = interfaceId;
        buildStats(font);
    }

    public void buildStats(Font3[] font) {
        int x = 2;
        int y = 57;
        int id = getInterfaceId();

        int count = 1;
        RSInterface c = RSInterface.addInterface(id);

        RSInterface.addSprite(id + count++, 2526);
        RSInterface.addText(id + count++, "Total:", font, 0, 0xFFB000, false, true);
        RSInterface.addText(id + count++, "Player name:", font, 0, 0xFFB000, false, true);
        RSInterface.addText(id + count++, "Duration:", font, 0, 0xFFB000, false, true);
        RSInterface.addText(id + count++, "4,200", font, 0, 0xffffff, false);
        RSInterface.addText(id + count++, "420", font, 0, 0xffffff, false);
        RSInterface.addText(id + count++, "4:20", font, 0, 0xffffff, false);
        // count started at 1 and rose once per created element, so it ends at 8 and the container
        // gets seven children.
        c.setChildCount(count - 1);

        int slot = 0;
        // slot++ is evaluated before id + slot, so child 0 gets id + 1 (the sprite), and every
        // later call pairs child n with id + n + 1.
        c.setChild(slot++, id + slot, x, y);

        int i = 0;
        for (String s : new String[]{"4,200", "420", "4:20"}) {
            // Children 1 to 3 (the labels) sit at x 5, one every 11 pixels from y 59: rows at 59,
            // 70 and 81.
            c.setChild(slot++, id + slot, x + 3, y + 2 + 11 * i);
            i++;
        }
        i = 0;
        for (String s : new String[]{"4,200", "420", "4:20"}) {
            // Children 4 to 6 (the values) share those rows at x 112, so each value lines up with
            // its label.
            c.setChild(slot++, id + slot, x + 110, y + 2 + 11 * i);
            i++;
        }
    }

    public int getInterfaceId() {
        return interfaceId;
    }
}
