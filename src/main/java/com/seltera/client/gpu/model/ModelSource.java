package com.seltera.client.gpu.model;

import com.seltera.client.graphics.settings.DefinitionArrays;

import java.util.List;

/**
 * One frame of the world as the HD renderer takes it (HdRenderer.setScene): the camera, the
 * ground's triangles (which MeshBuilder turns into the static scene), the placed models with their
 * copied arrays, the point lights and the point the view follows. World units: x east, y down
 * (heights are negative upwards), z north; 128 to a tile.
 */
public final class ModelSource {

	/** A centre coordinate of NO_CENTER: the scene follows no point (the shadows then centre on the view). */
	public static final int NO_CENTER = Integer.MIN_VALUE;

	private final CameraTransform camera;
	private final List<TerrainFace> terrain;
	private final List<SourceFace> faces;
	private final List<PointLight> lights;
	private final int centerX;
	private final int centerY;
	private final int centerZ;

	public ModelSource(CameraTransform camera, List<TerrainFace> terrain, List<SourceFace> faces, List<PointLight> lights,
			int centerX, int centerY, int centerZ) {
		this.camera = camera;
		this.terrain = terrain;
		this.faces = faces;
		this.lights = lights;
		this.centerX = centerX;
		this.centerY = centerY;
		this.centerZ = centerZ;
	}

	public CameraTransform getCameraTransform() {
		return camera;
	}

	/** Kept by identity while the ground is unchanged, so MeshBuilder's key stays the same. */
	public List<TerrainFace> getTerrain() {
		return terrain;
	}

	public List<SourceFace> getFaces() {
		return faces;
	}

	/** Nearest first. */
	public List<PointLight> getPointLights() {
		return lights;
	}

	public boolean hasCenter() {
		return centerX != NO_CENTER;
	}

	public int getCenterX() {
		return centerX;
	}

	public int getCenterY() {
		return centerY;
	}

	public int getCenterZ() {
		return centerZ;
	}

	/**
	 * Where the camera stands and how it is turned: yaw and pitch as sine and cosine in fixed point
	 * (65536 = 1.0). A point is seen at x' = dz * yawSine + dx * yawCosine, then
	 * y' = dy * pitchCosine - z * pitchSine and depth dy * pitchSine + z * pitchCosine, where
	 * z = dz * yawCosine - dx * yawSine.
	 */
	public static final class CameraTransform {

		private final int x;
		private final int y;
		private final int z;
		private final int yawSine;
		private final int yawCosine;
		private final int pitchSine;
		private final int pitchCosine;
		private final int worldId;
		private final int stateHash;

		/** worldId names the loaded area (the static scene is kept while it stays); stateHash changes with what the static scene shows. */
		public CameraTransform(int x, int y, int z, int yawSine, int yawCosine, int pitchSine, int pitchCosine, int worldId,
				int stateHash) {
			this.x = x;
			this.y = y;
			this.z = z;
			this.yawSine = yawSine;
			this.yawCosine = yawCosine;
			this.pitchSine = pitchSine;
			this.pitchCosine = pitchCosine;
			this.worldId = worldId;
			this.stateHash = stateHash;
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}

		public int getZ() {
			return z;
		}

		public int getYawSine() {
			return yawSine;
		}

		public int getYawCosine() {
			return yawCosine;
		}

		public int getPitchSine() {
			return pitchSine;
		}

		public int getPitchCosine() {
			return pitchCosine;
		}

		public int getWorldId() {
			return worldId;
		}

		public int getStateHash() {
			return stateHash;
		}
	}

	/** A light around a glowing projectile or creature: its colour (0xRRGGBB) fades to nothing at radius. */
	public static final class PointLight {

		private final int x;
		private final int y;
		private final int z;
		private final int colour;
		private final float radius;
		private final float intensity;

		public PointLight(int x, int y, int z, int colour, float radius, float intensity) {
			this.x = x;
			this.y = y;
			this.z = z;
			this.colour = colour;
			this.radius = radius;
			this.intensity = intensity;
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}

		public int getZ() {
			return z;
		}

		public int getColour() {
			return colour;
		}

		public float getRadius() {
			return radius;
		}

		public float getIntensity() {
			return intensity;
		}
	}

	/**
	 * A placed model: its arrays, where it stands, its turn (2048 to a turn) and id. Dynamic ones
	 * (creatures, players, projectiles, animated objects) are built afresh each frame; the others
	 * make the static scene. The detail level (0 to 3) goes into the vertex flags.
	 */
	public static final class SourceFace {

		private final DefinitionArrays definition;
		private final int x;
		private final int y;
		private final int z;
		private final int rotation;
		private final int id;
		private final boolean dynamic;
		private final boolean animated;
		private final boolean highlighted;
		private final boolean transparent;
		private final int detailLevel;

		public SourceFace(DefinitionArrays definition, int x, int y, int z, int rotation, int id, boolean dynamic,
				boolean animated, boolean highlighted, boolean transparent, int detailLevel) {
			this.definition = definition;
			this.x = x;
			this.y = y;
			this.z = z;
			this.rotation = rotation;
			this.id = id;
			this.dynamic = dynamic;
			this.animated = animated;
			this.highlighted = highlighted;
			this.transparent = transparent;
			this.detailLevel = detailLevel;
		}

		public DefinitionArrays getDefinition() {
			return definition;
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}

		public int getZ() {
			return z;
		}

		public int getRotation() {
			return rotation;
		}

		public int getId() {
			return id;
		}

		public boolean isDynamic() {
			return dynamic;
		}

		public boolean isAnimated() {
			return animated;
		}

		public boolean isHighlighted() {
			return highlighted;
		}

		public boolean isTransparent() {
			return transparent;
		}

		public int getDetailLevel() {
			return detailLevel;
		}
	}

	/**
	 * A triangle of the ground: corners (x, y, z), colour (0xRRGGBB) and texture (-1 for none).
	 * Blended ones (the underlays) share their colour with their neighbours where the ground is
	 * smoothed.
	 */
	public static final class TerrainFace {

		private final int[] xs;
		private final int[] ys;
		private final int[] zs;
		private final int colour;
		private final int textureId;
		private final boolean blended;

		public TerrainFace(int[] xs, int[] ys, int[] zs, int colour, int textureId, boolean blended) {
			this.xs = xs;
			this.ys = ys;
			this.zs = zs;
			this.colour = colour;
			this.textureId = textureId;
			this.blended = blended;
		}

		public int[] getXs() {
			return xs;
		}

		public int[] getYs() {
			return ys;
		}

		public int[] getZs() {
			return zs;
		}

		public int getColour() {
			return colour;
		}

		public int getTextureId() {
			return textureId;
		}

		public boolean isBlended() {
			return blended;
		}
	}
}
