package com.seltera.client.content.icon;

/** A preset colour for one swatch. {@link #DEFAULT} leaves that swatch on the scheme's own colour. */
public enum ColourPreset {
    /**
     * The byte index is the ordinal: 0 is DEFAULT, 1 is RED and 11 is CHARCOAL. Reordering or
     * inserting constants changes what existing palette words select.
     */
    DEFAULT(0, 0),
    RED(1, 7), ORANGE(5, 7), GOLD(9, 6), GREEN(20, 6),
    TEAL(27, 5), CYAN(31, 7), BLUE(41, 7), PURPLE(48, 5), PINK(57, 6),
    WHITE(0, 0, 46, 90, 90, 122),
    CHARCOAL(34, 1, 6, 30, 22, 50);

    private static final ColourPreset[] VALUES = values();

    final int hue;
    final int saturation;
    final int lightMin;
    final int lightMax;
    final int accentLightMin;
    final int accentLightMax;

    ColourPreset(int hue, int saturation) {
        // Two-argument presets use the base band 12..44 and the accent band 46..84.
        this(hue, saturation, 12, 44, 46, 84);
    }

    ColourPreset(int hue, int saturation, int lightMin, int lightMax, int accentLightMin, int accentLightMax) {
        this.hue = hue;
        this.saturation = saturation;
        this.lightMin = lightMin;
        this.lightMax = lightMax;
        this.accentLightMin = accentLightMin;
        this.accentLightMax = accentLightMax;
    }

    /** The preset selected by the low byte of a palette word. */
    public static ColourPreset fromLowByte(final int palette) {
        return byIndex(palette & 0xFF);
    }

    /** The preset selected by the second byte of a palette word (the accent). */
    public static ColourPreset fromSecondByte(final int palette) {
        return byIndex((palette >> 8) & 0xFF);
    }

    private static ColourPreset byIndex(final int index) {
        // With 12 constants, byte values 12..255 fall back to DEFAULT.
        return index >= 0 && index < VALUES.length ? VALUES[index] : DEFAULT;
    }
}
