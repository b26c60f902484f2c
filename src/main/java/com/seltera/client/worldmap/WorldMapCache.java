/*
 * Builds a world map atlas from cache files in stages, so no single call blocks its caller for
 * long. startLoad fingerprints the source files; when the result is non-zero and differs from the
 * stored stamp, it reads the archive entries on a daemon thread. Each pollAtlas call then decodes
 * at most one region, and only once every 16 ms. A first pass decodes every region, and a second
 * turns each one into colours for a WorldMapAtlasBuilder, using the first-pass results. The
 * finished atlas is returned once, then stored on another daemon thread, followed by its stamp;
 * failed then blocks further work until reset.
 */
package com.seltera.client.worldmap;

import com.seltera.client.Client;
import com.seltera.client.CacheReader;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WorldMapCache {
    /**
     * Used as the path of the stamp file itself, both when it is read and when it is written.
     */
    private final File cacheDir;
    private File sourceDir;
    private File atlasFile;
    /**
     * Written by the loader thread before the volatile entriesReady is set, so pollAtlas sees the
     * list once it sees entriesReady.
     */
    private List<CacheReader.CacheEntry> archiveEntries;
    /**
     * First-pass results keyed by group << 8 | file, which regionSource reads during the second
     * pass.
     */
    private Map<Integer, short[][]> decodedRegions;
    private WorldMapAtlas.WorldMapAtlasBuilder atlasBuilder;
    private MapRegionDecoder.MapRegionSource regionSource;
    /**
     * Both passes use this position, and it is reset to 0 between them.
     */
    private int nextEntry;
    private volatile boolean loading;
    private volatile boolean entriesReady;
    private boolean building;
    private boolean firstPass = true;
    /**
     * Also set after a finished build and when nothing has changed, so it stops both startLoad and
     * pollAtlas until reset is called.
     */
    private volatile boolean failed;
    private long sourceStamp;
    private long nextCheckNanos;

    public WorldMapCache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public boolean isBusy() {
        return loading || building;
    }

    /**
     * Ignored while loading or building; otherwise clears the done state, so the next startLoad
     * checks the stamp again.
     */
    public void reset() {
        if (loading || building) {
            return;
        }
        failed = false;
        entriesReady = false;
    }

    /**
     * loading stays true until the worker ends; an IOException sets failed, so pollAtlas never
     * starts building.
     */
    public void startLoad(final File sourceDir, File atlasFile) {
        if (loading || building || failed || sourceDir == null) {
            return;
        }
        long stamp = computeStamp(sourceDir);
        if (stamp == 0 || stamp == readStamp(cacheDir)) {
            // No cache files, or unchanged since the last stored stamp.
            failed = true;
            return;
        }
        this.sourceDir = sourceDir;
        this.atlasFile = atlasFile;
        this.sourceStamp = stamp;
        loading = true;
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    archiveEntries = CacheReader.readEntries(sourceDir);
                    entriesReady = true;
                } catch (IOException error) {
                    failed = true;
                } finally {
                    loading = false;
                }
            }
        }, "world-map-cache");
        worker.setDaemon(true);
        worker.setPriority(Thread.MIN_PRIORITY);
        worker.start();
    }

    // Null while decoding; returns the finished atlas once.
    public WorldMapAtlas pollAtlas() {
        if (!entriesReady || failed || archiveEntries == null) {
            return null;
        }
        if (Client.instance == null) {
            return null;
        }
        long now = System.nanoTime();
        if (now < nextCheckNanos) {
            return null;
        }
        // Throttle decoding so it cannot starve the frame loop.
        nextCheckNanos = now + 16_000_000L;
        // The first poll after the entries are ready sets up the build state and loads sprites
        // before any region is decoded.
        if (!building) {
            building = true;
            MapRegionDecoder.loadSprites(new File(sourceDir, "sprites/map_scenes"));
            decodedRegions = new HashMap<Integer, short[][]>();
            atlasBuilder = new WorldMapAtlas.WorldMapAtlasBuilder();
            // Looks up the regions decoded in the first pass.
            regionSource = new MapRegionDecoder.MapRegionSource() {
                @Override
                public short[][] getRegion(int regionX, int regionY) {
                    return decodedRegions.get(regionX << 8 | regionY);
                }
            };
        }
        // Entries whose data does not decompress are skipped within the same poll; an entry that
        // is decoded, or fails to decode, ends the poll.
        if (firstPass) {
            while (nextEntry < archiveEntries.size()) {
                CacheReader.CacheEntry entry = archiveEntries.get(nextEntry++);
                byte[] gzip = CacheReader.decompressGzip(entry.data);
                if (gzip == null) {
                    continue;
                }
                try {
                    decodedRegions.put(entry.group << 8 | entry.file,
                            MapRegionDecoder.decodeRegion(gzip, entry.group, entry.file));
                } catch (RuntimeException ignored) {
                    // Skip a region that fails to decode.
                }
                break;
            }
            if (nextEntry >= archiveEntries.size()) {
                firstPass = false;
                nextEntry = 0;
            }
            return null;
        }
        // Errors from setRegion about range or image size are caught here along with decode
        // errors, and the entry is skipped.
        while (nextEntry < archiveEntries.size()) {
            CacheReader.CacheEntry entry = archiveEntries.get(nextEntry++);
            if (entry.data == null) {
                continue;
            }
            try {
                byte[] gzip = CacheReader.decompressGzip(entry.data);
                byte[] mapGzip = CacheReader.decompressGzip(entry.extraData);
                if (gzip != null) {
                    int[] colors = MapRegionDecoder.decodeRegionColors(gzip, mapGzip, null, null,
                            entry.group, entry.file, regionSource);
                    atlasBuilder.setRegion(entry.group, entry.file, colors);
                }
            } catch (RuntimeException ignored) {
                // Skip a region that fails to decode.
            }
            break;
        }
        if (nextEntry < archiveEntries.size()) {
            return null;
        }
        // Final locals let the store thread keep its targets after the fields are cleared below.
        final WorldMapAtlas atlas = atlasBuilder.build();
        final File writeTo = atlasFile;
        final File stampTo = cacheDir;
        final long writeStamp = sourceStamp;
        building = false;
        firstPass = true;
        nextEntry = 0;
        // Marks the build finished so it does not run again.
        failed = true;
        archiveEntries = null;
        decodedRegions = null;
        atlasBuilder = null;
        // An empty atlas is neither returned nor stored and no stamp is written, so the next
        // startLoad after reset builds it again.
        if (atlas.regionCount() <= 0) {
            return null;
        }
        Thread store = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CacheReader.writeFileAtomically(writeTo, atlas.toBytes());
                    // Stamp last, so a failed write is built again next time.
                    writeStamp(stampTo, writeStamp);
                } catch (IOException ignored) {
                    // Cache writes are best-effort.
                }
            }
        }, "world-map-store");
        store.setDaemon(true);
        store.start();
        return atlas;
    }

    /**
     * Files that are missing add 0, so the stamp is 0 when none exist and there is no index4
     * directory. Example: if only main_file_cache.idx4 exists, 10 bytes long and modified at 1000
     * ms, the stamp is 10 * 131 + 1000 = 2310.
     */
    public static long computeStamp(File cacheDir) {
        if (cacheDir == null) {
            return 0;
        }
        long stamp = fileFingerprint(new File(cacheDir, "main_file_cache.dat")) * 31
                + fileFingerprint(new File(cacheDir, "main_file_cache.idx4"));
        File[] gz = new File(cacheDir, "index4").listFiles();
        if (gz == null) {
            return stamp;
        }
        // Sorted so the stamp does not depend on listing order.
        Arrays.sort(gz);
        for (int i = 0; i < gz.length; i++) {
            File file = gz[i];
            if (file.getName().endsWith(".gz")) {
                // The name is hashed as well, so renaming a file changes the stamp even when its
                // size and time stay the same.
                stamp = stamp * 31 + file.getName().hashCode();
                stamp = stamp * 31 + fileFingerprint(file);
            }
        }
        return stamp;
    }

    /**
     * Returns 0 for a missing, unreadable or non-numeric file; 0 never matches a non-zero computed
     * stamp.
     */
    public static long readStamp(File stampFile) {
        if (stampFile == null || !stampFile.isFile()) {
            return 0;
        }
        try {
            return Long.parseLong(new String(Files.readAllBytes(stampFile.toPath()), "UTF-8").trim());
        } catch (IOException ignored) {
            return 0;
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }

    /**
     * Creates any missing parent directories, then replaces the file's contents with the stamp in
     * decimal.
     */
    public static void writeStamp(File stampFile, long stamp) throws IOException {
        File parent = stampFile.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("could not create " + parent.getPath());
        }
        Files.write(stampFile.toPath(), Long.toString(stamp).getBytes("UTF-8"));
    }

    /**
     * Returns 0 for a null, missing or non-regular file.
     */
    private static long fileFingerprint(File file) {
        return file == null || !file.isFile()
                ? 0
                : file.length() * 131L + file.lastModified();
    }
}
