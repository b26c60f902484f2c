/*
 * Converts a fixed set of 24-bit RGB swatches into 16-bit packed HSL words when the class loads.
 * It uses the standard RGB-to-HSL formulas, then scales hue, saturation and lightness to 6, 3 and
 * 7 bits and clamps them before packing. The bit layout matches ColourScheme.pack: hue in bits
 * 10-15, saturation in 7-9, lightness in 0-6.
 */
package com.seltera.client.content.icon;

import com.seltera.client.ModelData;

/** Packed-HSL palette colours. */
public final class ColourPalette {

    /** Palette swatches converted from RGB with {@link #rgbToPacked}. */
    private static final int PALETTE_1 = rgbToPacked(0x16181D);
    private static final int PALETTE_2 = rgbToPacked(0x32363D);
    private static final int PALETTE_3 = rgbToPacked(0x565B64);
    private static final int PALETTE_4 = rgbToPacked(0x828892);
    private static final int PALETTE_5 = rgbToPacked(0xCAD0DA);
    private static final int PALETTE_6 = rgbToPacked(0xE6EBF2);
    private static final int PALETTE_7 = rgbToPacked(0x7C5410);
    private static final int PALETTE_8 = rgbToPacked(0xD49E2A);
    private static final int PALETTE_9 = rgbToPacked(0xF2C64E);
    private static final int PALETTE_10 = rgbToPacked(0xFFF09E);
    private static final int PALETTE_11 = rgbToPacked(0x105B78);
    private static final int PALETTE_12 = rgbToPacked(0x2CCCE0);
    private static final int PALETTE_13 = rgbToPacked(0x74F0FF);
    private static final int PALETTE_14 = rgbToPacked(0xE4FCFF);
    private static final int PALETTE_15 = rgbToPacked(0x460E16);
    private static final int PALETTE_16 = rgbToPacked(0x8E1E2E);
    private static final int PALETTE_17 = rgbToPacked(0xD42C3C);
    private static final int PALETTE_18 = rgbToPacked(0xFF6B1A);
    private static final int PALETTE_19 = rgbToPacked(0xFFBD38);
    private static final int PALETTE_20 = rgbToPacked(0x252930);
    private static final int PALETTE_21 = rgbToPacked(0x484F5C);
    private static final int PALETTE_22 = rgbToPacked(0x687688);
    private static final int PALETTE_23 = rgbToPacked(0xC0CCD9);
    private static final int PALETTE_24 = rgbToPacked(0xF4F0E4);
    private static final int PALETTE_25 = rgbToPacked(0xF4F8FF);
    private static final int PALETTE_26 = rgbToPacked(0x182030);
    private static final int PALETTE_27 = rgbToPacked(0x283650);
    private static final int PALETTE_28 = rgbToPacked(0x8F2236);
    private static final int PALETTE_29 = rgbToPacked(0x5C1422);
    private static final int PALETTE_30 = rgbToPacked(0xF4E6B8);
    private static final int PALETTE_31 = rgbToPacked(0xBE2432);
    private static final int PALETTE_32 = rgbToPacked(0x3264A8);
    private static final int PALETTE_33 = rgbToPacked(0x3A2010);
    private static final int PALETTE_34 = rgbToPacked(0x683C20);
    private static final int PALETTE_35 = rgbToPacked(0x8C5630);
    private static final int PALETTE_36 = rgbToPacked(0xE5DFD0);

    /** Converts an RGB colour to packed HSL: 6-bit hue, 3-bit saturation, 7-bit lightness. */
    static int rgbToPacked(int rgb) {
        // Each channel is masked out of the low 24 bits and normalised to 0..1, so any alpha or
        // higher bits in the argument are ignored.
        final double r = ((rgb >> 16) & 0xFF) / 255.0;
        final double g = ((rgb >> 8) & 0xFF) / 255.0;
        final double b = (rgb & 0xFF) / 255.0;
        final double max = Math.max(r, Math.max(g, b));
        final double min = Math.min(r, Math.min(g, b));
        // Lightness is the midpoint of the extreme channels; for 0x16181D, max is 29/255 ≈ 0.114
        // and min is 22/255 ≈ 0.086, giving l ≈ 0.100, which becomes 13 of 127.
        final double l = (max + min) / 2;
        double h = 0;
        double s = 0;
        // When all channels are equal the colour is grey, so hue and saturation stay 0 and the
        // division by d below never happens with d zero.
        if (max != min) {
            final double d = max - min;
            // The denominator depends on which half of the lightness range the colour is in, so
            // saturation stays within 0..1 at both dark and light extremes.
            s = l > 0.5 ? d / (2.0D - max - min) : d / (max + min);
            if (max == r) {
                // Adding 6 when green is below blue wraps the negative red-sector value into 5..6,
                // keeping the hue non-negative before it is divided by 6.
                h = (g - b) / d + (g < b ? 6 : 0);
            } else if (max == g) {
                h = (b - r) / d + 2.0D;
            } else {
                h = (r - g) / d + 4.0D;
            }
            h /= 6;
        }
        // Multiplying by 63, 7 and 127 maps 1.0 onto the top code of each field; the clamps keep
        // any rounding result inside the field's bit width.
        final int hue = clamp((int) Math.round(h * 63), 0, 63);
        final int sat = clamp((int) Math.round(s * 7), 0, 7);
        final int light = clamp((int) Math.round(l * 127), 0, 127);
        return (hue << 10) | (sat << 7) | light;
    }

    /**
     * Returns min for values below the range and max for values above it, assuming min is not
     * greater than max.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    static final class PaletteSlot {
    }

    private static final ModelData[] cachedSprites = new ModelData[4];
    private static final PaletteSlot[] cachedSlots = new PaletteSlot[4];

    /** Currently does nothing. */
    public static void preload(int count) {
    }
}
