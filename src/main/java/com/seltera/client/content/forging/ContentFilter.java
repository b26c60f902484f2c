package com.seltera.client.content.forging;

import java.awt.Color;

/**
 * The Forge's dyes and patterns, and the recolouring that shows a forged look. Colours are the
 * models' 16-bit HSL: 6 bits hue, 3 saturation, 7 lightness.
 */
public final class ContentFilter {

    public static final class DyeInfo {
        public final String name;
        public final int hue;
        public final int saturation;
        /** Drawn with its own icon instead of a colour swatch. */
        public final boolean special;

        DyeInfo(String name, int hue, int saturation, boolean special) {
            this.name = name;
            this.hue = hue;
            this.saturation = saturation;
            this.special = special;
        }

        /** The dye at the lightness its item recolours to. */
        public int colour() {
            return hslToRgb(hsl(hue, saturation, 62));
        }
    }

    public static final class ItemTier {
        public final String name;
        /** The id getTier and ForgeSlots.pack take for this pattern. */
        public final int pattern;
        /** The look, 1 to 9 (ForgeEffects colours its glow by it). */
        public final int tier;
        /** The TerrainTextures id drawn on the item, 0 for none. */
        public final int textureId;

        ItemTier(String name, int pattern, int tier, int textureId) {
            this.name = name;
            this.pattern = pattern;
            this.tier = tier;
            this.textureId = textureId;
        }

        public boolean hasTexture() {
            return textureId != 0;
        }
    }

    private static final DyeInfo[] dyes = {
            new DyeInfo("Amethyst", 48, 5, false),
            new DyeInfo("Crimson", 0, 7, false),
            new DyeInfo("Emerald", 24, 6, false),
            new DyeInfo("Sapphire", 40, 6, false),
    };

    private static final ItemTier[] tiers = {
            new ItemTier("Sparkle", 1, 1, 0),
            new ItemTier("Marbled", 2, 2, 0),
            new ItemTier("Frost", 3, 3, 0),
            new ItemTier("Gilded", 4, 4, 0),
            new ItemTier("Shadow", 5, 5, 700),
            new ItemTier("Rainbow", 6, 6, 701),
            new ItemTier("Lava", 7, 7, 702),
            new ItemTier("Galaxy", 8, 8, 703),
            new ItemTier("Blood", 9, 9, 704),
    };

    /** The item the forge's preview box (63730) turns, 0 for none, and its amount: a row's, once chosen. */
    public static int previewItemId;
    public static int previewItemAmount;
    /** The look the forge effect glows in (ForgeSlots.pack): the last colour or texture chosen. */
    public static int defaultAccent;
    /** How InterfaceIds maps shown item ids: 0, the default, maps none; nothing here sets another. */
    private static int mode;

    public static int getMode() {
        return mode;
    }

    /** The item shown for id under the mode: no mode here maps one item to another. */
    public static int remapItem(int id) {
        return id;
    }

    public static DyeInfo[] getDyes() {
        return dyes;
    }

    /** 1-based; null for 0 (no dye) and past the last dye. */
    public static DyeInfo getDye(int id) {
        return id >= 1 && id <= dyes.length ? dyes[id - 1] : null;
    }

    public static ItemTier[] getTiers() {
        return tiers;
    }

    /** By pattern id, 1-based; null for 0 (no pattern) and past the last. */
    public static ItemTier getTier(int pattern) {
        return pattern >= 1 && pattern <= tiers.length ? tiers[pattern - 1] : null;
    }

    public static int hsl(int hue, int saturation, int lightness) {
        return (hue & 63) << 10 | (saturation & 7) << 7 | lightness & 127;
    }

    /** HSL to RGB; the 3D renderer's palette (Camera) is built with it, so previews match the models. */
    public static int hslToRgb(int hsl) {
        float hue = (hsl >> 10 & 63) / 64f + 1 / 128f;
        float saturation = (hsl >> 7 & 7) / 8f + 1 / 16f;
        float lightness = (hsl & 127) / 128f;
        float value = lightness + saturation * Math.min(lightness, 1 - lightness);
        return Color.HSBtoRGB(hue, value == 0 ? 0 : 2 * (1 - lightness / value), value) & 0xffffff;
    }

    /**
     * Recolours count face colours in place to the look packed (ForgeSlots: the slot is the dye,
     * the tab the pattern). Faces are at x, y with a phase of 0 to 15; cycle is the time that
     * moves the sparkle. Textured patterns keep their colours: the texture is drawn instead.
     */
    public static void buildDecisionTree(int[] hsl, int count, Object unused, int[] x, int[] y, int[] phase,
            long[] cycle, int packed) {
        DyeInfo dye = getDye(ForgeSlots.slotOf(packed));
        ItemTier tier = getTier(ForgeSlots.tabOf(packed));
        for (int i = 0; i < count; i++) {
            int hue = hsl[i] >> 10 & 63;
            int saturation = hsl[i] >> 7 & 7;
            int lightness = hsl[i] & 127;
            if (dye != null) {
                hue = dye.hue;
                saturation = dye.saturation;
            }
            int look = tier == null || tier.hasTexture() ? 0 : tier.tier;
            if (look == 1 && (phase[i] + cycle[i] / 20) % 16 == 0) {
                saturation = 0;
                lightness = 124;
            } else if (look == 2 && ((x[i] + 2 * y[i]) / 16 + phase[i] / 8) % 3 == 0) {
                lightness = Math.min(127, lightness + 36);
            } else if (look == 3) {
                hue = 34;
                saturation = 3;
                lightness = (lightness + 127) / 2;
            } else if (look == 4) {
                hue = 8;
                saturation = 6;
                lightness = Math.min(127, lightness + phase[i]);
            }
            hsl[i] = hsl(hue, saturation, lightness);
        }
    }
}
