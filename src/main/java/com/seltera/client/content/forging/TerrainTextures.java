/*
 * Procedurally builds five 128x128 palette-indexed terrain textures for ids 700 to 704 and caches
 * recoloured pixel arrays for them. getSprite builds each texture on first request through
 * buildSprite, whose generators combine tileable value noise, fractal noise and domain warping
 * into a height that toPaletteIndex maps onto a gradient palette from buildPalette.
 * getTintedPixels pulls each opaque pixel's brightness toward a tint's brightness and stores the
 * result in a flat static cache keyed by texture, depth and quantized tint. recordUsage bumps a
 * per-texture counter that makes older cache entries stale. Pixel value 0 means transparent, so
 * generated colours are kept off zero.
 */
package com.seltera.client.content.forging;

import com.seltera.client.PixelTexture;

import java.util.Arrays;

public final class TerrainTextures {

    /**
     * 4096 buckets, one for each 12-bit tint key (4 bits each of red, green and blue).
     */
    private static final int BRIGHTNESS_BUCKETS = 1 << 12;
    /**
     * Once this many distinct slots have been filled, the whole tint cache is dropped and refilled
     * from scratch.
     */
    private static final int TINT_CACHE_SLOTS = 256;
    private static final int TEXTURE_COUNT = 5;

    /**
     * Flat cache indexed by texture slot, depth 0 to 7 and tint key, so depth must stay below 8
     * for keys to land in the right texture's range.
     */
    private static final int[][] cachedPixels = new int[TEXTURE_COUNT * 8 * BRIGHTNESS_BUCKETS][];
    /**
     * Holds the texture's usage count at the time each cached array was built; a mismatch with
     * usageCounts marks the entry stale.
     */
    private static final int[] cachedVersions = new int[cachedPixels.length];
    /**
     * Per-texture counters raised by recordUsage, which getTintedPixels compares as version
     * numbers.
     */
    private static final int[] usageCounts = new int[TEXTURE_COUNT];
    /**
     * Number of slots filled since the last flush.
     */
    private static int cachedCount;

    /**
     * Lazily built textures, one per id from 700 to 704, filled by getSprite.
     */
    private static final IndexedTexture[] sprites = new IndexedTexture[TEXTURE_COUNT];

    /** A 128x128 texture stored as palette indices; index 0 is transparent. */
    public static final class IndexedTexture {

        private static final int SIZE = 128;
        private static final int MASK = SIZE - 1;
        private static final int TRANSPARENT = 0;

        public final int[] palette;
        /**
         * One palette index per pixel, row-major; the generators keep every index at 127 or below,
         * so the signed byte never reads as negative.
         */
        public final byte[] pixels;

        IndexedTexture(int[] palette, byte[] pixels) {
            this.palette = palette;
            this.pixels = pixels;
        }

        public int getColor(int x, int y) {
            // Masking wraps coordinates so the texture tiles: x = 130 reads column 2 and x = -1
            // reads column 127.
            return palette[pixels[((y & MASK) * SIZE) + (x & MASK)]];
        }
    }

    public static boolean isTextureId(int id) {
        // Ids 700 to 704 map to slots 0 to 4 by subtracting 700 throughout the class.
        return id >= 700 && id <= 704;
    }

    public static boolean isTextureType(int type) {
        return isTextureId(type);
    }

    public static boolean isAnimatedTexture(int id) {
        return id == 702 || id == 701;
    }

    public static int[] getAnimatedIds() {
        return new int[] {701, 702};
    }

    public static void recordUsage(int id) {
        if (isTextureId(id)) {
            // Bumping the counter invalidates every cached tinted array for this texture, because
            // their stored version no longer matches.
            usageCounts[id - 700]++;
        }
    }

    /**
     * Returns a copy of pixels whose non-zero entries are pulled toward the tint's brightness. It
     * reuses a cached array when key, length and version all match. The key keeps the top nibble
     * of each tint channel: tint 0xFF8040 gives 0xF00 | 0x80 | 0x4 = 0xF84, so tints that differ
     * only in their low bits share one entry. Callers must pass ids 700 to 704 and depth 0 to 7.
     */
    public static int[] getTintedPixels(int id, int depth, int[] pixels, int tintColor) {
        // key: texture, depth and the tint reduced to 4 bits per channel
        int cacheKey = (((id - 700) * 8) + depth)
                * BRIGHTNESS_BUCKETS + (((tintColor >> 12) & 0xF00) | ((tintColor >> 8) & 0xF0) | ((tintColor >> 4) & 0xF));
        int[] cached = cachedPixels[cacheKey];
        // The length check stops an entry built for a differently sized input array from being
        // reused.
        if (cached != null && cached.length == pixels.length && cachedVersions[cacheKey] == usageCounts[id - 700]) {
            return cached;
        }
        // All entries are flushed at once rather than evicted one by one, and the counter restarts
        // from zero.
        if (cachedCount >= TINT_CACHE_SLOTS) {
            Arrays.fill(cachedPixels, null);
            cachedCount = 0;
        }
        // Quantizes the tint the same way as the key and centres each channel in its 16-step
        // bucket, so every tint sharing a key gets the same brightness: 0xFF8040 becomes 0xF88848,
        // with luminance about 162.2.
        float tintLuma = luminance((tintColor & 0x00F0F0F0) | 0x00080808);
        int[] result = new int[pixels.length];
        for (int index = 0; index < pixels.length; index++) {
            int pixel = pixels[index];
            // Zero pixels stay zero in the result, so transparency carries through.
            if (pixel != IndexedTexture.TRANSPARENT) {
                // The mask clears the low three bits of red and green and the top byte; setting
                // bit 0 afterward keeps a mixed pixel from ever becoming 0 and reading as
                // transparent.
                result[index] = mixWithLuma(pixel, tintLuma) & 0x00F8F8FF;
                result[index] |= 1;
            }
        }
        // Only a newly occupied slot counts toward the flush limit; overwriting a stale entry does
        // not.
        if (cached == null) {
            cachedCount++;
        }
        cachedPixels[cacheKey] = result;
        cachedVersions[cacheKey] = usageCounts[id - 700];
        return result;
    }

    /**
     * Moves a colour's brightness 20% of the way to targetLuma by scaling all three channels by
     * the same ratio, each capped at 255. Example: grey 0x808080 (luma 128) with target 162.2 gets
     * a new target of 134.84 and a ratio of about 1.053, so each channel rounds to 135. A colour
     * with luma below 1 cannot be scaled, so it becomes a grey at the new target instead.
     */
    public static int mixWithLuma(int color, float targetLuma) {
        float colorLuma = luminance(color);
        targetLuma = colorLuma + (targetLuma - colorLuma) * 0.2F;
        if (colorLuma < 1.0F) {
            colorLuma = targetLuma;
            int value = Math.round(colorLuma);
            return (value << 16) | (value << 8) | value;
        }
        color = Math.min(255, Math.round(((color >> 16) & 0xFF) * (targetLuma / colorLuma))) << 16
                | Math.min(255, Math.round(((color >> 8) & 0xFF) * (targetLuma / colorLuma))) << 8
                | Math.min(255, Math.round((color & 0xFF) * (targetLuma / colorLuma)));
        return color;
    }

    public static float luminance(int color) {
        // The weights sum to 1, so a grey with every channel at v returns v.
        return 0.299F * ((color >> 16) & 0xFF) + 0.587F * ((color >> 8) & 0xFF) + 0.114F * (color & 0xFF);
    }

    /**
     * Synchronized so that concurrent first calls build each texture only once; returns null for
     * ids outside 700 to 704.
     */
    public static synchronized IndexedTexture getSprite(int id) {
        if (!isTextureId(id)) {
            return null;
        }
        int slot = id - 700;
        if (sprites[slot] == null) {
            sprites[slot] = buildSprite(id);
        }
        return sprites[slot];
    }

    public static void fillSprites(PixelTexture[] textures) {
        // Stops early if the array is too short to hold an id, leaving the rest of the array
        // untouched.
        for (int id = 700; id <= 704 && id < textures.length; id++) {
            IndexedTexture sprite = getSprite(id);
            // Palette and pixels are cloned, so changes made to the PixelTexture do not reach the
            // shared cached sprite.
            textures[id] = new PixelTexture(
                    128,
                    128,
                    sprite.palette.clone(),
                    sprite.pixels.clone());
        }
    }

    private static IndexedTexture buildSprite(int id) {
        switch (id) {
            case 700:
                return buildNoiseSprite();
            case 701:
                return buildTileSprite();
            case 702:
                return buildFlameSprite();
            case 703:
                return buildPathSprite();
            // Only 704 reaches this branch, because getSprite rejects all other ids.
            default:
                return buildWaterSprite();
        }
    }

    private static IndexedTexture buildNoiseSprite() {
        // 127 colours plus the transparent entry 0, matching the 127 passed to toPaletteIndex.
        int[] palette = buildPalette(127, 262664, 853782, 1838896, 3807843, 7025840, 13214463);
        byte[] pixels = new byte[IndexedTexture.SIZE * IndexedTexture.SIZE];
        for (int y = 0; y < IndexedTexture.SIZE; y++) {
            for (int x = 0; x < IndexedTexture.SIZE; x++) {
                // Domain warp: coarse noise shifts the sample point by up to 12 pixels each way.
                double warpX = x + 24.0 * (valueNoise(x, y, 4, 4, 11) - 0.5);
                double warpY = y + 24.0 * (valueNoise(x, y, 4, 4, 12) - 0.5);
                double height = 0.06 + 0.30 * fractalNoise(x, y, 4, 4, 21);
                // Ridge shape that is 1 at the noise midpoint 0.5 and 0 at its extremes. The power
                // of 9 below narrows it into thin bright streaks over a dim base of 0.06 to 0.36.
                double streak = 1.0 - Math.abs(2.0 * fractalNoise(warpX, warpY, 4, 3, 31) - 1.0);
                height += 0.64 * Math.pow(streak, 9.0);
                pixels[y * IndexedTexture.SIZE + x] = toPaletteIndex(height, 127);
            }
        }
        return new IndexedTexture(palette, pixels);
    }

    private static IndexedTexture buildTileSprite() {
        // 25 hues times 5 brightness bands gives 125 colours at indices 1 to 125, laid out as 1 +
        // hue * 5 + band.
        int hueCount = 25;
        int bandCount = 5;
        int[] palette = new int[1 + hueCount * bandCount];
        for (int hue = 0; hue < hueCount; hue++) {
            for (int band = 0; band < bandCount; band++) {
                palette[1 + hue * bandCount + band] = fixBlackPixel(
                        hsvToRgb(hue / (double) hueCount, 0.82, 0.58 + 0.105 * band));
            }
        }
        byte[] pixels = new byte[IndexedTexture.SIZE * IndexedTexture.SIZE];
        for (int y = 0; y < IndexedTexture.SIZE; y++) {
            for (int x = 0; x < IndexedTexture.SIZE; x++) {
                // Hue runs diagonally, wrapping once per 128 pixels of x + y, and is perturbed by
                // noise; subtracting the floor keeps it in [0, 1).
                double hueSample = (x + y) / (double) IndexedTexture.SIZE + 0.3 * fractalNoise(x, y, 4, 2, 41);
                hueSample -= Math.floor(hueSample);
                // The modulo keeps the index at 24 or below even if rounding pushes the product up
                // to 25.
                int hueIndex = ((int) Math.floor(hueSample * hueCount)) % hueCount;
                // Scaling by 1.15 before the clamp lets the top band cover noise values from about
                // 0.70 upward.
                int band = (int) (fractalNoise(x, y, 8, 2, 43) * bandCount * 1.15);
                band = Math.min(bandCount - 1, band);
                // About 600 of 65536 hash values, roughly 0.9% of pixels, are forced to the
                // brightest band.
                if ((NoiseHash.hash(y * IndexedTexture.SIZE + x, 47) & 0xFFFF) < 600) {
                    band = bandCount - 1;
                }
                pixels[y * IndexedTexture.SIZE + x] = (byte) (1 + hueIndex * bandCount + band);
            }
        }
        return new IndexedTexture(palette, pixels);
    }

    private static IndexedTexture buildFlameSprite() {
        int[] palette = buildPalette(127, 656130, 1967620, 4852741, 9378309, 14238728,
                16747036, 16765530, 16774856);
        byte[] pixels = new byte[IndexedTexture.SIZE * IndexedTexture.SIZE];
        for (int y = 0; y < IndexedTexture.SIZE; y++) {
            for (int x = 0; x < IndexedTexture.SIZE; x++) {
                double warpX = x + 20.0 * (valueNoise(x, y, 4, 4, 51) - 0.5);
                double warpY = y + 20.0 * (valueNoise(x, y, 4, 4, 52) - 0.5);
                // Two ridged layers at 8 and 16 cells. The powers 6 and 10 sharpen them, and the
                // larger weight lets the coarse layer dominate.
                double layerA = 1.0 - Math.abs(2.0 * valueNoise(warpX, warpY, 8, 8, 61) - 1.0);
                double layerB = 1.0 - Math.abs(2.0 * valueNoise(warpX, warpY, 16, 16, 62) - 1.0);
                double height = 0.24 * fractalNoise(x, y, 8, 3, 71)
                        + 0.85 * Math.pow(layerA, 6.0)
                        + 0.30 * Math.pow(layerB, 10.0);
                pixels[y * IndexedTexture.SIZE + x] = toPaletteIndex(height, 127);
            }
        }
        return new IndexedTexture(palette, pixels);
    }

    private static IndexedTexture buildPathSprite() {
        int dirtCount = 100;
        // 27 path colours fill the indices left after the 100 dirt colours, for 127 in total.
        int pathCount = 127 - dirtCount;
        int[] dirtRamp = buildPalette(dirtCount, 131337, 525855, 1773386, 3872375,
                7611290, 12602010, 15896512);
        int[] pathRamp = buildPalette(pathCount, 9414911, 14213887, 16777215);
        int[] palette = new int[1 + dirtCount + pathCount];
        // Both copies skip entry 0 of their ramp, so dirt takes indices 1 to 100 and path takes
        // 101 to 127.
        System.arraycopy(dirtRamp, 1, palette, 1, dirtCount);
        System.arraycopy(pathRamp, 1, palette, 1 + dirtCount, pathCount);

        byte[] pixels = new byte[IndexedTexture.SIZE * IndexedTexture.SIZE];
        for (int y = 0; y < IndexedTexture.SIZE; y++) {
            for (int x = 0; x < IndexedTexture.SIZE; x++) {
                double warpX = x + 30.0 * (valueNoise(x, y, 4, 4, 81) - 0.5);
                double warpY = y + 30.0 * (valueNoise(x, y, 4, 4, 82) - 0.5);
                double height = fractalNoise(warpX, warpY, 4, 5, 83);
                // Maps heights 0.30 to 0.72 onto 0 to 1; values outside that range are clamped
                // before the curve is applied.
                double stripe = ((height - 0.30) / 0.42);
                // The result lies in 1 to 100, the dirt part of the palette.
                int value = 1 + (toPaletteIndex(Math.pow(clamp01(stripe), 1.3), dirtCount) - 1);
                // dotA varies per pixel while dotB is shared by each 2x2 block, giving both
                // single-pixel and two-by-two dots.
                int dotA = NoiseHash.hash(y * IndexedTexture.SIZE + x, 91) & 0xFFFF;
                int dotB = NoiseHash.hash((y >> 1) * IndexedTexture.SIZE + (x >> 1), 93) & 0xFFFF;
                // sparse dots take their colour from the second ramp
                if (dotA < 700 || dotB < 90) {
                    // Multiplying by 7 modulo 27 spreads the small hash values over all the path
                    // colours: a minimum of 100 gives 700 % 27 = 25, which is index 126.
                    value = 1 + dirtCount + Math.min(dotA, dotB) * 7 % pathCount;
                }
                pixels[y * IndexedTexture.SIZE + x] = (byte) value;
            }
        }
        return new IndexedTexture(palette, pixels);
    }

    private static IndexedTexture buildWaterSprite() {
        int[] palette = buildPalette(127, 917762, 2753028, 5374985, 8325392, 11538970,
                14232112, 16751258);
        byte[] pixels = new byte[IndexedTexture.SIZE * IndexedTexture.SIZE];
        for (int y = 0; y < IndexedTexture.SIZE; y++) {
            for (int x = 0; x < IndexedTexture.SIZE; x++) {
                // Warps with smooth fractal noise by up to 14 pixels each way, in place of the
                // value-noise warps the other textures use.
                double warpX = x + 28.0 * (fractalNoise(x, y, 2, 3, 101) - 0.5);
                double warpY = y + 28.0 * (fractalNoise(x, y, 2, 3, 102) - 0.5);
                double height = 0.05 + 0.60 * fractalNoise(warpX, warpY, 4, 4, 111);
                double ribbon = 1.0 - Math.abs(2.0 * fractalNoise(warpX, warpY, 4, 2, 121) - 1.0);
                // Adds a ridged band of up to 0.45 on top of the 0.05 to 0.65 base, so the clamp
                // in toPaletteIndex cuts the brightest peaks at the last colour.
                height += 0.45 * Math.pow(ribbon, 7.0);
                pixels[y * IndexedTexture.SIZE + x] = toPaletteIndex(height, 127);
            }
        }
        return new IndexedTexture(palette, pixels);
    }

    /** Tileable value noise over a cells x cellsV grid spanning the 128-pixel texture. */
    static double valueNoise(double u, double v, int cells, int cellsV, int seed) {
        // Converts pixel coordinates to cell coordinates. With 4 cells each cell is 32 pixels, so
        // u = 40 gives cu = 1.25, cx = 1 and a smoothstepped fraction of 0.15625.
        double cu = cells * u / IndexedTexture.SIZE;
        double cv = cellsV * v / IndexedTexture.SIZE;
        int cx = (int) Math.floor(cu);
        int cy = (int) Math.floor(cv);
        double fx = smoothstep(cu - cx);
        double fy = smoothstep(cv - cy);
        // Blends along x on row cy, then along x on row cy + 1, then between those two results
        // along y.
        double left = lerp(hashNoise(cx, cy, cells, cellsV, seed),
                hashNoise(cx + 1, cy, cells, cellsV, seed), fx);
        double right = lerp(hashNoise(cx, cy + 1, cells, cellsV, seed),
                hashNoise(cx + 1, cy + 1, cells, cellsV, seed), fx);
        return lerp(left, right, fy);
    }

    /**
     * Sums octaves whose cell count doubles and whose weight halves each time, each octave seeded
     * 101 apart, then divides by the weight total so the result stays in [0, 1]. With 3 octaves
     * the weights are 0.5, 0.25 and 0.125, totalling 0.875. octaves must be at least 1, or the
     * division is 0 / 0.
     */
    static double fractalNoise(double u, double v, int baseCells, int octaves, int seed) {
        double sum = 0.0;
        double amplitude = 0.5;
        double total = 0.0;
        for (int octave = 0; octave < octaves; octave++) {
            int cells = baseCells << octave;
            sum += amplitude * valueNoise(u, v, cells, cells, seed + octave * 101);
            total += amplitude;
            amplitude *= 0.5;
        }
        return sum / total;
    }

    private static double hashNoise(int x, int y, int cells, int cellsV, int seed) {
        // The double modulo also wraps the negative lattice coordinates that warped samples
        // produce, and it repeats the grid every cells steps so the texture tiles: x = -1 with 4
        // cells becomes 3.
        x = ((x % cells) + cells) % cells;
        y = ((y % cellsV) + cellsV) % cellsV;
        int hash = NoiseHash.hash(x * 7919 + y, seed);
        // The low 16 bits of the hash, scaled to [0, 1].
        return (hash & 0xFFFF) / 65535.0;
    }

    private static double smoothstep(double t) {
        // Eases the blend fraction as 3t² - 2t³, whose slope is zero at 0 and at 1, so no creases
        // show at cell edges.
        return t * t * (3.0 - 2.0 * t);
    }

    private static double lerp(double a, double b, double f) {
        return a + (b - a) * f;
    }

    private static double clamp01(double value) {
        return Math.max(0.0, Math.min(1.0, value));
    }

    private static byte toPaletteIndex(double height, int paletteCount) {
        // Scales the clamped height by the palette size; a height of 1.0 would give paletteCount,
        // so it is capped to the last colour. Example: 0.5 with 127 colours gives 63, which is
        // stored as index 64. Results always lie in 1 to paletteCount.
        int index = (int) (clamp01(height) * paletteCount);
        return (byte) (1 + Math.max(0, Math.min(paletteCount - 1, index)));
    }

    /** Builds a gradient palette; entry 0 is left free for transparency. */
    static int[] buildPalette(int count, int... stopColors) {
        // Spreads count colours evenly across the stops, so the first and last colours equal the
        // first and last stops; at least two stops are needed. Example: 127 colours over 7 stops
        // puts index 63 at position 3.0, which is exactly the fourth stop.
        int[] palette = new int[count + 1];
        for (int index = 0; index < count; index++) {
            double position = count == 1 ? 0.0 : index / (double) (count - 1) * (stopColors.length - 1);
            // Capping the segment keeps the final colour on the last segment with a fraction of 1,
            // rather than reading past the final stop.
            int segment = Math.min(stopColors.length - 2, (int) position);
            palette[index + 1] = fixBlackPixel(lerpColor(stopColors[segment], stopColors[segment + 1],
                    position - segment));
        }
        return palette;
    }

    private static int lerpColor(int a, int b, double f) {
        // Interpolates each 8-bit channel separately and rounds it.
        int red = (int) Math.round(lerp((a >> 16) & 0xFF, (b >> 16) & 0xFF, f));
        int green = (int) Math.round(lerp((a >> 8) & 0xFF, (b >> 8) & 0xFF, f));
        int blue = (int) Math.round(lerp(a & 0xFF, b & 0xFF, f));
        return (red << 16) | (green << 8) | blue;
    }

    private static int hsvToRgb(double hue, double saturation, double value) {
        // Wraps hue into [0, 1) and scales it to six sectors, each with its own channel order.
        hue = (hue - Math.floor(hue)) * 6.0;
        int sector = ((int) hue) % 6;
        double fraction = hue - Math.floor(hue);
        double p = value * (1.0 - saturation);
        double q = value * (1.0 - saturation * fraction);
        double t = value * (1.0 - saturation * (1.0 - fraction));
        double r;
        double g;
        double bl;
        switch (sector) {
            case 0:
                r = value;
                g = t;
                bl = p;
                break;
            case 1:
                r = q;
                g = value;
                bl = p;
                break;
            case 2:
                r = p;
                g = value;
                bl = t;
                break;
            case 3:
                r = p;
                g = q;
                bl = value;
                break;
            case 4:
                r = t;
                g = p;
                bl = value;
                break;
            default:
                r = value;
                g = p;
                bl = q;
                break;
        }
        // Channels are capped at 1 before scaling; the tile palette's brightest band feeds in
        // exactly 0.58 + 0.42 = 1.0.
        int red = (int) Math.round(Math.min(1.0, r) * 255.0);
        int green = (int) Math.round(Math.min(1.0, g) * 255.0);
        int blue = (int) Math.round(Math.min(1.0, bl) * 255.0);
        return (red << 16) | (green << 8) | blue;
    }

    /** Keeps colours that would mask to zero from being treated as transparent. */
    private static int fixBlackPixel(int color) {
        // Example: 0x030400 masks to 0 and becomes 0x030401. The mask is the same one
        // getTintedPixels applies.
        return (color & 0x00F8F8FF) == 0 ? color | 1 : color;
    }
}
