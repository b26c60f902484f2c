/*
 * Holds a fixed, ordered table of named world locations and their categories, plus a cyclic name
 * search over that table. Other code refers to a location by its index in the array that
 * getLocations returns, so the order of the entries is part of the contract. A location is either
 * marked, which makes MapLocationSearch list it as its own row, or grouped under its category. The
 * featured flag is stored, but no code here reads it.
 */
package com.seltera.client.worldmap;

public final class MapLocations {
   /**
    * Entries are built through the four factory helpers, which fix the featured and marked flags;
    * the first six are marked. Inside each category group the entries keep their table order.
    * Inserting or reordering entries shifts the indexes held by search results and by findLocation
    * callers.
    */
   private static final MapLocations.Location[] LOCATIONS = new MapLocations.Location[]{makeMarkedFlaggedLocation("Home", 1784, 3106, MapLocations.Category.HOME, true), makeMarkedLocation("Shops", 1738, 3097, MapLocations.Category.SHOPS), makeMarkedLocation("Forge", 1767, 3098, MapLocations.Category.FORGE), makeMarkedLocation("Trading post", 1770, 3111, MapLocations.Category.TRADING), makeMarkedLocation("Thieving", 1779, 3118, MapLocations.Category.THIEVING), makeMarkedLocation("Slayer", 1727, 3115, MapLocations.Category.SLAYER), makeFlaggedLocation("FunPK", 1824, 3106, MapLocations.Category.MINIGAME, true), makeLocation("Varrock", 3213, 3424, MapLocations.Category.CITY), makeLocation("Edgeville", 3087, 3501, MapLocations.Category.CITY), makeLocation("Falador", 2965, 3378, MapLocations.Category.CITY), makeLocation("Lumbridge", 3222, 3218, MapLocations.Category.CITY), makeLocation("Al Kharid", 3276, 3167, MapLocations.Category.CITY), makeLocation("Karamja", 2947, 3147, MapLocations.Category.CITY), makeLocation("Draynor", 3093, 3248, MapLocations.Category.CITY), makeLocation("Ardougne", 2661, 3306, MapLocations.Category.CITY), makeLocation("Taverly", 2934, 3450, MapLocations.Category.CITY), makeLocation("Yanille", 2606, 3092, MapLocations.Category.CITY), makeLocation("Catherby", 2827, 3437, MapLocations.Category.CITY), makeLocation("Nardah", 3420, 2916, MapLocations.Category.CITY), makeLocation("Pollnivneach", 3357, 2967, MapLocations.Category.CITY), makeLocation("Canifis", 3494, 3483, MapLocations.Category.CITY), makeLocation("Camelot", 2756, 3477, MapLocations.Category.CITY), makeLocation("Civitas illa Fortis", 1783, 3106, MapLocations.Category.CITY), makeLocation("West dragons", 2979, 3594, MapLocations.Category.WILDERNESS), makeLocation("Elder Chaos Druids", 3235, 3635, MapLocations.Category.WILDERNESS), makeLocation("Lower Revenant cave", 3075, 3651, MapLocations.Category.WILDERNESS), makeLocation("Wildy slayer cave", 3260, 3661, MapLocations.Category.WILDERNESS), makeLocation("East dragons", 3348, 3667, MapLocations.Category.WILDERNESS), makeLocation("Graveyard", 3146, 3671, MapLocations.Category.WILDERNESS), makeLocation("Demonic gorillas", 3108, 3674, MapLocations.Category.WILDERNESS), makeLocation("Crazy archaeologist", 2980, 3713, MapLocations.Category.WILDERNESS), makeLocation("Forgotten cemetery", 2978, 3735, MapLocations.Category.WILDERNESS), makeLocation("Venenatis", 3318, 3782, MapLocations.Category.WILDERNESS), makeLocation("Chinchompa hill", 3138, 3785, MapLocations.Category.WILDERNESS), makeLocation("Vet'ion", 3221, 3781, MapLocations.Category.WILDERNESS), makeLocation("Upper Revenant cave", 3129, 3832, MapLocations.Category.WILDERNESS), makeLocation("Chaos fanatic", 2979, 3848, MapLocations.Category.WILDERNESS), makeLocation("Lava dragons", 3202, 3860, MapLocations.Category.WILDERNESS), makeLocation("Callisto", 3294, 3864, MapLocations.Category.WILDERNESS), makeLocation("Demonic ruins", 3288, 3886, MapLocations.Category.WILDERNESS), makeLocation("Chaos elemental", 3307, 3916, MapLocations.Category.WILDERNESS), makeLocation("Mage arena", 3105, 3934, MapLocations.Category.WILDERNESS), makeLocation("Scorpia", 3231, 3944, MapLocations.Category.WILDERNESS), makeLocation("Mage bank", 2537, 4714, MapLocations.Category.WILDERNESS), makeLocation("Ferox enclave", 3150, 3634, MapLocations.Category.WILDERNESS), makeLocation("Brimhaven dungeon", 2713, 9564, MapLocations.Category.DUNGEON), makeLocation("Taverly dungeon", 2884, 9798, MapLocations.Category.DUNGEON), makeLocation("Edgeville dungeon", 3096, 9867, MapLocations.Category.DUNGEON), makeLocation("Fremennik dungeon", 2808, 10002, MapLocations.Category.DUNGEON), makeLocation("Wyvern cave", 3056, 9564, MapLocations.Category.DUNGEON), makeLocation("Smoke devils", 2404, 9419, MapLocations.Category.DUNGEON), makeLocation("Abyssal sire", 3105, 4836, MapLocations.Category.BOSS), makeLocation("Vorkath", 2272, 4045, MapLocations.Category.BOSS), makeLocation("Nex", 2904, 5203, MapLocations.Category.BOSS), makeLocation("Lizardman shaman", 1481, 3697, MapLocations.Category.BOSS), makeLocation("Kalphite queen", 3507, 9494, MapLocations.Category.BOSS), makeLocation("Giant mole", 1760, 5194, MapLocations.Category.BOSS), makeLocation("Cerberus", 1240, 1226, MapLocations.Category.BOSS), makeLocation("Kril Tsutsaroth", 2925, 5331, MapLocations.Category.BOSS), makeLocation("Commander Zilyana", 2907, 5265, MapLocations.Category.BOSS), makeLocation("Kree'arra", 2839, 5296, MapLocations.Category.BOSS), makeLocation("General Graardor", 2864, 5354, MapLocations.Category.BOSS), makeLocation("Dagannoth kings", 1904, 4366, MapLocations.Category.BOSS), makeLocation("TzTok-Jad", 2452, 5167, MapLocations.Category.BOSS), makeLocation("Chambers of Xeric", 1233, 3565, MapLocations.Category.BOSS), makeLocation("Corporeal beast", 2966, 4382, MapLocations.Category.BOSS), makeLocation("Lumbridge cows", 3259, 3267, MapLocations.Category.MONSTER), makeLocation("Yaks", 2321, 3793, MapLocations.Category.MONSTER), makeLocation("Rock crabs", 2676, 3715, MapLocations.Category.MONSTER), makeLocation("Sand crabs", 1866, 3552, MapLocations.Category.MONSTER), makeLocation("Slayer tower", 3428, 3537, MapLocations.Category.MONSTER), makeLocation("Gambling", 1760, 3126, MapLocations.Category.MINIGAME), makeLocation("Duel arena", 3047, 3460, MapLocations.Category.MINIGAME), makeLocation("Tournaments", 1756, 3096, MapLocations.Category.MINIGAME), makeLocation("Clan wars", 3327, 4758, MapLocations.Category.MINIGAME), makeLocation("Warriors guild", 2878, 3546, MapLocations.Category.MINIGAME), makeLocation("Barrows", 3565, 3315, MapLocations.Category.MINIGAME), makeLocation("Donator zone", 2457, 2845, MapLocations.Category.MINIGAME), makeLocation("Skilling zone", 3507, 3774, MapLocations.Category.SKILL), makeLocation("Gnome course", 2469, 3436, MapLocations.Category.SKILL), makeLocation("Barbarian course", 2552, 3563, MapLocations.Category.SKILL), makeLocation("Wilderness course", 2998, 3915, MapLocations.Category.SKILL)};

   /**
    * Returns the table itself, not a copy, so writing into the returned array changes it for every
    * caller.
    */
   public static MapLocations.Location[] getLocations() {
      return LOCATIONS;
   }

   // Searches cyclically starting after the given index
   public static int findLocation(String query, int startIndex) {
      // A null or empty query returns -1 without scanning.
      if (query != null && query.length() != 0) {
         String normalized = query.toLowerCase();
         // Starting one past startIndex lets repeated calls step from match to match. With
         // "dungeon" and startIndex -1, the scan begins at 0 and returns the first dungeon entry;
         // passing that index back returns the next dungeon entry.
         int start = startIndex + 1;

         for(int i = 0; i < LOCATIONS.length; ++i) {
            // The modulo wraps past the end, so each entry is tested once. When startIndex is the
            // last index the scan begins at 0, and startIndex itself is tested last, so a sole
            // match is found again.
            int index = (start + i) % LOCATIONS.length;
            // Uses the same default-locale, case-insensitive substring test as MapLocationSearch,
            // and marked entries are searched too.
            if (LOCATIONS[index].name.toLowerCase().indexOf(normalized) >= 0) {
               return index;
            }
         }

         return -1;
      } else {
         return -1;
      }
   }

   /**
    * Plain entry: neither featured nor marked, so it is listed under its category header.
    */
   private static MapLocations.Location makeLocation(String name, int worldX, int worldY, MapLocations.Category category) {
      return makeFlaggedLocation(name, worldX, worldY, category, false);
   }

   /**
    * featured comes from the argument; the entry is never marked.
    */
   private static MapLocations.Location makeFlaggedLocation(String name, int worldX, int worldY, MapLocations.Category category, boolean featured) {
      return new MapLocations.Location(name, worldX, worldY, category, featured, false);
   }

   /**
    * Marked but not featured, so search shows it in the marked section instead of its category
    * group.
    */
   private static MapLocations.Location makeMarkedLocation(String name, int worldX, int worldY, MapLocations.Category category) {
      return new MapLocations.Location(name, worldX, worldY, category, false, true);
   }

   /**
    * Always marked; featured comes from the argument.
    */
   private static MapLocations.Location makeMarkedFlaggedLocation(String name, int worldX, int worldY, MapLocations.Category category, boolean featured) {
      return new MapLocations.Location(name, worldX, worldY, category, featured, true);
   }

   /**
    * Reordering constants changes the order of group headers in search results. Adding one needs
    * no other change, because MapLocationSearch sizes its flag array from values().
    */
   public static enum Category {
      HOME(16756736, "Home"),
      SHOPS(16765514, "Shops"),
      FORGE(16738858, "Forge"),
      TRADING(6211839, "Trading post"),
      THIEVING(13073919, "Thieving"),
      SLAYER(11542556, "Slayer"),
      CITY(15257744, "City"),
      WILDERNESS(14700624, "Wilderness"),
      DUNGEON(12632256, "Dungeon"),
      BOSS(16732240, "Boss"),
      MONSTER(8437888, "Monster"),
      MINIGAME(8438015, "Minigame"),
      SKILL(4251776, "Skill");

      public final int color;
      /**
       * Shown in group headers after a "+ " or "- " prefix and matched against the query, so
       * changing it changes which queries list the whole group.
       */
      public final String label;

      private Category(int color, String label) {
         this.color = color;
         this.label = label;
      }
   }

   /**
    * Immutable once built; every table entry has a non-null category.
    */
   public static final class Location {
      public final String name;
      public final int worldX;
      public final int worldY;
      public final MapLocations.Category category;
      public final boolean featured;
      /**
       * Marked entries are left out of category groups in search, but findLocation still finds
       * them.
       */
      public final boolean marked;

      Location(String name, int worldX, int worldY, MapLocations.Category category, boolean featured, boolean marked) {
         this.name = name;
         this.worldX = worldX;
         this.worldY = worldY;
         this.category = category;
         this.featured = featured;
         this.marked = marked;
      }
   }
}
