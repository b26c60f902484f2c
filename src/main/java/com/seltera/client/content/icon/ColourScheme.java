package com.seltera.client.content.icon;

import java.util.HashMap;
import java.util.Map;

/**
 * A scheme that remaps packed-HSL colours (bits 0-6 lightness, bits 7-9 saturation,
 * bits 10-15 hue) into two tones: an accent tone for the dominant lightness levels and a
 * base ramp for all others. Each tone spreads its levels across its own lightness band.
 */
public final class ColourScheme {

    /** Cyan on charcoal: the default scheme. */
    public static final ColourScheme CHARCOAL_CYAN = new ColourScheme(
            "CHARCOAL_CYAN", "43e6f2",
            34, 1, 6, 30,     // base ramp hue, saturation and lightness band
            31, 7, 46, 84,    // accent hue, saturation and lightness band
            0.25
    );

    /** Orange on charcoal. */
    public static final ColourScheme PUMPKIN = new ColourScheme(
            "PUMPKIN", "ffa12e",
            4, 2, 5, 28,      // base ramp hue, saturation and lightness band
            6, 7, 64, 106,    // accent hue, saturation and lightness band
            0.4
    );

    private final String name;
    private final String hex;
    private final int baseHue;        // base ramp hue, used when the base preset is DEFAULT
    private final int baseSaturation; // base ramp saturation, 0..7
    private final int baseLightMin;   // darkest base-ramp lightness
    private final int baseLightMax;   // lightest base-ramp lightness
    private final int accentHue;      // accent hue, used when the accent preset is DEFAULT
    private final int accentSaturation; // accent saturation, 0..7
    private final int accentLightMin; // darkest accent lightness
    private final int accentLightMax; // lightest accent lightness
    private final double ratio;

    /**
     * Only the two built-ins are registered. Schemes made by withPalette or the constructor are
     * not, so byName returns the default for them. The constants must be declared above the static
     * block, or it reads null.
     */
    private static final Map<String, ColourScheme> REGISTRY = new HashMap<String, ColourScheme>();
    static {
        REGISTRY.put(CHARCOAL_CYAN.name, CHARCOAL_CYAN);
        REGISTRY.put(PUMPKIN.name, PUMPKIN);
    }

    public ColourScheme(String name, String hex,
                 int baseHue, int baseSaturation, int baseLightMin, int baseLightMax,
                 int accentHue, int accentSaturation, int accentLightMin, int accentLightMax,
                 double ratio) {
        this.name = name;
        this.hex = hex;
        this.baseHue = baseHue;
        this.baseSaturation = baseSaturation;
        this.baseLightMin = baseLightMin;
        this.baseLightMax = baseLightMax;
        this.accentHue = accentHue;
        this.accentSaturation = accentSaturation;
        this.accentLightMin = accentLightMin;
        this.accentLightMax = accentLightMax;
        this.ratio = ratio;
    }

    /** The reference hex colour of this scheme. */
    public String getHex() {
        return hex;
    }

    /**
     * A copy of this scheme whose base and accent tints come from the presets in the palette
     * word's low and second bytes; a DEFAULT preset keeps this scheme's own values.
     */
    public ColourScheme withPalette(final int palette) {
        final ColourPreset base = ColourPreset.fromLowByte(palette);
        final ColourPreset accent = ColourPreset.fromSecondByte(palette);
        // With both bytes DEFAULT the same instance comes back, not a copy.
        if (base == ColourPreset.DEFAULT && accent == ColourPreset.DEFAULT) {
            return this;
        }
        final boolean base0 = base == ColourPreset.DEFAULT;
        final boolean accent0 = accent == ColourPreset.DEFAULT;
        // The name combines the enum names, for example "CHARCOAL_CYAN/RED/DEFAULT". The base
        // takes the preset's lightMin/lightMax, the accent its accentLightMin/accentLightMax, and
        // hex and ratio are kept.
        return new ColourScheme(
                name + "/" + base + "/" + accent, hex,
                base0 ? baseHue : base.hue, base0 ? baseSaturation : base.saturation,
                base0 ? baseLightMin : base.lightMin, base0 ? baseLightMax : base.lightMax,
                accent0 ? accentHue : accent.hue, accent0 ? accentSaturation : accent.saturation,
                accent0 ? accentLightMin : accent.accentLightMin,
                accent0 ? accentLightMax : accent.accentLightMax,
                ratio);
    }

    /** Resolves a scheme by name, defaulting to charcoal/cyan. */
    public static ColourScheme byName(final String name) {
        final ColourScheme scheme = name == null ? null : REGISTRY.get(name);
        return scheme != null ? scheme : CHARCOAL_CYAN;
    }

    /** Packs hue (0..63) / saturation (0..7) / lightness (0..127) into the packed HSL format. */
    public static int pack(final int hue, final int saturation, final int lightness) {
        // Out-of-range inputs are masked, not clamped: hue 64 becomes 0 and lightness 128 becomes
        // 0.
        return ((hue & 0x3f) << 10) | ((saturation & 0x7) << 7) | (lightness & 0x7f);
    }

    /** The 0..127 lightness of a packed colour. */
    public static int getLightness(final int packed) {
        return packed & 0x7f;
    }

    /**
     * Remaps unlocked colours in place. Lightness levels chosen by {@link #selectDominant}
     * take the accent hue and saturation, all other levels the base ones; within each group
     * the levels are spread by rank across that group's lightness band.
     *
     * @return the number of colours that received the accent.
     */
    public int remapColours(final int[] colours, final int count, final boolean[] locked) {
        // colours, and locked if given, must hold at least count entries. A null locked array
        // treats every entry as unlocked.
        if (colours == null || count <= 0) {
            return 0;
        }

        // Tally how many unlocked colours sit at each lightness level.
        final int[] counts = new int[128];
        int total = 0;
        for (int i = 0; i < count; i++) {
            if (locked == null || !locked[i]) {
                counts[getLightness(colours[i])]++;
                total++;
            }
        }
        // Every entry is locked, so nothing is remapped.
        if (total == 0) {
            return 0;
        }
        final boolean[] accent = selectDominant(counts, total);

        // Map each populated level to a lightness in its group's band, then repack every
        // unlocked colour with its group's hue and saturation.
        final int[] mapped = new int[128];
        spreadRange(counts, accent, true, accentLightMin, accentLightMax, mapped);
        // The two groups are disjoint and together cover every populated level. Every unlocked
        // colour therefore finds its level filled in mapped.
        spreadRange(counts, accent, false, baseLightMin, baseLightMax, mapped);
        int changed = 0;
        for (int i = 0; i < count; i++) {
            if (locked != null && locked[i]) {
                continue;
            }
            final int lightness = getLightness(colours[i]);
            if (accent[lightness]) {
                colours[i] = pack(accentHue, accentSaturation, mapped[lightness]);
                // Only accent colours are counted. Colours moved onto the base ramp are not
                // included in the return value.
                changed++;
            } else {
                colours[i] = pack(baseHue, baseSaturation, mapped[lightness]);
            }
        }
        return changed;
    }

    /**
     * Marks the accent levels, walking down from the lightest populated level: a level joins
     * while the running count stays within ratio * total. Up to two levels that alone exceed
     * that cap are skipped; any other overflow ends the walk. With fewer than two populated
     * levels nothing is marked.
     */
    boolean[] selectDominant(final int[] counts, final int total) {
        final boolean[] dominant = new boolean[128];
        int populated = 0;
        for (int i = 0; i < 128; i++) {
            if (counts[i] > 0) {
                populated++;
            }
        }
        // A single populated level is never marked, so it always takes the base tone.
        if (populated < 2) {
            return dominant;
        }
        // For example, with total 100 and ratio 0.25 the cap is 25. Going down from the top: 10
        // joins (bag 10), then 40 is skipped as a partial, then 12 joins (bag 22), then 8 would
        // make 30 and is not alone over 25, so the walk ends.
        final double cap = total * ratio;
        int bag = 0;
        int partials = 0;
        for (int lightness = 127; lightness >= 0; lightness--) {
            if (counts[lightness] == 0) {
                continue;
            }
            if (bag + counts[lightness] <= cap) {
                dominant[lightness] = true;
                bag += counts[lightness];
            } else if (counts[lightness] > cap && partials < 2) {
                partials++;
            } else {
                break;
            }
        }
        return dominant;
    }

    /**
     * Spreads the populated levels of one group evenly by rank across [min, max];
     * a group with a single level sits at the middle of the band.
     */
    private static void spreadRange(final int[] counts, final boolean[] accent, final boolean wantAccent,
                                    final int min, final int max, final int[] mapped) {
        int shades = 0;
        for (int i = 0; i < 128; i++) {
            if (counts[i] > 0 && accent[i] == wantAccent) {
                shades++;
            }
        }
        int index = 0;
        for (int lightness = 0; lightness < 128; lightness++) {
            if (counts[lightness] > 0 && accent[lightness] == wantAccent) {
                // Integer division spreads the levels by rank. For min 6, max 30 and three levels,
                // the results are 6, 18 and 30. A single level gets 18. Darker source levels stay
                // darker.
                mapped[lightness] = shades == 1 ? (min + max) / 2 : min + (index * (max - min) / (shades - 1));
                index++;
            }
        }
    }
}
