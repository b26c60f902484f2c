/*
 * Static helpers that turn integer codes into packed RGB values or yes/no id categories. They
 * share the palette in Camera.palette and one sentinel value that several methods treat specially.
 * The range and pair checks run ids through normaliseId first, so negative ids and 154 count as -1
 * there.
 */
package com.seltera.client.graphics.settings;

import com.seltera.client.Camera;

public final class ColourUtil {
    public static boolean isTransparentMarker(int colour) {
        return colour == 12345678;
    }

    /**
     * An index inside Camera.palette returns that entry without its top byte. Anything else,
     * including a negative index or no palette, is used as the RGB value itself, so -1 gives
     * 0xFFFFFF.
     */
    public static int paletteColour(int index) {
        if (isTransparentMarker(index)) {
            return 0;
        }
        if (Camera.palette != null && index >= 0 && index < Camera.palette.length) {
            return Camera.palette[index] & 0xFFFFFF;
        }
        return index & 0xFFFFFF;
    }

    public static int opaqueColour(int colour) {
        // Bit 24 keeps even black nonzero: 0 becomes 0x1000000.
        return 0x1000000 | (colour & 0xFFFFFF);
    }

    public static float redFraction(int colour) {
        return ((colour >>> 16) & 0xFF) / 255.0F;
    }

    public static float greenFraction(int colour) {
        return ((colour >>> 8) & 0xFF) / 255.0F;
    }

    public static float blueFraction(int colour) {
        return (colour & 0xFF) / 255.0F;
    }

    public static int resolveColour(int colour, int fallback) {
        return isTransparentMarker(colour) ? fallback : colour;
    }

    public static int normaliseId(int id) {
        return id < 0 || id == 154 ? -1 : id;
    }

    public static boolean isSpecialRange(int id) {
        int normalised = normaliseId(id);
        // Both bounds are exclusive, so only 51 through 677 can pass.
        return normalised > 50 && normalised < 678 && !isExcluded(normalised);
    }

    public static boolean isIdPair(int id) {
        int normalised = normaliseId(id);
        return normalised == 51 || normalised == 52;
    }

    public static boolean isPlainRange(int id) {
        return isSpecialRange(id) && !isIdPair(id);
    }

    public static boolean isExcluded(int id) {
        return id == 56 || id == 57 || id == 59 || id == 61 || id == 62;
    }

    public static float invertedBrightness(int level) {
        return (127 - (level & 127)) / 128.0F;
    }

    public static int shadeColour(int level, int fallback) {
        if (!isLowLevel(fallback) || level < 0 || level > 127) {
            return paletteColour(level);
        }
        // Level 64 gives round(63/128 * 255) = 126, which makes grey 0x7E7E7E; a fallback outside
        // 0..50 or a level outside 0..127 uses the palette lookup instead.
        int channel = Math.round(invertedBrightness(level) * 255.0F);
        return channel << 16 | channel << 8 | channel;
    }

    public static int shadeColourAlt(int level, int id) {
        if (normaliseId(id) < 0 || level < 0 || level > 127) {
            return paletteColour(level);
        }
        int channel = Math.round(invertedBrightness(level) * 255.0F);
        return channel << 16 | channel << 8 | channel;
    }

    public static boolean isLowLevel(int level) {
        return level >= 0 && level <= 50;
    }

    public static boolean isSpecialOne(int id) {
        return id == 1 || id == 24;
    }
}
