/*
 * Stores a world map as packed 16-bit colours per region, addressed by region keys regionX << 8 |
 * regionY kept in ascending order. It has two layouts: a raw one with one colour per 64 x 64 map
 * tile, and a deflated one with 256 x 256 atlas pixels per region, four per tile on each axis.
 * pixelAt reads atlas pixels, through a 24-block LRU cache in the deflated layout. colorAt reads
 * single tiles from 64 x 64 samples that are built on first use or filled in the background by
 * startPrefetch. toBytes and fromBytes write and check the binary form, and WorldMapAtlasBuilder
 * creates the deflated layout from ARGB images.
 */
package com.seltera.client.worldmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public final class WorldMapAtlas {
    /**
     * The first four bytes of serialised data; fromBytes rejects anything that starts with a
     * different value.
     */
    private static final int MAGIC = 1464680784;
    /**
     * Header pairs: RAW_VERSION goes with RAW_TILE_SIZE for the raw layout and VERSION with
     * TILE_SIZE for the deflated one; fromBytes accepts only these two pairs.
     */
    private static final int RAW_VERSION = 1;
    private static final int VERSION = 2;
    private static final int RAW_TILE_SIZE = 64;
    private static final int TILE_SIZE = 4;
    /**
     * 64 x 64 tiles per region, or 256 x 256 atlas pixels; at 2 bytes per packed pixel that gives
     * BLOCK_BYTES.
     */
    private static final int TILES_PER_REGION = 4096;
    private static final int PIXELS_PER_REGION = 65536;
    private static final int BLOCK_BYTES = 131072;
    /**
     * Each inflated block is 65536 shorts, 128 KiB, so the cache holds up to about 3 MiB.
     */
    private static final int TILE_CACHE_SIZE = 24;

    /**
     * Ascending keys; a key's position is the index into rawTiles or compressedBlocks, and
     * findRegion needs the order for its binary search.
     */
    private final int[] regionKeys;
    private final short[] rawTiles;
    private final byte[][] compressedBlocks;
    /**
     * Per-region 64 x 64 samples for colorAt; null in the raw layout, which colorAt uses to tell
     * the two layouts apart.
     */
    private final AtomicReferenceArray<short[]> decodedCache;
    private final AtomicBoolean prefetching = new AtomicBoolean();
    /**
     * One-entry memo for findRegion, since a render asks for the same region for many pixels in a
     * row; misses are memoised too, as the negative search result.
     */
    private int lastKey = -1;
    private int lastIndex = -1;
    /**
     * Access-ordered, so each get moves an entry to the end and removeEldestEntry drops the least
     * recently used block once a 25th is added.
     */
    private final Map<Integer, short[]> tileCache = new LinkedHashMap<Integer, short[]>(24, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Integer, short[]> eldest) {
            return size() > TILE_CACHE_SIZE;
        }
    };

    /**
     * In every call shown, exactly one of rawTiles and compressedBlocks is non-null; decodedCache
     * exists only for the deflated layout, with one slot per region.
     */
    private WorldMapAtlas(int[] regionKeys, short[] rawTiles, byte[][] compressedBlocks) {
        this.regionKeys = regionKeys;
        this.rawTiles = rawTiles;
        this.compressedBlocks = compressedBlocks;
        this.decodedCache = compressedBlocks == null ? null : new AtomicReferenceArray<short[]>(regionKeys.length);
    }

    /**
     * 4 in both layouts, because the raw reader divides pixel coordinates by 4 with a shift;
     * renderView multiplies tile coordinates by it.
     */
    public int getTileSize() {
        return TILE_SIZE;
    }

    public int regionCount() {
        return regionKeys.length;
    }

    /**
     * Returns 0 for negative tiles, tiles beyond region 255 or tiles outside every stored region.
     * Example: tile (3222, 3218) is region (50, 50), key 12850, and sub-tile (22, 18), read from
     * tiles[18 * 64 + 22].
     */
    public int colorAt(int tileX, int tileY) {
        if (tileX < 0 || tileY < 0) {
            return 0;
        }
        if (decodedCache == null) {
            // Centre texel of the same-colour block.
            return pixelAt(tileX * TILE_SIZE + 2, tileY * TILE_SIZE + 2);
        }
        int region = tileX >> 6;
        int subTileX = tileX & 63;
        int regionYAll = tileY >> 6;
        if (region > 0xFF || regionYAll > 0xFF) {
            return 0;
        }
        int index = findRegion(region << 8 | regionYAll);
        if (index < 0) {
            return 0;
        }
        // After the first call for a region, this reads the kept sample array and no inflating is
        // needed.
        short[] tiles = decodeBlock(index);
        int subTileY = tileY & 63;
        return unpackColor(tiles[subTileY * 64 + subTileX] & 0xFFFF);
    }

    /**
     * Runs at most once per atlas and does nothing in the raw layout or for an empty atlas;
     * colorAt may decode the same region at the same time, and decodeBlock keeps only one result.
     */
    public void startPrefetch() {
        if (decodedCache == null || regionKeys.length == 0) {
            return;
        }
        if (!prefetching.compareAndSet(false, true)) {
            return;
        }
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < regionKeys.length; i++) {
                    decodeBlock(i);
                }
            }
        }, "world-map-tiles");
        worker.setDaemon(true);
        worker.setPriority(Thread.MIN_PRIORITY);
        worker.start();
    }

    /**
     * Example: pixel (12890, 12874) is region (50, 50), column 12890 & 255 = 90, and y 12874 & 255
     * = 74 reads row 255 - 74 = 181, because rows are stored with the highest y first.
     */
    public int pixelAt(int screenX, int screenY) {
        if (screenX < 0 || screenY < 0) {
            return 0;
        }
        int region = screenX >> 8;
        int regionY = screenY >> 8;
        if (region > 0xFF || regionY > 0xFF) {
            return 0;
        }
        int index = findRegion(region << 8 | regionY);
        if (index < 0) {
            return 0;
        }
        if (rawTiles != null) {
            // One colour per 4x4 pixel block, rows stored flipped.
            int tile = rawTiles[index * 4096
                    + (63 - ((screenY >> 2) & 63)) * 64
                    + ((screenX >> 2) & 63)] & 0xFFFF;
            return unpackColor(tile);
        }
        // A render touching more than 24 regions in turn evicts blocks, which are then inflated
        // again.
        short[] tiles = decodeCached(index);
        int texel = tiles[(255 - (screenY & 255)) * 256 + (screenX & 255)] & 0xFFFF;
        return unpackColor(texel);
    }

    private int findRegion(int key) {
        if (key == lastKey) {
            return lastIndex;
        }
        int index = Arrays.binarySearch(regionKeys, key);
        lastKey = key;
        lastIndex = index;
        return index;
    }

    /**
     * If two threads expand the same block, compareAndSet lets only the first store its array, and
     * the other returns the stored one, so all callers share one copy.
     */
    private short[] decodeBlock(int index) {
        short[] decoded = decodedCache.get(index);
        if (decoded != null) {
            return decoded;
        }
        short[] expanded = expandBlock(compressedBlocks[index]);
        if (decodedCache.compareAndSet(index, null, expanded)) {
            return expanded;
        }
        decoded = decodedCache.get(index);
        return decoded != null ? decoded : expanded;
    }

    /**
     * Keeps the pixel at offset 2 in each 4 x 4 block and turns the flipped rows into ascending y.
     * Example: blockY 0 reads pixel row 255 - 2 = 253, and blockY 63 reads row 1.
     */
    private static short[] expandBlock(byte[] compressed) {
        short[] source = inflateBlock(compressed);
        short[] tiles = new short[64 * 64];
        for (int blockY = 0; blockY < 64; blockY++) {
            int row = (255 - (blockY * TILE_SIZE + 2)) * 256;
            for (int blockX = 0; blockX < 64; blockX++) {
                tiles[blockY * 64 + blockX] = source[row + blockX * TILE_SIZE + 2];
            }
        }
        return tiles;
    }

    /**
     * On a miss the whole block is inflated and kept; on a hit the get also marks the entry as
     * recently used.
     */
    private short[] decodeCached(int index) {
        Integer key = Integer.valueOf(index);
        short[] cached = tileCache.get(key);
        if (cached != null) {
            return cached;
        }
        short[] tiles = inflateBlock(compressedBlocks[index]);
        tileCache.put(key, tiles);
        return tiles;
    }

    /**
     * Layout: magic int, version and tile size shorts, region count int; then, for each region, x
     * and y shorts followed by 4096 raw colours or by a length int and the deflated bytes.
     */
    public byte[] toBytes() {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(12 + regionKeys.length * 64);
        DataOutputStream out = new DataOutputStream(buffer);
        try {
            out.writeInt(MAGIC);
            out.writeShort(rawTiles != null ? RAW_VERSION : VERSION);
            out.writeShort(rawTiles != null ? RAW_TILE_SIZE : TILE_SIZE);
            out.writeInt(regionKeys.length);
            for (int i = 0; i < regionKeys.length; i++) {
                out.writeShort(regionKeys[i] >> 8);
                out.writeShort(regionKeys[i] & 0xFF);
                if (rawTiles != null) {
                    int base = i * TILES_PER_REGION;
                    for (int t = 0; t < TILES_PER_REGION; t++) {
                        out.writeShort(rawTiles[base + t] & 0xFFFF);
                    }
                } else {
                    out.writeInt(compressedBlocks[i].length);
                    out.write(compressedBlocks[i]);
                }
            }
            out.flush();
        } catch (IOException error) {
            throw new IllegalStateException("world map atlas write", error);
        }
        return buffer.toByteArray();
    }

    /**
     * Throws WorldMapAtlasException for input shorter than the 12-byte header, a wrong magic, a
     * count outside 0 to 8192, an unknown version and tile-size pair, bad or unsorted keys, a
     * block length outside 1 to 131072, or data that ends early. Blocks are not inflated here, so
     * corrupt compressed data fails only when a block is first decoded.
     */
    public static WorldMapAtlas fromBytes(byte[] bytes) {
        if (bytes == null || bytes.length < 12) {
            throw new WorldMapAtlasException("world map atlas is too small");
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        try {
            int magic = in.readInt();
            if (magic != MAGIC) {
                throw new WorldMapAtlasException("world map atlas magic");
            }
            int version = in.readUnsignedShort();
            int tileSize = in.readUnsignedShort();
            int count = in.readInt();
            if (count < 0 || count > 8192) {
                throw new WorldMapAtlasException("world map atlas region count " + count);
            }
            if (version == RAW_VERSION && tileSize == RAW_TILE_SIZE) {
                return readUncompressed(in, bytes.length, count);
            }
            if (version != VERSION || tileSize != TILE_SIZE) {
                throw new WorldMapAtlasException("world map atlas version " + version);
            }
            int[] keys = new int[count];
            byte[][] blocks = new byte[count][];
            int previousKey = -1;
            for (int i = 0; i < count; i++) {
                int regionX = in.readUnsignedShort();
                int regionY = in.readUnsignedShort();
                int key = checkRegionKey(regionX, regionY, previousKey);
                previousKey = key;
                keys[i] = key;
                int length = in.readInt();
                if (length <= 0 || length > BLOCK_BYTES) {
                    throw new WorldMapAtlasException("world map atlas block " + length);
                }
                byte[] block = new byte[length];
                // When the data ends inside a block, readFully throws EOFException, an
                // IOException, which becomes the truncated error below.
                in.readFully(block);
                blocks[i] = block;
            }
            return new WorldMapAtlas(keys, null, blocks);
        } catch (IOException error) {
            throw new WorldMapAtlasException("world map atlas truncated");
        }
    }

    /**
     * The total length must match exactly, so both trailing and missing bytes are rejected before
     * the arrays are allocated. Example: one region needs 12 + 1 * (4 + 4096 * 2) = 8208 bytes.
     */
    private static WorldMapAtlas readUncompressed(DataInputStream in, int total, int count) throws IOException {
        int expected = 12 + count * (4 + TILES_PER_REGION * 2);
        if (total != expected) {
            throw new WorldMapAtlasException("world map atlas length " + total + " expected " + expected);
        }
        int[] keys = new int[count];
        short[] tiles = new short[count * TILES_PER_REGION];
        int previousKey = -1;
        for (int i = 0; i < count; i++) {
            int regionX = in.readUnsignedShort();
            int regionY = in.readUnsignedShort();
            int key = checkRegionKey(regionX, regionY, previousKey);
            previousKey = key;
            keys[i] = key;
            int base = i * TILES_PER_REGION;
            for (int t = 0; t < TILES_PER_REGION; t++) {
                tiles[base + t] = (short) in.readUnsignedShort();
            }
        }
        return new WorldMapAtlas(keys, tiles, null);
    }

    /**
     * readUnsignedShort cannot return negatives, so only the upper bound needs checking. Keys must
     * rise strictly, so duplicates and descending order are rejected; previousKey starts at -1,
     * which lets key 0 through.
     */
    private static int checkRegionKey(int regionX, int regionY, int previousKey) {
        if (regionX > 255 || regionY > 255) {
            throw new WorldMapAtlasException("world map region out of range");
        }
        int key = regionX << 8 | regionY;
        if (key <= previousKey) {
            throw new WorldMapAtlasException("world map regions are not sorted");
        }
        return key;
    }

    // 5:6:5 with a reserved zero for transparent texels, so no colour can collide with it.
    static int packColor(int argb) {
        // Only exactly 0 means transparent, and alpha is otherwise dropped. A colour whose kept
        // bits are all zero, such as 0xFF000000, becomes 1. Example: 0xFF336699 gives red 6, green
        // 25 and blue 19, packed 13107.
        if (argb == 0) {
            return 0;
        }
        int red = (argb >> 16) & 0xFF;
        int green = (argb >> 8) & 0xFF;
        int blue = argb & 0xFF;
        int packed = ((red >> 3) << 11) | ((green >> 2) << 5) | (blue >> 3);
        return packed == 0 ? 1 : packed;
    }

    /**
     * Copies each channel's top bits into its low bits, so 31 and 63 become 255; the result is
     * always opaque. Example: packed 1, which packColor gives for black, unpacks to 0xFF000008.
     */
    static int unpackColor(int packed) {
        if (packed == 0) {
            return 0;
        }
        int red = (packed >> 11) & 31;
        int green = (packed >> 5) & 63;
        int blue = packed & 31;
        red = (red << 3) | (red >> 2);
        green = (green << 2) | (green >> 4);
        blue = (blue << 3) | (blue >> 2);
        return 0xFF000000 | (red << 16) | (green << 8) | blue;
    }

    /**
     * A single inflate call must fill all 131072 bytes; a shorter result or malformed zlib data
     * throws WorldMapAtlasException, and end() in finally frees the inflater on every path.
     */
    private static short[] inflateBlock(byte[] compressed) {
        Inflater inflater = new Inflater();
        byte[] bytes = new byte[BLOCK_BYTES];
        try {
            inflater.setInput(compressed);
            int written = inflater.inflate(bytes);
            if (written != bytes.length) {
                throw new WorldMapAtlasException("world map atlas block length " + written);
            }
        } catch (DataFormatException error) {
            throw new WorldMapAtlasException("world map atlas block");
        } finally {
            inflater.end();
        }
        // High byte first, the same order in which setRegion writes each packed pixel.
        short[] tiles = new short[BLOCK_BYTES / 2];
        for (int i = 0; i < tiles.length; i++) {
            tiles[i] = (short) (((bytes[i * 2] & 0xFF) << 8) | (bytes[i * 2 + 1] & 0xFF));
        }
        return tiles;
    }

    /**
     * Uses the fastest zlib level and drains the output in 8 KiB chunks until the stream is
     * finished.
     */
    private static byte[] deflateBlock(byte[] raw) {
        Deflater deflater = new Deflater(Deflater.BEST_SPEED);
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream(raw.length / 4);
        byte[] chunk = new byte[8192];
        while (!deflater.finished()) {
            out.write(chunk, 0, deflater.deflate(chunk));
        }
        deflater.end();
        return out.toByteArray();
    }

    /**
     * As a subclass of IllegalArgumentException, every parse and decode failure is unchecked.
     */
    public static final class WorldMapAtlasException extends IllegalArgumentException {
        public WorldMapAtlasException(String message) {
            super(message);
        }
    }

    /**
     * The TreeMap keeps the keys ascending, so build can pass them straight on as the sorted key
     * array.
     */
    public static final class WorldMapAtlasBuilder {
        private final TreeMap<Integer, byte[]> regionBlocks = new TreeMap<Integer, byte[]>();

        // A 64x64 image is expanded so every colour fills a 4x4 block of the 256x256 region.
        public WorldMapAtlasBuilder setRegion(int regionX, int regionY, int[] argb) {
            if (regionX < 0 || regionX > 255 || regionY < 0 || regionY > 255) {
                throw new IllegalArgumentException("region out of range");
            }
            int[] pixels = argb;
            if (pixels != null && pixels.length == TILES_PER_REGION) {
                pixels = expand64To256(pixels);
            }
            // A null image, or one of any length other than 4096 or 65536 pixels, is rejected.
            if (pixels == null || pixels.length != PIXELS_PER_REGION) {
                throw new IllegalArgumentException("region image must be 64 by 64 or 256 by 256");
            }
            int key = regionX << 8 | regionY;
            byte[] raw = new byte[BLOCK_BYTES];
            // keep stays false only when every pixel is exactly 0. Such a region is not stored,
            // and a block from an earlier call is removed, so no stored block is fully
            // transparent.
            boolean keep = false;
            for (int i = 0; i < PIXELS_PER_REGION; i++) {
                int packed = packColor(pixels[i]);
                raw[i * 2] = (byte) (packed >> 8);
                raw[i * 2 + 1] = (byte) packed;
                if (packed != 0) {
                    keep = true;
                }
            }
            if (keep) {
                regionBlocks.put(key, deflateBlock(raw));
            } else {
                regionBlocks.remove(key);
            }
            return this;
        }

        /**
         * The atlas receives the builder's own block arrays, in key order.
         */
        public WorldMapAtlas build() {
            int[] keys = new int[regionBlocks.size()];
            byte[][] blocks = new byte[regionBlocks.size()][];
            int i = 0;
            for (Map.Entry<Integer, byte[]> entry : regionBlocks.entrySet()) {
                keys[i] = entry.getKey();
                blocks[i] = entry.getValue();
                i++;
            }
            return new WorldMapAtlas(keys, null, blocks);
        }

        /**
         * Source pixel i sits at column i % 64 and row i / 64 and fills the 4 x 4 block that
         * starts at (x * 4, y * 4), with rows kept in order. Example: i = 65 is (1, 1) and fills
         * columns 4 to 7 of rows 4 to 7.
         */
        private static int[] expand64To256(int[] small) {
            int[] large = new int[PIXELS_PER_REGION];
            for (int i = 0; i < TILES_PER_REGION; i++) {
                int color = small[i];
                int x = i % RAW_TILE_SIZE;
                int y = i / RAW_TILE_SIZE;
                for (int dy = 0; dy < TILE_SIZE; dy++) {
                    int row = (y * TILE_SIZE + dy) * 256;
                    for (int dx = 0; dx < TILE_SIZE; dx++) {
                        large[row + x * TILE_SIZE + dx] = color;
                    }
                }
            }
            return large;
        }
    }

}
