/*
 * Loads world map icon placements from a cache file on a background thread. The calling thread
 * then resolves each placement's category in time-boxed slices and builds a per-region index for
 * area lookups. The loader fills the pending arrays and then sets loaded. Repeated processPending
 * calls fill pendingCategories, drop placements whose category is -1, publish the final arrays and
 * build the index. Until that finishes, the published arrays are empty and findIconsInArea returns
 * 0.
 */
package com.seltera.client.worldmap;

import com.seltera.client.CacheReader;
import com.seltera.client.ObjectDefinition;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WorldMapIcons {
   private int[] pendingIds = new int[0];
   private int[] pendingPositions = new int[0];
   private int[] pendingCategories = new int[0];
   /**
    * Published arrays, replaced together when processing ends; entry i of each array describes one
    * icon placement.
    */
   private int[] iconIds = new int[0];
   private int[] positions = new int[0];
   private int[] categories = new int[0];
   private int pendingIndex;
   /**
    * Volatile and written after the pending arrays, so a thread that reads true also sees those
    * arrays.
    */
   private volatile boolean loaded;
   private boolean finished;
   private boolean started;
   /**
    * Category per object id, so a repeated id costs only one definition lookup.
    */
   private final Map<Integer, Integer> categoryCache = new HashMap();
   /**
    * Sorted region keys, each paired with the ascending icon indexes in the same slot of
    * regionIcons; Arrays.binarySearch relies on this order.
    */
   private int[] regionKeys = new int[0];
   private int[][] regionIcons = new int[0][];
   private int[] regionBuffer = new int[0];
   private long nextUpdateTime;

   /**
    * Runs only once: later calls are ignored, even with another file. A null file leaves started
    * unset, so a later call can still begin loading. The thread is a daemon, so it does not keep
    * the process alive, and it runs at the lowest priority.
    */
   public void startLoading(final File cacheFile) {
      if (!this.started && cacheFile != null) {
         this.started = true;
         Thread loaderThread = new Thread(new Runnable() {
            @Override
            public void run() {
               WorldMapIcons.this.loadIcons(cacheFile);
            }
         }, "world-map-icons");
         loaderThread.setDaemon(true);
         loaderThread.setPriority(1);
         loaderThread.start();
      }
   }

   public int getX(int index) {
      // x 3222 and y 3218 pack to 3222 << 16 plus 3218, and the unsigned shift returns 3222. index
      // must be below the published count.
      return this.positions[index] >>> 16;
   }

   public int getY(int index) {
      return this.positions[index] & '\uffff';
   }

   public int getCategory(int index) {
      return this.categories[index];
   }

   public int getIconId(int index) {
      return this.iconIds[index];
   }

   /**
    * Does nothing before loading completes or after processing is done, and works at most once
    * every 16 ms. Each pass stops after 2 ms or 20,000 entries, and a later call resumes at
    * pendingIndex.
    */
   public void processPending() {
      if (this.loaded && !this.finished) {
         long now = System.nanoTime();
         if (now >= this.nextUpdateTime) {
            this.nextUpdateTime = now + 16000000L;
            // Resolve categories in small time slices so a frame is never blocked for long
            long deadline = now + 2000000L;
            int processed = 0;

            while(true) {
               while(this.pendingIndex < this.pendingIds.length && processed < 20000) {
                  if ((processed++ & 15) == 0 && System.nanoTime() >= deadline) {
                     return;
                  }

                  Integer objectId = Integer.valueOf(this.pendingIds[this.pendingIndex]);
                  Integer category = this.categoryCache.get(objectId);
                  if (category == null) {
                     ObjectDefinition definition = ObjectDefinition.forId(objectId.intValue());
                     // A missing definition gives -1, which drops that placement.
                     category = Integer.valueOf(toCategoryIndex(definition == null ? -1 : definition.mapIconId));
                     this.categoryCache.put(objectId, category);
                  }

                  this.pendingCategories[this.pendingIndex] = category.intValue();
                  ++this.pendingIndex;
               }

               // Stopped at the entry limit; compaction waits for a pass that reaches the end of
               // the list.
               if (this.pendingIndex < this.pendingIds.length) {
                  return;
               }

               int count = 0;

               for(int i = 0; i < this.pendingCategories.length; ++i) {
                  if (this.pendingCategories[i] >= 0) {
                     ++count;
                  }
               }

               int[] newIds = new int[count];
               int[] newPositions = new int[count];
               int[] newCategories = new int[count];
               count = 0;

               for(int i = 0; i < this.pendingCategories.length; ++i) {
                  if (this.pendingCategories[i] >= 0) {
                     newIds[count] = this.pendingIds[i];
                     newPositions[count] = this.pendingPositions[i];
                     newCategories[count] = this.pendingCategories[i];
                     ++count;
                  }
               }

               this.iconIds = newIds;
               this.positions = newPositions;
               this.categories = newCategories;
               this.pendingIds = new int[0];
               this.pendingPositions = new int[0];
               this.pendingCategories = new int[0];
               this.finished = true;
               this.buildRegionIndex();
               return;
            }
         }
      }
   }

   /**
    * Returns how many icon indexes it wrote, sorted ascending, into the shared buffer; read them
    * with getFoundIcon before the next call. For center (3222, 3218) and radius 32, the box spans
    * x 3190..3254 and y 3186..3250, which is regions 49..50 on each axis and four lookups.
    */
   public int findIconsInArea(int centerX, int centerY, int radiusX, int radiusY) {
      if (this.regionKeys.length == 0) {
         return 0;
      } else {
         int minX = centerX - radiusX;
         int maxX = centerX + radiusX;
         int minY = centerY - radiusY;
         int maxY = centerY + radiusY;
         // A box wholly at negative x or y holds nothing; a box that is only partly negative
         // starts at region 0.
         if (maxX >= 0 && maxY >= 0) {
            int minRegionX = minX < 0 ? 0 : minX >> 6;
            int minRegionY = minY < 0 ? 0 : minY >> 6;
            int maxRegionX = maxX < 0 ? 0 : maxX >> 6;
            int maxRegionY = maxY < 0 ? 0 : maxY >> 6;
            if (maxRegionX > 255) {
               maxRegionX = 255;
            }

            if (maxRegionY > 255) {
               maxRegionY = 255;
            }

            int count = 0;

            for(int regionX = minRegionX; regionX <= maxRegionX; ++regionX) {
               for(int regionY = minRegionY; regionY <= maxRegionY; ++regionY) {
                  int keyIndex = Arrays.binarySearch(this.regionKeys, (regionX << 8) + regionY);
                  if (keyIndex >= 0) {
                     int[] icons = this.regionIcons[keyIndex];
                     if (count + icons.length > this.regionBuffer.length) {
                        this.regionBuffer = Arrays.copyOf(this.regionBuffer, Math.max(this.regionBuffer.length * 2, count + icons.length));
                     }

                     System.arraycopy(icons, 0, this.regionBuffer, count, icons.length);
                     count += icons.length;
                  }
               }
            }

            Arrays.sort(this.regionBuffer, 0, count);
            return count;
         } else {
            return 0;
         }
      }
   }

   public int getFoundIcon(int index) {
      return this.regionBuffer[index];
   }

   /**
    * Packs each icon's region key and its index into one long, so a single sort groups the icons
    * by region and orders the indexes within each group. For x 3222 and y 3218, the region is (50,
    * 50) and the key is 50 << 8 | 50 = 12850.
    */
   private void buildRegionIndex() {
      int count = this.positions.length;
      this.regionKeys = new int[0];
      this.regionIcons = new int[0][];
      if (count != 0) {
         // Upper 32 bits hold the region key, lower 32 bits the icon index
         long[] entries = new long[count];

         for(int i = 0; i < count; ++i) {
            int position = this.positions[i];
            int y = position & '\uffff';
            int x = position >>> 16;
            int regionKey = x >> 6 << 8 | y >> 6;
            entries[i] = (long)regionKey << 32 | i & 0xffffffffL;
         }

         Arrays.sort(entries);
         int groupCount = 1;

         for(int i = 1; i < count; ++i) {
            if (entries[i] >>> 32 != entries[i - 1] >>> 32) {
               ++groupCount;
            }
         }

         this.regionKeys = new int[groupCount];
         this.regionIcons = new int[groupCount][];
         int groupIndex = 0;
         int groupStart = 0;

         for(int end = 1; end <= count; ++end) {
            if (end >= count || entries[end] >>> 32 != entries[groupStart] >>> 32) {
               int size = end - groupStart;
               int[] icons = new int[size];

               for(int k = 0; k < size; ++k) {
                  icons[k] = (int)entries[groupStart + k];
               }

               this.regionKeys[groupIndex] = (int)(entries[groupStart] >>> 32);
               this.regionIcons[groupIndex] = icons;
               ++groupIndex;
               groupStart = end;
            }
         }

      }
   }

   // Maps a map icon id to its category index, or -1 when it is out of range
   public static int toCategoryIndex(int mapIconId) {
      // Ids 0..14 stay as they are, except 13. Ids 15..67 drop by two (20 becomes 18), and 68..84
      // drop by one (70 becomes 69). Both 13 and 15 end as 86, and negative ids or ids of 85 and
      // up give -1.
      if (mapIconId >= 0 && mapIconId < 85) {
         if (mapIconId >= 15 && mapIconId <= 67) {
            --mapIconId;
            --mapIconId;
         } else if (mapIconId >= 68) {
            --mapIconId;
         }

         if (mapIconId == 13) {
            mapIconId = 86;
         }

         return mapIconId;
      } else {
         return -1;
      }
   }

   /**
    * Decodes every cache entry and grows two arrays by doubling from 1024. It then stores
    * exact-size pending arrays with each category at -1 and sets loaded. An IOException still sets
    * loaded with the pending arrays empty, so processing finishes with no icons.
    */
   private void loadIcons(File cacheFile) {
      try {
         List entries = CacheReader.readEntries(cacheFile);
         int[] ids = new int[1024];
         int[] packedPositions = new int[1024];
         int count = 0;

         for(int i = 0; i < entries.size(); ++i) {
            CacheReader.CacheEntry entry = (CacheReader.CacheEntry)entries.get(i);
            byte[] extraData = CacheReader.decompressGzip(entry.extraData);
            if (extraData != null) {
               byte[] data = CacheReader.decompressGzip(entry.data);

               int[] decoded;
               try {
                  decoded = MapRegionDecoder.decode(data, extraData, entry.group, entry.file);
               } catch (RuntimeException e) {
                  continue;
               }

               // Decoded data is a sequence of (id, x, y) triples
               for(int j = 0; j + 2 < decoded.length; j += 3) {
                  if (count == ids.length) {
                     ids = Arrays.copyOf(ids, ids.length * 2);
                     packedPositions = Arrays.copyOf(packedPositions, packedPositions.length * 2);
                  }

                  ids[count] = decoded[j];
                  // x goes to the high 16 bits and y is masked to 16, matching getX and getY.
                  packedPositions[count] = (decoded[j + 1] << 16) + (decoded[j + 2] & '\uffff');
                  ++count;
               }
            }
         }

         this.pendingIds = Arrays.copyOf(ids, count);
         this.pendingPositions = Arrays.copyOf(packedPositions, count);
         this.pendingCategories = new int[count];
         Arrays.fill(this.pendingCategories, -1);
         this.loaded = true;
      } catch (IOException e) {
         this.loaded = true;
      }

   }
}
