/*
 * Builds procedural scenery meshes for a fixed set of 37 ids, turns them into ModelData and keeps
 * the results in static state shared by every caller. load picks a per-id builder through
 * buildMesh. Each builder stacks MeshBuilder primitives (boxes, prisms, cones, petals and
 * similar), calling setGroup before each batch to tag faces, and addAnimation to mark vertex
 * ranges that should move. The finished builder is converted by toModel, turned, lit, cached by id
 * and quarter turn, and each marked range gets an Animator. animate(cycle) then moves those ranges
 * in place on the cached models. Across all builders, bases sit at y 0 and heights grow toward
 * negative y, so negative y is up.
 */
package com.seltera.client.content.models;

import com.seltera.client.ModelData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The AFK yard's mesh library. Every id in {@link #MESH_IDS} is built through {@link #load(int, int)},
 * which builds the model on first use and caches it per mesh id and rotation.
 */
public final class ModelLibrary {
    /**
     * Ids 52941 to 52977 with no gaps; buildMesh handles each of them, so any id that passes
     * isMeshId can be built without an exception.
     */
    public static final int[] MESH_IDS = new int[]{
            52941, 52942, 52943, 52944, 52945, 52946, 52947, 52948, 52949, 52950,
            52951, 52952, 52953, 52954, 52955, 52956, 52957, 52958, 52959, 52960,
            52961, 52962, 52963, 52964, 52965, 52966, 52967, 52968, 52969, 52970,
            52971, 52972, 52973, 52974, 52975, 52976, 52977
    };

    /**
     * Linear scan over the 37 ids; returns false for every id outside the table, including the ids
     * just past either end.
     */
    public static boolean isMeshId(int id) {
        for (int meshId : MESH_IDS) {
            if (meshId == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Key is meshId shifted left two bits with the quarter turn in the low bits, so each (id,
     * rotation) pair maps to its own model; the same instance goes to every caller and is moved in
     * place by animate.
     */
    private static final Map<Long, ModelData> meshCache = new HashMap<>();
    /**
     * One Animator per animated part of every model that has been built; entries are only added,
     * never removed, and animate walks them all each call.
     */
    private static final List<Animator> animators = new ArrayList<>();

    /** Body and trim colours of the nine house variants. */
    private static final int[][] BODY_COLOURS = {
            {packHsl(14485261), packHsl(9045000)},
            {packHsl(20163), packHsl(12410)},
            {packHsl(39468), packHsl(24604)},
            {packHsl(15746288), packHsl(9841302)},
            {packHsl(15777824), packHsl(10517008)},
            {packHsl(8847482), packHsl(5374026)},
            {packHsl(630504), packHsl(418448)},
            {packHsl(7077888), packHsl(4194304)},
            {packHsl(2368548), packHsl(1184274)}
    };
    /**
     * Rows 0 to 2 give the gem colours of house levels 6 to 8 (indexed by level minus 6), and row
     * 0 also colours the beacon's top gem; element 0 goes to the lower faces, element 1 to the
     * upper faces.
     */
    private static final int[][] ACCENT_COLOURS = {
            {packHsl(41136), packHsl(10286847)},
            {packHsl(8388608), packHsl(14696512)},
            {packHsl(1052688), packHsl(6316128)}
    };

    /** Shared build palette, as packed HSL words (conversion in {@link #packHsl}). */
    private static final int DARK_WOOD = packHsl(2365198);
    private static final int MID_WOOD = packHsl(4073238);
    private static final int LIGHT_WOOD = packHsl(6176034);
    private static final int AMBER = packHsl(9070660);
    private static final int NEAR_BLACK = packHsl(1842210);
    private static final int STEEL_GREY = packHsl(3026743);
    private static final int SLATE = packHsl(4869208);
    private static final int STONE_LIGHT = packHsl(8016916);
    private static final int STONE_PALE = packHsl(12092970);
    private static final int CREAM = packHsl(15385178);
    private static final int BRASS = packHsl(2894640);
    private static final int BRASS_DARK = packHsl(4605260);
    private static final int BRASS_PALE = packHsl(6579052);
    private static final int BLACKISH_GREEN = packHsl(1315352);
    private static final int RED_BROWN = packHsl(8000544);
    private static final int MAROON = packHsl(5114900);
    private static final int SAND = packHsl(14207136);
    private static final int MIST = packHsl(14075034);
    private static final int STRAW = packHsl(14603970);
    private static final int STONE_GREY = packHsl(11050116);
    private static final int PALE_BLUE = packHsl(11545102);
    private static final int ROSE = packHsl(16742940);
    private static final int PALE_PINK = packHsl(16765562);

    // ornament gem colour pairs (lower half, upper half)
    private static final int[] HEAD_TRIM = new int[]{packHsl(1993258), packHsl(8056970)};
    /**
     * Each pair goes to addOrnament as cols, where element 0 colours the gem's four lower faces
     * and element 1 its four upper faces.
     */
    private static final int[] SAIL_TRIM = new int[]{packHsl(1735308), packHsl(10286847)};
    private static final int[] CHAIR_TRIM = new int[]{packHsl(1719962), packHsl(9091327)};
    private static final int[] BANNER_TRIM = new int[]{packHsl(9050746), packHsl(16747240)};
    private static final int[] ROOF_TRIM = new int[]{packHsl(10115600), packHsl(16762970)};
    private static final int[] FLAG_TRIM = new int[]{packHsl(9072656), packHsl(16773242)};
    private static final int[] STATUE_TRIM = new int[]{packHsl(4885008), packHsl(13172586)};
    private static final int[] POST_TRIM = new int[]{packHsl(1081450), packHsl(8060892)};
    private static final int[] LAMP_TRIM = new int[]{packHsl(6970010), packHsl(15657215)};
    private static final int[] CART_TRIM = new int[]{packHsl(4856474), packHsl(12618495)};
    private static final int[] HOOP_TRIM = new int[]{packHsl(682570), packHsl(7012280)};
    private static final int[] BARREL_TRIM = new int[]{packHsl(9054736), packHsl(16751194)};
    /**
     * The two dark awning stripe colours that buildTowerA and buildTowerB pass to buildHouseBase,
     * each paired with SAND as the light stripe.
     */
    private static final int TOWER_PRIMARY = packHsl(3041834);
    private static final int TOWER_SECONDARY = packHsl(1985162);

    /**
     * Returns the cached model for {@code meshId} turned by {@code rotation} quarter turns, building,
     * lighting and registering its animated parts on first use.
     */
    public static ModelData load(int meshId, int rotation) {
        // Masking keeps only the low two bits, so any int becomes 0 to 3 quarter turns: 5 gives 1,
        // and -1 gives 3.
        int quarter = rotation & 3;
        // Example: mesh 52941 with one quarter turn gives 52941 << 2 = 211764, then 211764 | 1 =
        // 211765; the two free low bits keep keys for different turns of the same mesh apart, and
        // the long avoids overflow.
        long key = ((long) meshId << 2) | quarter;
        ModelData cached = meshCache.get(key);
        // A hit returns before any Animator is created, so each cached model's parts are
        // registered exactly once.
        if (cached != null) {
            return cached;
        }
        // Unknown ids throw IllegalArgumentException here, before anything is cached or
        // registered.
        MeshBuilder builder = buildMesh(meshId);
        ModelData model = builder.toModel();
        // Applies the turn one quarter at a time, so quarter 3 means three calls.
        for (int i = quarter; i > 0; --i) {
            model.rotate90();
        }
        model.light(76, 920, -50, -30, -50, true);
        // Each part is a vertex index range recorded while building; toModel copies vertices in
        // the same order, so the ranges address the same vertices in the model, and the Animator
        // copies their positions as they stand after the turns and lighting.
        for (MeshBuilder.Face face : builder.parts) {
            animators.add(new Animator(model, face));
        }
        // Stored only after its animators are registered, so a later hit never needs to register
        // them.
        meshCache.put(key, model);
        return model;
    }

    /** Advances every cached model's animated parts to the given client cycle. */
    public static void animate(int cycle) {
        // Walks every registered part of every model loaded so far, whether or not that model is
        // being drawn.
        for (int i = 0; i < animators.size(); ++i) {
            animators.get(i).animate(cycle);
        }
    }

    /**
     * Dispatches to one builder per id; ids not listed fall to the default branch, where 52968 to
     * 52976 become house levels 0 to 8 (for example 52970 gives level 2).
     */
    static MeshBuilder buildMesh(int id) {
        switch (id) {
            case 52941: return buildPalisade();
            case 52942: return buildWindmill();
            case 52943: return buildShip();
            case 52944: return buildBalloon();
            case 52945: return buildBanner();
            case 52946: return buildGear();
            case 52947: return buildPagoda();
            case 52948: return buildTowerA();
            case 52949: return buildWell();
            case 52950: return buildGateArch();
            case 52951: return buildStatue();
            case 52952: return buildMonument();
            case 52953: return buildCarriage();
            case 52954: return buildFenceLow();
            case 52955: return buildPost();
            case 52956: return buildHoop();
            case 52957: return buildCurtain();
            case 52958: return buildSpire();
            case 52959: return buildLantern();
            case 52960: return buildChair();
            case 52961: return buildStakeRow();
            case 52962: return buildBuoy();
            case 52963: return buildBench();
            case 52964: return buildCrate();
            case 52965: return buildLamp();
            case 52966: return buildPavilion();
            case 52967: return buildTowerB();
            case 52977: return buildBeacon();
            default:
                if (id >= 52968 && id <= 52976) {
                    return buildHouse(id - 52968);
                }
                // Reached only for ids outside 52941 to 52977.
                throw new IllegalArgumentException("not an afk yard mesh: " + id);
        }
    }

    /** A small pedestal with a spinning, bobbing gem above it. */
    private static void addOrnament(MeshBuilder m, int x, int y, int z, int size, int[] cols) {
        // Pedestal and gem both go into group 6, overriding whatever group the caller had set;
        // callers add nothing after the ornament, so the change has no later effect.
        m.setGroup(6);
        // A six-sided drum from y up to y - 4, radius size + 4 at the bottom narrowing to size +
        // 2, with its cap closing the upper end.
        m.addCylinder(6, y, y - 4, x, z, size + 4, size + 2, STONE_LIGHT, CREAM, STONE_PALE, 0.0);
        // Taken after the pedestal so the animated range holds only the gem's six vertices and the
        // pedestal stays still.
        int first = m.vertexCount();
        // Gem centre sits size + 10 above y with half height 1.5 x size; for size 8 the centre is
        // at y - 18, half height 12, so the lower tip is at y - 6, two units above the pedestal
        // top at y - 4.
        m.addOctahedron(x, y - 10 - size, z, size, size + size / 2, cols[0], cols[1]);
        // The phase depends on position so ornaments in different spots bob out of step; at (76,
        // 60) it is 0.76 + 1.2 = 1.96.
        m.addAnimation(first, 600, 5, x * 0.01 + z * 0.02);
    }

    static MeshBuilder buildPalisade() {
        MeshBuilder m = new MeshBuilder();
        m.setGroup(0);
        // Five 24-wide planks stepping 26 along z from -64, ending at -64 + 4 x 26 + 24 = 64 and
        // leaving 2-unit gaps; colours alternate by plank parity.
        for (int i = 0; i < 5; i++) {
            int z = -64 + i * 26;
            m.addBox(-8, 0, z, 8, -176, z + 24, (i & 1) == 0 ? MID_WOOD : DARK_WOOD, LIGHT_WOOD);
        }
        m.setGroup(1);
        // Three steel rails at different heights, each 12 tall and spanning the whole z range,
        // with five pale studs at z -50 to 50 sticking out 2 past each rail face.
        for (int rail : new int[]{-30, -92, -150}) {
            m.addBox(-11, rail, -64, 11, rail - 12, 64, STEEL_GREY, SLATE);
            for (int edge = -50; edge <= 50; edge += 25) {
                m.addBox(-13, rail - 3, edge - 3, 13, rail - 9, edge + 3, STONE_PALE, CREAM);
            }
        }
        m.setGroup(2);
        // A cap block and a six-sided cone on each of the five plank tops, placed on the same
        // 26-unit z step as the planks.
        for (int z = -52; z <= 52; z += 26) {
            m.addBox(-5, -176, z - 5, 5, -186, z + 5, STONE_LIGHT, STONE_PALE);
            m.addCone(0, z, -186, 5, 26, CREAM, STONE_PALE);
        }
        return m;
    }

    static MeshBuilder buildWindmill() {
        final int BRICK = packHsl(5119504);
        final int WOOD_MID = packHsl(8008218);
        final int WOOD_LIGHT = packHsl(10374184);
        final int WOOD_DARK = packHsl(3938316);
        final int[] sails = {packHsl(1718814), packHsl(2379818), packHsl(1983524), packHsl(2907184),
                packHsl(2379818), packHsl(3500598)};
        final int CAP = packHsl(4487744);
        MeshBuilder m = new MeshBuilder();
        m.setGroup(0);
        // Six footing blocks spaced a sixth of a turn apart, starting at angle 0.3; side 0 gives a
        // base centre of (80, 25) at radius 84 tapering inward to (29, 9) at radius 30 and 46
        // units higher.
        for (int side = 0; side < 6; side++) {
            double a = side * Math.PI / 3.0 + 0.3;
            int cx = (int) Math.round(Math.cos(a) * 84.0);
            int cz = (int) Math.round(Math.sin(a) * 84.0);
            int ix = (int) Math.round(Math.cos(a) * 30.0);
            int iz = (int) Math.round(Math.sin(a) * 30.0);
            m.addTaperedBox(cx - 12, cz - 12, cx + 12, cz + 12, 2, ix - 14, iz - 14, ix + 14, iz + 14, -44,
                    WOOD_DARK, BRICK, WOOD_DARK);
        }
        m.setGroup(1);
        // Three stacked prisms whose radii run 50 to 44, 44 to 34 and 34 to 16, each top radius
        // matching the next base, so the trunk narrows without a step up to y -440.
        m.addCylinder(12, 0, -60, 0, 0, 50, 44, WOOD_MID, WOOD_LIGHT, BRICK, 0.1);
        m.addCylinder(12, -60, -230, 0, 0, 44, 34, WOOD_MID, WOOD_LIGHT, BRICK, 0.1);
        m.addCylinder(12, -230, -440, 0, 0, 34, 16, WOOD_MID, WOOD_LIGHT, BRICK, 0.1);
        // Three buttresses a third of a turn apart, each tilted outward from a 14-wide foot near
        // the axis to a point at radius 78, each starting 18 units higher than the last.
        for (int i = 0; i < 3; i++) {
            double a = i * 2 * Math.PI / 3.0 + 0.6;
            int cx = (int) Math.round(Math.cos(a) * 78.0);
            int cz = (int) Math.round(Math.sin(a) * 78.0);
            int y = -170 - i * 18;
            m.addTaperedBox(-7, -7, 7, 7, y, cx - 4, cz - 4, cx + 4, cz + 4, y - 34, BRICK, WOOD_MID, WOOD_DARK);
        }
        // stacked tiers, each narrower than the one below
        m.setGroup(2);
        for (int i = 0; i < 6; i++) {
            // Tier i starts at y -210 - 52i and is 76 tall, so tiers overlap by 24; radius drops
            // 15 per tier and narrows to 30 percent at the top, from 116 to 34 for i 0 down to 41
            // to 12 for i 5.
            int y = -210 - i * 52;
            int radius = 116 - i * 15;
            // Side colours and cap colour are picked from the six-entry palette at offsets 0, 1
            // and 3, so neighbouring tiers differ; the angle argument turns each tier 0.35
            // further.
            m.addCylinder(9, y, y - 76, 0, 0, radius, radius * 30 / 100,
                    sails[i], sails[(i + 3) % 6], sails[(i + 1) % 6], i * 0.35);
        }
        m.setGroup(3);
        // The cap cone's base at y -546 is the top of the last tier, -210 - 5 x 52 - 76.
        m.addCone(0, 0, -546, 20, 50, CAP, sails[5]);
        m.setGroup(4);
        // The drum's top at y -22 is where the ornament below is placed, so the pedestal sits on
        // it.
        m.addCylinder(8, 0, -22, 76, 60, 16, 15, WOOD_MID, AMBER, BRICK, 0.0);
        addOrnament(m, 76, -22, 60, 8, HEAD_TRIM);
        return m;
    }

    static MeshBuilder buildBench() {
        MeshBuilder m = new MeshBuilder();
        m.setGroup(0);
        // A solid base block, then a wider, thin slab on top of it that forms the seat.
        m.addBox(-62, 0, -40, 62, -78, 40, DARK_WOOD, MID_WOOD);
        m.addBox(-64, -78, -44, 64, -86, 44, STONE_LIGHT, STONE_PALE);
        m.setGroup(1);
        // Two 12-wide uprights at x -58 and 58 rising from the seat to y -196.
        for (int x : new int[]{-58, 58}) {
            m.addBox(x - 6, -86, -6, x + 6, -196, 6, DARK_WOOD, MID_WOOD);
        }
        // Seven thin slats at x -45 to 45 in steps of 15, running between y -100 and -168, under a
        // top rail at -168.
        for (int s = -3; s <= 3; s++) {
            m.addBox(s * 15 - 2, -100, -2, s * 15 + 2, -168, 2, STONE_PALE, CREAM);
        }
        m.addBox(-56, -168, -4, 56, -176, 4, STONE_LIGHT, STONE_PALE);
        // gable awning
        m.setGroup(2);
        // Two slopes meet along z -4 to 4 at y -214 and fall to z 50 and -50 at y -190, with a
        // ridge block over the join.
        m.addRoofPanel(-70, 70, -214, -4, -190, 50, 6, MAROON);
        m.addRoofPanel(-70, 70, -214, 4, -190, -50, 6, MAROON);
        m.addBox(-20, -214, -6, 20, -228, 6, STONE_PALE, CREAM);
        m.setGroup(3);
        // Mirrored for each side: three stacked flat discs stepping 4 along x and 5 up, plus a
        // thin flat box, at z about plus or minus 26.
        for (int side : new int[]{-1, 1}) {
            for (int i = 0; i < 3; i++) {
                m.addCylinder(8, -86 - i * 5, -91 - i * 5, -32 + i * 4, side * 26, 9, 9,
                        CREAM, CREAM, STONE_PALE, 0.0);
            }
            m.addBox(24, -86, side * 22 - 8, 40, -92, side * 22 + 8, MIST, MIST);
        }
        return m;
    }

    static MeshBuilder buildShip() {
        final int OAK = packHsl(3420986);
        final int OAK_D = packHsl(5131606);
        final int CHERRY = packHsl(2302504);
        final int MAST = packHsl(2074812);
        final int SAIL = packHsl(10286847);
        final int SAIL_B = packHsl(13935668);
        MeshBuilder m = new MeshBuilder();
        m.setGroup(0);
        // Four overlapping low prisms of 5 to 7 sides form the base mass, each with its own turn
        // angle so their edges do not line up.
        m.addCylinder(7, 0, -90, -10, 0, 112, 78, OAK, OAK_D, CHERRY, 0.3);
        m.addCylinder(7, -90, -170, -20, 10, 78, 34, CHERRY, OAK_D, OAK, 0.9);
        m.addCylinder(6, 0, -70, 70, 60, 50, 26, OAK, OAK_D, CHERRY, 0.1);
        m.addCylinder(5, 0, -40, -86, -76, 36, 18, CHERRY, OAK, CHERRY, 0.6);
        m.addBox(80, 0, -70, 108, -16, -44, CHERRY, OAK);
        m.addBox(-112, 0, 50, -88, -12, 76, CHERRY, OAK);
        m.setGroup(1);
        m.addBox(-40, -40, 96, 30, -48, 104, SAIL_B, CREAM);
        m.addBox(20, -60, 84, 56, -66, 92, SAIL_B, CREAM);
        // each row: offset x, y, z, length, radius, pitch, roll
        m.setGroup(2);
        // Each row is read as offset x, y, z, length, radius, then the pitch and roll passed to
        // rotateVertices.
        double[][] lines = new double[][]{
                {-20.0, -150.0, 10.0, 70.0, 18.0, 0.25, 0.1},
                {30.0, -120.0, 30.0, 56.0, 14.0, -0.45, 0.3},
                {-60.0, -110.0, -20.0, 50.0, 13.0, 0.4, -0.5},
                {60.0, -60.0, 60.0, 46.0, 12.0, -0.6, -0.2},
                {-80.0, -50.0, 40.0, 40.0, 11.0, 0.7, 0.4},
                {10.0, -90.0, -60.0, 48.0, 12.0, 0.1, -0.7},
                {70.0, -40.0, -40.0, 36.0, 10.0, -0.5, -0.6}
        };
        // Each crystal is built at the origin, tilted about its own base there, and only then
        // moved; translating first would swing it about the model origin instead.
        for (double[] l : lines) {
            int first = m.vertexCount();
            m.addCrystal(0, 0, 0, (int) l[3], (int) l[4], MAST, SAIL);
            m.rotateVertices(first, l[5], l[6], 0, 0, 0);
            m.translate(first, (int) l[0], (int) l[1], (int) l[2]);
        }
        m.setGroup(3);
        // Two tall posts, a crossbar at y -230 to -246, and a short rod hanging from it that
        // carries a box.
        m.addBox(-110, 0, -110, -94, -230, -94, DARK_WOOD, MID_WOOD);
        m.addBox(94, 0, -110, 110, -230, -94, DARK_WOOD, MID_WOOD);
        m.addBox(-118, -230, -114, 118, -246, -90, MID_WOOD, LIGHT_WOOD);
        m.addBox(-4, -206, -106, 4, -230, -98, STEEL_GREY, SLATE);
        m.addBox(-12, -186, -112, 12, -206, -92, STONE_PALE, PALE_PINK);
        addOrnament(m, -20, -170, 10, 10, SAIL_TRIM);
        return m;
    }

    static MeshBuilder buildBalloon() {
        final int CANVAS = packHsl(14216436);
        final int SHELL = packHsl(9091284);
        final int ROPE = packHsl(1846330);
        final int WICKER = packHsl(12591136);
        final int BRASS_POLE = packHsl(15790320);
        MeshBuilder m = new MeshBuilder();
        m.setGroup(0);
        // A flat textured disc under the whole model, built before any animated part so it stays
        // still.
        m.addDisc(0, -2, 0, 54, 12, 127, 24);
        m.setGroup(1);
        // Marks the start of the hull range, which covers both rings, the five gems and the petal,
        // so all of them spin together.
        int hullFirst = m.vertexCount();
        m.addRing(0, -4, 0, 58, 48, 12, SHELL, 0.0);
        m.addRing(0, -5, 0, 34, 26, 10, CANVAS, 0.4);
        for (int i = 0; i < 5; i++) {
            double a = i * 2 * Math.PI / 5.0;
            // Five small gems at radius 40, a fifth of a turn apart, starting at (40, 0).
            m.addOctahedron((int) Math.round(Math.cos(a) * 40.0), -8, (int) Math.round(Math.sin(a) * 40.0), 4, 4,
                    SHELL, CANVAS);
        }
        m.addPetalZ(38, -4, 0, 22, 26, ROPE);
        // Spin period 240 and bob height 0, so the hull turns but never moves up or down.
        m.addAnimation(hullFirst, 240, 0, 0.0);
        m.setGroup(2);
        int gondola = m.vertexCount();
        // Gondola range: two short drums and a thin rod; period 0 means it bobs by 4 but never
        // spins.
        m.addCylinder(8, -6, -16, 0, 0, 10, 12, WICKER, WICKER, WICKER, 0.0);
        m.addCylinder(8, -16, -26, 0, 0, 12, 8, BRASS_POLE, BRASS_POLE, BRASS_POLE, 0.0);
        m.addBox(-1, -26, -1, 1, -40, 1, STEEL_GREY, STEEL_GREY);
        m.addAnimation(gondola, 0, 4, 1.3);
        addOrnament(m, -34, -10, -30, 7, CHAIR_TRIM);
        return m;
    }

    static MeshBuilder buildBanner() {
        MeshBuilder m = new MeshBuilder();
        m.setGroup(0);
        // Four 10-wide posts centred at x plus or minus 52 and z plus or minus 34, rising to y
        // -62.
        addCornerPosts(m, 52, 34, -62, DARK_WOOD);
        m.setGroup(1);
        m.addBox(-60, -62, -40, 60, -72, 40, MID_WOOD, LIGHT_WOOD);
        m.addBox(-62, -72, -42, 62, -75, 42, STONE_LIGHT, STONE_PALE);
        m.setGroup(2);
        // Two blocks at x -44 to -24 and 24 to 44 joined by a thin bar, plus a wheel at x -50
        // facing along x.
        m.addBox(-44, -75, -10, -24, -110, 10, STEEL_GREY, SLATE);
        m.addBox(24, -75, -10, 44, -110, 10, STEEL_GREY, SLATE);
        m.addBox(-44, -96, -4, 44, -104, 4, STONE_PALE, CREAM);
        m.addWheel(-50, -100, 0, 24, 16, 8, 12, STONE_PALE, CREAM);
        m.setGroup(3);
        // The ball is its own range, so only it spins, with period 240 and no bob.
        int ball = m.vertexCount();
        m.addOctahedron(0, -100, 0, 14, 18, BANNER_TRIM[0], BANNER_TRIM[1]);
        m.addAnimation(ball, 240, 0, 0.0);
        int[][] pennants = new int[][]{
                {packHsl(2117824), packHsl(9089279)},
                {packHsl(1089600), packHsl(9109408)},
                {packHsl(12587040), packHsl(16747146)}
        };
        // Three small gems at x 20, 32 and 44 in front of the ball, each with its own colour pair.
        for (int i = 0; i < 3; i++) {
            m.addOctahedron(20 + i * 12, -81, 26, 5, 6, pennants[i][0], pennants[i][1]);
        }
        addOrnament(m, -50, -75, 28, 7, BANNER_TRIM);
        return m;
    }

    static MeshBuilder buildGear() {
        MeshBuilder m = new MeshBuilder();
        m.setGroup(0);
        // A 12-sided base, then a ring on top and a thin inner disc; all three use the same 0.13
        // turn so their edges line up.
        m.addCylinder(12, 0, -26, 0, 0, 120, 112, BRASS, BRASS_DARK, BLACKISH_GREEN, 0.13);
        m.setGroup(1);
        m.addRing(0, -26, 0, 118, 98, 12, STONE_PALE, 0.13);
        m.addCylinder(12, -18, -22, 0, 0, 98, 98, PALE_BLUE, ROSE, PALE_BLUE, 0.13);
        // six tilted spokes around the ring
        m.setGroup(2);
        for (int i = 0; i < 6; i++) {
            // Each spoke is built upright at the origin, tipped by pitch 0.42 about its foot,
            // turned to its own sixth of a turn, then moved out; for i 0 it lands at (0, -22,
            // -56), since cos of a quarter turn is 0 and sine times -56 is -56.
            int first = m.vertexCount();
            m.addBox(-8, 0, -8, 8, -120, 8, MID_WOOD, AMBER);
            m.rotateVertices(first, 0.42, 0.0, 0, 0, 0);
            m.rotateY(first, i * Math.PI / 3.0);
            m.translate(first, (int) Math.round(Math.cos(i * Math.PI / 3.0 + Math.PI / 2) * 56.0), -22,
                    (int) Math.round(Math.sin(i * Math.PI / 3.0 + Math.PI / 2) * -56.0));
        }
        m.setGroup(3);
        // A central textured cone 210 tall with base radius 52.
        m.addTexturedCone(0, -24, 0, 210, 52, 62);
        for (int i = 0; i < 5; i++) {
            double a = i * 2 * Math.PI / 5.0 + 0.3;
            // Five smaller textured cones at radius 48; heights alternate 110 and 140 because the
            // expression is 110 + (i % 2) x 30.
            m.addTexturedCone((int) Math.round(Math.cos(a) * 48.0), -22, (int) Math.round(Math.sin(a) * 48.0),
                    110 + i % 2 * 30, 26, 62);
        }
        m.setGroup(4);
        for (int h = 0; h < 4; h++) {
            // Four posts on the diagonals at radius 150, which rounds to (plus or minus 106, plus
            // or minus 106); each tapers from 28 wide at the ground to 18 wide at y -90, with a
            // coloured band at y -50 to -62.
            double a = h * Math.PI / 2.0 + Math.PI / 4;
            int cx = (int) Math.round(Math.cos(a) * 150.0);
            int cz = (int) Math.round(Math.sin(a) * 150.0);
            m.addTaperedBox(cx - 14, cz - 14, cx + 14, cz + 14, 0, cx - 9, cz - 9, cx + 9, cz + 9, -90,
                    BRASS_DARK, BRASS_PALE, BRASS);
            m.addBox(cx - 10, -50, cz - 10, cx + 10, -62, cz + 10, ROSE, PALE_PINK);
        }
        return m;
    }

    static MeshBuilder buildPagoda() {
        final int TEAL_ROOF = packHsl(9062954);
        final int RED_TILE = packHsl(6172186);
        final int GREEN_TILE = packHsl(11430464);
        MeshBuilder m = new MeshBuilder();
        m.setGroup(0);
        // A low brass base, then three stacked roof tiers whose radii run 56 to 52, 52 to 36 and
        // 36 to 12 without a step.
        m.addCylinder(10, 0, -18, 0, 0, 60, 58, BRASS, BRASS_DARK, BRASS, 0.0);
        m.setGroup(1);
        m.addCylinder(10, -18, -60, 0, 0, 56, 52, TEAL_ROOF, GREEN_TILE, RED_TILE, 0.3);
        m.addCylinder(10, -60, -88, 0, 0, 52, 36, TEAL_ROOF, GREEN_TILE, RED_TILE, 0.3);
        m.addCylinder(10, -88, -102, 0, 0, 36, 12, RED_TILE, GREEN_TILE, TEAL_ROOF, 0.3);
        m.setGroup(2);
        // A dark panel on the front face at z 40 to 58, a coloured inset set 2 further out, and a
        // ledge above them.
        m.addBox(-26, -18, 40, 26, -62, 58, BLACKISH_GREEN, STEEL_GREY);
        m.addBox(-20, -22, 50, 20, -54, 60, PALE_BLUE, ROSE);
        m.addBox(-30, -62, 44, 30, -70, 60, STONE_LIGHT, STONE_PALE);
        m.setGroup(3);
        m.addBox(-12, -70, -40, 12, -150, -16, STEEL_GREY, SLATE);
        m.addBox(-16, -150, -44, 16, -158, -12, NEAR_BLACK, STEEL_GREY);
        // Three stepped blocks, each 4 further along x and 14 higher than the one before.
        for (int i = 0; i < 3; i++) {
            m.addBox(36 + i * 4, -6 - i * 14, -52, 60 + i * 4, -18 - i * 14, 52, MID_WOOD, AMBER);
        }
        // Placed at y -102, the top of the last roof tier.
        addOrnament(m, 0, -102, 0, 8, ROOF_TRIM);
        return m;
    }

    /** Shared stall base: counter, corner posts and an eight-panel awning striped in the two colours. */
    private static MeshBuilder buildHouseBase(int wallDark, int wallLight) {
        MeshBuilder m = new MeshBuilder();
        m.setGroup(0);
        // A counter 220 wide at z 30 to 70, capped by a slightly larger lighter slab.
        m.addBox(-110, 0, 30, 110, -76, 70, DARK_WOOD, MID_WOOD);
        m.addBox(-114, -76, 26, 114, -84, 74, MID_WOOD, LIGHT_WOOD);
        // Front posts at z 66 to 82 reach y -230 and back posts at z -82 to -66 reach y -260,
        // because the awning is higher at the back.
        for (int x : new int[]{-110, 110}) {
            m.addBox(x - 8, 0, 66, x + 8, -230, 82, DARK_WOOD, MID_WOOD);
            m.addBox(x - 8, 0, -82, x + 8, -260, -66, DARK_WOOD, MID_WOOD);
        }
        m.setGroup(1);
        // Eight 31-wide strips cover x -124 to 124, each sloping from y -270 at z -82 to -222 at z
        // 96, alternating between the two colours.
        for (int stripe = 0; stripe < 8; stripe++) {
            int x = -124 + stripe * 31;
            m.addRoofPanel(x, x + 31, -270, -82, -222, 96, 6, (stripe & 1) == 0 ? wallDark : wallLight);
        }
        m.addBox(-126, -218, 92, 126, -230, 100, STONE_LIGHT, STONE_PALE);
        // Group 2 is skipped here; both tower builders set group 2 themselves before adding their
        // own parts.
        m.setGroup(3);
        m.addBox(-2, -200, 76, 2, -222, 80, STEEL_GREY, STEEL_GREY);
        m.addBox(-10, -176, 70, 10, -200, 86, STONE_PALE, PALE_PINK);
        return m;
    }

    static MeshBuilder buildTowerA() {
        final int MINT = packHsl(3832362);
        final int AZUR = packHsl(9095242);
        final int BLUE_ROOF = packHsl(2379804);
        final int CRENEL = packHsl(12098138);
        // Starts from the shared stall base, so all of its groups and faces come first.
        MeshBuilder m = buildHouseBase(TOWER_PRIMARY, SAND);
        m.setGroup(2);
        for (int i = 0; i < 5; i++) {
            // Five plants at x -88 to 88 in steps of 44, each with a thin marker box on the front
            // edge at z 86 to 88.
            int x = -88 + i * 44;
            m.addBox(x - 1, -218, 86, x + 1, -196, 88, CRENEL, CRENEL);
            for (int petal = 0; petal < 3; petal++) {
                int first = m.vertexCount();
                // The middle petal of each plant always gets AZUR; the two outer petals alternate
                // between MINT and BLUE_ROOF by plant parity.
                m.addPetalX(0, -150, 0, 7, 46, petal == 1 ? AZUR : (i & 1) == 0 ? MINT : BLUE_ROOF);
                // Built at the origin, turned about the vertical axis in steps of 2.1 radians,
                // then moved to the plant position, so each petal turns about its own plant's
                // axis.
                m.rotateY(first, petal * 2.1);
                m.translate(first, x, 0, 87);
            }
        }
        for (int i = 0; i < 3; ++i) {
            // Three pots at x -70, -6 and 58 along z 50, each topped by a bulb whose colours
            // alternate with the pot index.
            int x = -70 + i * 64;
            m.addCylinder(8, -84, -102, x, 50, 22, 26, LIGHT_WOOD, AMBER, MID_WOOD, 0.0);
            m.addBulb(x, -108, 50, 22, 14, (i & 1) == 0 ? MINT : BLUE_ROOF, AZUR);
        }
        int[] bunting = new int[]{packHsl(4243616), packHsl(12599424), packHsl(10534976)};
        for (int i = 0; i < 3; ++i) {
            // Three thin drums at x 70, 84 and 98, one per bunting colour.
            m.addCylinder(8, -84, -112, 70 + i * 14, 34, 6, 5, bunting[i], AMBER, bunting[i], 0.0);
        }
        m.addCylinder(8, 0, -40, -40, -30, 22, 24, MID_WOOD, LIGHT_WOOD, DARK_WOOD, 0.0);
        m.addBulb(-40, -48, -30, 20, 12, BLUE_ROOF, MINT);
        m.addBox(20, 0, -30, 60, -60, 10, LIGHT_WOOD, AMBER);
        addOrnament(m, 96, -84, 50, 8, STATUE_TRIM);
        return m;
    }

    static MeshBuilder buildTowerB() {
        final int TEAL = packHsl(3807818);
        final int GREY_TOP = packHsl(15263968);
        final int WHITE_TOP = packHsl(13126186);
        final int PINK_ROOF = packHsl(14209208);
        final int[][] pennants = new int[][]{
                {packHsl(2117824), packHsl(9089279)},
                {packHsl(1089600), packHsl(9109408)},
                {packHsl(12587040), packHsl(16747146)},
                {packHsl(13684960), packHsl(16777215)}
        };
        MeshBuilder m = buildHouseBase(TOWER_SECONDARY, SAND);
        m.setGroup(2);
        for (int i = 0; i < 2; i++) {
            // Two shelves starting at x -96 and -4, each 76 wide.
            int cx = -96 + i * 92;
            m.addBox(cx, -84, 34, cx + 76, -90, 66, DARK_WOOD, TEAL);
            for (int n = 0; n < 4; n++) {
                // Indexing by (n + i) % 4 shifts the pennant colours by one on the second shelf,
                // so the shelves do not repeat each other.
                m.addOctahedron(cx + 12 + n * 17, -96, 50, 6, 7, pennants[(n + i) % 4][0], pennants[(n + i) % 4][1]);
            }
        }
        int[] cone = new int[]{RED_BROWN, TOWER_SECONDARY, SAND};
        for (int i = 0; i < 3; i++) {
            // Three blocks stacked 22 apart, each shifted 4 along z; side and top colours step
            // through the three-entry array, so each block's top matches the next one's sides.
            m.addBox(36, -i * 22, -54 + i * 4, 104, -22 - i * 22, -26 + i * 4, cone[i], cone[(i + 1) % 3]);
        }
        m.setGroup(3);
        m.addBox(-80, 0, -50, -72, -140, -42, DARK_WOOD, MID_WOOD);
        // A thin post at x -76 with six petals, each 3 further along z and alternating between two
        // heights 12 apart.
        for (int i = 0; i < 6; i++) {
            m.addPetalX(-76, -120 + (i & 1) * 12, -46 + i * 3 - 8, 4, 30, (i & 1) == 0 ? GREY_TOP : WHITE_TOP);
        }
        // Two coloured rings 4 apart with offset angles around a point above a plain block.
        m.addRing(-20, -40, -20, 22, 14, 10, PINK_ROOF, 0.0);
        m.addRing(-20, -44, -20, 20, 13, 10, PINK_ROOF, 0.3);
        m.addBox(-40, 0, -40, 0, -40, 0, MID_WOOD, LIGHT_WOOD);
        addOrnament(m, 96, -84, 50, 8, BANNER_TRIM);
        return m;
    }

    static MeshBuilder buildCrate() {
        final int DRUM = packHsl(6960164);
        final int DRUM_L = packHsl(4858904);
        final int DRUM_INNER = packHsl(9062960);
        final int STRAP = packHsl(5913118);
        final int TWINE = packHsl(16756800);
        MeshBuilder m = new MeshBuilder();
        m.setGroup(0);
        m.addBox(-110, 0, -100, 110, -24, 100, BRASS, BRASS_DARK);
        // The main body tapers from 192 by 172 at y -24 to 164 by 144 at y -150.
        m.addTaperedBox(-96, -86, 96, 86, -24, -82, -72, 82, 72, -150, BRASS_DARK, BRASS_PALE, BRASS);
        m.setGroup(1);
        // Two bands at y -50 and -110, each 10 tall and slightly wider than the body at that
        // height.
        for (int y : new int[]{-50, -110}) {
            m.addTaperedBox(-98, -88, 98, 88, y, -94, -84, 94, 84, y - 10, STEEL_GREY, SLATE, NEAR_BLACK);
        }
        m.setGroup(2);
        m.addBox(-44, -24, 80, 44, -96, 92, BLACKISH_GREEN, STEEL_GREY);
        m.addBox(-36, -30, 88, 36, -86, 96, PALE_BLUE, ROSE);
        m.addTexturedCone(0, -30, 92, 70, 26, 62);
        m.addBox(-52, -96, 78, 52, -106, 96, STONE_LIGHT, STONE_PALE);
        m.setGroup(3);
        // A tower that narrows from 96 wide at y -150 to 60 wide at y -330, topped by a drum and a
        // small textured cone.
        m.addTaperedBox(-48, -48, 48, 48, -150, -30, -30, 30, 30, -330, DRUM, DRUM_INNER, DRUM_L);
        m.addCylinder(8, -330, -344, 0, 0, 40, 40, STONE_LIGHT, CREAM, STONE_PALE, 0.4);
        m.addTexturedCone(0, -344, 0, 40, 18, 62);
        m.setGroup(4);
        // A strap that tapers as it rises on the -x side, with a short bar beyond it at x -166 to
        // -146.
        m.addTaperedBox(-150, -30, -112, 30, -40, -146, -14, -116, 14, -90, STRAP, MID_WOOD, STRAP);
        m.addBox(-166, -60, -6, -146, -66, 6, MID_WOOD, LIGHT_WOOD);
        m.addCylinder(8, -24, -56, 70, -70, 20, 26, NEAR_BLACK, STEEL_GREY, NEAR_BLACK, 0.0);
        // A textured disc over the drum at (70, -70), its radius a little larger than the drum's
        // top radius.
        m.addDisc(70, -56, -70, 22, 8, TWINE, -1);
        addOrnament(m, -70, -150, -60, 9, BARREL_TRIM);
        return m;
    }

    static MeshBuilder buildLamp() {
        final int PETAL = packHsl(16747056);
        final int PALE_GOLD = packHsl(2775674);
        MeshBuilder m = new MeshBuilder();
        m.setGroup(0);
        m.addCylinder(10, 0, -46, 0, 0, 40, 36, MID_WOOD, AMBER, DARK_WOOD, 0.0);
        m.setGroup(1);
        // A tapered block from 52 by 36 down low to 32 by 24 at y -60, then a wider slab and an
        // arm toward x 84.
        m.addTaperedBox(-26, -18, 26, 18, -46, -16, -12, 16, 12, -60, NEAR_BLACK, STEEL_GREY, NEAR_BLACK);
        m.addBox(-44, -60, -20, 40, -78, 20, STEEL_GREY, SLATE);
        m.addTaperedBox(40, -14, 46, 14, -62, 82, -2, 84, 2, -76, STEEL_GREY, SLATE, NEAR_BLACK);
        m.setGroup(2);
        m.addBox(-24, -78, -6, 20, -84, 6, PETAL, PALE_PINK);
        // Marks the start of the two glyph boxes so rotateY below turns only them.
        int glyph = m.vertexCount();
        m.addBox(-30, -84, 10, 10, -90, 16, LIGHT_WOOD, AMBER);
        m.addBox(-36, -82, 6, -24, -96, 20, NEAR_BLACK, SLATE);
        // rotateY turns about the model's vertical axis through x 0, z 0, not about the boxes, so
        // both boxes swing around that axis by 0.3 radians.
        m.rotateY(glyph, 0.3);
        m.setGroup(3);
        // A pot at (50, 48) with a band near its foot and a textured disc just below its rim.
        m.addCylinder(8, 0, -36, 50, 48, 18, 20, MID_WOOD, LIGHT_WOOD, DARK_WOOD, 0.0);
        m.addCylinder(8, -10, -14, 50, 48, 21, 21, STEEL_GREY, STEEL_GREY, STEEL_GREY, 0.0);
        m.addDisc(50, -34, 48, 17, 8, PALE_GOLD, -1);
        // The hook's two bars are built upright at the origin, leaned by roll 0.35 about their
        // shared foot, then moved to (-50, 40).
        int hook = m.vertexCount();
        m.addBox(-2, 0, -2, 2, -70, 2, STEEL_GREY, SLATE);
        m.addBox(4, 0, -2, 8, -66, 2, STEEL_GREY, SLATE);
        m.rotateVertices(hook, 0.0, 0.35, 0, 0, 0);
        m.translate(hook, -50, 0, 40);
        addOrnament(m, -50, -46, -40, 7, BARREL_TRIM);
        return m;
    }

    static MeshBuilder buildPavilion() {
        final int CIDER = packHsl(13159640);
        final int CREAM_FRINGE = packHsl(15265012);
        final int BANNER_A = packHsl(9080480);
        final int BANNER_B = packHsl(8014544);
        final int METAL = packHsl(13150463);
        MeshBuilder m = new MeshBuilder();
        m.setGroup(0);
        // Four overlapping prisms with different angle offsets form the main mass.
        m.addCylinder(8, 0, -80, 0, 0, 110, 84, CIDER, CREAM_FRINGE, BANNER_A, 0.2);
        m.addCylinder(8, -80, -150, 6, -4, 84, 40, BANNER_A, CREAM_FRINGE, CIDER, 0.6);
        m.addCylinder(6, 0, -60, 74, 70, 44, 22, CIDER, CREAM_FRINGE, BANNER_A, 0.1);
        m.addCylinder(5, 0, -46, -84, 66, 36, 16, BANNER_A, CIDER, BANNER_A, 0.5);
        m.setGroup(1);
        for (int i = 0; i < 5; i++) {
            // Five posts at radius 96, a fifth of a turn apart, starting at angle 0.4.
            double a = i * 2 * Math.PI / 5.0 + 0.4;
            int cx = (int) Math.round(Math.cos(a) * 96.0);
            int cz = (int) Math.round(Math.sin(a) * 96.0);
            m.addBox(cx - 6, -18, cz - 6, cx + 6, -96, cz + 6, BANNER_B, METAL);
        }
        // each row: offset x, y, z, length, radius, pitch, roll
        m.setGroup(2);
        // Each row is read as offset x, y, z, length, radius, then the pitch and roll passed to
        // rotateVertices.
        double[][] facets = new double[][]{
                {-10.0, -140.0, 0.0, 66.0, 16.0, 0.2, 0.1},
                {40.0, -100.0, 30.0, 48.0, 12.0, -0.4, 0.3},
                {-50.0, -96.0, -30.0, 44.0, 12.0, 0.45, -0.4},
                {60.0, -50.0, -50.0, 38.0, 10.0, -0.5, -0.5}
        };
        // Same pattern as the ship: build at the origin, tilt about the base there, then move.
        for (double[] f : facets) {
            int first = m.vertexCount();
            m.addCrystal(0, 0, 0, (int) f[3], (int) f[4], BANNER_B, METAL);
            m.rotateVertices(first, f[5], f[6], 0, 0, 0);
            m.translate(first, (int) f[0], (int) f[1], (int) f[2]);
        }
        m.setGroup(3);
        // The four gems share one range, and since they sit at (64, 0), (0, 64), (-64, 0) and (0,
        // -64), the range centre is (0, 0), so they circle the model axis together.
        int swags = m.vertexCount();
        for (int i = 0; i < 4; i++) {
            double a = i * Math.PI / 2.0;
            m.addOctahedron((int) Math.round(Math.cos(a) * 64.0), -220, (int) Math.round(Math.sin(a) * 64.0),
                    7, 9, BANNER_B, METAL);
        }
        m.addAnimation(swags, 600, 6, 0.4);
        // A pole and crossbar tipped by pitch 0.5 and roll 0.3 about their foot at the origin,
        // then moved to (80, -40, -60).
        int post = m.vertexCount();
        m.addBox(-2, 0, -2, 2, -70, 2, LIGHT_WOOD, AMBER);
        m.addBox(-24, -66, -3, 24, -74, 3, STEEL_GREY, SLATE);
        m.rotateVertices(post, 0.5, 0.3, 0, 0, 0);
        m.translate(post, 80, -40, -60);
        addOrnament(m, -70, -40, -80, 8, CART_TRIM);
        return m;
    }

    static MeshBuilder buildWell() {
        final int WATER = packHsl(2759182);
        final int LEAF = packHsl(3832362);
        final int LEAF_LIGHT = packHsl(8044618);
        final int LEAF_DARK = packHsl(2379804);
        MeshBuilder m = new MeshBuilder();
        m.setGroup(0);
        // A box base with a thin water layer inset 6 on each side and a little above the box top.
        m.addBox(-58, 0, -58, 58, -44, 58, MID_WOOD, LIGHT_WOOD);
        m.addBox(-52, -40, -52, 52, -46, 52, WATER, WATER);
        for (int i = 0; i < 4; i++) {
            // Bit 0 of i picks the x side and bit 1 the z side, giving all four corners; addBox
            // sorts its corners, so negative spans such as -52 to -62 are fine.
            int sx = (i & 1) == 0 ? -1 : 1;
            int sz = (i & 2) == 0 ? -1 : 1;
            m.addBox(sx * 52, 0, sz * 52, sx * 62, -50, sz * 62, STONE_LIGHT, CREAM);
        }
        // a 3x3 grid of three-leaf clumps
        m.setGroup(1);
        // Cell i sits at x -34 + (i % 3) x 34 and z -34 + (i / 3) x 34; height is 26 + (i x 7) %
        // 16, so i 2 gives 26 + 14 = 40 and i 3 gives 26 + 5 = 31.
        for (int i = 0; i < 9; i++) {
            int cx = -34 + i % 3 * 34;
            int cz = -34 + i / 3 * 34;
            int height = 26 + i * 7 % 16;
            for (int slot = 0; slot < 3; slot++) {
                int first = m.vertexCount();
                m.addPetalX(0, -46, 0, 6, height, slot == 1 ? LEAF_LIGHT : (i & 1) == 0 ? LEAF : LEAF_DARK);
                // Tips each leaf by 0.35 about its own base point (0, -46, 0), so the base stays
                // on the water surface.
                m.rotateVertices(first, 0.35, 0.0, 0, -46, 0);
                // Adding i to the 2.1-radian spacing gives each clump its own heading.
                m.rotateY(first, slot * 2.1 + i);
                m.translate(first, cx, 0, cz);
            }
        }
        m.setGroup(2);
        m.addCylinder(8, -50, -64, 44, 44, 14, 16, BRASS_DARK, BRASS_PALE, BRASS, 0.0);
        // A knob rod tilted about its foot at y -60, then moved onto the small drum at (44, 44).
        int knob = m.vertexCount();
        m.addBox(-3, -60, -3, 3, -86, 3, BRASS_PALE, BRASS_PALE);
        m.rotateVertices(knob, 0.4, 0.2, 0, -60, 0);
        m.translate(knob, 44, 0, 44);
        int[] bunting = new int[]{packHsl(4243616), packHsl(12599424), packHsl(10534976)};
        // Three thin drums at x -44, -30 and -16 along z 50, each with a small amber cap box.
        for (int i = 0; i < 3; i++) {
            m.addCylinder(6, -46, -66, -44 + i * 14, 50, 5, 5, bunting[i], bunting[i], bunting[i], 0.0);
            m.addBox(-46 + i * 14, -66, 48, -42 + i * 14, -70, 52, AMBER, AMBER);
        }
        addOrnament(m, -44, -50, -44, 7, STATUE_TRIM);
        return m;
    }

    static MeshBuilder buildGateArch() {
        final int STONE_GLOOM = packHsl(2892824);
        final int RED_STONE = packHsl(13126186);
        final int KEYSTONE = packHsl(15257712);
        MeshBuilder m = new MeshBuilder();
        // four legs leaning outward
        m.setGroup(0);
        for (int sx : new int[]{-1, 1}) {
            for (int sz : new int[]{-1, 1}) {
                int first = m.vertexCount();
                // Each leg is built upright at the origin with its foot there, so rotateVertices
                // pivots about the foot.
                m.addBox(-5, 0, -5, 5, -180, 5, DARK_WOOD, MID_WOOD);
                // With sx 1 the roll is -0.29: the top vertex at (0, -180) moves to about x -51
                // and y -172, so after translation by 54 the leg top sits near x 3, under the
                // crossbar at y -168 to -178; sx -1 mirrors this.
                m.rotateVertices(first, 0.0, -sx * 0.29, 0, 0, 0);
                m.translate(first, sx * 54, 0, sz * 46);
            }
        }
        m.addBox(-12, -168, -54, 12, -178, 54, MID_WOOD, LIGHT_WOOD);
        m.setGroup(1);
        for (int i = 0; i < 5; i++) {
            // Five horizontal bars at y -160 to -48 in steps of 28; each one narrows by 4 per side
            // as i grows.
            int bar = -160 + i * 28;
            m.addBox(-34 + i * 4, bar, -44, 34 - i * 4, bar - 3, 44, STONE_GLOOM, STONE_GLOOM);
        }
        // Five thin vertical rods at z -40 to 40 in steps of 20, from y -44 to -164.
        for (int z = -40; z <= 40; z += 20) {
            m.addBox(-1, -164, z - 1, 1, -44, z + 1, STONE_GLOOM, STONE_GLOOM);
        }
        m.setGroup(2);
        m.addBox(-30, 0, -26, 30, -4, 26, STEEL_GREY, SLATE);
        m.addBox(-30, -40, -26, 30, -44, 26, STEEL_GREY, SLATE);
        for (int corner = 0; corner < 4; corner++) {
            int cx = (corner & 1) == 0 ? -1 : 1;
            int cz = (corner & 2) == 0 ? -1 : 1;
            // Four thin corner rods join the lower and upper plates of the cage.
            m.addBox(cx * 28, -4, cz * 24, cx * 30, -40, cz * 26, STEEL_GREY, STEEL_GREY);
        }
        // The bulb is its own range, spinning with period 600 and bobbing by 3.
        int crystal = m.vertexCount();
        m.addBulb(0, -20, 0, 12, 18, POST_TRIM[0], POST_TRIM[1]);
        m.addAnimation(crystal, 600, 3, 0.7);
        m.setGroup(3);
        for (int i = 0; i < 3; i++) {
            // Three small petals at x -6, 0 and 6 on top of the crossbar, alternating between two
            // colours.
            m.addPetalX(-6 + i * 6, -178, 0, 4, 26, (i & 1) == 0 ? RED_STONE : KEYSTONE);
        }
        addOrnament(m, 50, -4, 40, 7, POST_TRIM);
        return m;
    }

    static MeshBuilder buildStatue() {
        final int WHEAT = packHsl(5913226);
        MeshBuilder m = new MeshBuilder();
        m.setGroup(0);
        // A dark plinth, a brass block, a thin front strip and a pale slab on top.
        m.addBox(-62, 0, -50, 62, -14, 50, BLACKISH_GREEN, BRASS);
        m.setGroup(1);
        m.addBox(-52, -14, -40, 52, -70, 40, BRASS, BRASS_DARK);
        m.addBox(-50, -40, 40, 50, -48, 42, WHEAT, WHEAT);
        m.setGroup(2);
        m.addBox(-58, -70, -46, 58, -78, 46, STONE_GREY, STRAW);
        m.setGroup(3);
        // A head block with a face plate and two small dark eye boxes on its front at z 14 to 18.
        m.addBox(-12, -78, -8, 12, -100, 14, STRAW, STRAW);
        m.addBox(-8, -82, 14, 8, -88, 18, STONE_GREY, STONE_GREY);
        m.addBox(-9, -90, 14, -3, -96, 16, BLACKISH_GREEN, BLACKISH_GREEN);
        m.addBox(3, -90, 14, 9, -96, 16, BLACKISH_GREEN, BLACKISH_GREEN);
        // Each pair of arms is built around the origin, turned by plus or minus 0.6 radians about
        // the vertical axis, then moved back 26, so the two copies cross.
        for (double angle : new double[]{0.6, -0.6}) {
            int first = m.vertexCount();
            m.addBox(-34, -78, -4, 34, -84, 4, STRAW, STRAW);
            m.addBox(-38, -78, -7, -30, -86, 7, STRAW, STRAW);
            m.addBox(30, -78, -7, 38, -86, 7, STRAW, STRAW);
            m.rotateY(first, angle);
            m.translate(first, 0, 0, -26);
        }
        for (int x : new int[]{-44, 44}) {
            // A thin post with a textured cone on top at x -44 and 44.
            m.addCylinder(6, -78, -110, x, 30, 6, 6, STRAW, STRAW, STONE_GREY, 0.0);
            m.addTexturedCone(x, -110, 30, 22, 5, 62);
        }
        m.setGroup(4);
        // Both gems share one range centred on the axis, so the halo spins with period 600 and
        // bobs by 8 as one piece.
        int halo = m.vertexCount();
        m.addOctahedron(0, -150, 0, 12, 20, LAMP_TRIM[0], LAMP_TRIM[1]);
        m.addOctahedron(0, -150, 0, 6, 30, LAMP_TRIM[1], LAMP_TRIM[1]);
        m.addAnimation(halo, 600, 8, 0.2);
        return m;
    }

    static MeshBuilder buildMonument() {
        final int MAGENTA = packHsl(3807866);
        final int AMETHYST = packHsl(11569919);
        MeshBuilder m = new MeshBuilder();
        m.setGroup(0);
        // A 12-sided base, a ring on top and a thin inner disc.
        m.addCylinder(12, 0, -12, 0, 0, 124, 118, BRASS, BRASS_DARK, BLACKISH_GREEN, 0.0);
        m.setGroup(1);
        m.addRing(0, -12, 0, 104, 92, 12, STONE_PALE, 0.0);
        m.addCylinder(12, -12, -14, 0, 0, 90, 90, BLACKISH_GREEN, MAGENTA, BLACKISH_GREEN, 0.0);
        m.setGroup(2);
        for (int i = 0; i < 4; i++) {
            // Four pillars on the diagonals at radius 104, which rounds to (plus or minus 74, plus
            // or minus 74); each tapers to y -150 and carries a coloured band at y -60 to -96.
            double a = i * Math.PI / 2.0 + Math.PI / 4;
            int cx = (int) Math.round(Math.cos(a) * 104.0);
            int cz = (int) Math.round(Math.sin(a) * 104.0);
            m.addTaperedBox(cx - 16, cz - 12, cx + 16, cz + 12, -12, cx - 10, cz - 8, cx + 10, cz + 8, -150,
                    BRASS_DARK, BRASS_PALE, BRASS);
            m.addBox(cx - 6, -60, cz - 6, cx + 6, -96, cz + 6, AMETHYST, AMETHYST);
        }
        m.setGroup(3);
        int crystal = m.vertexCount();
        // A large central gem with half height 80 and its own range: spin period 600, bob 10.
        m.addOctahedron(0, -170, 0, 34, 80, MAGENTA, AMETHYST);
        m.addAnimation(crystal, 600, 10, 0.0);
        int rings = m.vertexCount();
        // Three blocks at radius 70 a third of a turn apart, at (70, 0), (-35, 61) and (-35, -61),
        // so their range centre is (0, 0).
        for (int i = 0; i < 3; i++) {
            double a = i * 2 * Math.PI / 3.0;
            int cx = (int) Math.round(Math.cos(a) * 70.0);
            int cz = (int) Math.round(Math.sin(a) * 70.0);
            m.addBox(cx - 10, -150, cz - 3, cx + 10, -176, cz + 3, BRASS_PALE, AMETHYST);
        }
        // The negative period makes this range spin the opposite way, a full turn every 240
        // cycles, bobbing by 6 with phase 1.0.
        m.addAnimation(rings, -240, 6, 1.0);
        addOrnament(m, 0, -14, 70, 8, CART_TRIM);
        return m;
    }

    static MeshBuilder buildCarriage() {
        final int CREAM_L = packHsl(14209208);
        final int PETAL_WHITE = packHsl(15263976);
        final int PETAL_RED = packHsl(12593706);
        final int LIME = packHsl(10119722);
        MeshBuilder m = new MeshBuilder();
        m.setGroup(0);
        // Four 10-wide posts at x plus or minus 50 and z plus or minus 22, up to y -58.
        addCornerPosts(m, 50, 22, -58, DARK_WOOD);
        m.setGroup(1);
        m.addBox(-58, -58, -28, 58, -68, 28, MID_WOOD, LIGHT_WOOD);
        m.setGroup(2);
        // An arc band in the x-y plane at radius 52, 5 wide and 8 deep, swept in 8 steps.
        m.addArc(0, -68, 0, 52, 5, 4, 0.47123889803846897, 2.670353755551324, 8, LIME, LIME);
        m.addBox(-50, -70, -1, 50, -72, 1, CREAM_L, CREAM_L);
        m.addBox(30, -68, -20, 46, -84, -6, STEEL_GREY, SLATE);
        m.setGroup(3);
        m.addBox(-56, 0, -50, -48, -170, -42, DARK_WOOD, MID_WOOD);
        m.addBox(48, 0, -50, 56, -170, -42, DARK_WOOD, MID_WOOD);
        m.addBox(-58, -150, -52, 58, -158, -40, MID_WOOD, LIGHT_WOOD);
        // Each arc is built in the x-y plane, turned a quarter turn so it lies in the z-y plane,
        // then moved to x -24 or 24 and z -46.
        for (int side = 0; side < 2; side++) {
            int first = m.vertexCount();
            m.addArc(0, -90, 0, 60, 5, 4, 0.6283185307179586, 2.5132741228718345, 8, LIME, LIGHT_WOOD);
            m.rotateY(first, Math.PI / 2);
            m.translate(first, -24 + side * 48, 0, -46);
        }
        m.setGroup(4);
        // The pot centre, reused by the pot drums and by all seven stems.
        int potX = 44;
        int potZ = 46;
        m.addCylinder(10, 0, -54, potX, potZ, 16, 18, MID_WOOD, LIGHT_WOOD, DARK_WOOD, 0.0);
        m.addCylinder(10, -16, -20, potX, potZ, 19, 19, STEEL_GREY, STEEL_GREY, STEEL_GREY, 0.0);
        m.addCylinder(10, -40, -44, potX, potZ, 19, 19, STEEL_GREY, STEEL_GREY, STEEL_GREY, 0.0);
        // Seven stems, each built at the origin and topped by a small crossbar whose colour
        // alternates by index parity.
        for (int i = 0; i < 7; i++) {
            int first = m.vertexCount();
            m.addBox(-1, -54, -1, 1, -96, 1, AMBER, AMBER);
            m.addBox(-4, -88, -1, 4, -98, 1, (i & 1) == 0 ? PETAL_WHITE : PETAL_RED, PETAL_WHITE);
            // Pitch cycles through -0.12, 0 and 0.12 via i % 3 - 1, and roll alternates -0.1 and
            // 0.1 via (i % 2) x 2 - 1, both about the stem foot at y -54.
            m.rotateVertices(first, 0.12 * (i % 3 - 1), 0.1 * (i % 2 * 2 - 1), 0, -54, 0);
            // Stems are spread on a radius-9 circle using i as an angle in radians; i 1 gives an
            // offset of (5, 8).
            m.translate(first, potX + (int) Math.round(Math.cos(i) * 9.0), 0,
                    potZ + (int) Math.round(Math.sin(i) * 9.0));
        }
        addOrnament(m, -40, -68, 24, 7, HOOP_TRIM);
        return m;
    }

    static MeshBuilder buildFenceLow() {
        final int DRY_GRASS = packHsl(5124640);
        MeshBuilder m = new MeshBuilder();
        m.setGroup(0);
        for (int i = 0; i < 4; i++) {
            // Bit 0 of i picks the x side and bit 1 the z side; these posts run from y 90 to 2,
            // below the y 0 plane rather than above it.
            int sx = (i & 1) == 0 ? -1 : 1;
            int sz = (i & 2) == 0 ? -1 : 1;
            m.addBox(sx * 52, 90, sz * 52, sx * 62, 2, sz * 62, DARK_WOOD, MID_WOOD);
        }
        m.addBox(-64, 10, -54, 64, 2, -44, DARK_WOOD, DARK_WOOD);
        m.addBox(-64, 10, 44, 64, 2, 54, DARK_WOOD, DARK_WOOD);
        m.setGroup(1);
        for (int i = 0; i < 5; i++) {
            // Five 25-wide slabs stepping 26 along x from -64, leaving 1-unit gaps; colours cycle
            // through three entries by i % 3.
            int zB = -64 + i * 26;
            int gold = i % 3 == 0 ? LIGHT_WOOD : (i % 3 == 1 ? MID_WOOD : DRY_GRASS);
            m.addBox(zB, 2, -64, zB + 25, -2, 64, gold, gold);
        }
        m.setGroup(2);
        m.addBox(-58, -2, -4, -50, -4, 4, STEEL_GREY, SLATE);
        m.addBox(50, -2, -4, 58, -4, 4, STEEL_GREY, SLATE);
        return m;
    }

    static MeshBuilder buildPost() {
        MeshBuilder m = new MeshBuilder();
        m.setGroup(0);
        // A brass foot, a 186-tall shaft and a small cap, stacked along the axis.
        m.addCylinder(6, 0, -14, 0, 0, 16, 12, BRASS, BRASS_DARK, BRASS, 0.0);
        m.addCylinder(6, -14, -200, 0, 0, 6, 5, STEEL_GREY, SLATE, NEAR_BLACK, 0.0);
        m.addCylinder(6, -200, -208, 0, 0, 9, 9, STONE_LIGHT, CREAM, STONE_PALE, 0.0);
        m.setGroup(1);
        // An arm out to z 40 at the top, a thin rod hanging from it, and a box with a lid and cone
        // below the rod.
        m.addBox(-3, -192, 0, 3, -198, 40, STEEL_GREY, SLATE);
        m.addBox(-1, -170, 37, 1, -192, 39, STEEL_GREY, STEEL_GREY);
        m.addBox(-11, -138, 28, 11, -168, 48, STONE_PALE, PALE_PINK);
        m.addBox(-13, -168, 26, 13, -172, 50, STONE_LIGHT, CREAM);
        m.addCone(0, 38, -172, 12, 12, STONE_LIGHT, STONE_PALE);
        return m;
    }

    static MeshBuilder buildHoop() {
        MeshBuilder m = new MeshBuilder();
        m.setGroup(0);
        // Two posts at x plus or minus 51 and a board between them from y -70 to -160.
        m.addBox(-56, 0, -6, -46, -170, 6, DARK_WOOD, MID_WOOD);
        m.addBox(46, 0, -6, 56, -170, 6, DARK_WOOD, MID_WOOD);
        m.setGroup(1);
        m.addBox(-50, -70, -5, 50, -160, 5, MID_WOOD, LIGHT_WOOD);
        // strips on both faces of the board
        m.setGroup(2);
        // Each row gives x1, y1, x2, y2 of one strip; it is added at z 5 to 7 and at -7 to -5 so
        // it shows on both board faces.
        for (int[] req : new int[][]{{-40, -150, -6, -84}, {-2, -152, 34, -100}, {-10, -96, 30, -76}}) {
            m.addBox(req[0], req[1], 5, req[2], req[3], 7, MIST, MIST);
            m.addBox(req[0], req[1], -7, req[2], req[3], -5, MIST, MIST);
        }
        m.setGroup(3);
        // A flat-topped lid from z -24 to 24 over the posts, with a small ridge block.
        m.addRoofPanel(-64, 64, -186, -24, -164, 24, 6, MAROON);
        m.addBox(-20, -186, -6, 20, -198, 6, STONE_PALE, CREAM);
        return m;
    }

    static MeshBuilder buildCurtain() {
        MeshBuilder m = new MeshBuilder();
        m.setGroup(0);
        // Two short feet at x -40 and 40, a bar across them and amber end plates.
        m.addCylinder(8, 0, -26, -40, 0, 14, 13, DARK_WOOD, AMBER, MID_WOOD, 0.0);
        m.addCylinder(8, 0, -26, 40, 0, 14, 13, DARK_WOOD, AMBER, MID_WOOD, 0.0);
        m.setGroup(1);
        m.addBox(-60, -26, -16, 60, -38, 16, MID_WOOD, LIGHT_WOOD);
        m.addBox(-62, -26, -16, -60, -38, 16, AMBER, AMBER);
        m.addBox(60, -26, -16, 62, -38, 16, AMBER, AMBER);
        return m;
    }

    static MeshBuilder buildSpire() {
        MeshBuilder m = new MeshBuilder();
        m.setGroup(0);
        m.addCylinder(6, 0, -12, 0, 0, 14, 12, BRASS, BRASS_DARK, BRASS, 0.0);
        // A thin shaft to y -260 capped by a cone, with a crossbar near the top.
        m.addCylinder(6, -12, -260, 0, 0, 5, 4, DARK_WOOD, MID_WOOD, DARK_WOOD, 0.0);
        m.addCone(0, 0, -260, 7, 18, CREAM, STONE_PALE);
        m.addBox(-44, -236, -3, 44, -242, 3, MID_WOOD, LIGHT_WOOD);
        m.setGroup(1);
        // A flat panel hangs from the crossbar, with pale strips at its lower and upper edges.
        m.addBox(-38, -110, -2, 38, -236, 2, RED_BROWN, RED_BROWN);
        m.addBox(-38, -110, -3, 38, -116, 3, STONE_PALE, CREAM);
        m.addBox(-40, -228, -3, 40, -236, 3, STONE_LIGHT, STONE_PALE);
        m.setGroup(2);
        // Two gems at z 3 and -3, one in front of and one behind the 4-thick panel.
        m.addOctahedron(0, -170, 3, 14, 20, STONE_PALE, CREAM);
        m.addOctahedron(0, -170, -3, 14, 20, STONE_PALE, CREAM);
        return m;
    }

    /** Seven flat boxes forming a dollar sign centred on (x, y), one stroke thick in z. */
    private static void addDollarSign(MeshBuilder m, int x, int y, int z, int color, int topColor) {
        // The sign is 44 wide and 68 tall, plus end ticks that reach 44 above and below y; y - 34
        // is the top edge because negative y is up.
        int halfDepth = 3;
        int halfWidth = 22;
        int stroke = 7;
        // Top bar from x - 15 to x + 22, from y - 34 to y - 27; it starts one stroke in from the
        // left edge.
        m.addBox(x - halfWidth + stroke, y - 34, z - halfDepth, x + halfWidth, y - 34 + stroke, z + halfDepth,
                color, topColor);
        // Upper left upright from x - 22 to x - 15, from y - 27 down to y - 3 (stroke / 2 is 3 in
        // integer maths).
        m.addBox(x - halfWidth, y - 34 + stroke, z - halfDepth, x - halfWidth + stroke, y - stroke / 2,
                z + halfDepth, color, topColor);
        // Middle bar from x - 15 to x + 15, between y - 3 and y + 4.
        m.addBox(x - halfWidth + stroke, y - stroke / 2, z - halfDepth, x + halfWidth - stroke,
                y + stroke - stroke / 2, z + halfDepth, color, topColor);
        // Lower right upright from x + 15 to x + 22, from y + 4 to y + 27.
        m.addBox(x + halfWidth - stroke, y + stroke - stroke / 2, z - halfDepth, x + halfWidth, y + 34 - stroke,
                z + halfDepth, color, topColor);
        // Bottom bar from x - 22 to x + 15, from y + 27 to y + 34, ending one stroke before the
        // right edge.
        m.addBox(x - halfWidth, y + 34 - stroke, z - halfDepth, x + halfWidth - stroke, y + 34, z + halfDepth,
                color, topColor);
        // Two 6-wide ticks above and below the bars: from y - 44 to y - 34 and from y + 34 to y +
        // 44.
        m.addBox(x - 3, y - 44, z - halfDepth, x + 3, y - 34, z + halfDepth, color, topColor);
        m.addBox(x - 3, y + 34, z - halfDepth, x + 3, y + 44, z + halfDepth, color, topColor);
    }

    static MeshBuilder buildLantern() {
        final int PAPER_WARM = packHsl(10521178);
        final int PAPER_WICK = packHsl(9073736);
        MeshBuilder m = new MeshBuilder();
        m.setGroup(0);
        // A body from y -30 to -66 with a wider top plate; nothing is placed between y 0 and -30.
        m.addCylinder(8, -30, -66, 0, 0, 13, 11, DARK_WOOD, MID_WOOD, DARK_WOOD, 0.0);
        m.addCylinder(8, -66, -72, 0, 0, 14, 14, STEEL_GREY, SLATE, STEEL_GREY, 0.0);
        m.setGroup(1);
        // Two coloured rings at y -44 and -50 with offset turns, wider than the body at those
        // heights.
        m.addRing(0, -44, 0, 18, 12, 10, PAPER_WARM, 0.0);
        m.addRing(0, -50, 0, 17, 12, 10, PAPER_WICK, 0.3);
        return m;
    }

    static MeshBuilder buildChair() {
        final int FRAME = packHsl(4861464);
        final int FRAME_TOP = packHsl(7226918);
        final int RAIL = packHsl(2775674);
        MeshBuilder m = new MeshBuilder();
        m.setGroup(0);
        // A pentagonal shell from y 10 up to -24: bottom half width 42 x 6 / 10 = 25 and half
        // length 92 x 8 / 10 = 73.
        m.addHull(0, 10, 0, 42, 92, 34, FRAME, FRAME_TOP);
        m.setGroup(1);
        // Two rails along the sides and two cross boards inside the shell.
        m.addBox(-44, -22, -66, -38, -26, 50, RAIL, RAIL);
        m.addBox(38, -22, -66, 44, -26, 50, RAIL, RAIL);
        for (int z : new int[]{-30, 20}) {
            m.addBox(-30, -12, z, 30, -18, z + 14, LIGHT_WOOD, LIGHT_WOOD);
        }
        m.setGroup(2);
        for (int side : new int[]{-1, 1}) {
            int first = m.vertexCount();
            // Each runner is a long bar with a wider block near its +z end, built at the origin,
            // turned by plus or minus 0.25 radians, then moved to x plus or minus 36.
            m.addBox(-2, -26, -60, 2, -30, 50, AMBER, AMBER);
            m.addBox(-6, -26, 40, 6, -30, 66, LIGHT_WOOD, LIGHT_WOOD);
            m.rotateY(first, side * 0.25);
            m.translate(first, side * 36, 0, 0);
        }
        return m;
    }

    static MeshBuilder buildStakeRow() {
        MeshBuilder m = new MeshBuilder();
        m.setGroup(0);
        for (int i = 0; i < 5; i++) {
            int x = -52 + i * 26;
            // Heights are 130 + (i x 17) % 22, giving 130, 147, 142, 137 and 132 for i 0 to 4.
            int height = 130 + i * 17 % 22;
            // Colours alternate by stake index, and each stake gets a cone on its top end.
            m.addCylinder(6, 0, -height, x, 0, 12, 11, (i & 1) == 0 ? MID_WOOD : DARK_WOOD, LIGHT_WOOD, DARK_WOOD,
                    0.5);
            m.addCone(x, 0, -height, 11, 22, AMBER, LIGHT_WOOD);
        }
        m.setGroup(1);
        // Two cross rails at different heights, each wider than the stake row.
        m.addBox(-64, -88, -13, 64, -98, 13, STEEL_GREY, SLATE);
        m.addBox(-64, -34, -13, 64, -42, 13, NEAR_BLACK, STEEL_GREY);
        return m;
    }

    static MeshBuilder buildBuoy() {
        MeshBuilder m = new MeshBuilder();
        m.setGroup(0);
        // A tall body with a band near the top, capped by a cone, plus a middle band at y -88 to
        // -98.
        m.addCylinder(8, 0, -170, 0, 0, 22, 19, DARK_WOOD, MID_WOOD, MID_WOOD, 0.4);
        m.addCylinder(8, -170, -178, 0, 0, 24, 24, STONE_LIGHT, CREAM, STONE_PALE, 0.4);
        m.addCone(0, 0, -178, 16, 22, STONE_PALE, CREAM);
        m.setGroup(1);
        m.addCylinder(8, -88, -98, 0, 0, 23, 23, STEEL_GREY, SLATE, STEEL_GREY, 0.4);
        return m;
    }

    private static void addCornerPosts(MeshBuilder m, int x, int z, int y, int c0) {
        // Bit 0 of post picks the x side and bit 1 the z side; each post is 10 wide, centred at
        // (plus or minus x, plus or minus z), and runs from y 0 to y (argument order is x, z, y).
        for (int post = 0; post < 4; post++) {
            int sx = (post & 1) == 0 ? -1 : 1;
            int sz = (post & 2) == 0 ? -1 : 1;
            m.addBox(sx * x - 5, 0, sz * z - 5, sx * x + 5, y, sz * z + 5, c0, c0);
        }
    }

    /**
     * Converts a 24-bit RGB colour to the engine's packed HSL word: 6 bits hue, 3 bits saturation,
     * 7 bits lightness.
     */
    static int packHsl(int rgb) {
        // Each channel is scaled to 0 to 1; for 0xFF0000 this gives r 1, g 0 and b 0.
        double r = ((rgb >> 16) & 0xFF) / 255.0;
        double g = ((rgb >> 8) & 0xFF) / 255.0;
        double b = (rgb & 0xFF) / 255.0;
        double max = Math.max(r, Math.max(g, b));
        double min = Math.min(r, Math.min(g, b));
        double hue = 0.0;
        // Standard RGB to HSL: lightness is the mean of the largest and smallest channels, 0.5 for
        // pure red.
        double lightness = (max + min) / 2.0;
        double saturation = 0.0;
        // Greys have equal max and min, so they keep hue 0 and saturation 0 and divide by nothing.
        if (max != min) {
            double delta = max - min;
            // Saturation divides by 2 - max - min above half lightness and by max + min otherwise;
            // pure red gives 1 / (1 + 0) = 1.
            saturation = lightness > 0.5 ? delta / (2.0 - max - min) : delta / (max + min);
            if (max == r) {
                // The sextant formulas give hue in units of a sixth of a turn; adding 6 when g < b
                // keeps a red-dominant hue from going negative.
                hue = (g - b) / delta + (g < b ? 6 : 0);
            } else if (max == g) {
                hue = (b - r) / delta + 2.0;
            } else {
                hue = (r - g) / delta + 4.0;
            }
            // Dividing by 6 brings hue into 0 to 1 before quantising.
            hue /= 6.0;
        }
        // Each field is rounded to its bit width and clamped; pure red gives hue 0, saturation
        // round(7.0) = 7 and lightness round(63.5) = 64.
        int hue6 = Math.max(0, Math.min(63, (int) Math.round(hue * 63.0)));
        int sat3 = Math.max(0, Math.min(7, (int) Math.round(saturation * 7.0)));
        int lum7 = Math.max(0, Math.min(127, (int) Math.round(lightness * 127.0)));
        // Packs hue into bits 10 to 15, saturation into bits 7 to 9 and lightness into bits 0 to
        // 6; pure red packs to (7 << 7) | 64 = 960.
        return (hue6 << 10) | (sat3 << 7) | lum7;
    }

    /** Banner variant {@code level} (0-8): levels below 6 carry dollar signs, the rest a pair of gems. */
    static MeshBuilder buildHouse(int level) {
        // Levels outside 0 to 8 fail here with ArrayIndexOutOfBoundsException, before anything is
        // built.
        int body = BODY_COLOURS[level][0];
        int wall = BODY_COLOURS[level][1];
        MeshBuilder m = new MeshBuilder();
        m.setGroup(0);
        // A brass foot, a tall pole to y -280 capped by a cone, and a crossbar near the top.
        m.addCylinder(8, 0, -16, 0, 0, 18, 15, BRASS, BRASS_PALE, BRASS_DARK, 0.0);
        m.addCylinder(6, -16, -280, 0, 0, 5, 4, STONE_LIGHT, CREAM, STONE_PALE, 0.0);
        m.addCone(0, 0, -280, 8, 22, CREAM, STONE_PALE);
        m.addBox(-48, -252, -3, 48, -258, 3, STONE_PALE, CREAM);
        m.setGroup(1);
        // A board from y -110 to -252 plus two tabs below it at x -40 to -6 and 6 to 40, leaving a
        // 12-wide gap at the centre.
        m.addBox(-40, -110, -2, 40, -252, 2, body, body);
        m.addBox(-40, -96, -2, -6, -110, 2, body, wall);
        m.addBox(6, -96, -2, 40, -110, 2, body, wall);
        // Pale strips along the board's lower and upper edges.
        m.addBox(-42, -110, -3, 42, -116, 3, STONE_PALE, CREAM);
        m.addBox(-42, -244, -3, 42, -252, 3, STONE_LIGHT, CREAM);
        m.setGroup(2);
        if (level < 6) {
            // Level 4 uses its own colour for the sign; every other level below 6 uses CREAM.
            int tip = level == 4 ? packHsl(16774320) : CREAM;
            // The board is 4 thick (z -2 to 2) and each sign is 6 deep, so signs centred at z 5
            // and -5 reach from z 2 to 8 and -8 to -2, one against each face.
            addDollarSign(m, 0, -180, 5, tip, tip);
            addDollarSign(m, 0, -180, -5, tip, tip);
        } else {
            // Levels 6, 7 and 8 read rows 0, 1 and 2.
            int[] w = ACCENT_COLOURS[level - 6];
            m.addOctahedron(0, -180, 6, 22, 28, w[0], w[1]);
            m.addOctahedron(0, -180, -6, 22, 28, w[0], w[1]);
        }
        return m;
    }

    static MeshBuilder buildBeacon() {
        final int LANTERN = packHsl(15262936);
        final int CROWN_ROSE = packHsl(12104872);
        MeshBuilder m = new MeshBuilder();
        m.setGroup(0);
        // Three stacked prisms and a ring form the body, each one narrower, up to y -110.
        m.addCylinder(8, 0, -14, 0, 0, 60, 58, CROWN_ROSE, LANTERN, CROWN_ROSE, 0.2);
        m.addCylinder(8, -14, -26, 0, 0, 50, 48, LANTERN, LANTERN, CROWN_ROSE, 0.2);
        m.addCylinder(8, -26, -110, 0, 0, 34, 30, LANTERN, LANTERN, CROWN_ROSE, 0.2);
        m.addRing(0, -110, 0, 36, 26, 8, CREAM, 0.2);
        // one stud per house body colour around the base
        m.setGroup(1);
        for (int i = 0; i < 9; ++i) {
            // Nine studs at radius 52, 40 degrees apart starting at (52, 0); stud i uses house
            // level i's body colour.
            double ang = i * 2 * Math.PI / 9.0;
            int cx = (int) Math.round(Math.cos(ang) * 52.0);
            int cz = (int) Math.round(Math.sin(ang) * 52.0);
            m.addBox(cx - 5, -14, cz - 5, cx + 5, -22, cz + 5,
                    BODY_COLOURS[i][0], BODY_COLOURS[i][0]);
        }
        m.setGroup(2);
        m.addCylinder(12, -112, -116, 0, 0, 30, 30, STONE_LIGHT, CREAM, STONE_PALE, 0.0);
        int cstick = packHsl(3803712);
        // Two crossed blades, 60 wide and 16 thick, standing on the disc at y -112 to -116.
        m.addBox(-30, -116, -8, 30, -210, 8, cstick, STONE_PALE);
        m.addBox(-8, -116, -30, 8, -210, 30, cstick, STONE_PALE);
        for (int i = 0; i < 4; ++i) {
            // Marks where each new sign begins so rotateY turns only that sign.
            int strut = m.vertexCount();
            addDollarSign(m, 0, -163, 10, CREAM, CREAM);
            // Turns about the model's vertical axis: with i 1 the sign centre moves from z 10 to x
            // -10, so the four signs face four different sides.
            m.rotateY(strut, i * Math.PI / 2.0);
        }
        m.setGroup(3);
        // The top gem is its own range, spinning with period 600 and bobbing by 6.
        int ball = m.vertexCount();
        m.addOctahedron(0, -230, 0, 18, 24, ACCENT_COLOURS[0][0], ACCENT_COLOURS[0][1]);
        m.addAnimation(ball, 600, 6, 0.0);
        return m;
    }

    /** Collects vertices and coloured triangles, then converts them into a {@link ModelData}. */
    static final class MeshBuilder {
        /**
         * xs, ys and zs are parallel; index v in all three is vertex v.
         */
        final List<Integer> xs = new ArrayList<>();
        final List<Integer> ys = new ArrayList<>();
        final List<Integer> zs = new ArrayList<>();
        /**
         * faceA, faceB, faceC, faceColors, facePriorities and faceTextures are parallel, one entry
         * per triangle, and every add method appends to all six.
         */
        final List<Integer> faceA = new ArrayList<>();
        final List<Integer> faceB = new ArrayList<>();
        final List<Integer> faceC = new ArrayList<>();
        final List<Integer> faceColors = new ArrayList<>();
        final List<Integer> facePriorities = new ArrayList<>();
        final List<Integer> faceTextures = new ArrayList<>();
        /**
         * Animated vertex ranges, read by load once the model is built.
         */
        final List<Face> parts = new ArrayList<>();
        /**
         * Starts at 0, so faces added before any setGroup call get group 0.
         */
        private int group;

        /** Sets the priority group given to every face added from now on. */
        void setGroup(int group) {
            this.group = group;
        }

        int vertexCount() {
            // Builders save this before adding a piece; rotateVertices, rotateY, translate and
            // addAnimation then act on everything from that index to the end.
            return xs.size();
        }

        /** Marks the vertices added since {@code first} as a part that spins and bobs. */
        void addAnimation(int first, int spinPeriod, int bobHeight, double phase) {
            Face part = new Face();
            part.first = first;
            // The range ends at the current vertex count, so this must be called after the part's
            // vertices are added; vertices added later stay outside it.
            part.end = xs.size();
            part.spinPeriod = spinPeriod;
            part.bobHeight = bobHeight;
            part.phase = phase;
            parts.add(part);
        }

        /** Rotates the vertices from {@code first} about a pivot, first around the x axis, then around z. */
        void rotateVertices(int first, double pitch, double roll, int pivotX, int pivotY, int pivotZ) {
            // Pitch turns (y, z) about the x axis first; roll then turns (x, y) about the z axis
            // using the already pitched y.
            double cos = Math.cos(pitch);
            double sin = Math.sin(pitch);
            double cosRoll = Math.cos(roll);
            double sinRoll = Math.sin(roll);
            // Each call rounds every coordinate to int, so repeated rotations add rounding error.
            for (int v = first; v < xs.size(); v++) {
                double dx = xs.get(v) - pivotX;
                double dy = ys.get(v) - pivotY;
                double dz = zs.get(v) - pivotZ;
                double y1 = dy * cos - dz * sin;
                double z1 = dy * sin + dz * cos;
                double x1 = dx * cosRoll - y1 * sinRoll;
                double y2 = dx * sinRoll + y1 * cosRoll;
                // Moving back by the pivot keeps the pivot point fixed; with pivot (0, -46, 0) a
                // vertex at (0, -46, 0) stays where it is.
                xs.set(v, (int) Math.round(x1 + pivotX));
                ys.set(v, (int) Math.round(y2 + pivotY));
                zs.set(v, (int) Math.round(z1 + pivotZ));
            }
        }

        /**
         * Turns about the vertical axis through x 0, z 0 with no pivot, which is why builders
         * build pieces at the origin and translate after; angle pi / 2 takes (10, 0) to (0, 10).
         */
        void rotateY(int first, double angle) {
            double cos = Math.cos(angle);
            double sin = Math.sin(angle);
            for (int v = first; v < xs.size(); v++) {
                double x = xs.get(v);
                double z = zs.get(v);
                xs.set(v, (int) Math.round(x * cos - z * sin));
                zs.set(v, (int) Math.round(x * sin + z * cos));
            }
        }

        /**
         * Shifts every vertex from first to the end; used after rotations so those rotations pivot
         * at the origin.
         */
        void translate(int first, int dx, int dy, int dz) {
            for (int v = first; v < xs.size(); v++) {
                xs.set(v, xs.get(v) + dx);
                ys.set(v, ys.get(v) + dy);
                zs.set(v, zs.get(v) + dz);
            }
        }

        /**
         * Vertices are never shared or merged, so each primitive owns its own vertices and ranges
         * never overlap.
         */
        int addVertex(int x, int y, int z) {
            xs.add(x);
            ys.add(y);
            zs.add(z);
            return xs.size() - 1;
        }

        /** Adds a triangle, flipping its winding so that it faces away from the reference point. */
        void addTriangle(int a, int b, int c, double refX, double refY, double refZ, int color, int texture) {
            // Reads the three corners as doubles so the cross product does not overflow int.
            double ax = xs.get(a);
            double ay = ys.get(a);
            double az = zs.get(a);
            double bx = xs.get(b);
            double by = ys.get(b);
            double bz = zs.get(b);
            double cx = xs.get(c);
            double cy = ys.get(c);
            double cz = zs.get(c);
            // The dot product of the face normal (b - a) x (c - a) with the vector from the
            // reference point to the centroid is negative when the face points toward the
            // reference point.
            if (((by - ay) * (cz - az) - (cy - ay) * (bz - az)) * ((ax + bx + cx) / 3.0 - refX)
                    + ((bz - az) * (cx - ax) - (cz - az) * (bx - ax)) * ((ay + by + cy) / 3.0 - refY)
                    + ((bx - ax) * (cy - ay) - (cx - ax) * (by - ay)) * ((az + bz + cz) / 3.0 - refZ) < 0.0) {
                // Swapping b and c reverses the winding, so the normal points away from the
                // reference point; callers pass the shape's centre or a point just behind the
                // face.
                int swap = b;
                b = c;
                c = swap;
            }
            faceA.add(a);
            faceB.add(b);
            faceC.add(c);
            faceColors.add(color);
            // The current group is stored per face and ends up in faceMaterials through toModel.
            facePriorities.add(group);
            faceTextures.add(texture);
        }

        void addQuad(int a, int b, int c, int d, double refX, double refY, double refZ, int color) {
            // Splits along the a to c diagonal; each half is checked on its own against the same
            // reference point, with no texture.
            addTriangle(a, b, c, refX, refY, refZ, color, -1);
            addTriangle(a, c, d, refX, refY, refZ, color, -1);
        }

        /** Adds a quad visible from both sides. */
        void addDoubleSidedQuad(int a, int b, int c, int d, int color) {
            // Writes (a, b, c), (a, c, d) and then both reversed, (a, c, b) and (a, d, c), so the
            // quad has faces on both sides and needs no reference point.
            faceA.add(a);
            faceB.add(b);
            faceC.add(c);
            faceA.add(a);
            faceB.add(c);
            faceC.add(d);
            faceA.add(a);
            faceB.add(c);
            faceC.add(b);
            faceA.add(a);
            faceB.add(d);
            faceC.add(c);
            // Four faces were added, so the colour, group and texture lists each get four entries
            // to stay parallel.
            for (int i = 0; i < 4; i++) {
                faceColors.add(color);
                facePriorities.add(group);
                faceTextures.add(-1);
            }
        }

        void addBox(int x1, int y1, int z1, int x2, int y2, int z2, int color, int topColor) {
            // Sorting the corners lets callers give them in any order.
            int minX = Math.min(x1, x2);
            int maxX = Math.max(x1, x2);
            int minY = Math.min(y1, y2);
            int maxY = Math.max(y1, y2);
            int minZ = Math.min(z1, z2);
            int maxZ = Math.max(z1, z2);
            // The larger y is the base and the smaller y the top, since negative y is up; topColor
            // goes on the top and color on the sides and bottom.
            addTaperedBox(minX, minZ, maxX, maxZ, maxY, minX, minZ, maxX, maxZ, minY, color, topColor, color);
        }

        /** A box whose bottom rectangle at {@code baseY} and top rectangle at {@code topY} may differ. */
        void addTaperedBox(int x1, int z1, int x2, int z2, int baseY, int topX1, int topZ1, int topX2, int topZ2,
                int topY, int sideColor, int topColor, int bottomColor) {
            // The reference point is the mean of the base and top corners, which lies inside the
            // shape, so every face turns outward.
            double cx = (x1 + x2 + topX1 + topX2) / 4.0;
            double cy = (baseY + topY) / 2.0;
            double cz = (z1 + z2 + topZ1 + topZ2) / 4.0;
            // Base corners go round x1,z1 to x2,z1 to x2,z2 to x1,z2, and the top corners follow
            // the same order so side quads pair matching corners.
            int b1 = addVertex(x1, baseY, z1);
            int b2 = addVertex(x2, baseY, z1);
            int b3 = addVertex(x2, baseY, z2);
            int b4 = addVertex(x1, baseY, z2);
            int t1 = addVertex(topX1, topY, topZ1);
            int t2 = addVertex(topX2, topY, topZ1);
            int t3 = addVertex(topX2, topY, topZ2);
            int t4 = addVertex(topX1, topY, topZ2);
            // Four sides, the top and the bottom: 8 vertices and 12 triangles per box.
            addQuad(b1, b2, t2, t1, cx, cy, cz, sideColor);
            addQuad(b2, b3, t3, t2, cx, cy, cz, sideColor);
            addQuad(b3, b4, t4, t3, cx, cy, cz, sideColor);
            addQuad(b4, b1, t1, t4, cx, cy, cz, sideColor);
            addQuad(t1, t2, t3, t4, cx, cy, cz, topColor);
            addQuad(b1, b4, b3, b2, cx, cy, cz, bottomColor);
        }

        /** A capped, possibly tapered prism from {@code y1} to {@code y2}; the cap closes the {@code y2} end. */
        void addCylinder(int sides, int y1, int y2, int x, int z, int radius1, int radius2, int colorA,
                int capColor, int colorB, double angle) {
            // Nothing is added only when both radii are zero or negative; one zero radius still
            // builds, as a cone whose ring collapses to a point.
            if (radius1 <= 0 && radius2 <= 0) {
                return;
            }
            // Both rings use the same angle offset, so vertex s of each ring lines up and the side
            // quads are not twisted.
            int[] lower = addVertexRing(sides, y1, x, z, radius1, angle);
            int[] upper = addVertexRing(sides, y2, x, z, radius2, angle);
            double midY = (y1 + y2) / 2.0;
            // Equal ends skip the sides and leave only the cap.
            if (y1 != y2) {
                for (int s = 0; s < sides; s++) {
                    int next = (s + 1) % sides;
                    // Odd side indices get colorB and even ones colorA; with an odd count such as
                    // 7, sides 6 and 0 are neighbours and both get colorA.
                    addQuad(lower[s], lower[next], upper[next], upper[s], x, midY, z, (s & 1) == 1 ? colorB : colorA);
                }
            }
            // Only the y2 end is capped; the y1 end stays open.
            int cap = addVertex(x, y2, z);
            for (int s = 0; s < sides; s++) {
                // The reference point 64 below the cap centre makes the cap triangles point toward
                // negative y.
                addTriangle(cap, upper[s], upper[(s + 1) % sides], x, y2 + 64, z, capColor, -1);
            }
        }

        /** A flat horizontal annulus. */
        void addRing(int x, int y, int z, int outerRadius, int innerRadius, int sides, int color, double angle) {
            // The inner and outer rings share the angle offset, so each segment is two triangles
            // between matching vertices.
            int[] inner = addVertexRing(sides, y, x, z, innerRadius, angle);
            int[] outer = addVertexRing(sides, y, x, z, outerRadius, angle);
            for (int s = 0; s < sides; s++) {
                int next = (s + 1) % sides;
                // With the reference point 64 below, every triangle of the ring points toward
                // negative y.
                addTriangle(inner[s], outer[s], outer[next], x, y + 64, z, color, -1);
                addTriangle(inner[s], outer[next], inner[next], x, y + 64, z, color, -1);
            }
        }

        /** A flat horizontal disc with an optional texture ({@code -1} for none). */
        void addDisc(int x, int y, int z, int radius, int sides, int color, int texture) {
            // A fan of triangles from the centre vertex; texture -1 gives an untextured disc.
            int center = addVertex(x, y, z);
            int[] ring = addVertexRing(sides, y, x, z, radius, 0.0);
            for (int s = 0; s < sides; s++) {
                addTriangle(center, ring[s], ring[(s + 1) % sides], x, y + 64, z, color, texture);
            }
        }

        /** An eight-sided bulb with a pointed top and bottom, its upper band striped with the accent colour. */
        void addBulb(int x, int y, int z, int radius, int height, int color, int accentColor) {
            // For radius 22 and height 14: half is 7, the lower ring sits at y + 7 with radius 12,
            // the middle ring at y with 22, and the upper ring at y - 5 with 15.
            int half = height / 2;
            int[] lower = addVertexRing(8, y + half, x, z, radius * 55 / 100, 0.2);
            int[] middle = addVertexRing(8, y, x, z, radius, 0.0);
            int[] upper = addVertexRing(8, y - half * 3 / 4, x, z, radius * 70 / 100, 0.35);
            // The lower tip sits 4 further out than the lower ring (y + 11 in the example) and the
            // upper tip at y - half (y - 7).
            int bottomTip = addVertex(x, y + half + 4, z);
            int topTip = addVertex(x, y - half, z);
            for (int s = 0; s < 8; s++) {
                int next = (s + 1) % 8;
                addQuad(lower[s], lower[next], middle[next], middle[s], x, y, z, color);
                // Every other upper band quad and all the top triangles use the accent colour; the
                // lower half uses only the main colour.
                addQuad(middle[s], middle[next], upper[next], upper[s], x, y, z, (s & 1) == 0 ? accentColor : color);
                addTriangle(bottomTip, lower[next], lower[s], x, y, z, color, -1);
                addTriangle(topTip, upper[s], upper[next], x, y, z, accentColor, -1);
            }
        }

        void addOctahedron(int x, int y, int z, int radius, int halfHeight, int lowerColor, int upperColor) {
            // Top tip at y - halfHeight and bottom tip at y + halfHeight.
            int top = addVertex(x, y - halfHeight, z);
            int bottom = addVertex(x, y + halfHeight, z);
            int[] ring = new int[4];
            for (int k = 0; k < 4; k++) {
                // The four ring points sit on the diagonals, so radius 10 gives corners at (plus
                // or minus 7, plus or minus 7) around the centre.
                double a = Math.PI / 2 * k + Math.PI / 4;
                ring[k] = addVertex(x + (int) Math.round(Math.cos(a) * radius), y,
                        z + (int) Math.round(Math.sin(a) * radius));
            }
            for (int k = 0; k < 4; k++) {
                int next = (k + 1) & 3;
                // Upper triangles take upperColor and lower ones lowerColor; the centre works as
                // the reference point because it is inside the shape.
                addTriangle(top, ring[k], ring[next], x, y, z, upperColor, -1);
                addTriangle(bottom, ring[next], ring[k], x, y, z, lowerColor, -1);
            }
        }

        /** A hexagonal prism rising {@code length} from {@code y}, ending in a point. */
        void addCrystal(int x, int y, int z, int length, int radius, int colorA, int colorB) {
            // Six-sided prism from y up to y - length, with no bottom face.
            int[] base = addVertexRing(6, y, x, z, radius, 0.0);
            int[] top = addVertexRing(6, y - length, x, z, radius, 0.0);
            // The tip rises two radii above the prism top; length 70 and radius 18 put it 106
            // above the base.
            int tip = addVertex(x, y - length - radius * 2, z);
            double midY = y - length / 2.0;
            for (int s = 0; s < 6; s++) {
                int next = (s + 1) % 6;
                // Sides alternate between the two colours, and all tip triangles use colorB.
                addQuad(base[s], base[next], top[next], top[s], x, midY, z, (s & 1) == 0 ? colorA : colorB);
                addTriangle(tip, top[s], top[next], x, midY, z, colorB, -1);
            }
        }

        /** A hexagonal cone; note the argument order x, z, y. */
        void addCone(int x, int z, int y, int radius, int height, int colorA, int colorB) {
            // The ring is turned by 0.3 radians, and no base face is added.
            int[] ring = addVertexRing(6, y, x, z, radius, 0.3);
            int tip = addVertex(x, y - height, z);
            for (int s = 0; s < 6; s++) {
                // The reference point a third of the way up the axis lies inside the cone, so
                // every face turns outward.
                addTriangle(ring[s], ring[(s + 1) % 6], tip, x, y - height / 3.0, z, (s & 1) == 0 ? colorA : colorB, -1);
            }
        }

        /** A white hexagonal cone drawn with the given texture. */
        void addTexturedCone(int x, int y, int z, int height, int radius, int texture) {
            // Tip at y - height above a six-point ring at y; no base face is added.
            int tip = addVertex(x, y - height, z);
            int[] ring = addVertexRing(6, y, x, z, radius, 0.0);
            for (int s = 0; s < 6; s++) {
                // Every face gets colour value 127 plus the texture, checked against a point 20
                // below the base centre.
                addTriangle(tip, ring[s], ring[(s + 1) % 6], x, y + 20, z, 127, texture);
            }
        }

        /** A flat double-sided petal in the x-y plane. */
        void addPetalX(int x, int y, int z, int halfWidth, int height, int color) {
            // Corners run base left, base right, a shoulder and the tip; halfWidth 7 and height 46
            // give (-7, 0), (7, 0), (3, -30) and (0, -46) relative to (x, y).
            addDoubleSidedQuad(addVertex(x - halfWidth, y, z), addVertex(x + halfWidth, y, z),
                    addVertex(x + halfWidth / 2, y - height * 2 / 3, z), addVertex(x, y - height, z), color);
        }

        /** A flat double-sided petal in the z-y plane. */
        void addPetalZ(int x, int y, int z, int width, int height, int color) {
            // With width 22 and height 26 the corners sit at z offsets -11, 11, -7 and -11, at
            // heights 0, 0, -26 and -8.
            addDoubleSidedQuad(addVertex(x, y, z - width / 2), addVertex(x, y, z + width / 2),
                    addVertex(x, y - height, z - width / 3), addVertex(x, y - height / 3, z - width / 2), color);
        }

        /** A sloped slab spanning x1..x2 from (y1, z1) to (y2, z2), {@code thickness} deep in y. */
        void addRoofPanel(int x1, int x2, int y1, int z1, int y2, int z2, int thickness, int color) {
            // The a vertices lie on the y side and the b vertices thickness further along y, so
            // for a thickness of 6 the b face is 6 units lower.
            int a1 = addVertex(x1, y1, z1);
            int a2 = addVertex(x2, y1, z1);
            int a3 = addVertex(x2, y2, z2);
            int a4 = addVertex(x1, y2, z2);
            int b1 = addVertex(x1, y1 + thickness, z1);
            int b2 = addVertex(x2, y1 + thickness, z1);
            int b3 = addVertex(x2, y2 + thickness, z2);
            int b4 = addVertex(x1, y2 + thickness, z2);
            double cx = (x1 + x2) / 2.0;
            // The reference point is the middle of the slab, so all faces turn outward.
            double cy = (y1 + y2) / 2.0 + thickness / 2.0;
            double cz = (z1 + z2) / 2.0;
            // Faces are added for the two broad sides, both x ends and the (y2, z2) edge; the (y1,
            // z1) edge gets none.
            addQuad(a1, a2, a3, a4, cx, cy, cz, color);
            addQuad(b1, b4, b3, b2, cx, cy, cz, color);
            addQuad(a1, a4, b4, b1, cx, cy, cz, color);
            addQuad(a2, b2, b3, a3, cx, cy, cz, color);
            addQuad(a4, a3, b3, b4, cx, cy, cz, color);
        }

        /** A wheel-shaped annulus in the y-z plane, {@code halfWidth} thick on each side of x. */
        void addWheel(int x, int y, int z, int outerRadius, int innerRadius, int halfWidth, int segments,
                int rimColor, int faceColor) {
            int[] outerNear = new int[segments];
            int[] outerFar = new int[segments];
            int[] innerNear = new int[segments];
            int[] innerFar = new int[segments];
            for (int s = 0; s < segments; s++) {
                // Segment s is at angle 2 pi s / segments, with y from the sine and z from the
                // cosine, so the wheel stands in the y-z plane.
                double a = 2 * Math.PI * s / segments;
                int oy = y + (int) Math.round(Math.sin(a) * outerRadius);
                int oz = z + (int) Math.round(Math.cos(a) * outerRadius);
                int iy = y + (int) Math.round(Math.sin(a) * innerRadius);
                int iz = z + (int) Math.round(Math.cos(a) * innerRadius);
                // Near vertices sit at x + halfWidth and far ones at x - halfWidth, four per
                // segment.
                outerNear[s] = addVertex(x + halfWidth, oy, oz);
                outerFar[s] = addVertex(x - halfWidth, oy, oz);
                innerNear[s] = addVertex(x + halfWidth, iy, iz);
                innerFar[s] = addVertex(x - halfWidth, iy, iz);
            }
            for (int s = 0; s < segments; s++) {
                int next = (s + 1) % segments;
                // A reference point 1000 toward -x turns the near face toward +x, and 1000 toward
                // +x turns the far face toward -x.
                addQuad(outerNear[s], outerNear[next], innerNear[next], innerNear[s], x - 1000, y, z, faceColor);
                addQuad(outerFar[s], outerFar[next], innerFar[next], innerFar[s], x + 1000, y, z, faceColor);
                // The outer rim uses the centre as its reference, so it turns outward; no inner
                // rim faces are added.
                addQuad(outerNear[s], outerNear[next], outerFar[next], outerFar[s], x, y, z, rimColor);
            }
        }

        /** A curved band in the x-y plane swept from {@code startAngle} to {@code endAngle}. */
        void addArc(int x, int y, int z, int radius, int width, int halfDepth, double startAngle, double endAngle,
                int steps, int sideColor, int outerColor) {
            int[] previous = null;
            for (int step = 0; step <= steps; step++) {
                // steps + 1 cross sections are built, so steps 8 gives 9 sections and 8 segments
                // of quads.
                double angle = startAngle + (endAngle - startAngle) * step / steps;
                double cos = Math.cos(angle);
                double sin = Math.sin(angle);
                // Integer halving: radius 52 and width 5 give an inner radius 50 and an outer
                // radius 54.
                int inner = radius - width / 2;
                int outer = radius + width / 2;
                // y is minus the sine, so growing angles rise toward negative y; each section has
                // inner and outer vertices on both z faces.
                int[] current = {
                        addVertex(x + (int) Math.round(cos * inner), y - (int) Math.round(sin * inner), z - halfDepth),
                        addVertex(x + (int) Math.round(cos * outer), y - (int) Math.round(sin * outer), z - halfDepth),
                        addVertex(x + (int) Math.round(cos * outer), y - (int) Math.round(sin * outer), z + halfDepth),
                        addVertex(x + (int) Math.round(cos * inner), y - (int) Math.round(sin * inner), z + halfDepth)};
                // The first section only sets previous; quads begin with the second.
                if (previous != null) {
                    double px = x + cos * radius;
                    double py = y - sin * radius;
                    // Reflecting the centre through the midline point gives a reference outside
                    // the arc, so the inner band turns toward the centre.
                    addQuad(previous[0], current[0], current[3], previous[3], px * 2.0 - x, py * 2.0 - y, z, sideColor);
                    addQuad(previous[1], current[1], current[2], previous[2], x, y, z, outerColor);
                    // References 1000 in front and behind turn the two flat z faces outward.
                    addQuad(previous[0], current[0], current[1], previous[1], px, py, z + 1000, sideColor);
                    addQuad(previous[3], current[3], current[2], previous[2], px, py, z - 1000, sideColor);
                }
                previous = current;
            }
        }

        /** An open pentagonal shell, wider at the top, with a floor panel just above its bottom. */
        void addHull(int x, int y, int z, int halfWidth, int halfLength, int depth, int sideColor, int floorColor) {
            int topY = y - depth;
            // The bottom is narrower: 60 percent of the half width and 80 percent of the half
            // length.
            int bottomHalfWidth = halfWidth * 6 / 10;
            int bottomHalfLength = halfLength * 8 / 10;
            // Bottom pentagon corners run -z left, -z right, the right shoulder, the +z point and
            // the left shoulder.
            int[] bottom = {addVertex(x - bottomHalfWidth, y, z - bottomHalfLength),
                    addVertex(x + bottomHalfWidth, y, z - bottomHalfLength),
                    addVertex(x + bottomHalfWidth, y, z + bottomHalfLength / 2),
                    addVertex(x, y, z + bottomHalfLength),
                    addVertex(x - bottomHalfWidth, y, z + bottomHalfLength / 2)};
            // The top outline matches the bottom's corner order but is full size, and its +z point
            // reaches 10 further.
            int[] top = {addVertex(x - halfWidth, topY, z - halfLength), addVertex(x + halfWidth, topY, z - halfLength),
                    addVertex(x + halfWidth, topY, z + halfLength / 2), addVertex(x, topY, z + halfLength + 10),
                    addVertex(x - halfWidth, topY, z + halfLength / 2)};
            double midY = (y + topY) / 2.0;
            for (int s = 0; s < 5; s++) {
                int next = (s + 1) % 5;
                addQuad(bottom[s], bottom[next], top[next], top[s], x, midY, z, sideColor);
            }
            // Three triangles close the bottom pentagon as a fan over corners 0, 2 and 4; the top
            // stays open.
            addTriangle(bottom[0], bottom[1], bottom[2], x, midY, z, sideColor, -1);
            addTriangle(bottom[0], bottom[2], bottom[4], x, midY, z, sideColor, -1);
            addTriangle(bottom[2], bottom[3], bottom[4], x, midY, z, sideColor, -1);
            // The floor is 8 above the bottom and inset 4, stopping at the shoulders without
            // reaching the +z point.
            int[] floor = {addVertex(x - bottomHalfWidth + 4, y - 8, z - bottomHalfLength + 4),
                    addVertex(x + bottomHalfWidth - 4, y - 8, z - bottomHalfLength + 4),
                    addVertex(x + bottomHalfWidth - 4, y - 8, z + bottomHalfLength / 2),
                    addVertex(x - bottomHalfWidth + 4, y - 8, z + bottomHalfLength / 2)};
            // The reference 100 below the bottom turns the floor toward negative y.
            addQuad(floor[0], floor[1], floor[2], floor[3], x, y + 100, z, floorColor);
        }

        /** Adds {@code sides} vertices on a horizontal circle and returns their indices. */
        private int[] addVertexRing(int sides, int y, int x, int z, int radius, double angle) {
            int[] ring = new int[sides];
            for (int s = 0; s < sides; s++) {
                // Vertex s sits at angle + 2 pi s / sides, all at the same y; coordinates are
                // rounded to int.
                double a = angle + 2 * Math.PI * s / sides;
                ring[s] = addVertex(x + (int) Math.round(Math.cos(a) * radius), y,
                        z + (int) Math.round(Math.sin(a) * radius));
            }
            return ring;
        }

        ModelData toModel() {
            // The vertex and face counts come from the list sizes, so each array is exactly
            // filled.
            ModelData model = ModelData.create();
            model.vertexCount = xs.size();
            model.verticesX = toArray(xs);
            model.verticesY = toArray(ys);
            model.verticesZ = toArray(zs);
            // Every vertex gets label 0.
            model.vertexLabels = new int[model.vertexCount];
            model.faceCount = faceA.size();
            model.faceIndicesA = toArray(faceA);
            model.faceIndicesB = toArray(faceB);
            model.faceIndicesC = toArray(faceC);
            model.faceColours = toArray(faceColors);
            // The group numbers set through setGroup land in faceMaterials.
            model.faceMaterials = toArray(facePriorities);
            model.faceTextures = toArray(faceTextures);
            model.faceTypes = new int[model.faceCount];
            for (int i = 0; i < model.faceCount; i++) {
                // Faces with a texture index of 0 or more get type 3, and untextured faces
                // (texture -1) get type 1.
                model.faceTypes[i] = model.faceTextures[i] >= 0 ? 3 : 1;
            }
            model.defaultMaterial = 10;
            return model;
        }

        static int[] toArray(List<Integer> list) {
            // Unboxes into a new array of the same length.
            int[] array = new int[list.size()];
            for (int i = 0; i < array.length; i++) {
                array[i] = list.get(i);
            }
            return array;
        }

        /** A vertex range [first, end) that spins about its centre and bobs up and down. */
        static final class Face {
            /**
             * Index of the part's first vertex; end is one past its last, so first == end is an
             * empty range.
             */
            int first;
            int end;
            /**
             * Cycles per full turn; 0 means no spin, and a negative value spins the other way.
             */
            int spinPeriod;
            int bobHeight;
            double phase;
        }
    }

    /** Moves one animated vertex range of a built model from its base positions each cycle. */
    static final class Animator {
        /**
         * The model whose vertex arrays this animator overwrites in place.
         */
        private final ModelData model;
        private final int first;
        private final int end;
        private final int spinPeriod;
        private final int bobHeight;
        private final double phase;
        private final double centerX;
        private final double centerZ;
        /**
         * Positions at registration time; every frame starts again from these, so rounding never
         * builds up.
         */
        private final int[] baseX;
        private final int[] baseY;
        private final int[] baseZ;

        Animator(ModelData model, MeshBuilder.Face part) {
            this.model = model;
            first = part.first;
            end = part.end;
            spinPeriod = part.spinPeriod;
            bobHeight = part.bobHeight;
            phase = part.phase;
            // An empty range gives zero-length arrays, and animate then changes nothing.
            int count = end - first;
            baseX = new int[count];
            baseY = new int[count];
            baseZ = new int[count];
            double sumX = 0.0;
            double sumZ = 0.0;
            for (int i = 0; i < count; i++) {
                baseX[i] = model.verticesX[first + i];
                baseY[i] = model.verticesY[first + i];
                baseZ[i] = model.verticesZ[first + i];
                sumX += baseX[i];
                sumZ += baseZ[i];
            }
            // The spin axis is vertical through the mean x and z of the range's base vertices; an
            // empty range falls back to 0.
            centerX = count == 0 ? 0.0 : sumX / count;
            centerZ = count == 0 ? 0.0 : sumZ / count;
        }

        void animate(int cycle) {
            // floorMod keeps the step in 0 to |period| - 1 for negative cycles; period 600 at
            // cycle 150 gives a quarter turn, and period -240 at cycle 60 gives minus a quarter
            // turn.
            double angle = spinPeriod == 0 ? 0.0
                    : 2 * Math.PI * Math.floorMod(cycle, Math.abs(spinPeriod)) / spinPeriod;
            // The bob repeats every 180 cycles; height 5 at cycle 45 with phase 0 gives sin(pi /
            // 2) = 1, so the range rises by 5.
            int bob = bobHeight == 0 ? 0 : (int) Math.round(bobHeight * Math.sin(2 * Math.PI * cycle / 180.0 + phase));
            double cos = Math.cos(angle);
            double sin = Math.sin(angle);
            for (int i = 0; i < baseX.length; i++) {
                double dx = baseX[i] - centerX;
                double dz = baseZ[i] - centerZ;
                // x and z turn about the range centre; y only adds the bob to the base height.
                model.verticesX[first + i] = (int) Math.round(centerX + dx * cos - dz * sin);
                model.verticesZ[first + i] = (int) Math.round(centerZ + dx * sin + dz * cos);
                model.verticesY[first + i] = baseY[i] + bob;
            }
        }
    }
}
