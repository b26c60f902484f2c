package com.seltera.afk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Every AFK zone loc: the gate and the skill stations, with their definitions and the
 * tiles each of them stands on. {@link #stamp} writes a row's definition onto a
 * {@link LocSurface}.
 */
public final class AfkCatalog {

  /** Yard gate. */
  public static final int GATE = 52941;
  /** Forge furnace. */
  public static final int FURNACE = 52964;
  /** Smith's anvil. */
  public static final int ANVIL = 52965;
  /** Essence rock. */
  public static final int ESSENCE_ROCK = 52966;
  /** Craftsman's stall. */
  public static final int CRAFT_STALL = 52967;

  /** Pier. */
  public static final int DOCK = Decor.DOCK.id;
  /** Yard ledger. */
  public static final int LEDGER = Decor.LEDGER.id;
  /** Yard bank. */
  public static final int BANK = Decor.BANK.id;

  /** The first AFK id; rows below index 13 have this plus their index as id. */
  private static final int FIRST = GATE;

  /** No recolours. */
  private static final Recolor[] NONE = new Recolor[0];

  // Index 0 is the gate; every other index is a station, with the id expectedId(index).
  private static final Row[] ROWS = new Row[17];

  static {
    //   id       name              action   skill           donor  witness
    ROWS[0] = row(GATE,     "Yard gate",      "Enter", null,           false, 37,
        new MeshId[] {MeshId.of(609)}, NONE, 128, -1, 0, false, 1,
        tile(1759, 3082), tile(1760, 3082), tile(1759, 3041), tile(1760, 3041));
    // Rows are placed by slot, not by statement order. Each slot must hold the row whose id is
    // expectedId of that slot, or check() throws during class initialisation and the class cannot
    // load.
    ROWS[7] = row(52948,    "Herbalist's stall", "Steal-from", AfkSkill.THIEVING, false, 823,
        ids(1286), NONE, 128, -1, 0, false, 2, tile(1747, 3070));
    ROWS[16] = row(CRAFT_STALL, "Craftsman's stall", "Steal-from", AfkSkill.THIEVING, false, 51935,
        ids(1421, 1524), NONE, 128, -1, 0, false, 2, tile(1766, 3070));
    ROWS[2] = row(52943,    "Crystal seam",   "Mine",  AfkSkill.MINING,      false, 11360,
        ids(1390), new Recolor[] {new Recolor(24, 53)}, 128, -1, 0, true, 2,
        tile(1743, 3064));
    ROWS[13] = row(FURNACE,  "Forge furnace",  "Smelt",  AfkSkill.SMITHING,    false, 2030,
        ids(1192), NONE, 128, -1, 0, false, 2, tile(1750, 3058));
    ROWS[14] = row(52965,    "Smith's anvil",  "Smith",  AfkSkill.SMITHING,    false, 2097,
        ids(1251), NONE, 128, -1, 0, false, 1, tile(1754, 3057));
    ROWS[4] = row(52945,    "Gem lathe",      "Cut",  AfkSkill.CRAFTING,      false, 14889,
        ids(2248), NONE, 128, -1, 0, false, 1, tile(1744, 3057));
    ROWS[1] = row(52942,    "Elder redwood",  "Chop",  AfkSkill.WOODCUTTING,  false, 1276,
        ids(1570), new Recolor[] {new Recolor(3470, 5665)}, 128, -1, 30, false, 2,
        tile(1770, 3062));
    ROWS[5] = row(52946,    "Fishermen's bonfire", "Stoke", AfkSkill.FIREMAKING, false, 4266,
        ids(3818, 3811), NONE, 128, -1, 75, false, 2, tile(1763, 3047));
    ROWS[6] = row(52947,    "Clay oven",      "Cook",   AfkSkill.COOKING,    false, 114,
        ids(5274), new Recolor[] {new Recolor(12698, 5541), new Recolor(12818, 5660)}, 128, -1, 0, false, 1,
        tile(1767, 3056));
    ROWS[3] = row(52944,    "Jetty fishing spot", "Fish",  AfkSkill.FISHING,       false, 42,
        ids(1491), NONE, 128, -1, 0, false, 1,
        tile(1769, 3045), tile(1769, 3048),
        tile(1772, 3042), tile(1772, 3046),
        tile(1773, 3047), tile(1776, 3050));
    ROWS[10] = row(52951,    "Ossuary altar",  "Offer",  AfkSkill.PRAYER,       false, 409,
        ids(1152), NONE, 128, -1, 0, false, 1, tile(1748, 3047));
    ROWS[11] = row(52952,    "Runestone",      "Attune",  AfkSkill.RUNECRAFTING, true,  34760,
        ids(2304), NONE, 128, 503, 0, false, 2, tile(1747, 3027));
    ROWS[15] = row(ESSENCE_ROCK, "Essence rock",   "Mine",    AfkSkill.MINING,        true,  15410,
        ids(16512), NONE, 128, -1, 0, false, 2, tile(1764, 3026));
    ROWS[8] = row(52949,    "Herb planter",   "Tend",   AfkSkill.HERBLORE,      true,  8133,
        ids(7798, 7766), NONE, 128, -1, 25, false, 1, tile(1746, 3036));
    ROWS[12] = row(52953,    "Bowyer's bench",  "Fletch",  AfkSkill.FLETCHING,     true,  6794,
        ids(12188, 10559), NONE, 128, -1, 0, false, 1, tile(1766, 3036));
    ROWS[9] = row(52950,    "Snare frame",    "Check", AfkSkill.HUNTER,        true,  9380,
        ids(19904), NONE, 128, -1, 25, false, 1, tile(1770, 3022));
  }

  static { check(); }

  private AfkCatalog() {}

  // ---- The afk loc surface -------------------------------------------------

  /** Writes this loc's definition onto a surface; false for an id that is not an AFK loc. */
  public static boolean stamp(int objectId, LocSurface surface) {
    Row row = row(objectId);
    if (row == null) return false;
    // The arrays are copied so a surface cannot rewrite the table. The copies are shallow, but the
    // MeshId and Recolor elements they share have only final fields.
    surface.apply(row.name, row.action, copy(row.modelIds), copy(row.recolors),
        row.scale, row.sequence, row.brightness, row.fitsTerrain);
    return true;
  }

  // ---- Navigation ----------------------------------------------------------

  /** Side length in tiles, or 0 for an id that is not an AFK loc. */
  public static int size(int objectId) {
    Row row = row(objectId);
    return row == null ? 0 : row.size;
  }

  /** The click for one of a loc's tiles, or null if the id or the tile is not one. */
  public static AfkClick at(int objectId, int x, int y) {
    // Only the listed tiles match. The other tiles of a size 2 footprint give null.
    Row r = row(objectId);
    if (r == null) return null;
    for (Tile t : r.tiles) {
      if (t.x == x && t.y == y) {
        return new AfkClick(r.objectId, x, y, r.name, r.skill, r.donatorOnly);
      }
    }
    return null;
  }

  /** Every station position, in id order, one entry per tile; the gate is left out. */
  public static List<AfkClick> stations() {
    List<AfkClick> out = new ArrayList<>();
    // Starting at 1 skips the gate. Slot order is id order because expectedId rises with the
    // index. at() cannot return null here, since every tile comes from the same row.
    for (int i = 1; i < ROWS.length; i++) {
      Row r = ROWS[i];
      for (Tile t : r.tiles) out.add(at(r.objectId, t.x, t.y));
    }
    return Collections.unmodifiableList(out);
  }

  /** The witness loc id of an AFK loc. */
  public static int witnessLoc(int objectId) {
    Row r = row(objectId);
    // Unlike size() and at(), an unknown id throws instead of returning a default.
    if (r == null) throw new IllegalArgumentException("not an afk loc: " + objectId);
    return r.witnessLoc;
  }

  /** The free gate, from the gate's first tile pair. */
  public static Passage passage() {
    return gatePair(0, false);
  }

  /** The donator gate, from the gate's second tile pair. */
  public static Passage enclave() {
    return gatePair(2, true);
  }

  /** The passage a tile belongs to, or null. */
  public static Passage passageAt(int x, int y) {
    // The free passage is tested first, and both passages are rebuilt on each call. They never
    // share a tile, since check() rejects overlapping tiles.
    for (Passage p : new Passage[] {passage(), enclave()}) {
      if (p.covers(x, y)) return p;
    }
    return null;
  }

  /** The gate pair at tiles i and i + 1: the larger x is the cross tile, the smaller the gap. */
  private static Passage gatePair(int i, boolean donatorOnly) {
    Row r = ROWS[0];
    int x0 = r.tiles[i].x;
    int x1 = r.tiles[i + 1].x;
    // From the gate tiles, the free passage gets cross 1760, gap 1759 on row 3082, and the donator
    // passage gets the same x values on row 3041. Reading only tiles[i].y relies on checkGate
    // having put both tiles of a pair on one row.
    return new Passage(r.objectId, Math.max(x0, x1), Math.min(x0, x1), r.tiles[i].y, donatorOnly);
  }

  private static Row row(int objectId) {
    // Linear scan over the 17 rows. Ids are unique because check() ties each id to its slot, so at
    // most one row matches.
    for (Row r : ROWS) if (r.objectId == objectId) return r;
    return null;
  }

  /**
   * Index to id: slots 0 to 12 map to 52941 to 52953, and slots 13 to 16 map to 52964 to 52967.
   * For example, index 14 gives 52964 + 1 = 52965, the anvil. The ids in between, 52954 to 52963,
   * belong to Decor.
   */
  private static int expectedId(int i) {
    // Ids run on from the gate up to index 12, then resume at the furnace.
    return i < 13 ? FIRST + i : FURNACE + (i - 13);
  }

  private static void check() {
    boolean[] seen = new boolean[AfkSkill.values().length];
    List<String> tiles = new ArrayList<>();
    for (int i = 0; i < ROWS.length; i++) {
      Row r = ROWS[i];
      // A slot left unfilled or holding the wrong id fails here. That is what lets row() and
      // stations() read every slot without a null test.
      if (r == null || r.objectId != expectedId(i)) throw new IllegalStateException("hole at " + i);
      if (r.modelIds == null || r.modelIds.length == 0 || r.recolors == null) {
        throw new IllegalStateException("models " + r.objectId);
      }
      // Brightness must fit a signed byte, -128 to 127.
      if (r.scale <= 0 || r.brightness < -128 || r.brightness > 127) {
        throw new IllegalStateException("scale or brightness " + r.objectId);
      }
      if (r.size < 1 || r.size > 2) throw new IllegalStateException("size " + r.objectId);
      // No two rows may cover the same tile, counting every tile of a sized loc.
      for (Tile t : r.tiles) {
        // A sized loc covers size by size tiles, growing towards larger x and y from each listed
        // tile. The size 2 runestone at (1747, 3027) claims x 1747 to 1748 on rows 3027 to 3028.
        for (int dx = 0; dx < r.size; dx++) {
          for (int dy = 0; dy < r.size; dy++) {
            String key = (t.x + dx) + "," + (t.y + dy);
            if (tiles.contains(key)) throw new IllegalStateException("tile " + key);
            tiles.add(key);
          }
        }
      }
      if (i == 0) {
        checkGate(r);
      } else {
        checkStation(r, seen);
      }
    }
    // Every AfkSkill constant needs at least one station row, so adding a skill without a station
    // stops the class from loading.
    for (boolean hasStation : seen) {
      if (!hasStation) throw new IllegalStateException("missing skill");
    }
    // Decor ids must not be station ids.
    for (Decor d : Decor.values()) {
      // Decor ids sit in the same number range as row ids. A collision would make size(), at() and
      // stamp() treat the decor as a station.
      if (row(d.id) != null) throw new IllegalStateException("decor id is a station " + d.id);
    }
  }

  private static void checkGate(Row r) {
    if (r.skill != null || r.donatorOnly || !"Enter".equals(r.action) || r.witnessLoc != 37) {
      throw new IllegalStateException("gate");
    }
    if (r.tiles.length != 4 || r.size != 1) throw new IllegalStateException("gate tiles");
    // Each pair is two horizontally adjacent tiles on one row.
    for (int pair = 0; pair < 4; pair += 2) {
      Tile a = r.tiles[pair];
      Tile b = r.tiles[pair + 1];
      if (a.y != b.y || Math.abs(a.x - b.x) != 1) throw new IllegalStateException("gate pair " + pair);
    }
    // passage() reads the free gate from the first pair, so that pair is pinned here. Swapping the
    // two pairs fails loading instead of silently swapping the free and donator gates.
    if (r.tiles[0].y != 3082 || r.tiles[0].x != 1759 || r.tiles[1].x != 1760) {
      throw new IllegalStateException("city gate tiles");
    }
  }

  private static void checkStation(Row r, boolean[] seen) {
    if (r.tiles.length < 1 || r.skill == null || r.action == null) {
      throw new IllegalStateException("station " + r.objectId);
    }
    seen[r.skill.ordinal()] = true;
    // Every fishing station must keep witness loc 42.
    if (r.skill == AfkSkill.FISHING && r.witnessLoc != 42) {
      throw new IllegalStateException("fishing witness");
    }
    // A station listed at several tiles must be size 1, so each listed tile is a whole spot, as
    // with the six fishing tiles.
    if (r.tiles.length > 1 && r.size != 1) {
      throw new IllegalStateException("multi-tile stations are single-tile spots");
    }
  }

  /**
   * Takes tiles last as varargs and passes them to Row in third place; the other arguments keep
   * their order.
   */
  private static Row row(
      int objectId, String name, String action, AfkSkill skill, boolean donatorOnly,
      int witnessLoc, MeshId[] modelIds, Recolor[] recolors, int scale, int sequence,
      int brightness, boolean fitsTerrain, int size, Tile... tiles) {
    return new Row(objectId, name, action, tiles, skill, donatorOnly, witnessLoc,
        modelIds, recolors, scale, sequence, brightness, fitsTerrain, size);
  }

  private static Tile tile(int x, int y) {
    return new Tile(x, y);
  }

  /**
   * Each id goes through MeshId.of, so an id outside 0 to 0xFFFF throws while the table is built.
   */
  private static MeshId[] ids(int... v) {
    MeshId[] out = new MeshId[v.length];
    for (int i = 0; i < v.length; i++) out[i] = MeshId.of(v[i]);
    return out;
  }

  private static MeshId[] copy(MeshId[] v) {
    return Arrays.copyOf(v, v.length);
  }

  private static Recolor[] copy(Recolor[] v) {
    return Arrays.copyOf(v, v.length);
  }

  // ---- Types ---------------------------------------------------------------

  /**
   * A decorative object — scenery, not a station. No skill, no witness, no tiles in
   * the table, so it stands outside the table on its own rows.
   */
  public enum Decor {
    DOCK(52954,      "Pier", null, 1, 1, false),
    LAMP(52955,      "Yard lantern", null, 1, 1, true),
    LEDGER(52956,    "Yard ledger", "Read", 1, 1, true),
    BENCH(52957,     "Log bench", null, 1, 1, true),
    BANNER(52958,    "Yard banner", null, 1, 1, true),
    BOLLARD(52959,   "Mooring post", null, 1, 1, false),
    BOAT(52960,      "Rowing boat", null, 1, 1, true),
    PALISADE(52961,  "Palisade", null, 1, 1, true),
    POST(52962,      "Palisade post", null, 1, 1, true),
    BANK(52963,      "Yard bank", "Bank", 1, 1, true),

  /** Donator tier variants of the banner. */
  BANNER_PREMIUM(52968, "Premium banner", null, 1, 1, true),
  BANNER_SUPER(52969, "Super banner", null, 1, 1, true),
  BANNER_RESPECTED(52970, "Respected banner", null, 1, 1, true),
  BANNER_LEGENDARY(52971, "Legendary banner", null, 1, 1, true),
  BANNER_MASTER(52972, "Master banner", null, 1, 1, true),
  BANNER_ULTIMATE(52973, "Ultimate banner", null, 1, 1, true),
  BANNER_DIAMOND(52974, "Diamond banner", null, 1, 1, true),
  BANNER_ROYAL(52975, "Royal banner", null, 1, 1, true),
  BANNER_ONYX(52976, "Onyx banner", null, 1, 1, true),

    CREST(52977,     "Donator crest", null, 1, 1, true);

    public final int id;
    public final String label;
    /** The menu action, or null for scenery with no options. */
    public final String action;
    /** Footprint in tiles. */
    public final int width, length;
    /** Whether it blocks the tile it stands on. */
    public final boolean solid;

    Decor(int id, String label, String action, int width, int length, boolean solid) {
      this.id = id; this.label = label; this.action = action;
      this.width = width; this.length = length; this.solid = solid;
    }
    public static Decor of(int id) {
      // Returns null for an id that is not a decor, including every station id.
      for (Decor d : values()) if (d.id == id) return d;
      return null;
    }
  }

  /** A typed recolour pair; both values are 16-bit. */
  public static final class Recolor {
    private final int from;
    private final int to;
    public Recolor(int from, int to) {
      if (from < 0 || from > 0xFFFF || to < 0 || to > 0xFFFF) {
        throw new IllegalArgumentException("recolor is 16 bits: " + from + " -> " + to);
      }
      this.from = from; this.to = to;
    }
    public int from() { return from; }
    public int to() { return to; }
  }

  /** A cache model id, type-checked at the catalog boundary (ids are 16-bit). */
  public static final class MeshId {
    private final int id;
    private MeshId(int id) { this.id = id; }
    public static MeshId of(int id) {
      if (id < 0 || id > 0xFFFF) throw new IllegalArgumentException("model id is 16 bits: " + id);
      return new MeshId(id);
    }
    public int value() { return id; }
  }

  /** A clickable tile of a station or the gate. */
  public static final class AfkClick {
    private final int objectId;
    private final int x;
    private final int y;
    private final String name;
    private final AfkSkill skill;
    private final boolean donatorOnly;

    private AfkClick(int objectId, int x, int y, String name, AfkSkill skill, boolean donatorOnly) {
      this.objectId = objectId;
      this.x = x;
      this.y = y;
      this.name = name;
      this.skill = skill;
      this.donatorOnly = donatorOnly;
    }
    public int objectId() { return objectId; }
    public int x() { return x; }
    public int y() { return y; }
    public String name() { return name; }
    /** True for the gate — the one thing in this table that is not a skill station. */
    public boolean passage() { return skill == null; }
    /** Only meaningful when {@link #passage} is false. */
    public AfkSkill skill() {
      // Callers test passage() first. The gate is the only row whose click carries a null skill.
      if (skill == null) throw new IllegalStateException("gate has no skill");
      return skill;
    }
    public boolean donatorOnly() { return donatorOnly; }
  }

  /** The typed seam {@link #stamp} writes through. */
  public interface LocSurface {
    void apply(
        String name,
        String action,
        MeshId[] modelIds,
        Recolor[] recolors,
        int scale,
        int sequence,
        int brightness,
        boolean fitsTerrain);
  }

  /** A gate passage: two adjacent tiles on one row, the cross tile and the gap tile. */
  public static final class Passage {
    private final int objectId;
    private final int crossX;
    private final int gapX;
    private final int y;
    private final boolean donatorOnly;
    private Passage(int objectId, int crossX, int gapX, int y, boolean donatorOnly) {
      this.objectId = objectId; this.crossX = crossX; this.gapX = gapX; this.y = y;
      this.donatorOnly = donatorOnly;
    }
    public boolean donatorOnly() { return donatorOnly; }
    /** Whether the tile is one of the passage's two tiles. */
    public boolean covers(int x, int y) {
      return y == this.y && (x == crossX || x == gapX);
    }
    /** The gate's loc id. */
    public int objectId() { return objectId; }
    /** The larger x of the pair. */
    public int crossX() { return crossX; }
    /** The smaller x of the pair. */
    public int gapX() { return gapX; }
    /** The pair's tile row. */
    public int y() { return y; }
  }

  private static final class Row {
    final int objectId;
    final String name;
    final String action;
    final Tile[] tiles;
    final AfkSkill skill;
    final boolean donatorOnly;
    final int witnessLoc;
    final MeshId[] modelIds;
    final Recolor[] recolors;
    final int scale;
    final int sequence;
    final int brightness;
    final boolean fitsTerrain;
    final int size;

    Row(int objectId, String name, String action, Tile[] tiles, AfkSkill skill,
        boolean donatorOnly, int witnessLoc, MeshId[] modelIds, Recolor[] recolors,
        int scale, int sequence, int brightness, boolean fitsTerrain, int size) {
      this.objectId = objectId; this.name = name; this.action = action;
      this.tiles = tiles; this.skill = skill;
      this.donatorOnly = donatorOnly; this.witnessLoc = witnessLoc;
      this.modelIds = modelIds; this.recolors = recolors;
      this.scale = scale; this.sequence = sequence;
      this.brightness = brightness; this.fitsTerrain = fitsTerrain;
      this.size = size;
    }
  }

  private static final class Tile {
    final int x;
    final int y;
    Tile(int x, int y) { this.x = x; this.y = y; }
  }

  /** The skills the stations train; each must have at least one station. */
  public enum AfkSkill {
    WOODCUTTING,
    MINING,
    FISHING,
    CRAFTING,
    FIREMAKING,
    COOKING,
    THIEVING,
    HERBLORE,
    HUNTER,
    PRAYER,
    RUNECRAFTING,
    FLETCHING,
    SMITHING
  }
}
