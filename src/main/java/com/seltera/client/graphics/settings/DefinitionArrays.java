/*
 * Snapshots a ModelData's vertex and face arrays, each cut to the model's declared counts, so
 * later changes to the model's arrays do not show through. The constructor copies everything once.
 * The getters return the held arrays directly, so a caller that writes into one changes the
 * snapshot for every other user, such as other holders of the same DefinitionCache entry.
 */
package com.seltera.client.graphics.settings;

import com.seltera.client.ModelData;

import java.util.Arrays;

public final class DefinitionArrays {
    /**
     * A null model gives null rather than an exception.
     */
    public static DefinitionArrays fromDefinition(ModelData model) {
        return model == null ? null : new DefinitionArrays(model);
    }

    private final int[] verticesX;
    private final int[] verticesY;
    private final int[] verticesZ;
    private final int[] indicesA;
    private final int[] indicesB;
    private final int[] indicesC;
    private final int[] faceColours;
    /**
     * Several fields take data from differently named model fields: faceColoursA from faceLayers,
     * faceColoursB from faceLights, paletteColours from faceOffsets and textureMappings from
     * faceWidths.
     */
    private final int[] faceColoursA;
    private final int[] faceColoursB;
    private final int[] paletteColours;
    private final int[] faceTextures;
    private final int[] textureMappings;
    /**
     * These three are sized by texturedFaceCount, not faceCount, and filled from faceHeights,
     * faceDepths and faceGroups.
     */
    private final int[] textureIndicesA;
    private final int[] textureIndicesB;
    private final int[] textureIndicesC;
    private final int[] faceAlphas;
    private final int[] faceTypes;
    private final int[] facePriorities;
    /**
     * shiftedFaces copies faceVisible, and layeredFaces copies faceSolid.
     */
    private final boolean[] shiftedFaces;
    private final boolean[] layeredFaces;

    /**
     * A null source or a non-positive count gives an empty array, and a short source gives a short
     * array. Arrays meant to match can therefore differ in length, so bound each loop by the array
     * it reads.
     */
    private DefinitionArrays(ModelData model) {
        verticesX = copyPrefix(model.verticesX, model.vertexCount);
        verticesY = copyPrefix(model.verticesY, model.vertexCount);
        verticesZ = copyPrefix(model.verticesZ, model.vertexCount);
        indicesA = copyPrefix(model.faceIndicesA, model.faceCount);
        indicesB = copyPrefix(model.faceIndicesB, model.faceCount);
        indicesC = copyPrefix(model.faceIndicesC, model.faceCount);
        faceColours = copyPrefix(model.faceColours, model.faceCount);
        faceColoursA = copyPrefix(model.faceLayers, model.faceCount);
        faceColoursB = copyPrefix(model.faceLights, model.faceCount);
        paletteColours = copyPrefix(model.faceOffsets, model.faceCount);
        faceTextures = copyPrefix(model.faceTextures, model.faceCount);
        textureMappings = copyPrefix(model.faceWidths, model.faceCount);
        textureIndicesA = copyPrefix(model.faceHeights, model.texturedFaceCount);
        textureIndicesB = copyPrefix(model.faceDepths, model.texturedFaceCount);
        textureIndicesC = copyPrefix(model.faceGroups, model.texturedFaceCount);
        faceAlphas = copyPrefix(model.faceAlphas, model.faceCount);
        faceTypes = copyPrefix(model.faceTypes, model.faceCount);
        // Only priorities have a fallback: with no per-face array, defaultMaterial is spread over
        // every face.
        facePriorities = copyOrFill(model.faceMaterials, model.faceCount, model.defaultMaterial);
        shiftedFaces = copyPrefixFlags(model.faceVisible, model.faceCount);
        layeredFaces = copyPrefixFlags(model.faceSolid, model.faceCount);
    }

    public int getTriangleCount() {
        // Taken from the first index array, so a model without faces reports 0 faces even when
        // faceCount is positive.
        return indicesA.length;
    }

    int[] getVerticesX() {
        return verticesX;
    }

    int[] getVerticesY() {
        return verticesY;
    }

    int[] getVerticesZ() {
        return verticesZ;
    }

    int[] getIndicesA() {
        return indicesA;
    }

    int[] getIndicesB() {
        return indicesB;
    }

    int[] getIndicesC() {
        return indicesC;
    }

    int[] getFaceColours() {
        return faceColours;
    }

    int[] getFaceColoursA() {
        return faceColoursA;
    }

    int[] getFaceColoursB() {
        return faceColoursB;
    }

    int[] getPaletteColours() {
        return paletteColours;
    }

    int[] getFaceTextures() {
        return faceTextures;
    }

    int[] getTextureMappings() {
        return textureMappings;
    }

    int[] getTextureIndicesA() {
        return textureIndicesA;
    }

    int[] getTextureIndicesB() {
        return textureIndicesB;
    }

    int[] getTextureIndicesC() {
        return textureIndicesC;
    }

    public int[] getFaceAlphas() {
        return faceAlphas;
    }

    int[] getFaceTypes() {
        return faceTypes;
    }

    int[] getFacePriorities() {
        return facePriorities;
    }

    boolean[] getShiftedFaces() {
        return shiftedFaces;
    }

    boolean[] getLayeredFaces() {
        return layeredFaces;
    }

    // Without per-face values, every face takes the model-wide value unless it is zero.
    private static int[] copyOrFill(int[] source, int count, byte fallback) {
        // A non-positive count returns empty before the fallback is read, even when the fallback
        // is nonzero.
        if (count <= 0) {
            return new int[0];
        }
        if (source != null) {
            return Arrays.copyOf(source, Math.min(source.length, count));
        }
        // Read unsigned, so a byte of -1 fills each face with 255.
        int value = fallback & 0xFF;
        if (value == 0) {
            return new int[0];
        }
        int[] result = new int[count];
        Arrays.fill(result, value);
        return result;
    }

    private static int[] copyPrefix(int[] source, int count) {
        // copyOf to min(length, count) only ever shortens: a 10-element source with count 12 gives
        // 10 elements, and with count 4 gives the first 4.
        return source == null || count <= 0 ? new int[0] : Arrays.copyOf(source, Math.min(source.length, count));
    }

    private static boolean[] copyPrefixFlags(boolean[] source, int count) {
        return source == null || count <= 0 ? new boolean[0] : Arrays.copyOf(source, Math.min(source.length, count));
    }
}
