/*
 * Holds one timed hint, set from a space-separated text update, and draws it either as a minimap
 * marker or as a banner at the top of the game screen. parseUpdate writes the target tile, expiry,
 * title and subtitle, then the type last. The draw methods check isActive, which needs a non-zero
 * type and an unexpired time. Types 2 and 3 draw the banner, with 2 highlighted, and every other
 * non-zero type draws the minimap marker. The fields are volatile, so a thread that reads a
 * non-zero type also sees the fields written before it.
 */
package com.seltera.client.content.hotspot;

import com.seltera.client.Client;
import com.seltera.client.Rasterizer;
import com.seltera.client.Sprite;
import com.seltera.client.ui2.CollisionMap;

public final class HintOverlay {

    /**
     * 0 means no hint. clear resets only this field, which leaves the other fields stale but
     * unread while inactive.
     */
    private static volatile int hintType = 0;
    private static volatile int targetX;
    private static volatile int targetY;
    /**
     * Absolute time in milliseconds at which the hint stops showing.
     */
    private static volatile long expiryTime;
    private static volatile String title = "";
    private static volatile String subtitle = "";

    /** Expects "cmd type x y seconds title subtitle", with '_' standing for spaces. */
    public static void parseUpdate(String update) {
        try {
            // Token 0 is the command word and is not read. Example: "hint 1 3200 3400 90 Mine_here
            // Ore_is_rich" shows a minimap marker at tile 3200, 3400 for 90 seconds, titled "Mine
            // here".
            String[] tokens = update.trim().split(" ");
            // The type is parsed before the length check, so a missing second token throws and
            // lands in the catch, which clears the hint.
            int type = Integer.parseInt(tokens[1]);
            if (type == 0 || tokens.length < 7) {
                clear();
                return;
            }

            targetX = Integer.parseInt(tokens[2]);
            targetY = Integer.parseInt(tokens[3]);
            expiryTime = System.currentTimeMillis() + Long.parseLong(tokens[4]) * 1000L;
            title = tokens[5].replace('_', ' ');
            subtitle = tokens[6].replace('_', ' ');
            // Written last, so the hint becomes active only after its other fields are in place.
            hintType = type;
        } catch (RuntimeException malformed) {
            clear();
        }
    }

    public static void clear() {
        hintType = 0;
    }

    public static boolean isVisible() {
        return isActive();
    }

    public static int getTargetX() {
        return targetX;
    }

    public static int getTargetY() {
        return targetY;
    }

    public static String getTitle() {
        return title;
    }

    public static String getRemainingText() {
        return formatRemaining(System.currentTimeMillis());
    }

    static boolean isActive() {
        return hintType != 0 && System.currentTimeMillis() < expiryTime;
    }

    static String formatRemaining(long now) {
        // Rounds up to whole seconds, so 61001 ms left shows 1:02 and 1 ms shows 0:01; a past
        // expiry shows 0:00.
        long remaining = Math.max(0L, (expiryTime - now + 999L) / 1000L);
        return remaining / 60L + ":" + (remaining % 60L < 10L ? "0" : "") + remaining % 60L;
    }

    static int computeBoxWidth(int titleWidth, int subtitleWidth) {
        final int paddingX = 12;
        final int iconWidth = 16;
        final int iconGap = 6;
        // Adds 34 pixels for padding, icon and gap to the wider of the two texts.
        return Math.max(titleWidth, subtitleWidth) + paddingX + iconWidth + iconGap;
    }

    private static Sprite iconSprite;

    /**
     * Builds a private copy instead of using the shared MarkerSprite instance, because it changes
     * the size limits.
     */
    private static Sprite getIconSprite() {
        if (iconSprite == null) {
            Sprite sprite = MarkerSprite.buildSprite();
            sprite.maxWidth = 16;
            sprite.maxHeight = 16;
            iconSprite = sprite;
        }
        return iconSprite;
    }

    public static void drawMinimapMarker(Client client) {
        if (!isActive() || hintType == 2 || hintType == 3 || Client.myPlayer == null) {
            return;
        }
        // Hides the marker while the player's tile y is above 6400 and the target's tile y is
        // below it.
        if (client.baseY + Client.myPlayer.y / 128 > 6400 && targetY < 6400) {
            return;
        }

        // Minimap offsets at 4 pixels per tile. Player coordinates are divided by 32 because a
        // tile spans 128 units, and the 2 centres the icon in its tile. Example: a target 3 tiles
        // east of baseX with player x 256 gives 12 + 2 - 8 = 6.
        int mapX = (targetX - client.baseX) * 4 + 2 - Client.myPlayer.x / 32;
        int mapY = (targetY - client.baseY) * 4 + 2 - Client.myPlayer.y / 32;
        CollisionMap.drawMapIcon(client, getIconSprite(), mapY, mapX);
    }

    public static void drawHintBanner() {
        if (!isActive() || hintType != 2 && hintType != 3) {
            return;
        }
        Client client = Client.instance;
        long now = System.currentTimeMillis();

        String heading = title;
        String status = subtitle + " - " + formatRemaining(now);
        int innerWidth = computeBoxWidth(client.newSmallFont.getTextWidth(heading),
                client.newSmallFont.getTextWidth(status));
        int canvasWidth = Client.getGameScreenWidth();
        // Centres the banner on the canvas, shifted 120 pixels left when the screen is not fixed.
        int left = (Client.isFixedScreen() ? canvasWidth / 2 : canvasWidth / 2 - 120) - innerWidth / 2;
        int top = 6;
        boolean highlight = hintType == 2;
        // Translucent fill at alpha 170 of 255, with an orange outline for type 2 and a grey one
        // for type 3.
        Rasterizer.fillRectAlpha(left, top, innerWidth, BANNER_HEIGHT, 0x2B2318, 170);
        Rasterizer.drawRectOutline(left, innerWidth, BANNER_HEIGHT, highlight ? 0xFF981F : 0x5D5447, top);
        getIconSprite().drawSprite(left + ICON_INSET, top + 6);

        // Text starts after 12 pixels of padding and the 16-pixel icon, inside the width that
        // computeBoxWidth reserved.
        int textLeft = left + BANNER_PADDING + ICON_SIZE;
        client.newSmallFont.drawBasicString(heading, textLeft, top + TITLE_OFFSET_Y, highlight ? 0xFF981F : 0xC8C8C8, 0);
        client.newSmallFont.drawBasicString(status, textLeft, top + SUBTITLE_OFFSET_Y, highlight ? 0x00DD00 : 0xC8C8C8, 0);
    }

    /**
     * Banner layout in pixels; BANNER_PADDING and ICON_SIZE match the literals in computeBoxWidth.
     */
    private static final int BANNER_HEIGHT = 28;
    private static final int BANNER_PADDING = 12;
    private static final int ICON_SIZE = 16;
    private static final int ICON_INSET = 6;
    private static final int TITLE_OFFSET_Y = 12;
    private static final int SUBTITLE_OFFSET_Y = 24;
}
