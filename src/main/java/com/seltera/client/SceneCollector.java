package com.seltera.client;

import com.seltera.client.gpu.model.ModelSource;
import com.seltera.client.graphics.settings.DefinitionArrays;
import com.seltera.client.graphics.settings.LightPicker;
import com.seltera.client.graphics.settings.ShadowQuality;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Takes the frame the plain renderer (SceneRenderer) just drew as the HD renderer's snapshot
 * (ModelSource): its camera; the ground of the planes it drew, from the Landscape's tiles and the
 * heights; the models it placed, with the arrays that ProjectileCache kept of them while they were
 * drawn (the still objects' arrays are kept while the scene stands); and the lights of glowing
 * projectiles and creatures. Coordinates go from the scene's (x east, y north, z height) to the
 * HD renderer's (x east, y height, z north).
 */
final class SceneCollector {

	/** The ground, built again only when a tile, a height, the planes drawn or the texture setting changes. */
	private List<ModelSource.TerrainFace> terrain = new ArrayList<>();
	private int terrainKey;
	/** The arrays of the objects that do not move, by the object, as the last frame drew them. */
	private Map<Actor, DefinitionArrays> still = new IdentityHashMap<>();
	/** Texture files asked of the on-demand reader, read into the texture registry as they come. */
	private final Set<Integer> texturesAsked = new HashSet<>();

	ModelSource collect(Client client, SceneRenderer scene) {
		int top = Client.enableRoof ? 3 : client.plane;
		int key = groundKey(client, top);
		if (key != terrainKey || terrain.isEmpty()) {
			terrain = buildTerrain(client, top);
			terrainKey = key;
		}
		Map<Actor, DefinitionArrays> kept = new IdentityHashMap<>();
		ShadowQuality projectiles = ShadowQuality.parse(Client.hdProjectiles);
		long hovered = client.landScape.hoveredCount > 0 ? client.landScape.hovered[0] : -1;
		List<ModelSource.SourceFace> faces = new ArrayList<>();
		List<ModelSource.PointLight> lights = new ArrayList<>();
		for (SceneRenderer.Placed placed : scene.placedModels) {
			boolean stays = placed.actor instanceof LandscapeObject && !((LandscapeObject) placed.actor).isAnimated();
			DefinitionArrays arrays = placed.model != null ? DefinitionArrays.fromDefinition(placed.model)
					: stays && still.containsKey(placed.actor) ? still.get(placed.actor) : ProjectileCache.lookup(placed.actor);
			if (arrays == null) {
				continue;
			}
			if (stays) {
				kept.put(placed.actor, arrays);
			}
			boolean projectile = ShadowQuality.isWorldEntity(placed.actor);
			int id = placed.actor instanceof LandscapeObject ? (int) (placed.uid >>> 32)
					: placed.actor instanceof NpcEntity ? ((NpcEntity) placed.actor).definition.id : -1;
			faces.add(new ModelSource.SourceFace(arrays, placed.x, placed.z, placed.y, placed.rotation & 2047, id, !stays,
					placed.actor instanceof Entity, placed.uid != -1 && placed.uid == hovered, arrays.getFaceAlphas().length > 0,
					projectile ? projectiles.getSampleCount() : 0));
			if (placed.actor != null) {
				LightPicker.insertNearest(lights, LightPicker.createLight(placed.actor, placed.x, placed.z - placed.actor.modelHeight / 2,
						placed.y, projectiles), scene.cameraX, scene.cameraY, projectiles.clampLights(16));
			}
		}
		still = kept;
		Player me = Client.myPlayer;
		int yaw = scene.yaw;
		ModelSource.CameraTransform camera = new ModelSource.CameraTransform(scene.cameraX, scene.cameraZ, scene.cameraY,
				-ModelData.SINE[yaw], ModelData.COSINE[yaw], ModelData.SINE[scene.pitch], ModelData.COSINE[scene.pitch],
				client.baseX << 16 | client.baseY, key);
		// A cutscene's camera follows no one, so the shadows centre on its view.
		return client.inCutsceneMode
				? new ModelSource(camera, terrain, faces, lights, ModelSource.NO_CENTER, 0, 0)
				: new ModelSource(camera, terrain, faces, lights, me.x, client.getLand(client.plane, me.y, me.x), me.y);
	}

	/** Reads a texture file the ground asked for into the texture registry. */
	void textureArrived(OnDemandFetcher.Request request) {
		if (request.index == 4 && texturesAsked.remove(request.id)) {
			Texture.loadFromBytes(request.id, request.data);
		}
	}

	private static int groundKey(Client client, int top) {
		int key = top * 2 + (Client.otherFloorTexturing ? 1 : 0);
		for (int plane = 0; plane <= top; plane++) {
			for (int x = 0; x < 104; x++) {
				for (int y = 0; y < 104; y++) {
					TabPanel tile = client.landScape.tiles[plane][x][y];
					key = key * 31 + client.intGroundArray[plane][x][y];
					if (tile != null) {
						key = key * 31 + System.identityHashCode(tile.leftPanel) * 17 + System.identityHashCode(tile.rightPanel);
					}
				}
			}
		}
		return key;
	}

	/**
	 * Two triangles a tile, split as the plain renderer splits them: an overlay of shape 0 covers
	 * both, another shape the half from its rotation's corner, the underlay the rest. The overlay's
	 * texture is drawn with the ground textures setting on, water's always.
	 */
	private List<ModelSource.TerrainFace> buildTerrain(Client client, int top) {
		List<ModelSource.TerrainFace> faces = new ArrayList<>();
		int[] cornerX = { 0, 1, 1, 0 };
		int[] cornerY = { 0, 0, 1, 1 };
		for (int plane = 0; plane <= top; plane++) {
			int[][] heights = client.intGroundArray[plane];
			for (int x = 0; x < 104; x++) {
				for (int y = 0; y < 104; y++) {
					TabPanel tile = client.landScape.tiles[plane][x][y];
					if (tile == null || tile.leftPanel == null && tile.rightPanel == null) {
						continue;
					}
					int under = tile.leftPanel == null ? -1 : tile.leftPanel.colour;
					RightPanelView overlay = tile.rightPanel;
					int first = overlay == null || overlay.shape == 0 ? 0 : overlay.rotation;
					int texture = overlay == null || !Client.otherFloorTexturing && overlay.texture != 1 && overlay.texture != 24 ? -1
							: overlay.texture;
					if (texture >= 0 && Texture.getTexture(texture) == null) {
						texturesAsked.add(texture);
					}
					for (int half = 0; half < 2; half++) {
						boolean overlaid = overlay != null && (half == 0 || overlay.shape == 0);
						int colour = overlaid ? overlay.colour : under;
						if (colour == -1) {
							continue;
						}
						int[] xs = new int[3], ys = new int[3], zs = new int[3];
						for (int corner = 0; corner < 3; corner++) {
							int c = first + half * 2 + corner & 3;
							xs[corner] = x + cornerX[c] << 7;
							zs[corner] = y + cornerY[c] << 7;
							ys[corner] = heights[x + cornerX[c]][y + cornerY[c]];
						}
						faces.add(new ModelSource.TerrainFace(xs, ys, zs, colour, overlaid ? texture : -1, !overlaid));
					}
				}
			}
		}
		return faces;
	}
}
