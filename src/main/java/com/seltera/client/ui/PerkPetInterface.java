/*
 * Assembles the perk-pet window: the constructor creates each text, sprite, rectangle and model
 * under a fixed id and records an (id, x, y) triple for it, then turns that list into children in
 * the same order. Clickable areas live in a separate holder (63400) built by buildControls and
 * placed at (0, 0), so its button coordinates match the window's and line up with the texts around
 * them. Each button gets a pair of hover ids derived from its enum ordinal.
 */
package com.seltera.client.ui;

import com.seltera.client.RSInterface;
import com.seltera.client.GameContext;
import com.seltera.client.Sprite;
import com.seltera.client.Font3;
import com.seltera.client.content.icon.ControlIds;
import com.seltera.client.content.icon.IconCache;
import com.seltera.client.content.ranks.DonatorTier;

import java.util.ArrayList;
import java.util.List;

public final class PerkPetInterface extends RSInterface {
    public PerkPetInterface(int id, GameContext context, Font3[] fonts) {
        super(id, context);
        // Placements are collected first so the child count can be set once from the list size
        // after every element exists.
        List<int[]> layout = new ArrayList<>();
        addEntry(layout, addSprite(63301, 962), 9, 5);
        addSpriteImage(63303, IconCache.getIcon(16));
        RSInterface.interfaceCache[63303].transparent = true;
        addEntry(layout, RSInterface.interfaceCache[63303], 199, 12);
        addEntry(layout, addText(63304, "Perk Pets", fonts, 2, 0xff9933, true), 255, 12);
        addEntry(layout, addText(63308, "Perk Pet tokens", fonts, 1, 0xffb000, true), 78, 44);
        addEntry(layout, addText(63367, "", fonts, 0, 0xffe4b0, true), 78, 64);
        // The pet model is added next at the same point and sized 110 by 120, so it draws on top
        // of this backdrop.
        addEntry(layout, buildBackdrop(63307, 110, 120), 150, 60);
        addModel(63369, 14173, 1300);
        RSInterface petSprite = RSInterface.interfaceCache[63369];
        petSprite.width = 110;
        petSprite.height = 120;
        addEntry(layout, petSprite, 150, 60);
        // The holder comes after the model and before the row texts, so those texts draw over the
        // buttons.
        addEntry(layout, buildControls(), 0, 0);
        int y = 92;
        // Eight pet rows, 28 pixels apart from y 92 (92, 120, ... 288), matching the 115 by 26
        // select buttons buildControls places at the same y values.
        for (int slot = 0; slot < 8; slot++, y += 28) {
            addEntry(layout, markVisible(addRectangle(63350 + slot, 0, 0xff9933, false, 115, 26)), 21, y);
            addEntry(layout, addText(63320 + slot, "", fonts, 1, 0x43e6f2, false), 25, y + 1);
            addEntry(layout, addText(63330 + slot, "", fonts, 0, 0xb0a898, false), 25, y + 14);
            addEntry(layout, withWidth(addText(63340 + slot, "", fonts, 0, 0xb0a898, true), 44), 91, y + 14);
        }
        addEntry(layout, addText(63360, "", fonts, 2, 0x43e6f2, false), 148, 39);
        addEntry(layout, addText(63361, "", fonts, 1, 0xffffff, false), 300, 40);
        addEntry(layout, addText(63363, "", fonts, 2, 0xffffff, false), 270, 64);
        addEntry(layout, addText(63362, "", fonts, 0, 0xb0a898, false), 270, 84);
        for (int slot = 0; slot < 3; slot++) {
            addEntry(layout, addText(63364 + slot, "", fonts, 0, 0xffe4b0, false), 270, 106 + slot * 13);
        }
        // Summon and Dismiss labels take the 165 width of their buttons and sit 6 pixels below the
        // buttons' top at y 188.
        addEntry(layout, withWidth(addText(63370, "Summon", fonts, 2, 0xffb000, true), 165), 150, 194);
        addEntry(layout, withWidth(addText(63371, "Dismiss", fonts, 2, 0xffb000, true), 165), 321, 194);
        addEntry(layout, addText(63374, "Recharge:", fonts, 1, 0xff9933, false), 152, 227);
        String[] rechargeLabels = {"1", "5", "All", "X"};
        // Labels use rowOffset like the recharge buttons: x 228, 293, 358 and 423, each 62 wide.
        for (int slot = 0; slot < rechargeLabels.length; slot++) {
            addEntry(layout, withWidth(addText(63375 + slot, rechargeLabels[slot], fonts, 1, 0xffb000, true), 62), rowOffset(slot), 227);
        }
        addEntry(layout, withWidth(addText(63372, "", fonts, 0, 0xffffff, true), 336), 150, 260);
        int[] swatchLabelIds = {63383, 63384};
        int[] swatchIds = {63380, 63381};
        String[] swatchTypes = {"Body", "Glow"};
        for (int row = 0; row < swatchTypes.length; row++) {
            // Row 0 sits at y 149 and row 1 at 169, two below the 18-high arrow buttons at 147 and
            // 167.
            int swatchY = 147 + row * 20 + 2;
            addEntry(layout, addText(swatchLabelIds[row], swatchTypes[row], fonts, 1, 0xff9933, false), 270, swatchY);
            // Arrow ids interleave by row: row 0 uses 63385 and 63386, row 1 uses 63387 and 63388,
            // leaving 63389 for Reset.
            addEntry(layout, markHidden(withWidth(addText(63385 + 2 * row, "<", fonts, 1, 0xffb000, true), 20)), 306, swatchY);
            addEntry(layout, withWidth(addText(swatchIds[row], "", fonts, 1, 0xffffff, true), 84), 328, swatchY);
            addSprite(63390 + row, DonatorTier.PREMIUM.getRankId());
            addEntry(layout, markVisible(RSInterface.interfaceCache[63390 + row]), 316, swatchY + 2);
            addEntry(layout, markHidden(withWidth(addText(63385 + 2 * row + 1, ">", fonts, 1, 0xffb000, true), 20)), 414, swatchY);
        }
        // Text sits inside the 46 by 38 reset button at (440, 147), which spans both swatch rows.
        addEntry(layout, markHidden(withWidth(addText(63389, "Reset", fonts, 1, 0xffb000, true), 46)), 440, 159);
        addEntry(layout, withWidth(addText(63382, "", fonts, 0, 0xb0a898, true), 336), 150, 282);
        addEntry(layout, withWidth(addText(63368, "", fonts, 0, 0xb0a898, true), 336), 150, 296);
        setChildCount(layout.size());
        int index = 0;
        for (int[] entry : layout) {
            setChild(index++, entry[0], entry[1], entry[2]);
        }
    }

    /**
     * Recharge columns are 65 pixels apart; slot 3 gives 228 + 195 = 423.
     */
    private static int rowOffset(int slot) {
        return 228 + slot * 65;
    }

    /**
     * Children split into halves: indexes below values().length hold each control's button at its
     * ordinal, and the following indexes hold hover layers in the order they were added. The child
     * count of twice the enum size means each control is expected once.
     */
    private static RSInterface buildControls() {
        RSInterface holder = RSInterface.addInterface(63400);
        List<int[]> layout = new ArrayList<>();
        holder.setChildCount(ControlIds.Control.values().length * 2);
        int y = 92;
        for (int slot = 0; slot < 8; slot++, y += 28) {
            // Even rows use backdrop 965 and odd rows 966; values()[slot] ties the first eight
            // enum constants to the rows.
            int backdrop = slot % 2 == 0 ? 965 : 966;
            RSInterface button = addButton(holder, layout, ControlIds.Control.values()[slot], backdrop, "Select", 21, y, 115, 26);
            // markVisible sets hoverOnly true, but this assignment sets it back to false, leaving
            // only visibilityControlled on the row buttons.
            markVisible(button).hoverOnly = false;
        }
        addButton(holder, layout, ControlIds.Control.SUMMON, 836, "Summon", 150, 188, 165, 26);
        addButton(holder, layout, ControlIds.Control.DISMISS, 836, "Dismiss", 321, 188, 165, 26);
        addButton(holder, layout, ControlIds.Control.RECHARGE_ONE, 836, "Recharge with 1 token", rowOffset(0), 222, 62, 24);
        addButton(holder, layout, ControlIds.Control.RECHARGE_FIVE, 836, "Recharge with 5 tokens", rowOffset(1), 222, 62, 24);
        addButton(holder, layout, ControlIds.Control.RECHARGE_ALL, 836, "Recharge with all tokens", rowOffset(2), 222, 62, 24);
        addButton(holder, layout, ControlIds.Control.RECHARGE_X, 836, "Recharge with X tokens", rowOffset(3), 222, 62, 24);
        addButton(holder, layout, ControlIds.Control.RETURN_TOGGLE, 836, "Toggle", 150, 254, 336, 24);
        markHidden(addButton(holder, layout, ControlIds.Control.BODY_PREVIOUS, 836, "Previous body colour", 306, 147, 20, 18));
        markHidden(addButton(holder, layout, ControlIds.Control.BODY_NEXT, 836, "Next body colour", 414, 147, 20, 18));
        markHidden(addButton(holder, layout, ControlIds.Control.GLOW_PREVIOUS, 836, "Previous glow colour", 306, 167, 20, 18));
        markHidden(addButton(holder, layout, ControlIds.Control.GLOW_NEXT, 836, "Next glow colour", 414, 167, 20, 18));
        markHidden(addButton(holder, layout, ControlIds.Control.COLOUR_RESET, 836, "Reset colours", 440, 147, 46, 38));
        ControlIds.Control close = ControlIds.Control.CLOSE;
        // Close uses hover sprite 149 over button sprite 148 instead of a scaled backdrop and
        // rectangle, but still takes its id pair from buttonId and its slot from its ordinal.
        int closeBase = buttonId(close);
        addHoverButton(close.getId(), 148, 16, 16, "Close", -1, closeBase, 1);
        addHoverSprite(closeBase, 149, 16, 16, closeBase + 1);
        holder.setChild(close.ordinal(), close.getId(), 479, 12);
        layout.add(new int[]{closeBase, 479, 12});
        int index = 0;
        // Hover layers fill the second half, after one slot per enum constant.
        for (int[] entry : layout) {
            holder.setChild(ControlIds.Control.values().length + index++, entry[0], entry[1], entry[2]);
        }
        return holder;
    }

    /**
     * Scales the backdrop to the button size and creates the button under the control's id with
     * base as its hover target. It builds the layer at base, places the button at the control's
     * ordinal in parent, and records the layer at the same x, y.
     */
    private static RSInterface addButton(RSInterface parent, List<int[]> layout, ControlIds.Control control, int backdrop, String message, int x, int y, int width, int height) {
        int base = buttonId(control);
        Sprite sprite = loadSprite(backdrop);
        addSpriteHoverButton(control.getId(), scaleBitmap(sprite, width, height), width, height, message, -1, base, 1);
        RSInterface button = interfaceCache[control.getId()];
        // Hover layer holding a translucent rectangle over the button.
        RSInterface overlay = addInterface(base);
        overlay.parentId = base;
        overlay.id = base;
        overlay.setType(0);
        overlay.actionType = 0;
        overlay.width = width;
        overlay.height = height;
        overlay.hoverOnly = true;
        overlay.hoverId = -1;
        // The rectangle fills the whole layer from (0, 0), so it covers the button exactly.
        addRectangle(base + 1, 150, 0, true, width, height);
        overlay.setChildCount(1);
        overlay.setChild(0, base + 1, 0, 0);
        parent.setChild(control.ordinal(), control.getId(), x, y);
        layout.add(new int[]{base, x, y});
        return button;
    }

    // Each control reserves two ids: the hover layer and its rectangle.
    private static int buttonId(ControlIds.Control control) {
        // Example: ordinal 0 uses 63430 and 63431; ordinal 5 uses 63440 and 63441.
        return 63430 + 2 * control.ordinal();
    }

    // Nearest-neighbour resize of the source pixels.
    private static Sprite scaleBitmap(Sprite original, int width, int height) {
        Sprite scaled = new Sprite(width, height);
        // A null or zero-sized source yields a blank sprite of the requested size.
        if (original != null && original.width > 0 && original.height > 0) {
            for (int y = 0; y < height; y++) {
                // Integer division maps each target pixel back proportionally: scaling 10 pixels
                // to 20 sends x 5 to 5 * 10 / 20 = 2, so each source pixel repeats twice.
                int srcY = y * original.height / height;
                for (int x = 0; x < width; x++) {
                    int srcX = x * original.width / width;
                    scaled.pixels[y * width + x] = original.pixels[srcY * original.width + srcX];
                }
            }
            return scaled;
        }
        return scaled;
    }

    private static RSInterface buildBackdrop(int interfaceId, int w, int h) {
        RSInterface backdrop = addRectangle(interfaceId, 0, 0x2b241d, true, w, h);
        backdrop.bordered = true;
        backdrop.borderColor = 0x5a5245;
        return backdrop;
    }

    private static RSInterface withWidth(RSInterface button, int width) {
        button.width = width;
        return button;
    }

    /**
     * Sets visibilityControlled together with hoverOnly true; markHidden differs only by setting
     * hoverOnly false.
     */
    private static RSInterface markVisible(RSInterface button) {
        button.hoverOnly = true;
        button.visibilityControlled = true;
        return button;
    }

    private static RSInterface markHidden(RSInterface button) {
        button.hoverOnly = false;
        button.visibilityControlled = true;
        return button;
    }

    private static void addEntry(List<int[]> layout, RSInterface element, int x, int y) {
        layout.add(new int[]{element.id, x, y});
    }
}
