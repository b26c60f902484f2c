package com.seltera.client;

import com.seltera.client.content.model2.ColourRemapper;

import java.util.HashMap;
import java.util.Map;

/**
 * A mesh of vertices and coloured triangles. Y points down, so heights above the ground are
 * negative. Models are files of idx1 (gzip, fetched through the on-demand reader), in this format:
 * u16 vertex count, u16 face count; per vertex s16 x, s16 y, s16 z and a u8 skin label; per face
 * u16 a, u16 b, u16 c (vertex indices) and a u16 HSL colour (6 bits hue, 3 saturation, 7
 * lightness).
 */
public final class ModelData {

	/** Sine and cosine of 2048 steps to a turn, 65536 = 1.0. */
	public static final int[] SINE = new int[2048];
	public static final int[] COSINE = new int[2048];
	private static final Map<Integer, ModelData> models = new HashMap<>();

	static {
		for (int i = 0; i < 2048; i++) {
			SINE[i] = (int) (65536 * Math.sin(i * Math.PI / 1024));
			COSINE[i] = (int) (65536 * Math.cos(i * Math.PI / 1024));
		}
	}

	public int vertexCount;
	public int faceCount;
	public int[] verticesX;
	public int[] verticesY;
	public int[] verticesZ;
	public int[] vertexLabels;
	public int[] faceIndicesA;
	public int[] faceIndicesB;
	public int[] faceIndicesC;
	public int[] faceColours;
	/** Per-face alpha; null when every face is opaque. */
	public int[] faceAlphas;
	/** faceColours after light(), with the lightness shaded per face. */
	public int[] faceShades;
	/**
	 * Per-face data of richer model formats, which the HD renderer's copy (DefinitionArrays) takes:
	 * textures, priorities, face types and the like. The format here has none, so they stay null.
	 */
	public int[] faceTextures, faceTypes, faceLayers, faceLights, faceOffsets, faceWidths, faceHeights,
			faceDepths, faceGroups, faceMaterials;
	public int texturedFaceCount;
	public byte defaultMaterial;
	public boolean[] faceVisible, faceSolid;
	/** Vertex indices per skin label, built by prepareSkeleton for animate. */
	public int[][] vertexSkinGroups;
	/** Face indices per skin label: no frame here changes faces, so none are built. */
	public int[][] faceSkinGroups;
	/** Height above the model's origin (the negated lowest y) and the highest y. */
	public int modelHeight;
	public int baseY;
	public boolean prioritized;
	public int overrideHue;
	public int overrideSaturation;
	public int overrideLuminance;
	public int overrideAmount;
	public short overrideBaseY;
	/** The ring's face bookkeeping (model2.ModelBuilder): capacity, draw order, the faces as first built, groups. */
	public int faceCapacity, groupCount;
	public int[] faceSortOrder, origFaceA, origFaceB, origFaceC;

	private ModelData() {
	}

	/** An empty model for a builder to fill in: its arrays are set by the caller, then light() shades it. */
	public static ModelData create() {
		return new ModelData();
	}

	/** The cached model, or null after asking the on-demand reader for it. */
	public static ModelData getModel(int id) {
		ModelData model = models.get(id);
		if (model == null && Client.onDemandFetcher != null) {
			Client.onDemandFetcher.requestFile(1, id);
		}
		return model;
	}

	/** Decodes model file id from idx1 into the cache. */
	public static void load(int id, byte[] data) {
		Packet buffer = new Packet(data);
		ModelData model = new ModelData();
		model.vertexCount = buffer.readUnsignedShort();
		model.faceCount = buffer.readUnsignedShort();
		model.verticesX = new int[model.vertexCount];
		model.verticesY = new int[model.vertexCount];
		model.verticesZ = new int[model.vertexCount];
		model.vertexLabels = new int[model.vertexCount];
		for (int v = 0; v < model.vertexCount; v++) {
			model.verticesX[v] = buffer.readSignedShort();
			model.verticesY[v] = buffer.readSignedShort();
			model.verticesZ[v] = buffer.readSignedShort();
			model.vertexLabels[v] = buffer.readUnsignedByte();
		}
		model.faceIndicesA = new int[model.faceCount];
		model.faceIndicesB = new int[model.faceCount];
		model.faceIndicesC = new int[model.faceCount];
		model.faceColours = new int[model.faceCount];
		for (int f = 0; f < model.faceCount; f++) {
			model.faceIndicesA[f] = buffer.readUnsignedShort();
			model.faceIndicesB[f] = buffer.readUnsignedShort();
			model.faceIndicesC[f] = buffer.readUnsignedShort();
			model.faceColours[f] = buffer.readUnsignedShort();
		}
		model.computeBounds();
		ColourRemapper.remapModel(id, model);
		models.put(id, model);
	}

	/**
	 * A copy for one draw: each flag set shares that part with the source (colours and shades,
	 * alphas, vertices) instead of copying it, so only what the caller changes is copied.
	 */
	public ModelData(boolean shareColours, boolean shareAlphas, boolean shareVertices, ModelData source) {
		vertexCount = source.vertexCount;
		faceCount = source.faceCount;
		faceIndicesA = source.faceIndicesA;
		faceIndicesB = source.faceIndicesB;
		faceIndicesC = source.faceIndicesC;
		vertexLabels = source.vertexLabels;
		faceColours = shareColours ? source.faceColours : copy(source.faceColours);
		faceShades = shareColours ? source.faceShades : copy(source.faceShades);
		faceAlphas = shareAlphas ? source.faceAlphas : copy(source.faceAlphas);
		verticesX = shareVertices ? source.verticesX : copy(source.verticesX);
		verticesY = shareVertices ? source.verticesY : copy(source.verticesY);
		verticesZ = shareVertices ? source.verticesZ : copy(source.verticesZ);
		modelHeight = source.modelHeight;
		baseY = source.baseY;
		prioritized = source.prioritized;
	}

	public ModelData(ModelData[] parts) {
		this(parts.length, parts);
	}

	/** Joins the first count parts into one model; null parts are skipped. */
	public ModelData(int count, ModelData[] parts) {
		boolean alphas = false, shades = true;
		for (int i = 0; i < count; i++) {
			if (parts[i] != null) {
				vertexCount += parts[i].vertexCount;
				faceCount += parts[i].faceCount;
				alphas |= parts[i].faceAlphas != null;
				shades &= parts[i].faceShades != null;
				prioritized |= parts[i].prioritized;
			}
		}
		verticesX = new int[vertexCount];
		verticesY = new int[vertexCount];
		verticesZ = new int[vertexCount];
		vertexLabels = new int[vertexCount];
		faceIndicesA = new int[faceCount];
		faceIndicesB = new int[faceCount];
		faceIndicesC = new int[faceCount];
		faceColours = new int[faceCount];
		faceAlphas = alphas ? new int[faceCount] : null;
		faceShades = shades ? new int[faceCount] : null;
		int vertices = 0, faces = 0;
		for (int i = 0; i < count; i++) {
			ModelData part = parts[i];
			if (part == null) {
				continue;
			}
			System.arraycopy(part.verticesX, 0, verticesX, vertices, part.vertexCount);
			System.arraycopy(part.verticesY, 0, verticesY, vertices, part.vertexCount);
			System.arraycopy(part.verticesZ, 0, verticesZ, vertices, part.vertexCount);
			if (part.vertexLabels != null) {
				System.arraycopy(part.vertexLabels, 0, vertexLabels, vertices, part.vertexCount);
			}
			for (int f = 0; f < part.faceCount; f++, faces++) {
				faceIndicesA[faces] = part.faceIndicesA[f] + vertices;
				faceIndicesB[faces] = part.faceIndicesB[f] + vertices;
				faceIndicesC[faces] = part.faceIndicesC[f] + vertices;
				faceColours[faces] = part.faceColours[f];
				if (part.faceAlphas != null) {
					faceAlphas[faces] = part.faceAlphas[f];
				}
				if (shades) {
					faceShades[faces] = part.faceShades[f];
				}
			}
			vertices += part.vertexCount;
		}
		computeBounds();
	}

	private static int[] copy(int[] array) {
		return array == null ? null : array.clone();
	}

	private void computeBounds() {
		int top = 0;
		baseY = 0;
		for (int v = 0; v < vertexCount; v++) {
			top = Math.min(top, verticesY[v]);
			baseY = Math.max(baseY, verticesY[v]);
		}
		modelHeight = -top;
	}

	public void recolour(int from, int to) {
		for (int f = 0; f < faceCount; f++) {
			if (faceColours[f] == from) {
				faceColours[f] = to;
			}
		}
	}

	public void translate(int x, int y, int z) {
		for (int v = 0; v < vertexCount; v++) {
			verticesX[v] += x;
			verticesY[v] += y;
			verticesZ[v] += z;
		}
	}

	/** 128 is unit scale on each axis. */
	public void scale(int x, int z, int y) {
		for (int v = 0; v < vertexCount; v++) {
			verticesX[v] = verticesX[v] * x / 128;
			verticesY[v] = verticesY[v] * y / 128;
			verticesZ[v] = verticesZ[v] * z / 128;
		}
		computeBounds();
	}

	/** A quarter turn about the vertical axis. */
	public void rotate90() {
		for (int v = 0; v < vertexCount; v++) {
			int x = verticesX[v];
			verticesX[v] = verticesZ[v];
			verticesZ[v] = -x;
		}
	}

	/** Tilts the model about the x axis by angle (2048 to a turn). */
	public void rotateX(int angle) {
		int sin = SINE[angle & 2047], cos = COSINE[angle & 2047];
		for (int v = 0; v < vertexCount; v++) {
			int y = verticesY[v];
			verticesY[v] = y * cos - verticesZ[v] * sin >> 16;
			verticesZ[v] = y * sin + verticesZ[v] * cos >> 16;
		}
		computeBounds();
	}

	/** Groups the vertices by skin label, for animate. */
	public void prepareSkeleton() {
		int[] counts = new int[256];
		for (int v = 0; v < vertexCount; v++) {
			counts[vertexLabels[v]]++;
		}
		vertexSkinGroups = new int[256][];
		for (int label = 0; label < 256; label++) {
			vertexSkinGroups[label] = new int[counts[label]];
			counts[label] = 0;
		}
		for (int v = 0; v < vertexCount; v++) {
			vertexSkinGroups[vertexLabels[v]][counts[vertexLabels[v]]++] = v;
		}
	}

	/**
	 * Moves the vertices by frame frameId, blended toward nextFrameId by cycle out of duration while
	 * smooth animations (tweening) are on. False when the frame is not loaded (or prepareSkeleton has
	 * not run), leaving the model as it was. The sequence id is not needed by these frames.
	 */
	public boolean animate(int sequenceId, int frameId, int nextFrameId, int duration, int cycle) {
		return apply(frameId, nextFrameId, duration, cycle, null, false);
	}

	/**
	 * Two sequences at once: the labels listed in order move by frameId (blended toward
	 * nextFrameId), the rest by moveFrameId.
	 */
	public boolean animate(int[] order, int frameId, int nextFrameId, int duration, int cycle, int moveFrameId) {
		return apply(frameId, nextFrameId, duration, cycle, order, true)
				& apply(moveFrameId, -1, 0, 0, order, false);
	}

	private boolean apply(int frameId, int nextFrameId, int duration, int cycle, int[] order, boolean listed) {
		ArchiveIndex frame = ArchiveIndex.get(frameId);
		if (frame == null || vertexSkinGroups == null) {
			return false;
		}
		ArchiveIndex next = Client.tweening ? ArchiveIndex.get(nextFrameId) : null;
		for (int i = 0; i < frame.labels.length; i++) {
			int label = frame.labels[i];
			if (order != null && contains(order, label) != listed) {
				continue;
			}
			int dx = frame.deltaX[i], dy = frame.deltaY[i], dz = frame.deltaZ[i];
			int j = next == null || duration <= 0 ? -1 : next.indexOf(label);
			if (j >= 0) {
				dx += (next.deltaX[j] - dx) * cycle / duration;
				dy += (next.deltaY[j] - dy) * cycle / duration;
				dz += (next.deltaZ[j] - dz) * cycle / duration;
			}
			for (int v : vertexSkinGroups[label]) {
				verticesX[v] += dx;
				verticesY[v] += dy;
				verticesZ[v] += dz;
			}
		}
		computeBounds();
		return true;
	}

	private static boolean contains(int[] values, int value) {
		for (int v : values) {
			if (v == value) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Shades each face by the angle between its normal and the light: brightness is ambient plus
	 * contrast/16 times the cosine, out of 128, applied to the colour's lightness. Shading is
	 * always per face here, so flat changes nothing.
	 */
	public void light(int ambient, int contrast, int lightX, int lightY, int lightZ, boolean flat) {
		double light = Math.sqrt(lightX * lightX + lightY * lightY + lightZ * lightZ);
		faceShades = new int[faceCount];
		for (int f = 0; f < faceCount; f++) {
			int a = faceIndicesA[f], b = faceIndicesB[f], c = faceIndicesC[f];
			long ux = verticesX[b] - verticesX[a], uy = verticesY[b] - verticesY[a], uz = verticesZ[b] - verticesZ[a];
			long vx = verticesX[c] - verticesX[a], vy = verticesY[c] - verticesY[a], vz = verticesZ[c] - verticesZ[a];
			double nx = uy * vz - uz * vy, ny = uz * vx - ux * vz, nz = ux * vy - uy * vx;
			double length = Math.sqrt(nx * nx + ny * ny + nz * nz) * light;
			double cosine = length == 0 ? 0 : (nx * lightX + ny * lightY + nz * lightZ) / length;
			int brightness = ambient + (int) (contrast * cosine / 16);
			int lightness = Math.max(2, Math.min(126, (faceColours[f] & 127) * brightness >> 7));
			faceShades[f] = faceColours[f] & ~127 | lightness;
		}
		computeBounds();
	}

	/**
	 * Draws the model into the 3D view: turned by its own rotation, moved to (x, height, z) from
	 * the camera, then turned by the camera's yaw, pitch and roll and projected; faces are filled
	 * back to front. depth is added to every vertex's distance; uid names the model for picking.
	 */
	public void draw(int rotation, int yaw, int roll, int pitch, int depth, int x, int height, int z, long uid) {
		int[] screenX = new int[vertexCount], screenY = new int[vertexCount], distance = new int[vertexCount];
		for (int v = 0; v < vertexCount; v++) {
			int vx = verticesX[v], vy = verticesY[v], vz = verticesZ[v];
			int turned = vx * COSINE[rotation & 2047] + vz * SINE[rotation & 2047] >> 16;
			vz = vz * COSINE[rotation & 2047] - vx * SINE[rotation & 2047] >> 16;
			vx = turned + x;
			vy += height;
			vz += z;
			turned = vx * COSINE[yaw & 2047] - vz * SINE[yaw & 2047] >> 16;
			vz = vx * SINE[yaw & 2047] + vz * COSINE[yaw & 2047] >> 16;
			vx = turned;
			turned = vy * COSINE[pitch & 2047] - vz * SINE[pitch & 2047] >> 16;
			vz = vy * SINE[pitch & 2047] + vz * COSINE[pitch & 2047] >> 16;
			vy = turned;
			turned = vx * COSINE[roll & 2047] - vy * SINE[roll & 2047] >> 16;
			vy = vx * SINE[roll & 2047] + vy * COSINE[roll & 2047] >> 16;
			vx = turned;
			distance[v] = vz + depth;
			if (distance[v] > 50) {
				screenX[v] = Camera.centerX + (vx << 9) / distance[v];
				screenY[v] = Camera.centerY + (vy << 9) / distance[v];
			}
		}
		fill(screenX, screenY, distance);
	}

	/** Fills the faces whose corners lie in front of the camera, back to front. */
	private void fill(int[] screenX, int[] screenY, int[] distance) {
		if (Camera.palette == null) {
			Camera.buildPalette();
		}
		Integer[] order = new Integer[faceCount];
		for (int f = 0; f < faceCount; f++) {
			order[f] = f;
		}
		java.util.Arrays.sort(order, (f1, f2) -> faceDepth(distance, f2) - faceDepth(distance, f1));
		for (int f : order) {
			int a = faceIndicesA[f], b = faceIndicesB[f], c = faceIndicesC[f];
			if (distance[a] <= 50 || distance[b] <= 50 || distance[c] <= 50) {
				continue;
			}
			int colour = (faceShades != null ? faceShades : faceColours)[f];
			Camera.fillTriangle(screenX[a], screenY[a], screenX[b], screenY[b], screenX[c], screenY[c], Camera.palette[colour & 0xffff]);
		}
	}

	private int faceDepth(int[] distance, int f) {
		return distance[faceIndicesA[f]] + distance[faceIndicesB[f]] + distance[faceIndicesC[f]];
	}

	/** True when model id is in the cache; else asks the on-demand reader for it, as getModel does. */
	public static boolean isCached(int id) {
		return getModel(id) != null;
	}

	/** Prints the model's size under label, for debugging. */
	public void dump(int label) {
		Utils.print("Model " + label + ": " + vertexCount + " vertices, " + faceCount + " faces, " + modelHeight + " high");
	}

	/**
	 * Draws the model on its own, as interfaces show one: turned by rotation, rolled, moved by
	 * (x, y, z), then tilted by pitch about the camera (its callers put y and z on the circle of
	 * that pitch, so the model stays in view) and projected around Camera's centre. id,
	 * flat and shading are not needed by this flat-shaded renderer.
	 */
	public void render(int id, int rotation, int roll, int pitch, int x, int y, int z, boolean flat, int shading) {
		int[] screenX = new int[vertexCount], screenY = new int[vertexCount], distance = new int[vertexCount];
		for (int v = 0; v < vertexCount; v++) {
			int vx = verticesX[v], vy = verticesY[v], vz = verticesZ[v];
			int turned = vx * COSINE[rotation & 2047] + vz * SINE[rotation & 2047] >> 16;
			vz = vz * COSINE[rotation & 2047] - vx * SINE[rotation & 2047] >> 16;
			vx = turned;
			turned = vx * COSINE[roll & 2047] - vy * SINE[roll & 2047] >> 16;
			vy = vx * SINE[roll & 2047] + vy * COSINE[roll & 2047] >> 16;
			vx = turned + x;
			vy += y;
			vz += z;
			turned = vy * COSINE[pitch & 2047] - vz * SINE[pitch & 2047] >> 16;
			distance[v] = vy * SINE[pitch & 2047] + vz * COSINE[pitch & 2047] >> 16;
			vy = turned;
			if (distance[v] > 50) {
				screenX[v] = Camera.centerX + (vx << 9) / distance[v];
				screenY[v] = Camera.centerY + (vy << 9) / distance[v];
			}
		}
		fill(screenX, screenY, distance);
	}
}
