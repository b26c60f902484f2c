/*
 * Builds the flat row list shown by a world map location panel, and keeps that panel's scroll
 * offset and its open category groups. search emits rows in a fixed order: a "You are here" row,
 * an optional hotspot row, caller markers, marked table locations, then each Category header with
 * its entries. Rows carry indexes back into the marker array or the MapLocations table. The
 * expanded flags set by toggleCategory apply only when the query is empty.
 */
package com.seltera.client.worldmap;

import com.seltera.client.worldmap.MapLocations.Category;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class MapLocationSearch {
   /**
    * Indexed by Category ordinal and sized from values(); only CITY starts open.
    */
   private final boolean[] categoryExpanded = new boolean[Category.values().length];
   private int scrollOffset;

   public MapLocationSearch() {
      this.categoryExpanded[Category.CITY.ordinal()] = true;
   }

   public void toggleCategory(Category category) {
      this.categoryExpanded[category.ordinal()] = !this.categoryExpanded[category.ordinal()];
   }

   public int getScrollOffset() {
      return this.scrollOffset;
   }

   /**
    * Clamps the offset to 0..max(0, totalCount - visibleCount): with 30 rows and 10 visible, an
    * offset of 18 scrolled by 5 becomes 20. If the list later shrinks, the offset is not clamped
    * again until the next call.
    */
   public void scrollBy(int delta, int visibleCount, int totalCount) {
      int maxOffset = totalCount - visibleCount;
      if (maxOffset < 0) {
         maxOffset = 0;
      }

      this.scrollOffset += delta;
      if (this.scrollOffset < 0) {
         this.scrollOffset = 0;
      }

      if (this.scrollOffset > maxOffset) {
         this.scrollOffset = maxOffset;
      }

   }

   public MapLocationSearch.SearchResult[] search(String query, boolean hasHotspot, String hotspotName, MapLocationSearch.MapMarker[] markers) {
      List results = new ArrayList();
      // Both the query and the labels are lowercased, so matching is a case-insensitive substring
      // test; a null query behaves like an empty one.
      String normalized = query == null ? "" : query.toLowerCase();
      boolean hasQuery = normalized.length() > 0;
      if (!hasQuery || matches("You are here", normalized)) {
         results.add(new MapLocationSearch.SearchResult((Category)null, -1, false, true, false, "You are here"));
      }

      // Shown only when hasHotspot is set, and then for any query found in the hotspot name or in
      // the word "Hotspot".
      if (hasHotspot && (!hasQuery || matches(hotspotName, normalized) || matches("Hotspot", normalized))) {
         results.add(new MapLocationSearch.SearchResult((Category)null, -1, false, false, true, toHotspotName(hotspotName)));
      }

      if (markers != null) {
         for(int i = 0; i < markers.length; ++i) {
            MapLocationSearch.MapMarker marker = markers[i];
            // Null slots are skipped but i still counts them, so markerIndex is the position in
            // the caller's array.
            if (marker != null && (!hasQuery || matches(marker.name, normalized))) {
               results.add(new MapLocationSearch.SearchResult((Category)null, -1, false, false, false, marker.name, i, marker.plane));
            }
         }
      }

      MapLocations.Location[] locations = MapLocations.getLocations();

      for(int i = 0; i < locations.length; ++i) {
         MapLocations.Location location = locations[i];
         // Marked locations appear only here and are left out of the category groups below; i is
         // the table index.
         if (location.marked && (!hasQuery || matches(location.name, normalized))) {
            results.add(new MapLocationSearch.SearchResult(location.category, i, false, false, false, location.name));
         }
      }

      Category[] categories = Category.values();

      for(int c = 0; c < categories.length; ++c) {
         Category category = categories[c];
         int[] matchingIndexes = new int[locations.length];
         int matchCount = 0;

         for(int i = 0; i < locations.length; ++i) {
            if (locations[i].category == category && !locations[i].marked && (!hasQuery || matches(locations[i].name, normalized))) {
               matchingIndexes[matchCount++] = i;
            }
         }

         // A query matching the category label lists all of its locations
         boolean categoryMatches = hasQuery && matches(category.label, normalized);
         // The fallback runs only when no name matched. "boss" matches no Boss name, so every Boss
         // entry is listed. "dungeon" matches four Dungeon names, so only those four appear.
         if (matchCount == 0 && categoryMatches) {
            for(int i = 0; i < locations.length; ++i) {
               if (locations[i].category == category && !locations[i].marked) {
                  matchingIndexes[matchCount++] = i;
               }
            }
         }

         if (matchCount != 0) {
            // Any non-empty query opens every group that has rows, overriding the toggle state.
            boolean expanded = hasQuery || this.categoryExpanded[c];
            String prefix = expanded ? "- " : "+ ";
            results.add(new MapLocationSearch.SearchResult(category, -1, true, false, false, prefix + category.label));
            if (expanded) {
               for(int k = 0; k < matchCount; ++k) {
                  int locationIndex = matchingIndexes[k];
                  MapLocations.Location location = locations[locationIndex];
                  results.add(new MapLocationSearch.SearchResult(category, locationIndex, false, false, false, location.name));
               }
            }
         }
      }

      return (MapLocationSearch.SearchResult[])results.toArray(new MapLocationSearch.SearchResult[results.size()]);
   }

   /**
    * Null or empty gives "Hotspot". A name that already contains "hotspot" in any case is kept,
    * and any other name is prefixed: "North" becomes "Hotspot North".
    */
   public static String toHotspotName(String name) {
      if (name != null && name.length() != 0) {
         return name.toLowerCase(Locale.US).indexOf("hotspot") >= 0 ? name : "Hotspot " + name;
      } else {
         return "Hotspot";
      }
   }

   public static String hotspotNameWith(String name, String suffix) {
      String hotspot = toHotspotName(name);
      // A null or empty suffix leaves the name alone; otherwise one space separates the two.
      return suffix != null && suffix.length() != 0 ? hotspot + " " + suffix : hotspot;
   }

   private static boolean matches(String text, String query) {
      return text != null && text.toLowerCase().indexOf(query) >= 0;
   }

   /**
    * index is -1 for rows outside the MapLocations table. markerIndex is -1 except on marker rows,
    * whose markerLevel holds the marker's plane.
    */
   public static final class SearchResult {
      public final Category category;
      public final int index;
      public final boolean isHeader;
      public final boolean isHere;
      public final boolean isHotspot;
      public final String label;
      public final int markerIndex;
      public final int markerLevel;

      SearchResult(Category category, int index, boolean isHeader, boolean isHere, boolean isHotspot, String label) {
         this(category, index, isHeader, isHere, isHotspot, label, -1, 0);
      }

      SearchResult(Category category, int index, boolean isHeader, boolean isHere, boolean isHotspot, String label, int markerIndex, int markerLevel) {
         this.category = category;
         this.index = index;
         this.isHeader = isHeader;
         this.isHere = isHere;
         this.isHotspot = isHotspot;
         this.label = label;
         this.markerIndex = markerIndex;
         this.markerLevel = markerLevel;
      }
   }

   public static final class MapMarker {
      public final String name;
      public final int worldX;
      public final int worldY;
      public final int plane;

      public MapMarker(String name, int worldX, int worldY, int plane) {
         this.name = name;
         this.worldX = worldX;
         this.worldY = worldY;
         this.plane = plane;
      }
   }
}
