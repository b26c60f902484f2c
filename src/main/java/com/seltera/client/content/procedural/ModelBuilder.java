/*
 * Builds a 3D model in code: buildMesh fills a MeshBuilder with vertex and triangle lists from
 * primitives such as prism rings, boxes, tubes, a swept arch, flat patches and cones. createModel
 * copies those lists into a ModelData, and createRotatedModel turns it and lights it. Each face
 * records a packed HSL colour from the static palette and the group that was current when it was
 * added, so setGroup must be called before the primitives it should cover. Every face goes through
 * addFace, which orients its winding away from a reference point, and the final scale is applied
 * after all faces exist.
 */
package com.seltera.client.content.procedural;

import com.seltera.client.ModelData;

import java.util.ArrayList;
import java.util.List;

/**
 * Procedurally builds a model from prism rings, boxes, tubes and flat patches.
 */
public final class ModelBuilder {

    /**
     * Each tone is converted once, at class load, from 0xRRGGBB into the packed HSL that
     * faceColours holds.
     */
    private static final int paletteTone1 = rgbToHsl(0x121016);
    private static final int paletteTone2 = rgbToHsl(0x1B1920);
    private static final int paletteTone3 = rgbToHsl(0x26232D);
    private static final int paletteTone4 = rgbToHsl(0x35313E);
    private static final int paletteTone5 = rgbToHsl(0x4A4555);
    private static final int paletteTone6 = rgbToHsl(0x24160F);
    private static final int paletteTone7 = rgbToHsl(0x372216);
    private static final int paletteTone8 = rgbToHsl(0x7A5212);
    private static final int paletteTone9 = rgbToHsl(0xB5831F);
    private static final int paletteTone10 = rgbToHsl(0xE0AD38);
    private static final int paletteTone11 = rgbToHsl(0x0A1622);
    private static final int paletteTone12 = rgbToHsl(0x10283C);
    private static final int paletteTone13 = rgbToHsl(0x1A4560);
    private static final int paletteTone14 = rgbToHsl(0x34422A);
    private static final int paletteTone15 = rgbToHsl(0x4C5C36);
    private static final int paletteTone16 = rgbToHsl(0x5E5034);
    private static final int paletteTone17 = rgbToHsl(0x5A5450);
    private static final int paletteTone18 = rgbToHsl(0x4A1712);
    private static final int paletteTone19 = rgbToHsl(0x6E2016);
    private static final int paletteTone20 = rgbToHsl(0x8C1010);
    private static final int paletteTone21 = rgbToHsl(0xE0401A);
    private static final int paletteTone22 = rgbToHsl(0xFFB032);
    private static final int paletteTone23 = rgbToHsl(0x2A6FC0);
    private static final int paletteTone24 = rgbToHsl(0xD8CFB8);

    /**
     * Builds the model turned by {@code rotations & 3} quarter turns and lights it.
     */
    public static ModelData createRotatedModel(int rotations) {
        ModelData modelData = createModel();
        // The mask maps any int, negatives included, to 0..3: -1 gives 3 and 5 gives 1.
        int turns = rotations & 3;
        while (turns-- > 0) {
            modelData.rotate90();
        }
        // Rotation runs before lighting, so lighting is applied to the already turned geometry.
        modelData.light(74, 900, -50, -30, -50, true);
        return modelData;
    }

    /**
     * Constructs the unlit base model.
     */
    public static ModelData createModel() {
        MeshBuilder mesh = buildMesh();

        ModelData modelData = ModelData.create();
        // Counts come from list sizes. addVertex grows xs, ys and zs together, and addFace grows
        // all five face lists together, so each group of arrays has matching lengths.
        modelData.vertexCount = mesh.xs.size();
        modelData.verticesX = mesh.toIntArray(mesh.xs);
        modelData.verticesY = mesh.toIntArray(mesh.ys);
        modelData.verticesZ = mesh.toIntArray(mesh.zs);
        // Every vertex gets label 0.
        modelData.vertexLabels = new int[modelData.vertexCount];
        modelData.faceCount = mesh.faceA.size();
        modelData.faceIndicesA = mesh.toIntArray(mesh.faceA);
        modelData.faceIndicesB = mesh.toIntArray(mesh.faceB);
        modelData.faceIndicesC = mesh.toIntArray(mesh.faceC);
        modelData.faceColours = mesh.toIntArray(mesh.faceColor);
        modelData.faceGroups = mesh.toIntArray(mesh.faceGroup);
        modelData.faceTypes = new int[modelData.faceCount];
        for (int i = 0; i < modelData.faceCount; i++) {
            // Every face gets type 1.
            modelData.faceTypes[i] = 1;
        }
        modelData.defaultMaterial = 10;
        return modelData;
    }

    /**
     * Creates the mesh: a central column, corner blocks, rings and patches on the
     * upper surface, an arch and corner posts.
     */
    static MeshBuilder buildMesh() {
        // Each stacked section starts at the y where the previous one ended and continues toward
        // more negative y. Groups change only through setGroup, so primitives without a preceding
        // call stay in the previous group.
        MeshBuilder m = new MeshBuilder();

        // Central column: stacked prism rings
        m.setGroup(0); m.addPrismRing(8, 0, -8,  0, 0, 104, 100, paletteTone1, paletteTone2, paletteTone1, Math.PI/8);
        // This ring's topY of -8 equals the previous ring's bottomY, as in the chain 0, -8, -16,
        // -20, -30, -48, -52, -60, so the sections meet with no gaps. The π/8 rotation gives every
        // octagon the same orientation.
        m.addPrismRing(8, -8, -16, 0, 0, 96,  88,  paletteTone2, paletteTone3,  paletteTone1, Math.PI/8);
        m.addPrismRing(8, -16, -20, 0, 0, 88,  84, paletteTone8, paletteTone9, paletteTone8, Math.PI/8);
        m.setGroup(1); m.addPrismRing(8, -20, -30, 0, 0, 60,  46, paletteTone3, paletteTone4,  paletteTone2, Math.PI/8);
        m.addPrismRing(8, -30, -48, 0, 0, 34,  30, paletteTone2, paletteTone3,  paletteTone1, Math.PI/8);
        m.addPrismRing(8, -48, -52, 0, 0, 36,  36, paletteTone8, paletteTone9, paletteTone8, Math.PI/8);
        // This ring flares from radius 32 at y -52 out to 70 at y -60.
        m.addPrismRing(8, -52, -60, 0, 0, 32,  70, paletteTone3, paletteTone4,  paletteTone2, Math.PI/8);

        // Four mirrored corner blocks, one per quadrant
        for (int slot = 0; slot < 4; slot++) {
            // The two low bits of slot pick the quadrant signs: 0 gives (-1,-1), 1 gives (1,-1), 2
            // gives (-1,1) and 3 gives (1,1). The corner parts stay in group 1 because nothing in
            // the loop changes the group.
            int sx = ((slot & 1) == 0) ? -1 : 1;
            int sz = ((slot & 2) == 0) ? -1 : 1;

            // This tapers from the 70..92 square at y -20 to the 76..90 square at y -62. addCuboid
            // does not sort its bounds, so with negative signs they arrive reversed, and addFace
            // fixes the winding.
            m.addCuboid(sx*70, sz*70,  sx*92, sz*92,    -20,
                        sx*76, sz*76,  sx*90, sz*90,    -62,
                        paletteTone3, paletteTone4, paletteTone2);

            // addBox sorts its bounds, so the sign flips still give a valid box.
            m.addBox(sx*66, -16, sz*66, sx*96, -22, sz*96, paletteTone8, paletteTone9);

            m.addCuboid(sx*30, sz*30,  sx*76, sz*76,    -40,
                        sx*34, sz*34,  sx*78, sz*78,    -46,
                        paletteTone2, paletteTone3, paletteTone1);
        }

        // Wide discs and rings on the upper surface
        m.setGroup(2); m.addPrismRing(16, -60, -66, 0, 0, 128, 136, paletteTone6, paletteTone7,  paletteTone6, 0);
        // The discs in group 2 follow directly above the column top at y -60, spanning -60 to -66
        // and then -66 to -70.
        m.addPrismRing(16, -66, -70, 0, 0, 138, 140, paletteTone8, paletteTone9, paletteTone8, 0);
        m.setGroup(3); m.addTube(16, -70, -76, 124, 140, paletteTone3, paletteTone4, 0);
        m.setGroup(3); m.addPrismRing(24, -70, -72, 0, 0, 124, 124, paletteTone11, paletteTone11, paletteTone11, 0);
        m.setGroup(4); m.addPrismRing(24, -72, -73, 0, 0, 112, 112, paletteTone12, paletteTone12, paletteTone12, 0);
        // Because topY equals bottomY, addTube builds only a flat ring between radii 96 and 100 at
        // y -74.
        m.setGroup(5); m.addTube(24, -74, -74, 96, 100, paletteTone13, paletteTone13, 0); // Outer ring
        m.addTube(24, -74, -74, 56, 59, paletteTone13, paletteTone13, 0); // Inner ring

        // Flat irregular patches
        m.setGroup(6);
        // The first patches sit at y -75 and the next layer at -76, so the layers are offset by
        // one unit rather than coplanar.
        m.addBlob(-26,  8,  52, 0.28, 3, 0.4, -75, paletteTone14, paletteTone14, 20);
        m.addBlob(-20, -40, 30, 0.22, 4, 1.2, -75, paletteTone16, paletteTone16, 16);
        m.addBlob(-6,   64, 34, 0.24, 3, 2.1, -75, paletteTone18, paletteTone18, 16);
        m.addBlob(58,   22, 22, 0.30, 3, 0.9, -75, paletteTone14, paletteTone14, 14);
        m.addBlob(66,  -30, 16, 0.25, 2, 2.5, -75, paletteTone14, paletteTone14, 12);
        m.addBlob(34,  -66, 12, 0.20, 2, 1.7, -75, paletteTone16, paletteTone16, 10);

        // Smaller patches laid over the first ones
        m.setGroup(7);
        // These smaller patches overlap the earlier ones at nearby centres, one unit further along
        // negative y.
        m.addBlob(-34, 10, 26, 0.30, 3, 1.1, -76, paletteTone15, paletteTone15, 14);
        m.addBlob(-4,  66, 16, 0.30, 3, 0.3, -76, paletteTone19, paletteTone19, 12);
        m.addBlob(58,  24, 10, 0.20, 2, 0.4, -76, paletteTone15, paletteTone15, 10);

        // Five-sided cones
        m.setGroup(8);
        // The cones stand on y -76, the same level as the second patch layer.
        m.addCone(-40, 20, -76, 9,  12, paletteTone17, paletteTone24);
        m.addCone(-28, 0,  -76, 8,  10, paletteTone17, paletteTone24);
        m.addCone(-46, -4, -76, 6,   8, paletteTone17, paletteTone24);

        // Posts with a small plate near the top
        m.setGroup(9);
        // Each call places a thin post with a plate sticking out along +x; see addDecoration.
        addDecoration(m, -6,  62, paletteTone20, paletteTone21);
        addDecoration(m, 10,  74, paletteTone20, paletteTone21);
        addDecoration(m, -22, 72, paletteTone20, paletteTone21);
        addDecoration(m, -24, 6, paletteTone23, paletteTone10);
        addDecoration(m, 60,  22, paletteTone9, paletteTone10);

        // These small hexagonal rings are centred off the axis at the given x and z.
        m.addPrismRing(6, -76, -80, -40, 46, 5, 4, paletteTone4, paletteTone20, paletteTone4, 0);
        m.addPrismRing(6, -76, -80, -10, 40, 5, 4, paletteTone4, paletteTone20, paletteTone4, 0);
        m.addPrismRing(6, -76, -80, -14, -18, 5, 4, paletteTone4, paletteTone23, paletteTone4, 0);
        m.addPrismRing(6, -76, -80, 36, 2, 5, 4, paletteTone4, paletteTone23, paletteTone4, 0);

        // The four boxes stack with no gaps: -76 to -109, -109 to -112, -112 to -123 and -123 to
        // -126.
        m.addBox(18, -76, 46, 22, -109, 49, paletteTone5, paletteTone24);
        m.addBox(13, -109, 44, 27, -112, 51, paletteTone9, paletteTone10);
        m.addBox(18, -112, 45, 22, -123, 50, paletteTone6, paletteTone7);
        m.addBox(17, -123, 44, 23, -126, 51, paletteTone9, paletteTone10);

        // Arch over the top
        m.setGroup(10); m.addRevolved(0, -100, 0, 132, 6, 4, 0, Math.PI, 24, paletteTone9, paletteTone10);

        // Arch supports
        for (int side = -1; side <= 1; side += 2) {
            // side takes only -1 and 1. Each support stands at x = ±132, where the arch with
            // radius 132 around y -100 touches down, and rises from -76 to the arch centre height
            // of -100.
            m.addBox(side*132-6, -76, -8, side*132+6, -96, 8, paletteTone3, paletteTone9);
            m.addBox(side*132-8, -96, -10, side*132+8, -100, 10, paletteTone8, paletteTone10);
        }

        // Small finial at the apex of the arch
        int yBase = -232;
        // -232 is the arch centre y of -100 minus its radius of 132, which is the arch apex at
        // angle π/2. The finial spans y -226 to -240 around it.
        m.addPrismRing(8, yBase + 6, yBase - 8, 0, 0, 10, 7, paletteTone9, paletteTone10, paletteTone8, Math.PI/8);

        // Diagonal corner posts
        m.setGroup(11);
        for (int consumer = 0; consumer < 4; consumer++) {
            // The angles are π/4, 3π/4, 5π/4 and 7π/4. cos(π/4)·124 ≈ 87.7 rounds to 88, so the
            // posts stand at (±88, ±88).
            double angle = Math.PI/4 + consumer * Math.PI/2;
            int cx = (int)Math.round(Math.cos(angle) * 124.0);
            int cz = (int)Math.round(Math.sin(angle) * 124.0);

            m.addPrismRing(6, -76, -84, cx, cz, 9, 7, paletteTone3, paletteTone4,  paletteTone2, 0);
            m.addPrismRing(6, -84, -96, cx, cz, 4, 4, paletteTone24, paletteTone24, paletteTone24, 0);
            m.addPrismRing(6, -96, -104, cx, cz, 3, 1, paletteTone22, paletteTone22, paletteTone21, 0);
        }

        // Scaling comes last and rounds each coordinate on its own: x 88 becomes 127.6, which
        // rounds to 128. Windings were already chosen, and positive factors keep their
        // orientation.
        m.scale(1.45, 1.15, 1.45);

        return m;
    }

    /**
     * Adds a 2×2 post from y -76 to -101 and a plate running from x+1 to x+13, between y -91 and
     * -100, at depth z to z+1.
     */
    private static void addDecoration(MeshBuilder m, int x, int z, int fill, int edge) {
        m.addBox(x-1, -76, z-1, x+1, -101, z+1, paletteTone5, paletteTone10);
        m.addBox(x+1, -91, z, x+13, -100, z+1, fill, edge);
    }

    /**
     * Converts RGB to packed HSL for the model data.
     */
    static int rgbToHsl(int rgb) {
        // Uses standard RGB to HSL, then packs hue into 6 bits, saturation into 3 and lightness
        // into 7, as h<<10 | s<<7 | l. For 0x7A5212: h = (64/104)/6 ≈ 0.103, giving 6; s = 104/140
        // ≈ 0.743, giving 5; l = 70/255 ≈ 0.275, giving 35. The packed value is 6144 + 640 + 35 =
        // 6819.
        double r = ((rgb >> 16) & 0xFF) / 255.0;
        double g = ((rgb >> 8) & 0xFF) / 255.0;
        double b = (rgb & 0xFF) / 255.0;
        double max = Math.max(r, Math.max(g, b));
        double min = Math.min(r, Math.min(g, b));
        double h = 0;
        double s = 0;
        double l = (max + min) / 2;
        if (max != min) {
            double d = max - min;
            s = l > 0.5 ? d / (2 - max - min) : d / (max + min);
            if (max == r) {
                // When red is the maximum and green is below blue, adding 6 keeps the hue sector
                // non-negative before the division by 6.
                h = (g - b) / d + (g < b ? 6 : 0);
            } else if (max == g) {
                h = (b - r) / d + 2;
            } else {
                h = (r - g) / d + 4;
            }
            h /= 6;
        }
        // The clamps keep each field inside its bit width even if rounding goes past the end of
        // the range.
        return (clamp((int)Math.round(h * 63), 0, 63) << 10)
                | (clamp((int)Math.round(s * 7), 0, 7) << 7)
                | clamp((int)Math.round(l * 127), 0, 127);
    }

    private static int clamp(int v, int lo, int hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    /**
     * Accumulates vertices and faces with deterministic winding.
     */
    static final class MeshBuilder {
        /**
         * These are parallel lists: index i in xs, ys and zs is vertex i, and index j in the face
         * lists is triangle j, whose entries are vertex indices.
         */
        final List<Integer> xs = new ArrayList<Integer>();
        final List<Integer> ys = new ArrayList<Integer>();
        final List<Integer> zs = new ArrayList<Integer>();
        final List<Integer> faceA = new ArrayList<Integer>();
        final List<Integer> faceB = new ArrayList<Integer>();
        final List<Integer> faceC = new ArrayList<Integer>();
        final List<Integer> faceColor = new ArrayList<Integer>();
        final List<Integer> faceGroup = new ArrayList<Integer>();
        /**
         * Stamped onto each face when addFace runs; changing it later does not touch faces already
         * added.
         */
        private int currentGroup;

        void setGroup(int group) {
            currentGroup = group;
        }

        /**
         * The returned index is what the face methods pass as a, b and c.
         */
        int addVertex(int x, int y, int z) {
            xs.add(x);
            ys.add(y);
            zs.add(z);
            return xs.size() - 1;
        }

        /**
         * Computes the normal as (b−a)×(c−a) and dots it with the vector from the reference centre
         * to the triangle's centroid. If the dot product is negative, b and c are swapped so the
         * normal points away from the centre. If the dot product is exactly 0, as with a
         * degenerate triangle or a centre lying in its plane, the given order is kept.
         */
        void addFace(int a, int b, int c, double centerX, double centerY, double centerZ, int color) {
            double ax = xs.get(a);
            double ay = ys.get(a);
            double az = zs.get(a);
            double bx = xs.get(b);
            double by = ys.get(b);
            double bz = zs.get(b);
            double cx = xs.get(c);
            double cy = ys.get(c);
            double cz = zs.get(c);
            double ux = bx - ax;
            double uy = by - ay;
            double uz = bz - az;
            double vx = cx - ax;
            double vy = cy - ay;
            double vz = cz - az;
            double nx = uy * vz - vy * uz;
            double ny = uz * vx - ux * vz;
            double nz = ux * vy - vx * uy;
            double faultCentroidX = (ax + bx + cx) / 3.0;
            double faultCentroidY = (ay + by + cy) / 3.0;
            double faultCentroidZ = (az + bz + cz) / 3.0;
            double outward = nx * (faultCentroidX - centerX)
                           + ny * (faultCentroidY - centerY)
                           + nz * (faultCentroidZ - centerZ);
            // Flip the winding so the normal points away from the given center
            if (outward < 0) {
                int tmp = b;
                b = c;
                c = tmp;
            }
            faceA.add(a);
            faceB.add(b);
            faceC.add(c);
            faceColor.add(color);
            faceGroup.add(currentGroup);
        }

        /**
         * The reference point sits 64 units beyond the triangle's largest y, above its centroid.
         * The flip in addFace therefore makes a horizontal triangle face toward negative y: a cap
         * at y -8 is tested against y 56.
         */
        void addTriangle(int a, int b, int c, int color) {
            int top = Math.max(ys.get(a), Math.max(ys.get(b), ys.get(c))) + 64;
            addFace(a, b, c,
                    (xs.get(a) + xs.get(b) + xs.get(c)) / 3.0,
                    top,
                    (zs.get(a) + zs.get(b) + zs.get(c)) / 3.0,
                    color);
        }

        /**
         * The quad is split along the a–c diagonal. Both halves are oriented on their own against
         * the same centre, so the vertex order given only has to trace the outline.
         */
        void addQuad(int a, int b, int c, int d, double centerX, double centerY, double centerZ, int color) {
            addFace(a, b, c, centerX, centerY, centerZ, color);
            addFace(a, c, d, centerX, centerY, centerZ, color);
        }

        /**
         * Sorting means corner order does not matter. maxY is passed as addCuboid's topY and minY
         * as its bottomY, so edge lands on the quad at minY, while the sides and the maxY quad use
         * face.
         */
        void addBox(int x0, int y0, int z0, int x1, int y1, int z1, int face, int edge) {
            int minX = Math.min(x0, x1);
            int maxX = Math.max(x0, x1);
            int minY = Math.min(y0, y1);
            int maxY = Math.max(y0, y1);
            int minZ = Math.min(z0, z1);
            int maxZ = Math.max(z0, z1);
            addCuboid(minX, minZ, maxX, maxZ, maxY, minX, minZ, maxX, maxZ, minY, face, edge, face);
        }

        /**
         * Places one rectangle at topY and a second, possibly different one at bottomY, so the
         * result can taper. The centre is the mean of all four x bounds and four z bounds. The
         * colour named topColor goes on the quad at bottomY, and bottomColor goes on the quad at
         * topY.
         */
        void addCuboid(int x0, int z0, int x1, int z1, int topY,
                       int x2, int z2, int x3, int z3, int bottomY,
                       int sideColor, int topColor, int bottomColor) {
            double cx = (x0 + x1 + x2 + x3) / 4.0;
            double cy = (double)(topY + bottomY) / 2.0;
            double cz = (double)(z0 + z1 + z2 + z3) / 4.0;
            int v1 = addVertex(x0, topY, z0);
            int v2 = addVertex(x1, topY, z0);
            int v3 = addVertex(x1, topY, z1);
            int v4 = addVertex(x0, topY, z1);
            int v5 = addVertex(x2, bottomY, z2);
            int v6 = addVertex(x3, bottomY, z2);
            int v7 = addVertex(x3, bottomY, z3);
            int v8 = addVertex(x2, bottomY, z3);
            addQuad(v1, v2, v6, v5, cx, cy, cz, sideColor);
            addQuad(v2, v3, v7, v6, cx, cy, cz, sideColor);
            addQuad(v3, v4, v8, v7, cx, cy, cz, sideColor);
            addQuad(v4, v1, v5, v8, cx, cy, cz, sideColor);
            addQuad(v5, v6, v7, v8, cx, cy, cz, topColor);
            addQuad(v1, v4, v3, v2, cx, cy, cz, bottomColor);
        }

        /**
         * Adds 2·sides+1 vertices: two rings and one centre. Side quads alternate colours, with
         * even i using sideA and odd i using sideB. Only the bottomY ring gets a cap fan, in
         * capColor; the topY ring is left open.
         */
        void addPrismRing(int sides, int topY, int bottomY, int centerX, int centerZ,
                          int topRadius, int bottomRadius, int sideA, int capColor, int sideB, double rotation) {
            int[] topRing = ringVertices(sides, topY, centerX, centerZ, topRadius, rotation);
            int[] bottomRing = ringVertices(sides, bottomY, centerX, centerZ, bottomRadius, rotation);
            double midY = (double)(topY + bottomY) / 2.0;
            // With equal heights the side walls would have no area, so only the cap is built.
            if (topY != bottomY) {
                for (int i = 0; i < sides; i++) {
                    int next = (i + 1) % sides;
                    int color = ((i & 1) == 1) ? sideB : sideA;
                    addQuad(topRing[i], topRing[next], bottomRing[next], bottomRing[i], centerX, midY, centerZ, color);
                }
            }

            // The cap fan goes through addTriangle, so it always faces negative y no matter which
            // end it sits on.
            int bottomCenter = addVertex(centerX, bottomY, centerZ);
            for (int i = 0; i < sides; i++) {
                int next = (i + 1) % sides;
                addTriangle(bottomCenter, bottomRing[i], bottomRing[next], capColor);
            }
        }

        /**
         * Always centred on the x = 0, z = 0 axis. The flat ring between the two radii is built at
         * bottomY in innerColor. The walls, if any, use outerColor, and nothing closes the topY
         * end.
         */
        void addTube(int sides, int topY, int bottomY, int topRadius, int bottomRadius,
                     int outerColor, int innerColor, double rotation) {
            int[] topOuter = ringVertices(sides, bottomY, 0, 0, topRadius, rotation);
            int[] topInner = ringVertices(sides, bottomY, 0, 0, bottomRadius, rotation);
            for (int i = 0; i < sides; i++) {
                int next = (i + 1) % sides;
                addTriangle(topOuter[i], topInner[i], topInner[next], innerColor);
                addTriangle(topOuter[i], topInner[next], topOuter[next], innerColor);
            }

            // For a flat tube, such as radii 96 and 100 at y -74, only the ring between the radii
            // is kept.
            if (topY == bottomY) {
                return;
            }

            // The names are crossed: this ring lies at topY with bottomRadius. It pairs with
            // topInner, which has the same radius at bottomY, to form a vertical wall.
            int[] bottomOuter = ringVertices(sides, topY, 0, 0, bottomRadius, rotation);
            int[] bottomInner = ringVertices(sides, topY, 0, 0, topRadius, rotation);
            double midY = (double)(topY + bottomY) / 2.0;
            for (int i = 0; i < sides; i++) {
                int next = (i + 1) % sides;
                // This wall sits at bottomRadius and is tested against the axis, so it faces away
                // from the axis. For the tube spanning 124 to 140, that is the face at radius 140.
                addQuad(bottomOuter[i], bottomOuter[next], topInner[next], topInner[i], 0, midY, 0, outerColor);
                // The reference point is 1.5 times the edge midpoint, which lies outside this wall
                // at topRadius, so the wall ends up facing the axis. For radius 124, the reference
                // point is near radius 186.
                addQuad(bottomInner[i], bottomInner[next], topOuter[next], topOuter[i],
                        (xs.get(bottomInner[i]) + xs.get(bottomInner[next])) / 2.0 * 1.5,
                        midY,
                        (zs.get(bottomInner[i]) + zs.get(bottomInner[next])) / 2.0 * 1.5,
                        outerColor);
            }
        }

        /**
         * Sweeps a rectangular cross-section along an arc in the x–y plane, with y = centerY −
         * sin·r. Angles 0..π run from +x through more negative y to −x. There are segments+1
         * cross-sections of four vertices each, and each step after the first adds four quads.
         * With 24 segments that makes 25 sections and 192 triangles.
         */
        void addRevolved(int centerX, int centerY, int centerZ, int radius, int width, int depth,
                         double startAngle, double endAngle, int segments, int color, int trimColor) {
            int[][] previous = null;
            for (int s = 0; s <= segments; s++) {
                double angle = startAngle + (endAngle - startAngle) * s / (double)segments;
                double cos = Math.cos(angle);
                double sin = Math.sin(angle);
                int[][] current = new int[4][];
                // Integer halving: a width of 6 gives an inner radius of 129 and an outer radius
                // of 135 for radius 132.
                int innerR = radius - width / 2;
                int outerR = radius + width / 2;
                current[0] = new int[] {
                    addVertex(centerX + (int)Math.round(cos * innerR), centerY - (int)Math.round(sin * innerR), centerZ - depth),
                    addVertex(centerX + (int)Math.round(cos * outerR), centerY - (int)Math.round(sin * outerR), centerZ - depth),
                    addVertex(centerX + (int)Math.round(cos * outerR), centerY - (int)Math.round(sin * outerR), centerZ + depth),
                    addVertex(centerX + (int)Math.round(cos * innerR), centerY - (int)Math.round(sin * innerR), centerZ + depth)
                };

                if (previous != null) {
                    int[] ring = previous[0];
                    double centroidX = centerX + cos * radius;
                    double centroidY = centerY - sin * radius;
                    // The inner surface is tested against the arc point reflected outward
                    // (2·centroid − centre), which lies beyond it, so it faces the arc centre. The
                    // outer trim surface is tested against the centre itself, so it faces away.
                    // The two flat sides are tested against points 1000 units off in z, so each
                    // faces away from its own reference.
                    addQuad(ring[0], current[0][0], current[0][3], ring[3], centroidX * 2 - centerX, centroidY * 2 - centerY, centerZ, color);
                    addQuad(ring[1], current[0][1], current[0][2], ring[2], centerX, centerY, centerZ, trimColor);
                    addQuad(ring[0], current[0][0], current[0][1], ring[1], centroidX, centroidY, centerZ + 1000, color);
                    addQuad(ring[3], current[0][3], current[0][2], ring[2], centroidX, centroidY, centerZ - 1000, color);
                }
                previous = current;
            }
        }

        /**
         * Builds a flat fan of samples triangles around a centre at height y, using addTriangle,
         * so it faces negative y. The radius is modulated by two sine terms: for the first patch
         * (radius 52, wave 0.28), the rim ranges from about 52·(1−0.40) to 52·(1+0.40), that is
         * roughly 31 to 73.
         */
        void addBlob(int centerX, int centerZ, int radius, double wave, int lobes, double phase, int y,
                     int capColor, int sideColor, int samples) {
            int center = addVertex(centerX, y, centerZ);
            int[] ring = new int[samples];
            for (int s = 0; s < samples; s++) {
                double angle = 2 * Math.PI * s / samples;
                // The extra 7-lobe term at 0.12 and 3·phase roughens the outline, so patches with
                // the same lobe count still differ.
                double dx = radius * (1 + wave * Math.sin(lobes * angle + phase)
                        + 0.12 * Math.sin(7 * angle + phase * 3));
                ring[s] = addVertex(centerX + (int)Math.round(Math.cos(angle) * dx),
                        y,
                        centerZ + (int)Math.round(Math.sin(angle) * dx));
            }
            for (int s = 0; s < samples; s++) {
                addTriangle(center, ring[s], ring[(s + 1) % samples], capColor);
            }
        }

        /**
         * Builds a five-sided pyramid with no base faces. The side from vertex 0 to 1 uses edge
         * and the other four use fill.
         */
        void addCone(int centerX, int centerZ, int baseY, int radius, int height,
                     int fill, int edge) {
            int[] base = ringVertices(5, baseY, centerX, centerZ, radius, 0.3);
            int tip = addVertex(centerX, baseY - height, centerZ);
            for (int i = 0; i < 5; i++) {
                int color = (i == 0) ? edge : fill;
                // The reference point is on the axis one third of the height above the base,
                // inside the pyramid, so every side faces outward.
                addFace(base[i], base[(i + 1) % 5], tip, centerX, baseY - height / 3.0, centerZ, color);
            }
        }

        /**
         * Places vertices evenly in the x–z plane, starting at the rotation angle and rounding to
         * integers. For 8 sides, radius 104 and rotation π/8, the first vertex is at (96, 40)
         * relative to the centre.
         */
        private int[] ringVertices(int sides, int y, int centerX, int centerZ, int radius, double rotation) {
            int[] indices = new int[sides];
            for (int i = 0; i < sides; i++) {
                double angle = rotation + 2 * Math.PI * i / sides;
                indices[i] = addVertex(centerX + (int)Math.round(Math.cos(angle) * radius),
                        y,
                        centerZ + (int)Math.round(Math.sin(angle) * radius));
            }
            return indices;
        }

        /**
         * Must run after every primitive, because addFace chose windings from the unscaled
         * coordinates and this pass changes only positions.
         */
        void scale(double sx, double sy, double sz) {
            for (int i = 0; i < xs.size(); i++) {
                xs.set(i, (int)Math.round(xs.get(i) * sx));
                ys.set(i, (int)Math.round(ys.get(i) * sy));
                zs.set(i, (int)Math.round(zs.get(i) * sz));
            }
        }

        /**
         * Unboxes each entry into a new array of the same length.
         */
        int[] toIntArray(List<Integer> values) {
            int[] arr = new int[values.size()];
            for (int i = 0; i < arr.length; i++) {
                arr[i] = values.get(i);
            }
            return arr;
        }
    }
}
