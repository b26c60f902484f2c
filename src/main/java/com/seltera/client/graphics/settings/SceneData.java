package com.seltera.client.graphics.settings;

/**
 * The ground of a scene as MeshBuilder lays it out, three vertices a triangle: positions and
 * normals (x, y, z each), texture coordinates (u, v), texture ids (-1 for none), colours
 * (0xRRGGBB) and flags (non-zero: water, drawn in the translucent pass). Compared by identity.
 */
public final class SceneData {

	private final int vertexCount;
	private final float[] positions;
	private final float[] normals;
	private final float[] uvs;
	private final int[] textureIds;
	private final int[] colours;
	private final byte[] flags;

	SceneData(int vertexCount, float[] positions, float[] normals, float[] uvs, int[] textureIds, int[] colours, byte[] flags) {
		this.vertexCount = vertexCount;
		this.positions = positions;
		this.normals = normals;
		this.uvs = uvs;
		this.textureIds = textureIds;
		this.colours = colours;
		this.flags = flags;
	}

	public int getVertexCount() {
		return vertexCount;
	}

	public float[] getPositions() {
		return positions;
	}

	public float[] getNormals() {
		return normals;
	}

	public float[] getUvs() {
		return uvs;
	}

	public int[] getTextureIds() {
		return textureIds;
	}

	public int[] getColours() {
		return colours;
	}

	public byte[] getFlags() {
		return flags;
	}
}
