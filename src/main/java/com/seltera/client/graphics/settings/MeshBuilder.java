package com.seltera.client.graphics.settings;

import com.seltera.client.gpu.model.ModelSource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lays out the ground of a ModelSource for the HD renderers (SceneData): each triangle's corners
 * with a normal pointing up, texture coordinates of one texture a tile, the texture the graphics
 * mode keeps and the colour. Smoothed ground shares normals, and the blended (underlay) colours,
 * between the triangles that meet at a corner; unsmoothed ground is flat per triangle.
 */
public final class MeshBuilder {

	public static SceneData build(ModelSource source, boolean smooth, WorldGraphicsMode mode) {
		List<ModelSource.TerrainFace> faces = source.getTerrain();
		int count = faces.size() * 3;
		float[] positions = new float[count * 3];
		float[] normals = new float[count * 3];
		float[] uvs = new float[count * 2];
		int[] textureIds = new int[count];
		int[] colours = new int[count];
		byte[] flags = new byte[count];
		// Per corner position: the summed normals, then the summed blended colours and their count.
		Map<Long, float[]> corners = new HashMap<>();
		float[] normal = new float[3];
		for (ModelSource.TerrainFace face : faces) {
			faceNormal(face, normal);
			for (int corner = 0; corner < 3 && smooth; corner++) {
				float[] sum = corners.computeIfAbsent(cornerKey(face, corner), key -> new float[7]);
				sum[0] += normal[0];
				sum[1] += normal[1];
				sum[2] += normal[2];
				if (face.isBlended()) {
					sum[3] += face.getColour() >> 16 & 255;
					sum[4] += face.getColour() >> 8 & 255;
					sum[5] += face.getColour() & 255;
					sum[6]++;
				}
			}
		}
		int vertex = 0;
		for (ModelSource.TerrainFace face : faces) {
			faceNormal(face, normal);
			int textureId = mode == null ? face.getTextureId() : mode.resolveId(face.getTextureId());
			for (int corner = 0; corner < 3; corner++, vertex++) {
				positions[vertex * 3] = face.getXs()[corner];
				positions[vertex * 3 + 1] = face.getYs()[corner];
				positions[vertex * 3 + 2] = face.getZs()[corner];
				float[] sum = smooth ? corners.get(cornerKey(face, corner)) : null;
				float[] n = sum == null ? normal : sum;
				float length = (float) Math.sqrt(n[0] * n[0] + n[1] * n[1] + n[2] * n[2]);
				normals[vertex * 3] = n[0] / length;
				normals[vertex * 3 + 1] = n[1] / length;
				normals[vertex * 3 + 2] = n[2] / length;
				uvs[vertex * 2] = face.getXs()[corner] / 128.0F;
				uvs[vertex * 2 + 1] = face.getZs()[corner] / 128.0F;
				textureIds[vertex] = textureId;
				colours[vertex] = sum != null && face.isBlended()
						? Math.round(sum[3] / sum[6]) << 16 | Math.round(sum[4] / sum[6]) << 8 | Math.round(sum[5] / sum[6])
						: face.getColour();
				flags[vertex] = (byte) (ColourUtil.isSpecialOne(textureId) ? 1 : 0);
			}
		}
		return new SceneData(count, positions, normals, uvs, textureIds, colours, flags);
	}

	/**
	 * Equal while the same ground list is drawn the same way, so a renderer builds the scene again
	 * only when it changes; 0 without a source.
	 */
	public static int identityHash(ModelSource source, boolean smooth, WorldGraphicsMode mode) {
		if (source == null) {
			return 0;
		}
		return (31 * System.identityHashCode(source.getTerrain()) + (smooth ? 1 : 0)) * 31 + (mode == null ? -1 : mode.ordinal());
	}

	/** The face's unit normal, turned upwards (y is down). */
	private static void faceNormal(ModelSource.TerrainFace face, float[] out) {
		int[] x = face.getXs(), y = face.getYs(), z = face.getZs();
		float ax = x[1] - x[0], ay = y[1] - y[0], az = z[1] - z[0];
		float bx = x[2] - x[0], by = y[2] - y[0], bz = z[2] - z[0];
		float nx = ay * bz - az * by, ny = az * bx - ax * bz, nz = ax * by - ay * bx;
		float length = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
		if (length < 1.0e-6F) {
			out[0] = 0;
			out[1] = -1;
			out[2] = 0;
			return;
		}
		float sign = ny > 0 ? -1 : 1;
		out[0] = nx / length * sign;
		out[1] = ny / length * sign;
		out[2] = nz / length * sign;
	}

	private static long cornerKey(ModelSource.TerrainFace face, int corner) {
		return (long) face.getXs()[corner] << 42 ^ (long) (face.getYs()[corner] & 0x1fffff) << 21 ^ face.getZs()[corner] & 0x1fffff;
	}
}
