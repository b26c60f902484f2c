package com.seltera.client.graphics.settings;

import com.seltera.client.ModelData;

import java.util.Arrays;

public final class DefinitionArrays {
    public static DefinitionArrays fromDefinition(ModelData model) {
        return model == null ? null : new DefinitionArrays(model);
    }

    private final int[] xs;

    private final int[] ys;
    private final int[] zs;
    private final int[] faceColours;
    private final int[] faceAlphas;
    private final int[] faceTextures;
    private final int[] faceSkins;
    private final int[] faceInfos;
    private final int[] faceLayers;
    private final int[] faceLights;
    private final int[] faceOffsets;
    private final int[] faceWidths;
    private final int[] faceHeights;
    private final int[] faceDepths;
    private final int[] faceGroups;
    private final int[] vertexGroups;
    private final int[] faceTags;
    private final int[] faceMaterials;
    private final boolean[] faceVisible;
    private final boolean[] faceSolid;

    /**
     * Copies are taken once, so later changes to the model do not show here. Each array is trimmed
     * to its count. A null source or a non-positive count gives an empty array, and a source
     * shorter than its count stays short.
     */
    private DefinitionArrays(ModelData model) {
        xs = copyPrefix(model.verticesX, model.vertexCount);
        ys = copyPrefix(model.verticesY, model.vertexCount);
        zs = copyPrefix(model.verticesZ, model.vertexCount);
        faceColours = copyPrefix(model.faceColours, model.faceCount);
        faceAlphas = copyPrefix(model.faceAlphas, model.faceCount);
        faceTextures = copyPrefix(model.faceTextures, model.faceCount);
        faceSkins = copyPrefix(model.faceSkins, model.faceCount);
        faceInfos = copyPrefix(model.faceTypes, model.faceCount);
        faceLayers = copyPrefix(model.faceLayers, model.faceCount);
        faceLights = copyPrefix(model.faceLights, model.faceCount);
        faceOffsets = copyPrefix(model.faceOffsets, model.faceCount);
        faceWidths = copyPrefix(model.faceWidths, model.faceCount);
        // These three arrays are sized by texturedFaceCount, not faceCount.
        faceHeights = copyPrefix(model.faceHeights, model.texturedFaceCount);
        faceDepths = copyPrefix(model.faceDepths, model.texturedFaceCount);
        faceGroups = copyPrefix(model.faceGroups, model.texturedFaceCount);
        vertexGroups = copyPrefix(model.vertexGroups, model.faceCount);
        faceTags = copyPrefix(model.faceTags, model.faceCount);
        faceMaterials = copyOrFill(model.faceMaterials, model.faceCount, model.defaultMaterial);
        faceVisible = copyPrefixFlags(model.faceVisible, model.faceCount);
        faceSolid = copyPrefixFlags(model.faceSolid, model.faceCount);
    }

    public int getFaceCount() {
        // Taken from the colour array, so a model without face colours reports 0 faces even when
        // faceCount is positive.
        return faceColours.length;
    }

    /**
     * These getters return the internal arrays without copying, so callers must not modify them.
     */
    int[] getXs() {
        return xs;
    }

    int[] getYs() {
        return ys;
    }

    int[] getZs() {
        return zs;
    }

    int[] getFaceColours() {
        return faceColours;
    }

    int[] getFaceAlphas() {
        return faceAlphas;
    }

    int[] getFaceTextures() {
        return faceTextures;
    }

    int[] getFaceSkins() {
        return faceSkins;
    }

    int[] getFaceInfos() {
        return faceInfos;
    }

    int[] getFaceLayers() {
        return faceLayers;
    }

    int[] getFaceLights() {
        return faceLights;
    }

    int[] getFaceOffsets() {
        return faceOffsets;
    }

    int[] getFaceWidths() {
        return faceWidths;
    }

    int[] getFaceHeights() {
        return faceHeights;
    }

    int[] getFaceDepths() {
        return faceDepths;
    }

    int[] getFaceGroups() {
        return faceGroups;
    }

    int[] getVertexGroups() {
        return vertexGroups;
    }

    int[] getFaceTags() {
        return faceTags;
    }

    int[] getFaceMaterials() {
        return faceMaterials;
    }

    boolean[] isFaceVisible() {
        return faceVisible;
    }

    boolean[] isFaceSolid() {
        return faceSolid;
    }

    // Without per-face values, every face takes the model-wide value unless it is zero.
    private static int[] copyOrFill(int[] source, int count, byte fallback) {
        if (count <= 0) {
            return new int[0];
        }
        if (source != null) {
            return Arrays.copyOf(source, Math.min(source.length, count));
        }
        // The byte is read as 0 to 255, so a negative byte fills with a large value, for example
        // -1 gives 255.
        int value = fallback & 0xFF;
        if (value == 0) {
            return new int[0];
        }
        int[] result = new int[count];
        Arrays.fill(result, value);
        return result;
    }

    private static int[] copyPrefix(int[] source, int count) {
        return source == null || count <= 0 ? new int[0] : Arrays.copyOf(source, Math.min(source.length, count));
    }

    private static boolean[] copyPrefixFlags(boolean[] source, int count) {
        return source == null || count <= 0 ? new boolean[0] : Arrays.copyOf(source, Math.min(source.length, count));
    }
}
