/*
 * Builds the forge window as one parent interface whose children are placed in window coordinates,
 * and later keeps those widgets in step with state changes. The constructor collects {id, x, y}
 * triples in call order. It calls buildSwatchList for the scrollable 30-row list and
 * buildSelectorPanel for the per-component buttons. Only at the end does it size and fill its own
 * child table from those triples. Each ForgeSlots.ForgeComponent owns a widget plus an id pair
 * from slotIdOf for its highlight layer, and setSelected, onClick and setButtonText change those
 * widgets through RSInterface.interfaceCache, returning or skipping when the cache or a needed
 * widget is absent.
 */
package com.seltera.client.ui;

import com.seltera.client.Font3;
import com.seltera.client.GameContext;
import com.seltera.client.RSInterface;
import com.seltera.client.Sprite;
import com.seltera.client.config.DropdownAction;
import com.seltera.client.content.forging.ContentFilter;
import com.seltera.client.content.forging.ForgeEffects;
import com.seltera.client.content.forging.ForgeSlots;
import com.seltera.client.content.forging.IconRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Every component widget sits at its ordinal in the 63800 selector's child table, and its
 * highlight layer sits later in that table, after all component widgets.
 */
public final class ForgeInterface extends RSInterface {
    /**
     * Created together on the first buttonSprite call and shared by the Sacrifice, Forge and Strip
     * highlight images.
     */
    private static Sprite hoverSprite, pressedSprite;
    /**
     * slotIdOf hands out two ids per component starting at 63870, so with N components the pairs
     * end at 63870 + 2N - 1 and this id is the first free one after them; it is used as a hidden
     * 1x1 placeholder child.
     */
    public static final int SLOT_BASE = 63870 + 2 * ForgeSlots.ForgeComponent.values().length;
    /**
     * Upper and lower action rows: Sacrifice and Strip both use ROW_Y[0] (238), Forge uses
     * ROW_Y[1] (278), and their labels sit 11 px lower.
     */
    private static final int[] ROW_Y = {238, 278};
    /**
     * Last category accepted by setSelected; stays -1 until a valid index has been set.
     */
    static int selectedIndex = -1;

    /**
     * The child table is built from list order, so setChildCount runs only after every entry is
     * added and matches the final list size.
     */
    public ForgeInterface(int id, GameContext context, Font3[] fonts) {
        super(id, context);
        List list = new ArrayList<>();
        // Header strip: background sprite, a 16 px drawn icon at 203,12 and the title text.
        addEntry(list, RSInterface.addSprite(63601, 962), 9, 5);
        RSInterface.addSpriteImage(63602, IconRenderer.createIcon(16));
        RSInterface.interfaceCache[63602].transparent = true;
        addEntry(list, RSInterface.interfaceCache[63602], 203, 12);
        addEntry(list, RSInterface.addText(63603, "The Forge", fonts, 2, 16750899, true), 255, 12);

        // Three bordered columns (left list, middle preview, right options), plus 63607, which
        // shares the 132x118 box at 193,42 with frame 63730 and overlay 63731 below.
        addEntry(list, createPanel(63604, 160, 284), 19, 36);
        addEntry(list, createPanel(63605, 148, 284), 185, 36);
        addEntry(list, createPanel(63606, 154, 284), 339, 36);
        addEntry(list, createPanel(63607, 132, 118), 193, 42);

        // The 140 px list sits inside the 160 px left column; the selector goes at 0,0, so its
        // children's coordinates are already window coordinates.
        addEntry(list, buildSwatchList(fonts), 21, 76);
        addEntry(list, buildSelectorPanel(), 0, 0);
        RSInterface frame = RSInterface.addInterface(63730);
        frame.setType(6);
        frame.contentType = 0;
        frame.mediaId = 0xcdc;
        frame.width = 132;
        frame.height = 118;
        addEntry(list, frame, 193, 42);
        RSInterface frameOverlay = RSInterface.addRectangle(63731, 0, 0, false, 132, 118);
        frameOverlay.hidden = false;
        addEntry(list, frameOverlay, 193, 42);

        // Slot 0 of each grid is the "none" button and gets only a frame; frames are 24x24 and
        // placed 1 px up and left so they surround the 22x22 slot buttons.
        addEntry(list, createIcon(63760), slotX(0) - 1, slotY(117, 0) - 1);
        addEntry(list, createIcon(63785), slotX(0) - 1, slotY(185, 0) - 1);
        ContentFilter.DyeInfo[] dyes = ContentFilter.getDyes();
        ContentFilter.ItemTier[] tiers = ContentFilter.getTiers();
        // Frames and sprite buttons are added only for as many dyes or tiers as ContentFilter
        // returns; with 4 dyes, n = 5..10 add no colour entries, although buildSelectorPanel still
        // creates all ten colour buttons.
        for (int n = 1; n <= 10; n++) {
            if (n <= dyes.length) {
                // Worked position for n = 7: slotX gives 343 + 1*25 = 368 and slotY gives 117 + 25
                // = 142, so the frame lands at 367,141.
                addEntry(list, createIcon(63750 + n - 1), slotX(n) - 1, slotY(117, n) - 1);
                addEntry(list, createSpriteButton(63740 + n - 1, 0x16), slotX(n), slotY(117, n));
            }
            if (n <= tiers.length) {
                addEntry(list, createIcon(63775 + n - 1), slotX(n) - 1, slotY(185, n) - 1);
                addEntry(list, createSpriteButton(63765 + n - 1, 0x16), slotX(n), slotY(185, n));
            }
        }
        // Each upgrade gets a 36x26 frame from tierX - 1, y 252, around its 34x24 button at y 253,
        // and a small sprite at tierX + 20, which is the button's 34 px width less 14.
        for (int n = 1; n <= 4; n++) {
            addEntry(list, createRect(63790 + n - 1, 0x24, 0x1a), tierX(n) - 1, 252);
            addEntry(list,
                    createSpriteButton(63794 + n - 1, 0xC),
                    tierX(n) + 0x22 - 0xE,
                    259);
        }

        // Middle column text lines sit under the preview box, which ends at y 160 (42 + 118).
        addEntry(list, setWidth(RSInterface.addText(63724, "", fonts, 0, 11577496, true), 160), 19, 62);
        addEntry(list, setWidth(RSInterface.addText(63732, "", fonts, 1, 16770224, true), 148), 185, 166);
        addEntry(list, setWidth(RSInterface.addText(63733, "", fonts, 0, 11577496, true), 148), 185, 182);
        addEntry(list, setWidth(RSInterface.addText(63734, "", fonts, 0, 11577496, true), 148), 185, 195);
        addEntry(list, setWidth(RSInterface.addText(63735, "", fonts, 0, 11577496, true), 148), 185, 208);
        addEntry(list, setWidth(RSInterface.addText(63739, "", fonts, 0, 16770224, true), 148), 185, 222);
        // Action row labels: 63736 and 63738 share ROW_Y[0] and start hidden like the Sacrifice
        // and Strip buttons beneath them, while 63737 is shown on the Forge row; setButtonText
        // maps these three ids to those buttons.
        int yOffset = 11;
        addEntry(list, hide(setWidth(RSInterface.addText(63736, "", fonts, 1, 16756736, true), 132)), 193, ROW_Y[0] + yOffset);
        addEntry(list, hide(setWidth(RSInterface.addText(63738, "", fonts, 1, 16756736, true), 132)), 193, ROW_Y[0] + yOffset);
        addEntry(list, setWidth(RSInterface.addText(63737, "", fonts, 1, 16756736, true), 132), 193, ROW_Y[1] + yOffset);

        // Right column heading with three lines under it at y 56, 68 and 80.
        addEntry(list, setWidth(RSInterface.addText(63761, "", fonts, 1, 16777215, true), 154), 339, 40);
        for (int i = 0; i < 3; i++) {
            addEntry(list, setWidth(RSInterface.addText(63762 + i, "", fonts, 0, 16770224, true), 154), 339, 56 + i * 12);
        }
        // Each group heading sits 17 px above its first row of buttons (100 to 117, 168 to 185,
        // 236 to 253); show marks them visibilityControlled so setSelected can hide them later.
        addEntry(list, RSInterface.addRectangle(63611, 0, 0x5a5245, true, 142, 1), 345, 96);
        addEntry(
                list,
                show(RSInterface.addText(63608, "Colours", fonts, 2, 16750899, false)),
                343,
                100);
        addEntry(list, setWidth(RSInterface.addText(63786, "", fonts, 0, 11577496, true), 60), 427, 102);
        addEntry(
                list,
                show(RSInterface.addText(63609, "Textures", fonts, 2, 16750899, false)),
                343,
                168);
        addEntry(list, setWidth(RSInterface.addText(63789, "", fonts, 0, 11577496, true), 60), 427, 170);
        addEntry(
                list,
                show(RSInterface.addText(63610, "Upgrades", fonts, 2, 16750899, false)),
                343,
                236);
        addEntry(list, setWidth(RSInterface.addText(63787, "", fonts, 0, 11577496, true), 60), 427, 238);
        // Text for upgrade n sits at tierX(n), at the same y 259 as that upgrade's small sprite.
        for (int i = 1; i <= 4; i++) {
            addEntry(list, setWidth(RSInterface.addText(63725 + i - 1, "", fonts, 0, 16756736, true), 20), tierX(i), 259);
        }
        // Lies over the Store button that buildSelectorPanel places at 345,286 with size 142x24.
        addEntry(list, setWidth(RSInterface.addText(63612, "Store", fonts, 1, 16756736, true), 142), 345, 291);
        // The options are a clone of ForgeSlots.categoryNames, so setSelected's bound on
        // categoryNames and its check against the dropdown's own options agree while both arrays
        // keep the same length.
        RSInterface.addDropdown(
                63799,
                0x9c,
                false,
                true,
                0,
                0,
                0xffb000,
                0x5a5245,
                0x2b241d,
                fonts,
                ForgeSlots.categoryNames.clone(),
                DropdownAction.FORGE_PAGE);
        // addDropdown registers the widget in the cache; it is read back and resized to 156x19
        // before being placed at 21,38.
        RSInterface tabs = RSInterface.interfaceCache[63799];
        tabs.width = 0x9c;
        tabs.height = 0x13;
        addEntry(list, tabs, 21, 38);

        setChildCount(list.size());
        for (int i = 0; i < list.size(); i++) {
            int[] entry = (int[]) list.get(i);
            setChild(i, entry[0], entry[1], entry[2]);
        }
    }

    /**
     * Six slots per row, 25 px apart from x 343: slot 7 gives 343 + (7 % 6) * 25 = 368.
     */
    static int slotX(int slot) {
        return 343 + slot % 6 * 25;
    }

    /**
     * Row index is slot / 6, so slots 0..5 sit at baseY and 6..11 at baseY + 25.
     */
    static int slotY(int baseY, int slot) {
        return baseY + slot / 6 * 25;
    }

    /**
     * Upgrades are numbered from 1 and spaced 37 px: tier 1 gives 343, tier 4 gives 454.
     */
    static int tierX(int tier) {
        return 343 + (tier - 1) * 37;
    }

    /**
     * The Colours, Textures and Upgrades headings that setSelected shows or hides together.
     */
    static int[] getTabIds() {
        return new int[] { 63608, 63609, 63610 };
    }

    /**
     * Out-of-range indexes, and calls before the cache exists, change nothing, including
     * selectedIndex. Categories 0 and 1 show the headings and any higher one hides them; index 2
     * gives visible 0, so hidden becomes true. The dropdown is synced only if it exists and has an
     * option at that index, setting its text before its index.
     */
    public static void setSelected(int index) {
        if (index < 0
                || index >= ForgeSlots.categoryNames.length
                || RSInterface.interfaceCache == null) {
            return;
        }
        selectedIndex = index;
        int visible = index < 2 ? 1 : 0;
        for (int tabId : getTabIds()) {
            RSInterface tab = RSInterface.interfaceCache[tabId];
            if (tab != null) {
                tab.hidden = visible == 0;
                tab.visibilityControlled = true;
            }
        }

        RSInterface panel = RSInterface.interfaceCache[63799];
        if (panel != null
                && panel.getDropdown() != null
                && index < panel.getDropdown().getOptions().length) {
            panel.getDropdown().setSelectedText(panel.getDropdown().getOptions()[index]);
            panel.getDropdown().setSelectedIndex(index);
        }
    }

    /**
     * A click on one of the forge's components: a row shows its item (container 63720's slot) in
     * the preview box, a colour or texture swatch glows there in its look, and Sacrifice, Forge
     * and Strip play their effect over it. The click still goes to the server.
     */
    public static void onClick(int id) {
        ForgeSlots.ForgeComponent[] components = ForgeSlots.ForgeComponent.values();
        // Ids from 63801 upward map onto component ordinals; ids outside the enum, or clicks
        // before container 63720 exists, are ignored.
        int ordinal = id - 63801;
        RSInterface items = RSInterface.interfaceCache == null ? null : RSInterface.interfaceCache[63720];
        if (ordinal < 0 || ordinal >= components.length || items == null) {
            return;
        }
        // Offsets from the two "none" buttons: offset 0 is "No colour" or "No texture" and 1..10
        // the dyes or tiers. The Sacrifice-to-Strip branch uses Enum.valueOf, which throws
        // IllegalArgumentException if a component in that range has no ForgeAction of the same
        // name.
        int colour = ordinal - ForgeSlots.ForgeComponent.COLOUR_NONE.ordinal();
        int texture = ordinal - ForgeSlots.ForgeComponent.TEXTURE_NONE.ordinal();
        // The first 30 ordinals are the swatch list rows, and row n reads slot n of container
        // 63720. The stored id is reduced by one, so an empty slot holding 0 gives -1.
        if (ordinal < 30) {
            ContentFilter.previewItemId = items.itemIds[ordinal] - 1;
            ContentFilter.previewItemAmount = items.itemAmounts[ordinal];
        } else if (colour <= 10 || texture <= 10) {
            // A colour offset of 10 or less is packed as (colour, 0); otherwise the texture offset
            // is packed as (0, texture). The packed accent is also handed to
            // ForgeEffects.schedulePending.
            ContentFilter.defaultAccent = colour <= 10 ? ForgeSlots.pack(colour, 0) : ForgeSlots.pack(0, texture);
            ForgeEffects.schedulePending(ContentFilter.defaultAccent);
        } else if (ordinal >= ForgeSlots.ForgeComponent.SACRIFICE.ordinal() && ordinal <= ForgeSlots.ForgeComponent.STRIP.ordinal()) {
            // The three buttons are named as the actions they start.
            ForgeEffects.start(ForgeSlots.ForgeAction.valueOf(components[ordinal].name()));
        }
    }

    public static void setButtonText(int id, String text) {
        // Only the three action labels have a button: 63737 Forge, 63738 Strip and 63736
        // Sacrifice; any other id returns without effect.
        ForgeSlots.ForgeComponent component =
                id == 63737 ? ForgeSlots.ForgeComponent.FORGE
                        : id == 63738 ? ForgeSlots.ForgeComponent.STRIP
                                : id == 63736 ? ForgeSlots.ForgeComponent.SACRIFICE : null;
        if (component == null || RSInterface.interfaceCache == null) {
            return;
        }
        RSInterface rsi = RSInterface.interfaceCache[component.widgetId()];
        // Strip colour tags such as @red@ before using the text as a tooltip
        String cleaned = text == null ? "" : text.replaceAll("@[a-zA-Z0-9]{3}@", "").trim();
        // With "@gre@Forge item" the tag is removed, giving the tooltip "Forge item". Null, blank
        // or tag-only text leaves the previous tooltip in place.
        if (rsi != null && !cleaned.isEmpty()) {
            rsi.tooltip = cleaned;
        }
    }

    private static RSInterface buildSwatchList(Font3[] fonts) {
        RSInterface swatches = RSInterface.addInterface(63721);
        swatches.width = 140;
        swatches.height = 240;
        // Max(0xF1, 0x3fc) is 1020, which equals 30 rows times 34 px, the full list height
        // scrolled behind a 240 px view.
        swatches.scrollMax = Math.max(0xF1, 0x3fc);
        int count = 30;
        // Five children per row (button, highlight layer, outline, two labels) plus the item
        // container: 30 * 5 + 1 = 151, matching how often slotIndex is advanced below.
        swatches.setChildCount(count * 5 + 1);
        int slotIndex = 0;

        // Rows take the first 30 components by ordinal, the same range onClick treats as list
        // rows.
        for (int i = 0; i < count; i++) {
            ForgeSlots.ForgeComponent component =
                    ForgeSlots.ForgeComponent.values()[i];
            int slotId = slotIdOf(component);
            // Sprites 965 and 966 alternate by row parity and are stretched to the 140x32 row
            // size.
            Sprite icon = scaleBitmap(RSInterface.loadSprite(i % 2 == 0 ? 965 : 966), 140, 0x20);
            RSInterface.addSpriteHoverButton(component.widgetId(), icon, 140, 0x20, "Select", -1, slotId, 1);
            // Hiding and then unhiding leaves the row visible but marks it visibilityControlled.
            hide(RSInterface.interfaceCache[component.widgetId()]).hidden = false;
            // slotId is the row's hover layer: a hidden container holding a 140x32 rectangle.
            initButtonLayers(slotId, 140, 0x20, 0, 150);
            swatches.setChild(slotIndex++, component.widgetId(), 0, i * 34);
            swatches.setChild(slotIndex++, slotId, 0, i * 34);
        }

        // Built with count 30 and placed at x 2 over the rows; onClick reads its itemIds and
        // itemAmounts by row index.
        RSInterface.addItemContainer(63720, 0, 1, count, 0, 2, true, true, true);
        // Slot 0's id is set to 0, which onClick turns into a preview id of -1.
        RSInterface.interfaceCache[63720].itemIds[0] = 0;
        swatches.setChild(slotIndex++, 63720, 2, 0);

        // One outline per row, at the row's position and size, created hidden.
        for (int i = 0; i < count; i++) {
            RSInterface swatch = RSInterface.addRectangle(63690 + i, 0, 16750899, false, 140, 0x20);
            hide(swatch);
            swatches.setChild(slotIndex++, swatch.id, 0, i * 34);
        }
        // Two text lines per row, 38 px from the left and 5 and 18 px below the row top.
        for (int i = 0; i < count; i++) {
            RSInterface label = RSInterface.addText(63630 + i, "", fonts, 0, 16770224, false);
            swatches.setChild(slotIndex++, label.id, 38, i * 34 + 5);
        }
        for (int i = 0; i < count; i++) {
            RSInterface label = RSInterface.addText(63660 + i, "", fonts, 0, 11577496, false);
            swatches.setChild(slotIndex++, label.id, 38, i * 34 + 18);
        }

        return swatches;
    }

    private static RSInterface buildSelectorPanel() {
        RSInterface selector = RSInterface.addInterface(63800);
        List list = new ArrayList<>();
        // Children 0..N-1 hold each component widget at its ordinal. Children N..2N-1 hold the
        // highlight layers gathered in list, followed by placeholders.
        selector.setChildCount(ForgeSlots.ForgeComponent.values().length * 2);
        RSInterface slot = RSInterface.addInterface(SLOT_BASE);
        slot.setType(0);
        slot.contentType = 0;
        slot.width = 1;
        slot.height = 1;
        slot.hidden = true;
        slot.visibilityControlled = true;

        // The 30 row components are children of the swatch list instead, so their ordinals here
        // hold the placeholder.
        for (int i = 0; i < 30; i++) {
            selector.setChild(i, SLOT_BASE, 0, 0);
        }

        addSlotButton(
                selector,
                list,
                ForgeSlots.ForgeComponent.COLOUR_NONE,
                "No colour",
                true,
                0,
                117,
                IconRenderer.drawBlockedIcon(0x16));
        // A missing dye gives a blank 22x22 sprite, an empty label and no tooltip. A special dye
        // gets the drawn car icon, and any other dye a solid swatch of dye.colour().
        for (int i = 1; i <= 10; i++) {
            ForgeSlots.ForgeComponent component =
                    ForgeSlots.ForgeComponent.values()[ForgeSlots.ForgeComponent.COLOUR_NONE.ordinal() + i];
            ContentFilter.DyeInfo dye = ContentFilter.getDye(i);
            addSlotButton(
                    selector,
                    list,
                    component,
                    dye == null ? "" : dye.name,
                    dye != null,
                    i,
                    117,
                    dye == null ? new Sprite(0x16, 0x16) : dye.special
                    ? IconRenderer.drawCarIcon(0x16)
                    : solidSwatch(dye.colour()));
        }

        addSlotButton(
                selector,
                list,
                ForgeSlots.ForgeComponent.TEXTURE_NONE,
                "No texture",
                true,
                0,
                185,
                IconRenderer.drawBlockedIcon(0x16));
        // Texture buttons follow the same rules, with a pattern icon drawn from each tier's
        // pattern.
        for (int i = 1; i <= 10; i++) {
            ForgeSlots.ForgeComponent component =
                    ForgeSlots.ForgeComponent.values()[ForgeSlots.ForgeComponent.TEXTURE_NONE.ordinal() + i];
            ContentFilter.ItemTier tier = ContentFilter.getTier(i);
            addSlotButton(
                    selector,
                    list,
                    component,
                    tier == null ? "" : tier.name,
                    tier != null,
                    i,
                    185,
                    tier == null ? new Sprite(0x16, 0x16) : IconRenderer.createPatternIcon(tier.pattern, 0x16));
        }
        // Upgrade n uses component TIER_1.ordinal() + n - 1 as a 34x24 button at tierX(n), y 253,
        // hidden at first.
        for (int i = 1; i <= 4; i++) {
            addButton(
                    selector,
                    list,
                    ForgeSlots.ForgeComponent.values()[ForgeSlots.ForgeComponent.TIER_1.ordinal() + i - 1],
                    "Upgrade " + i,
                    tierX(i),
                    0xFD,
                    0x22,
                    0x18,
                    true);
        }

        // Sacrifice and Strip share x 193 and ROW_Y[0] and start hidden, Forge is shown on the
        // lower row, and the Store button is left visible.
        addTabButton(selector, list, ForgeSlots.ForgeComponent.SACRIFICE, "Sacrifice", ROW_Y[0], true);
        addTabButton(selector, list, ForgeSlots.ForgeComponent.FORGE, "Forge", ROW_Y[1], false);
        addTabButton(selector, list, ForgeSlots.ForgeComponent.STRIP, "Strip", ROW_Y[0], true);
        addButton(selector, list, ForgeSlots.ForgeComponent.STORE, "Open the Forge Store", 345, 286, 0x8e, 0x18, false);

        // Close uses sprite-id hover buttons rather than a scaled sprite. Its hover layer closeId
        // holds closeId + 1, so it also takes two ids, and it is placed directly at 479,12.
        ForgeSlots.ForgeComponent close = ForgeSlots.ForgeComponent.CLOSE;
        int closeId = slotIdOf(close);
        RSInterface.addHoverButton(
                close.widgetId(),
                148,
                16,
                16,
                "Close",
                -1,
                closeId,
                1);
        RSInterface.addHoverSprite(closeId, 149, 16, 16, closeId + 1);
        selector.setChild(close.ordinal(), close.widgetId(), 479, 12);
        list.add(new int[] { closeId, 479, 12 });

        // Layers go after all component widgets in list order. list.size() must not exceed the
        // component count, or setChild would go past the table sized at twice that count.
        for (int i = 0; i < list.size(); i++) {
            int[] entry = (int[]) list.get(i);
            selector.setChild(ForgeSlots.ForgeComponent.values().length + i, entry[0], entry[1], entry[2]);
        }

        // Fill the remaining child slots with the empty placeholder component
        for (int i = ForgeSlots.ForgeComponent.values().length + list.size();
                i < ForgeSlots.ForgeComponent.values().length * 2;
                i++) {
            selector.setChild(i, SLOT_BASE, 0, 0);
        }

        return selector;
    }

    /**
     * The mask drops any alpha byte, so 0x80FFFFFF becomes 0xFFFFFF before the nudge. A 1 px
     * border of 0x14100C is drawn wherever x or y is 0 or 21.
     */
    private static Sprite solidSwatch(int colour) {
        Sprite swatch = new Sprite(0x16, 0x16);
        int rgb = colour & 0xFFFFFF;
        // Pure white and pure black are nudged slightly off their exact values
        int fill = rgb == 0xFFFFFF ? 0xFEFEFE : rgb == 0 ? 0x010101 : rgb;
        for (int y = 0; y < 0x16; y++) {
            for (int x = 0; x < 0x16; x++) {
                int border = x == 0 || y == 0 || x == 0x15 || y == 0x15 ? 1 : 0;
                swatch.pixels[y * 0x16 + x] = border != 0 ? 0x14100C : fill;
            }
        }
        return swatch;
    }

    /**
     * Stretches sprite 836 to the button size and gives it a hover layer with fill 0 and value
     * 150. The widget goes at its ordinal, and the layer is recorded for the second half of the
     * table.
     */
    private static void addButton(
            RSInterface parent,
            List<int[]> list,
            ForgeSlots.ForgeComponent component,
            String label,
            int x,
            int y,
            int width,
            int height,
            boolean hidden) {
        int slotId = slotIdOf(component);
        Sprite icon = scaleBitmap(RSInterface.loadSprite(836), width, height);
        RSInterface.addSpriteHoverButton(component.widgetId(), icon, width, height, label, -1, slotId, 1);
        if (hidden) {
            hide(RSInterface.interfaceCache[component.widgetId()]);
        }
        initButtonLayers(slotId, width, height, 0, 150);
        parent.setChild(component.ordinal(), component.widgetId(), x, y);
        list.add(new int[] { slotId, x, y });
    }

    /**
     * Builds the 132x36 highlight by hand instead of through initButtonLayers, because its child
     * is the shared hover sprite image rather than a rectangle. Every tab button sits at x 193.
     */
    private static void addTabButton(
            RSInterface parent,
            List<int[]> list,
            ForgeSlots.ForgeComponent component,
            String label,
            int y,
            boolean hidden) {
        int slotId = slotIdOf(component);
        RSInterface.addSpriteHoverButton(
                component.widgetId(),
                IconRenderer.createButtonIcon(0x84, 0x24, IconRenderer.ButtonState.IDLE),
                0x84,
                0x24,
                label,
                -1,
                slotId,
                1);
        RSInterface tabButton = RSInterface.interfaceCache[component.widgetId()];
        tabButton.transparent = true;
        if (hidden) {
            hide(tabButton);
        }
        RSInterface highlight = RSInterface.addInterface(slotId);
        highlight.parentId = slotId;
        highlight.id = slotId;
        highlight.setType(0);
        highlight.contentType = 0;
        highlight.width = 0x84;
        highlight.height = 0x24;
        highlight.hidden = true;
        highlight.hoverId = -1;
        // slotId + 1 is the image id that isActionSlot recognises.
        RSInterface.addSpriteImage(slotId + 1, buttonSprite(false));
        RSInterface.interfaceCache[slotId + 1].transparent = true;
        highlight.setChildCount(1);
        highlight.setChild(0, slotId + 1, 0, 0);
        parent.setChild(component.ordinal(), component.widgetId(), 193, y);
        list.add(new int[] { slotId, 193, y });
    }

    /**
     * True only for the highlight image ids (slotIdOf + 1) of Sacrifice, Forge and Strip; a
     * component with ordinal k has image id 63871 + 2k.
     */
    public static boolean isActionSlot(int id) {
        return id == slotIdOf(ForgeSlots.ForgeComponent.SACRIFICE) + 1
                || id == slotIdOf(ForgeSlots.ForgeComponent.FORGE) + 1
                || id == slotIdOf(ForgeSlots.ForgeComponent.STRIP) + 1;
    }

    /**
     * Only hoverSprite is tested, but both sprites are assigned together, so pressedSprite is also
     * set after the first call; both are 132x36.
     */
    public static Sprite buttonSprite(boolean pressed) {
        if (hoverSprite == null) {
            hoverSprite = IconRenderer.createButtonIcon(0x84, 0x24, IconRenderer.ButtonState.HOVER);
            pressedSprite = IconRenderer.createButtonIcon(0x84, 0x24, IconRenderer.ButtonState.PRESSED);
        }
        return pressed ? pressedSprite : hoverSprite;
    }

    /**
     * Places a 22x22 button at its grid position, always hidden at first, with a hover layer
     * filled white using value 0xbe. When not selectable, the empty label is not enough, so the
     * tooltip is cleared to null.
     */
    private static void addSlotButton(
            RSInterface parent,
            List<int[]> list,
            ForgeSlots.ForgeComponent component,
            String label,
            boolean selectable,
            int slot,
            int baseY,
            Sprite icon) {
        int slotId = slotIdOf(component);
        int x = slotX(slot);
        int y = slotY(baseY, slot);
        RSInterface.addSpriteHoverButton(
                component.widgetId(),
                icon,
                0x16,
                0x16,
                selectable ? "Select " + label : "",
                -1,
                slotId,
                1);
        initButtonLayers(slotId, 0x16, 0x16, 0xffffff, 0xbe);
        hide(RSInterface.interfaceCache[component.widgetId()]);
        if (!selectable) {
            RSInterface.interfaceCache[component.widgetId()].tooltip = null;
        }
        parent.setChild(component.ordinal(), component.widgetId(), x, y);
        list.add(new int[] { slotId, x, y });
    }

    /**
     * Claims slotId and slotId + 1. The container is hidden, has no hover id, uses its own id as
     * parentId, and holds a single rectangle child of the given size.
     */
    private static void initButtonLayers(int slotId, int width, int height, int fill, int hover) {
        RSInterface rsi = RSInterface.addInterface(slotId);
        rsi.parentId = slotId;
        rsi.id = slotId;
        rsi.setType(0);
        rsi.contentType = 0;
        rsi.width = width;
        rsi.height = height;
        rsi.hidden = true;
        rsi.hoverId = -1;
        RSInterface.addRectangle(slotId + 1, hover, fill, true, width, height);
        rsi.setChildCount(1);
        rsi.setChild(0, slotId + 1, 0, 0);
    }

    /**
     * Two ids per component: ordinal 5 gives 63880 for the layer and 63881 for its child.
     */
    private static int slotIdOf(ForgeSlots.ForgeComponent component) {
        return 63870 + 2 * component.ordinal();
    }

    /**
     * Nearest-neighbour stretch using integer division. A 64 px source scaled to 140 maps x = 139
     * to 139 * 64 / 140 = 63, its last column, so indexes stay in range. A null or empty source
     * yields a blank sprite of the target size.
     */
    private static Sprite scaleBitmap(Sprite source, int width, int height) {
        Sprite scaled = new Sprite(width, height);
        if (source == null || source.width <= 0 || source.height <= 0) {
            return scaled;
        }
        for (int y = 0; y < height; y++) {
            int srcY = y * source.height / height;
            for (int x = 0; x < width; x++) {
                scaled.pixels[y * width + x] = source.pixels[srcY * source.width + x * source.width / width];
            }
        }
        return scaled;
    }

    /**
     * Filled with 0x2b241d and bordered with 0x5a5245, the same colours the dropdown is given.
     */
    private static RSInterface createPanel(int id, int width, int height) {
        RSInterface rsi = RSInterface.addRectangle(id, 0, 0x2b241d, true, width, height);
        rsi.bordered = true;
        rsi.borderColor = 0x5a5245;
        return rsi;
    }

    /**
     * 24x24, one pixel larger on each side than the 22x22 slot buttons it frames.
     */
    private static RSInterface createIcon(int id) {
        return createRect(id, 0x18, 0x18);
    }

    /**
     * Unfilled 0xff9933 outline, hidden and marked visibilityControlled.
     */
    private static RSInterface createRect(int id, int width, int height) {
        return hide(RSInterface.addRectangle(id, 0, 0xff9933, false, width, height));
    }

    /**
     * Image drawn by drawHeadsetIcon with the given value, marked transparent and hidden.
     */
    private static RSInterface createSpriteButton(int id, int iconId) {
        RSInterface.addSpriteImage(id, IconRenderer.drawHeadsetIcon(iconId));
        RSInterface rsi = RSInterface.interfaceCache[id];
        rsi.transparent = true;
        return hide(rsi);
    }

    private static RSInterface setWidth(RSInterface element, int width) {
        element.width = width;
        return element;
    }

    /**
     * Both hide and show set visibilityControlled, as setSelected does for the headings.
     */
    private static RSInterface hide(RSInterface element) {
        element.hidden = true;
        element.visibilityControlled = true;
        return element;
    }

    private static RSInterface show(RSInterface element) {
        element.hidden = false;
        element.visibilityControlled = true;
        return element;
    }

    /**
     * Only id and position are recorded; the constructor's child order follows the order of these
     * calls.
     */
    private static void addEntry(List<int[]> list, RSInterface element, int x, int y) {
        list.add(new int[] { element.id, x, y });
    }
}
