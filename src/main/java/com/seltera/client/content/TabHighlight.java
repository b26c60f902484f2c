package com.seltera.client.content;

import com.seltera.client.Client;
import com.seltera.client.Rasterizer;
import com.seltera.client.Sprite;
import com.seltera.client.ui.InfoHubInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Manages temporary highlight effects for quest tabs.
 */
public final class TabHighlight {
    
    private static final int HIGHLIGHT_COLOR = 0xFFE14B;
    private static final int HIGHLIGHT_DURATION_MS = 8000;
    /**
     * On for 15 loop cycles, then off for 15, because loopCycle / 15 alternates between even and
     * odd.
     */
    private static final int BLINK_INTERVAL_FRAMES = 15;
    private static final int GLOW_PADDING = 3;
    private static final int MAX_QUEUED_BOXES = 16;

    /**
     * -1 means no highlight. drawHighlight sets it back to -1 once the highlight expires.
     */
    private static int tabId = -1;
    private static QuestTab tab;
    private static int highlightInterface = -1;
    private static long expireTime;
    private static final List<int[]> queuedBoxes = new ArrayList<>();

    public static void highlightTabByName(String folderName) {
        QuestTab selectedTab = null;
        int interfaceIndex = -1;
        
        // Determine which tab to highlight based on folder name
        if ("interfaces".equals(folderName) || "perkpets".equals(folderName)) {
            selectedTab = QuestTab.INTERFACES;
            interfaceIndex = InfoHubInterface.selectedIndex;
        } else if ("events".equals(folderName)) {
            selectedTab = QuestTab.EVENTS;
        } else if ("dailytasks".equals(folderName) || "achievements".equals(folderName)) {
            selectedTab = QuestTab.DAILY_TASKS;
        }
        
        // Activate the highlight
        activate(2, selectedTab, System.currentTimeMillis());
        // Set after activate, because activate clears highlightInterface to -1.
        highlightInterface = interfaceIndex;
    }

    /**
     * Activates a tab highlight.
     * 
     * @param id Highlight id
     * @param newTab QuestTab to highlight (null for none)
     * @param timeMs Current time in milliseconds
     */
    static void activate(int id, QuestTab newTab, long timeMs) {
        // Activating drops boxes queued for the previous highlight.
        reset();
        tabId = id;
        tab = newTab;
        highlightInterface = -1;
        expireTime = timeMs + HIGHLIGHT_DURATION_MS;
    }

    /**
     * Checks if an interface should be highlighted.
     * 
     * @param interfaceId Interface to check
     * @return true if interface is the highlighted interface or tab
     */
    static boolean isHighlighted(int interfaceId) {
        // Negative ids never match, so a highlightInterface of -1 marks nothing.
        return interfaceId >= 0
            && (tab != null && interfaceId == tab.getId() || interfaceId == highlightInterface);
    }

    /**
     * Queues a box for drawing with highlighting.
     * 
     * @param id Highlight id
     * @param interfaceId Interface id
     * @param x X coordinate
     * @param y Y coordinate
     * @param width Width
     * @param height Height
     */
    public static void queueBox(int id, int interfaceId, int x, int y, int width, int height) {
        if (tabId < 0 || !isHighlighted(interfaceId)) {
            return;
        }

        // The list is cleared only once it holds more than 16, so up to 17 boxes can be queued. It
        // is emptied entirely, not just the oldest entries.
        if (queuedBoxes.size() > MAX_QUEUED_BOXES) {
            queuedBoxes.clear();
        }

        queuedBoxes.add(new int[] {id, x, y, width, height});
    }

    /**
     * Draws queued boxes with highlighting.
     * 
     * @param id Highlight id
     */
    public static void drawQueued(int id) {
        if (queuedBoxes.isEmpty()) {
            return;
        }

        // Time and blink phase are read once for the whole pass.
        boolean draw = isActive(System.currentTimeMillis()) && isBlinkOn();
        Iterator<int[]> it = queuedBoxes.iterator();
        while (it.hasNext()) {
            int[] box = it.next();
            if (box[0] != id) {
                continue;
            }

            // Matching boxes are removed even when not drawn, so each queued box lasts for one
            // drawQueued call. Boxes for other ids stay queued.
            it.remove();
            // Boxes 4 or smaller in either dimension are skipped, so the inner outline, 2 smaller,
            // keeps a positive size.
            if (!draw || box[3] <= 4 || box[4] <= 4) {
                continue;
            }

            // Draw glow border
            Rasterizer.drawAlphaBoxOutline(box[2], box[4], 255, HIGHLIGHT_COLOR, box[3], box[1]);
            Rasterizer.drawAlphaBoxOutline(box[2] + 1, box[4] - 2, 255, HIGHLIGHT_COLOR, box[3] - 2, box[1] + 1);
        }
    }

    /**
     * Checks if highlight is currently active.
     * 
     * @param timeMs Current time in milliseconds
     * @return true if highlight is active
     */
    public static boolean isActive(long timeMs) {
        return tabId >= 0 && timeMs < expireTime;
    }

    /**
     * Checks if the blink effect is on.
     * 
     * @return true during the visible half of the blink
     */
    static boolean isBlinkOn() {
        return Client.loopCycle / BLINK_INTERVAL_FRAMES % 2 == 0;
    }

    /**
     * Draws the highlight for a sprite.
     * 
     * @param id Highlight id
     * @param sprite Sprite to highlight
     * @param anchorX Anchor x coordinate
     * @param anchorY Anchor y coordinate
     */
    public static void drawHighlight(int id, Sprite sprite, int anchorX, int anchorY) {
        if (!isActive(System.currentTimeMillis())) {
            // Expiry is cleared lazily, only when drawHighlight is called after the time has
            // passed.
            if (tabId >= 0) {
                reset();
                tabId = -1;
            }
            return;
        }

        if (id != tabId || sprite == null) {
            return;
        }

        // Set on every active frame, including blink-off frames.
        Client.setTabAreaAltered(true);
        if (isBlinkOn()) {
            // Uses the larger of width and maxWidth. For a 20x18 sprite with zero offsets,
            // the glow is 26x24 and starts 3 pixels up and left of the anchor.
            int glowWidth = Math.max(sprite.width, sprite.maxWidth) + 2 * GLOW_PADDING;
            int glowHeight = sprite.height + 2 * GLOW_PADDING;
            int glowX = anchorX + sprite.drawOffsetX - GLOW_PADDING;
            int glowY = anchorY + sprite.drawOffsetY - GLOW_PADDING;

            Rasterizer.drawAlphaBoxOutline(glowY, glowHeight, 255, HIGHLIGHT_COLOR, glowWidth, glowX);
            Rasterizer.drawAlphaBoxOutline(glowY + 1, glowHeight - 2, 255, HIGHLIGHT_COLOR, glowWidth - 2, glowX + 1);
        }
    }

    /**
     * Resets the highlight state.
     */
    private static void reset() {
        tab = null;
        highlightInterface = -1;
        queuedBoxes.clear();
    }
}
