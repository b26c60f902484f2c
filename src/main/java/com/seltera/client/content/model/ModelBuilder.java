/*
 * Builds a fixed three-slab model procedurally and hands it to ModelData. MeshBuilder collects
 * vertices and triangles in lists; buildModel stacks three boxes, adds three flat quads on top,
 * then copies the lists into the model's arrays. Colours are converted once from RGB into packed
 * hue, saturation and lightness, and each face records the draw priority in effect when it was
 * added. buildFrames applies quarter-turn rotations and lighting to a fresh model.
 */
package com.seltera.client.content.model;

import com.seltera.client.ModelData;

import java.util.ArrayList;
import java.util.List;

public final class ModelBuilder {

    /**
     * Packed at class load, so every model shares the same five colour values.
     */
    private static final int frameColor = rgbToPacked(0x6B3E26);
    private static final int bodyColor = rgbToPacked(0x3A2416);
    private static final int shadowColor = rgbToPacked(0x146B32);
    private static final int highlightColor = rgbToPacked(0xF7F4EA);
    private static final int accentColor = rgbToPacked(0xC4232C);

    public static ModelData buildFrames(int rotations) {
        ModelData model = buildModel();

        // Calls rotate90 once per count; zero or a negative count leaves the model as built. light
        // is called only after all rotations.
        while (rotations-- > 0) {
            model.rotate90();
        }

        model.light(78, 980, -50, -30, -50, true);
        return model;
    }

    public static ModelData buildModel() {
        // With these calls the mesh ends with 60 vertices and 42 faces: each box adds 16 vertices
        // and 12 triangles, and each quad adds 4 and 2.
        MeshBuilder mesh = new MeshBuilder();
        int width = 64;

        // Base slab
        mesh.addBox(-width, 0, -6, width, -16, 20, bodyColor, false);

        // Middle slab
        mesh.addBox(-width, -16, -6, width, -38, 20, frameColor, false);

        // Top slab at priority 1
        mesh.setPriority(1);
        // Spans z -8 to 22, two units past the lower slabs on each side. Its faces record priority
        // 1, while the lower slabs keep the default 0.
        mesh.addBox(-width, -40, -8, width, -48, 22, shadowColor, false);

        // Priority 2 for the highlights on top
        mesh.setPriority(2);

        addHighlights(mesh);

        ModelData model = ModelData.create();
        model.vertexCount = mesh.vertexX.size();
        model.verticesX = mesh.toArray(mesh.vertexX);
        model.verticesY = mesh.toArray(mesh.vertexY);
        model.verticesZ = mesh.toArray(mesh.vertexZ);
        model.vertexLabels = new int[model.vertexCount];
        model.faceCount = mesh.triA.size();
        model.faceIndicesA = mesh.toArray(mesh.triA);
        model.faceIndicesB = mesh.toArray(mesh.triB);
        model.faceIndicesC = mesh.toArray(mesh.triC);
        model.faceColours = mesh.toArray(mesh.triColors);
        model.faceMaterials = mesh.toArray(mesh.priorities);
        model.faceTypes = new int[model.faceCount];

        for (int i = 0; i < model.faceCount; i++) {
            model.faceTypes[i] = 1;
        }

        model.defaultMaterial = 10;
        return model;
    }

    private static void addHighlights(MeshBuilder mesh) {
        // One unit past the top slab's -48 face, so the quads sit just beyond its surface.
        int y = -49;
        mesh.addQuad(-34, y, 0, -14, 16, highlightColor);
        mesh.addQuad(-10, y, 2, 10, 18, accentColor);
        mesh.addQuad(14, y, 0, 34, 16, highlightColor);
    }

    /**
     * Maps RGB to standard HSL and quantises it to 6 bits of hue, 3 of saturation and 7 of
     * lightness. Example: 0xC4232C has max red 0.769 and min green 0.137, so l = 0.453, s = 0.631
     * / 0.906 = 0.697 and h = 5.944 / 6 = 0.991. That gives hue 62, sat 5 and lum 58, which pack
     * to 62<<10 | 5<<7 | 58 = 64186.
     */
    static int rgbToPacked(int rgb) {
        double r = (rgb >> 16 & 255) / 255.0;
        double g = (rgb >> 8 & 255) / 255.0;
        double b = (rgb & 255) / 255.0;
        double max = Math.max(r, Math.max(g, b));
        double min = Math.min(r, Math.min(g, b));
        double h = 0.0;
        double s = 0.0;
        double l = (max + min) / 2.0;
        if (max != min) {
            double d = max - min;
            s = l > 0.5 ? d / (2.0 - max - min) : d / (max + min);
            if (max == r) {
                h = (g - b) / d + (g < b ? 6 : 0);
            } else if (max == g) {
                h = (b - r) / d + 2.0;
            } else {
                h = (r - g) / d + 4.0;
            }
            h /= 6.0;
        }
        int hue = clamp((int) Math.round(h * 63.0), 0, 63);
        int sat = clamp((int) Math.round(s * 7.0), 0, 7);
        int lum = clamp((int) Math.round(l * 127.0), 0, 127);
        return hue << 10 | sat << 7 | lum;
    }

    private static int clamp(int value, int min, int max) {
        if (value < min) {
            return min;
        } else {
            return value > max ? max : value;
        }
    }

    private static final class MeshBuilder {

        private final List<Integer> vertexX = new ArrayList<>();
        private final List<Integer> vertexY = new ArrayList<>();
        private final List<Integer> vertexZ = new ArrayList<>();
        private final List<Integer> triA = new ArrayList<>();
        private final List<Integer> triB = new ArrayList<>();
        private final List<Integer> triC = new ArrayList<>();
        private final List<Integer> triColors = new ArrayList<>();
        private final List<Integer> priorities = new ArrayList<>();

        /**
         * Read by addFace, so setPriority affects only faces added afterwards.
         */
        private int priority;

        private void setPriority(int priority) {
            this.priority = priority;
        }

        /**
         * Flat rectangle at height y, split into two triangles along the v1 to v2 diagonal.
         */
        private void addQuad(int x0, int y, int z0, int x1, int z1, int color) {
            int v0 = addVertex(x0, y, z0);
            int v1 = addVertex(x1, y, z0);
            int v2 = addVertex(x0, y, z1);
            int v3 = addVertex(x1, y, z1);
            addFace(v0, v1, v2, color);
            addFace(v1, v3, v2, color);
        }

        private void addBox(int x0, int y0, int z0, int x1, int y1, int z1, int color, boolean flush) {
            int minX = Math.min(x0, x1);
            int maxX = Math.max(x0, x1);
            int minY = Math.min(y0, y1);
            int maxY = Math.max(y0, y1);
            int minZ = Math.min(z0, z1);
            int maxZ = Math.max(z0, z1);
            int v0 = addVertex(minX, minY, minZ);
            int v1 = addVertex(maxX, minY, minZ);
            int v2 = addVertex(maxX, maxY, minZ);
            int v3 = addVertex(minX, maxY, minZ);
            int v4 = addVertex(minX, minY, maxZ);
            int v5 = addVertex(maxX, minY, maxZ);
            int v6 = addVertex(maxX, maxY, maxZ);
            int v7 = addVertex(minX, maxY, maxZ);
            // These eight triangles cover the two z faces and the minY and maxY faces; the
            // x-facing ends come from the walls below.
            addFace(v4, v5, v7, color);
            addFace(v5, v6, v7, color);
            addFace(v1, v0, v2, color);
            addFace(v0, v3, v2, color);
            addFace(v0, v1, v4, color);
            addFace(v1, v5, v4, color);
            addFace(v3, v7, v2, color);
            addFace(v2, v7, v6, color);

            // End walls, inset by one unless flush
            int innerMinX = flush ? minX : minX + 1;
            int innerMaxX = flush ? maxX : maxX - 1;

            // When inset, a box two units wide or narrower gets no end walls. The 128-wide slabs
            // here get walls at x = -63 and 63.
            if (innerMaxX <= innerMinX) {
                return;
            }

            int w0 = addVertex(innerMinX, minY, minZ);
            int w1 = addVertex(innerMaxX, minY, minZ);
            int w2 = addVertex(innerMaxX, maxY, minZ);
            int w3 = addVertex(innerMinX, maxY, minZ);
            int w4 = addVertex(innerMinX, minY, maxZ);
            int w5 = addVertex(innerMaxX, minY, maxZ);
            int w6 = addVertex(innerMaxX, maxY, maxZ);
            int w7 = addVertex(innerMinX, maxY, maxZ);
            addFace(w0, w4, w3, color);
            addFace(w4, w7, w3, color);
            addFace(w5, w1, w6, color);
            addFace(w1, w2, w6, color);
        }

        private int addVertex(int x, int y, int z) {
            vertexX.add(x);
            vertexY.add(y);
            vertexZ.add(-z);
            return vertexX.size() - 1;
        }

        private void addFace(int a, int b, int c, int color) {
            triA.add(a);
            // The second and third indices are stored swapped. Since the z mirror in addVertex
            // flips winding, the swap restores the orientation the caller passed.
            triB.add(c);
            triC.add(b);
            triColors.add(color);
            priorities.add(priority);
        }

        private int[] toArray(List<Integer> list) {
            int[] array = new int[list.size()];

            for (int i = 0; i < list.size(); i++) {
                array[i] = list.get(i);
            }

            return array;
        }

    }

}
