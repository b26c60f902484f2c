/*
 * Builds the events panel's widget tree once, in the constructor. Each builder creates widgets
 * through RSInterface's static add* helpers and records {id, x, y} triples in a list. It then
 * sizes the parent's child slots with setChildCount and fills them in list order with setChild.
 * Tab and filter buttons are looked up by TabButton and TabCategory ordinals, so the order of
 * those enums fixes both slot indexes and screen positions. The schedule, misc list, hotspot grid
 * and lottery grid overlap, and the last three start hidden with visibilityControlled set.
 */
package com.seltera.client.ui;

import com.seltera.client.Font3;
import com.seltera.client.GameContext;
import com.seltera.client.RSInterface;
import com.seltera.client.Sprite;
import com.seltera.client.content.tabs.InterfaceTabIds.TabButton;
import com.seltera.client.content.tabs.InterfaceTabIds.TabCategory;

import java.util.ArrayList;
import java.util.List;

public final class EventsInterface extends RSInterface {

    public EventsInterface(int id, GameContext ctx, Font3[] fonts) {
        super(id, ctx);
        // Each triple is {widget id, x, y}; its index in this list becomes its child slot index.
        List<int[]> root = new ArrayList<>();
        addChild(root, addSprite(64668, 962), 9, 5);
        addChild(root, addText(64669, "Events", fonts, 2, 0xffb000, true), 255, 12);
        addChild(root, buildFilterPanel(), 0, 0);

        for (TabCategory tab : TabCategory.values()) {
            // Highlight rectangles take ids 64903 plus the ordinal; for ordinal 2 that is id 64905
            // at y 148, and its label sits 6 pixels lower at 154.
            addChild(root, makeVisible(addRectangle(64903 + tab.ordinal(), 0, 0xffb000, false, 115, 26)), 21, tabOffset(tab.ordinal()));
            addChild(root, addText(64671 + tab.ordinal(), tabLabelsWithIcons[tab.ordinal()], fonts, 1, 0xFFFFFF, false), 29, tabOffset(tab.ordinal()) + 6);
        }

        RSInterface broadcasts = addText(64678, "Broadcast settings", fonts, 0, 0xffb000, true);
        broadcasts.width = 115;
        addChild(root, broadcasts, 21, 296);

        RSInterface serverTime = addText(64670, "Server time", fonts, 0, 0xffb000, true);
        serverTime.width = 119;
        addChild(root, serverTime, 19, 46);
        RSInterface timeValue = addText(64700, "", fonts, 1, 0xffffff, true);
        timeValue.width = 119;
        addChild(root, timeValue, 19, 62);
        addChild(root, addText(64699, "Events", fonts, 1, 0xffb000, false), 148, 39);

        addChild(root, buildScheduleTab(fonts), 150, 60);
        addChild(root, buildMiscList(fonts), 150, 60);
        addChild(root, buildHotspotGrid(fonts), 150, 154);
        addChild(root, buildLotteryGrid(fonts), 320, 60);
        // The slot count is set first so that setChild has room for every slot it fills.
        setChildCount(root.size());
        for (int i = 0; i < root.size(); i++) {
            int[] child = root.get(i);
            setChild(i, child[0], child[1], child[2]);
        }
    }

    /**
     * Indexed by TabCategory ordinal, so it needs an entry for every TabCategory value.
     */
    static final String[] tabLabelsWithIcons = {
        "<img=82> Overview", "<img=100> Hotspots", "<img=42> Rewards", "<img=77> Tournament",
        "<img=78> Wilderness", "<img=99> Squid Games", "<img=28> Misc"
    };
    /**
     * filterXs, filterWidths and filterRows are parallel arrays indexed by filter position 0 to 5,
     * matching filterNames; the first three filters sit on row 0 and the last three on row 1.
     */
    static final int[] filterXs = {62, 100, 166, 62, 120, 168};
    static final int[] filterWidths = {36, 66, 56, 56, 46, 56};
    static final int[] filterRows = {0, 0, 0, 1, 1, 1};
    static final String[] tabLabels = {"Overview", "Hotspots", "Hotspot rewards", "Tournament",
        "Wilderness events", "Squid Games", "Lottery and other events"};
    static final String[] filterNames = {"Key", "Sarachnis", "Warrior", "Tourney", "Squid", "Hotspot"};
    static final String[] filterTooltips = {"Show or hide Wildy key", "Show or hide Sarachnis",
        "Show or hide Ancient Warrior", "Show or hide tournaments", "Show or hide Squid Games", "Show or hide hotspots"};

    /**
     * Row 0 gives 60 and row 1 gives 76.
     */
    static int rowOffset(int i) { return 60 + filterRows[i] * 16; }
    /**
     * Ordinal 0 gives 92 and ordinal 6 gives 260, a 28-pixel pitch for 26-pixel-high tabs.
     */
    static int tabOffset(int i) { return 92 + i * 28; }

    private static RSInterface buildFilterPanel() {
        RSInterface panel = addInterface(64631);
        List<int[]> children = new ArrayList<>();
        // The extra TabCategory count plus 2 matches the hover triples collected below: one for
        // close, one per tab and one for broadcast.
        panel.setChildCount(TabButton.values().length + TabCategory.values().length + 2);
        TabButton close = TabButton.CLOSE;
        addHoverButton(close.getId(), 148, 16, 16, "Close", -1, close.getHoverId(), 1);
        addHoverSprite(close.getHoverId(), 149, 16, 16, close.getHoverId() + 1);
        // The close button goes in its own ordinal slot; its hover sprite at the same position is
        // deferred to the appended slots.
        panel.setChild(close.ordinal(), close.getId(), 479, 12);
        children.add(new int[]{close.getHoverId(), 479, 12});
        for (TabCategory tab : TabCategory.values()) {
            // Assumes the tab buttons are contiguous in TabButton, starting at TAB_OVERVIEW in
            // TabCategory order; the background sprite alternates 965 for even ordinals and 966
            // for odd ones.
            EventsInterface.addTab(panel, children, TabButton.values()[TabButton.TAB_OVERVIEW.ordinal() + tab.ordinal()],
                    tab.ordinal() % 2 == 0 ? 965 : 966, tabLabels[tab.ordinal()], 21, tabOffset(tab.ordinal()), 115, 26);
        }
        EventsInterface.addTab(panel, children, TabButton.BROADCAST, 836, "Choose which event broadcasts you see", 21, 288, 115, 24);
        for (int i = 0; i < filterNames.length; i++) {
            // Assumes the filter buttons are contiguous in TabButton, starting at FILTER_KEY in
            // filterNames order.
            TabButton filter = TabButton.values()[TabButton.FILTER_KEY.ordinal() + i];
            RSInterface box = addRectangle(filter.getId(), 255, 0x0, true, filterWidths[i], 16);
            box.actionType = 1;
            box.tooltip = filterTooltips[i];
            box.hoverId = filter.getId();
            box.setHoverable(true);
            box.hoverColor = 0xFFFFFF;
            box.setHoverOpacity(235);
            // makeVisible sets visibilityControlled, after which the box is immediately set
            // hidden.
            makeVisible(box).visible = false;
            // Lines up with the schedule tab placed at (150, 60): a row 0 checkbox is drawn at
            // absolute y 121, and this 16-pixel box starts at 60 + 60 - 2 = 118, so it covers it.
            panel.setChild(filter.ordinal(), filter.getId(), 150 + filterXs[i], 60 + rowOffset(i) - 2);
        }
        // hover layers are appended after the button slots
        for (int i = 0; i < children.size(); i++) {
            int[] c = children.get(i);
            // Hover layers occupy the slots after every TabButton slot, in the order they were
            // collected.
            panel.setChild(TabButton.values().length + i, c[0], c[1], c[2]);
        }
        return panel;
    }

    /**
     * Registers the tab's sprite button under id.getId(). It then builds a separate hover
     * container, whose id is the hover id, holding one rectangle with id hover id + 1 at the tab's
     * size. The button is placed in its ordinal slot, and the container's triple is queued for the
     * appended slots.
     */
    private static void addTab(RSInterface panel, List<int[]> children, TabButton id, int hoverSprite, String label, int x, int y, int w, int h) {
        int i = id.getHoverId();
        // The source sprite is stretched to exactly w by h.
        Sprite normal = resampleImage(loadSprite(hoverSprite), w, h);
        addSpriteHoverButton(id.getId(), normal, w, h, label, -1, i, 1);
        RSInterface button = addInterface(i);
        button.parentId = i;
        button.id = i;
        button.setType(0);
        button.actionType = 0;
        button.width = w;
        button.height = h;
        button.visible = true;
        button.hoverId = -1;
        addRectangle(i + 1, 150, 0, true, w, h);
        button.setChildCount(1);
        button.setChild(0, i + 1, 0, 0);
        panel.setChild(id.ordinal(), id.getId(), x, y);
        children.add(new int[]{i, x, y});
    }

    // nearest-neighbour scaling; returns a blank sprite when the source is missing or empty
    private static Sprite resampleImage(Sprite src, int newW, int newH) {
        Sprite out = new Sprite(newW, newH);
        if (src == null || src.width <= 0 || src.height <= 0) return out;
        for (int y = 0; y < newH; y++) {
            int sy = y * src.height / newH;
            for (int x = 0; x < newW; x++) {
                // Integer division keeps the source column below src.width; for a source 20 pixels
                // wide stretched to 115, x = 114 reads column 2280 / 115 = 19.
                out.pixels[y * newW + x] = src.pixels[sy * src.width + x * src.width / newW];
            }
        }
        return out;
    }

    private static RSInterface buildScheduleTab(Font3[] fonts) {
        RSInterface tab = createPanel(64697);
        ArrayList<int[]> children = new ArrayList<>();
        addChild(children, addText(64679, "Live now", fonts, 1, 0xffb000, false), 0, 0);
        addChild(children, addText(64680, "Next up", fonts, 1, 0xffb000, false), 172, 0);
        for (int i = 0; i < 3; i++) {
            // Three status lines at y 16, 29 and 42; the left column uses ids 64701 to 64703 and
            // the right column 64704 to 64706, all starting empty.
            int y = 16 + i * 13;
            addChild(children, addText(64701 + i, "", fonts, 0, 0xffffff, false), 0, y);
            addChild(children, addText(64704 + i, "", fonts, 0, 0xffffff, false), 172, y);
        }
        addChild(children, addText(64681, "Schedule", fonts, 1, 0xffb000, false), 0, 60);
        for (int i = 0; i < filterNames.length; i++) {
            int y = rowOffset(i);
            RSInterface box = addRectangle(64682 + i, 0, 0x2b241d, true, 12, 12);
            box.bordered = true;
            box.borderColor = 0x5a5245;
            addChild(children, box, filterXs[i], y + 1);
            // The 6-by-6 dot is inset 3 pixels, which centres it in the 12-by-12 box: (12 - 6) / 2
            // = 3.
            addChild(children, makeVisible(addRectangle(64707 + i, 0, 0x33CC33, true, 6, 6)), filterXs[i] + 3, y + 4);
            addChild(children, addText(64688 + i, filterNames[i], fonts, 0, 0xffffff, false), filterXs[i] + 16, y + 2);
        }
        // An empty line at y 102, below the second filter row, which ends near y 90.
        addChild(children, addText(64714, "", fonts, 0, 0xffffff, false), 4, 102);
        applyChildren(tab, children);
        return tab;
    }

    private static RSInterface buildHotspotGrid(Font3[] fonts) {
        RSInterface grid = addInterface(64713);
        grid.width = 318;
        grid.height = 164;
        // 34 rows at an 18-pixel pitch give 612, the scroll height, against a visible height of
        // 164.
        grid.scrollMax = 612;
        ArrayList<int[]> children = new ArrayList<>();
        // Three columns at x 4, 62 and 236; each id block is 34 wide, so the blocks at 64800,
        // 64834 and 64868 never overlap.
        for (int i = 0; i < 34; i++) {
            int y = i * 18 + 3;
            addChild(children, addText(64800 + i, "", fonts, 0, 0xffb000, false), 4, y);
            addChild(children, addText(64834 + i, "", fonts, 0, 0xffffff, false), 62, y);
            addChild(children, addText(64868 + i, "", fonts, 0, 0xffffff, false), 236, y);
        }
        applyChildren(grid, children);
        makeVisible(grid).visible = false;
        return grid;
    }

    private static RSInterface buildMiscList(Font3[] fonts) {
        RSInterface tab = createPanel(64698);
        ArrayList<int[]> children = new ArrayList<>();
        // Eighteen lines at a 14-pixel pitch; the last sits at y 238, inside the panel's 258-pixel
        // height.
        for (int i = 0; i < 18; i++) {
            addChild(children, addText(64715 + i, "", fonts, 0, 0xffffff, false), 0, i * 14);
        }
        applyChildren(tab, children);
        makeVisible(tab).visible = false;
        return tab;
    }

    private static RSInterface buildLotteryGrid(Font3[] fonts) {
        RSInterface grid = addInterface(64733);
        grid.width = 150;
        grid.height = 252;
        // 20 rows at a 34-pixel pitch give 680, the scroll height.
        grid.scrollMax = 680;
        ArrayList<int[]> children = new ArrayList<>();
        // The item container sits at (2, 1) with amounts hidden and displayOnly set; the text
        // pairs sit at x 40 beside it.
        RSInterface scrollbar = addItemContainer(64734, 1, 20, 0, 2);
        scrollbar.hideAmounts = true;
        scrollbar.displayOnly = true;
        addChild(children, scrollbar, 2, 1);
        for (int i = 0; i < 20; i++) {
            int y = i * 34;
            // Each 34-pixel row holds a highlighted line at y + 3 and a white line at y + 17.
            addChild(children, addText(64735 + i, "", fonts, 0, 0xffb000, false), 40, y + 3);
            addChild(children, addText(64755 + i, "", fonts, 0, 0xffffff, false), 40, y + 17);
        }
        applyChildren(grid, children);
        makeVisible(grid).visible = false;
        return grid;
    }

    /**
     * The schedule tab and the misc list share this fixed 336-by-258 size.
     */
    private static RSInterface createPanel(int id) {
        RSInterface panel = addInterface(id);
        panel.width = 336;
        panel.height = 258;
        return panel;
    }

    private static void applyChildren(RSInterface parent, List<int[]> children) {
        parent.setChildCount(children.size());
        for (int i = 0; i < children.size(); i++) {
            int[] child = children.get(i);
            parent.setChild(i, child[0], child[1], child[2]);
        }
    }

    /**
     * Returns the same widget so the call can be nested inside addChild.
     */
    private static RSInterface makeVisible(RSInterface rsi) {
        rsi.visible = true;
        rsi.visibilityControlled = true;
        return rsi;
    }

    private static void addChild(List<int[]> children, RSInterface child, int x, int y) {
        // Only the id is stored, so the widget must already be registered under that id by the
        // add* call that produced it.
        children.add(new int[]{child.id, x, y});
    }
}
