/*
 * Builds a 16x16 marker icon from a text grid, mapping one character per pixel to a colour through
 * colorForCode. getSprite hands out a single lazily built shared instance with renderMode 2.
 * buildSprite returns a fresh copy on each call, for callers such as HintOverlay that modify it.
 */
package com.seltera.client.content.hotspot;

import com.seltera.client.Sprite;

public final class MarkerSprite {

    private static Sprite cachedSprite;

    /**
     * One instance is shared with renderMode 2. HintOverlay builds its own copy because it changes
     * the size limits.
     */
    public static synchronized Sprite getSprite() {
        // Synchronized so that the shared instance is built only once, even under concurrent first
        // calls.
        if (cachedSprite == null) {
            Sprite sprite = buildSprite();
            sprite.renderMode = 2;
            cachedSprite = sprite;
        }
        return cachedSprite;
    }

    static Sprite buildSprite() {
        // The size comes from the row count and the first row's length, so all rows must share
        // that length or pixels land in the wrong place.
        Sprite sprite = new Sprite(PIXEL_ROWS.length, PIXEL_ROWS[0].length());
        for (int y = 0; y < PIXEL_ROWS.length; y++) {
            for (int x = 0; x < PIXEL_ROWS[y].length(); x++) {
                // Row-major layout: pixel (x, y) sits at y * width + x.
                sprite.pixels[y * PIXEL_ROWS[y].length() + x] = colorForCode(PIXEL_ROWS[y].charAt(x));
            }
        }
        return sprite;
    }

    static int colorForCode(char code) {
        switch (code) {
            case 'O':
                return -8775168;
            case 'R':
                return -1555686;
            case 'Y':
                return -22502;
            case 'W':
                return -3928;
            // '.' and any other unlisted character give 0.
            default:
                return 0;
        }
    }

    /**
     * Each letter selects one of the four colours in colorForCode; every row has 16 characters.
     */
    static final String[] PIXEL_ROWS = {
            "................",
            ".......O........",
            "......OR........",
            "......ORO...O...",
            ".....ORRRO.OR...",
            ".....ORRRROORO..",
            "....ORRYRRRRRO..",
            "...ORRYYYRRRRO..",
            "...ORRYYYYRRRO..",
            "...ORYYYWYYRRO..",
            "...ORYYWWWYYRO..",
            "...ORYYWWWYYRO..",
            "....ORYYWYYRO...",
            ".....ORYYYRO....",
            "......OOOOO.....",
            "................"
    };
}
