package com.seltera.client;

import com.seltera.client.content.e.HitsplatType;
import com.seltera.client.content.hotspot.HintOverlay;
import com.seltera.client.graphics.settings.GraphicsSettings;
import com.seltera.client.ui2.CollisionMap;
import com.seltera.client.worldmap.WildernessSpawns;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the world the plain way: flat-shaded triangles through Camera in painter's order, plane
 * by plane (the ground's tiles far to near, then what stands on that plane far to near), within
 * the draw distance of the camera's focus; then the 2D parts over it (text and names above heads,
 * hitsplats and health bars, the ground item overlay, the click cross) and the minimap. World
 * units: x east and y north in fine units (128 a tile), heights negative upwards.
 */
final class SceneRenderer {

	private static final int[] SINE = ModelData.SINE;
	private static final int[] COSINE = ModelData.COSINE;
	private static final int MINIMAP_RADIUS = 73;

	/** The frame's camera: its position, its facing (0 north, clockwise, 2048 to a turn) and pitch. */
	int cameraX;
	int cameraY;
	int cameraZ;
	int yaw;
	int pitch;
	/** The projected corners of the plane being drawn: screen x and y, and depth. */
	private final int[][] cornerX = new int[105][105];
	private final int[][] cornerY = new int[105][105];
	private final int[][] cornerDepth = new int[105][105];
	/** The minimap's image, 4 pixels a tile, row 0 at the north edge; rebuilt after the scene changes. */
	private int[] minimap;
	boolean minimapStale = true;
	/** What the last draw placed, plane by plane, for the HD renderer's scene (SceneCollector). */
	final List<Placed> placedModels = new ArrayList<>();

	/** A model to draw and where: its world position, its own turn, its uid (-1 for none) and depth. */
	static final class Placed {
		Actor actor;
		ModelData model;
		int x;
		int y;
		int z;
		int rotation;
		long uid;
		int depth;
	}

	/**
	 * Draws the scene into (viewX, viewY, width, height) of Rasterizer's target, with the camera
	 * behind the local player (or where a cutscene put it), and notes what lies under the mouse
	 * and the tile a waiting click (Landscape.clickTile) landed on, which is walked to.
	 */
	void draw(Client client, int viewX, int viewY, int width, int height) {
		Player me = Client.myPlayer;
		placeCamera(client, me);
		client.beginHdScene(this); // the HD renderer's frame starts here (nothing while it is off)
		placedModels.clear();
		Landscape scene = client.landScape;
		int focusX = me.x >> 7;
		int focusY = me.y >> 7;
		int range = GraphicsSettings.resolveDrawDistance();
		int minX = Math.max(0, focusX - range);
		int maxX = Math.min(103, focusX + range);
		int minY = Math.max(0, focusY - range);
		int maxY = Math.min(103, focusY + range);
		int clickedX = -1;
		int clickedY = -1;
		scene.hoveredCount = 0;
		int[] point = new int[3];
		int top = Client.enableRoof ? 3 : client.plane;
		for (int plane = 0; plane <= top; plane++) {
			int[][] heights = client.intGroundArray[plane];
			for (int x = minX; x <= maxX + 1; x++) {
				for (int y = minY; y <= maxY + 1; y++) {
					project(x << 7, y << 7, heights[x][y], point);
					cornerX[x][y] = point[0];
					cornerY[x][y] = point[1];
					cornerDepth[x][y] = point[2];
				}
			}
			List<int[]> ground = new ArrayList<>();
			List<Placed> placed = new ArrayList<>();
			for (int x = minX; x <= maxX; x++) {
				for (int y = minY; y <= maxY; y++) {
					TabPanel tile = scene.tiles[plane][x][y];
					if (tile == null) {
						continue;
					}
					if (tile.leftPanel != null || tile.rightPanel != null) {
						ground.add(new int[] { x, y, cornerDepth[x][y] + cornerDepth[x + 1][y + 1] });
					}
					addObjects(placed, tile, x, y, heights);
				}
			}
			ground.sort((a, b) -> b[2] - a[2]);
			Camera.pickX = scene.clickX == -1 ? -1 : viewX + scene.clickX;
			Camera.pickY = viewY + scene.clickY;
			for (int[] tile : ground) {
				Camera.pickHit = false;
				drawTile(scene.tiles[plane][tile[0]][tile[1]], tile[0], tile[1]);
				if (Camera.pickHit && plane == client.plane) {
					clickedX = tile[0];
					clickedY = tile[1];
				}
			}
			if (plane == client.plane) {
				addEntities(client, placed);
			}
			for (Placed model : placed) {
				project(model.x, model.y, model.z, point);
				model.depth = point[2];
			}
			placed.sort((a, b) -> b.depth - a.depth);
			placedModels.addAll(placed);
			Camera.pickX = client.mouseX;
			Camera.pickY = client.mouseY;
			for (Placed model : placed) {
				Camera.pickHit = false;
				if (model.actor != null) {
					model.actor.draw(model.rotation, yaw, 0, pitch, 0, model.x - cameraX, model.z - cameraZ, model.y - cameraY, model.uid);
				} else {
					model.model.draw(model.rotation, yaw, 0, pitch, 0, model.x - cameraX, model.z - cameraZ, model.y - cameraY, model.uid);
				}
				if (Camera.pickHit && model.uid != -1 && scene.hoveredCount < scene.hovered.length
						&& (scene.hoveredCount == 0 || scene.hovered[scene.hoveredCount - 1] != model.uid)) {
					scene.hovered[scene.hoveredCount++] = model.uid;
				}
			}
		}
		Camera.pickX = -1;
		if (scene.clickX != -1) {
			scene.clickX = -1;
			if (clickedX != -1 && client.doWalkTo(0, 0, 0, 0, me.smallY[0], 0, 0, clickedY, me.smallX[0], true, clickedX)) {
				client.crossX = client.saveClickX;
				client.crossY = client.saveClickY;
				client.crossType = 1;
				client.crossIndex = 0;
			}
		}
		client.presentHdScene(this, viewX, viewY, width, height); // the HD world over the classic one, under the 2D parts
		drawOverheads(client, point);
		drawGroundItemOverlay(client, minX, maxX, minY, maxY, point);
	}

	/**
	 * The camera looks at the local player's chest from behind, turned by viewRotation (which
	 * turns anticlockwise) and tilted by chaseCameraPitch, the zoom (CameraPos2, 600 until set)
	 * plus 3 x pitch away; in a cutscene it stands where the camera packets put it. The shake
	 * slots move it.
	 */
	void placeCamera(Client client, Player me) {
		if (client.inCutsceneMode) {
			cameraX = client.xCameraPos;
			cameraY = client.yCameraPos;
			cameraZ = Client.zCameraPos;
			yaw = 2048 - Client.xCameraCurve & 2047;
			pitch = Math.max(128, Math.min(383, Client.yCameraCurve));
		} else {
			pitch = client.chaseCameraPitch;
			yaw = 2048 - client.viewRotation & 2047;
			int distance = (Client.CameraPos2 <= 0 ? 600 : Client.CameraPos2) + pitch * 3;
			int horizontal = distance * COSINE[pitch] >> 16;
			cameraX = me.x - (horizontal * SINE[yaw] >> 16);
			cameraY = me.y - (horizontal * COSINE[yaw] >> 16);
			cameraZ = client.getLand(client.plane, me.y, me.x) - 50 - (distance * SINE[pitch] >> 16);
		}
		for (int slot = 0; slot < 5; slot++) {
			if (client.cameraEffectEnabled[slot]) {
				int jitter = client.cameraEffectJitter[slot];
				int shift = (int) (Math.random() * (jitter * 2 + 1) - jitter
						+ Math.sin(client.cameraEffectCycles[slot] * (client.cameraEffectFrequency[slot] / 100.0)) * client.cameraEffectAmplitude[slot]);
				if (slot == 0) {
					cameraX += shift;
				} else if (slot == 1) {
					cameraZ += shift;
				} else if (slot == 2) {
					cameraY += shift;
				} else if (slot == 3) {
					yaw = yaw + shift & 2047;
				} else {
					pitch = Math.max(128, Math.min(383, pitch + shift));
				}
			}
		}
	}

	/** A world point in screen x, y (the view's centre is Camera's) and depth; depth 0 or less is behind. */
	void project(int x, int y, int z, int[] out) {
		int dx = x - cameraX;
		int dy = z - cameraZ;
		int dz = y - cameraY;
		int turnedX = (dx * COSINE[yaw] >> 16) - (dz * SINE[yaw] >> 16);
		int turnedZ = (dx * SINE[yaw] >> 16) + (dz * COSINE[yaw] >> 16);
		int screenY = (dy * COSINE[pitch] >> 16) - (turnedZ * SINE[pitch] >> 16);
		int depth = (dy * SINE[pitch] >> 16) + (turnedZ * COSINE[pitch] >> 16);
		out[2] = depth;
		if (depth > 50) {
			out[0] = Camera.centerX + (turnedX << 9) / depth;
			out[1] = Camera.centerY + (screenY << 9) / depth;
		}
	}

	/**
	 * A tile's ground as two triangles (south-east and north-west of its south-west to
	 * north-east diagonal), or as its overlay's shape over the underlay.
	 */
	private void drawTile(TabPanel tile, int x, int y) {
		int[] cornersX = { x, x + 1, x + 1, x };
		int[] cornersY = { y, y, y + 1, y + 1 };
		int under = tile.leftPanel == null ? -1 : tile.leftPanel.colour;
		RightPanelView overlay = tile.rightPanel;
		int first = overlay == null ? 0 : overlay.shape == 0 ? 0 : overlay.rotation;
		int firstColour = overlay == null ? under : overlay.colour;
		int secondColour = overlay == null || overlay.shape != 0 ? under : overlay.colour;
		for (int half = 0; half < 2; half++) {
			int colour = half == 0 ? firstColour : secondColour;
			int a = first + half * 2 & 3;
			int b = a + 1 & 3;
			int c = a + 2 & 3;
			if (colour == -1 || cornerDepth[cornersX[a]][cornersY[a]] <= 50 || cornerDepth[cornersX[b]][cornersY[b]] <= 50
					|| cornerDepth[cornersX[c]][cornersY[c]] <= 50) {
				continue;
			}
			Camera.fillTriangle(cornerX[cornersX[a]][cornersY[a]], cornerY[cornersX[a]][cornersY[a]], cornerX[cornersX[b]][cornersY[b]],
					cornerY[cornersX[b]][cornersY[b]], cornerX[cornersX[c]][cornersY[c]], cornerY[cornersX[c]][cornersY[c]],
					Rasterizer.toPixel(colour));
		}
	}

	/** The tile's wall, decorations, objects (at the middle of their footprint) and item pile. */
	private static void addObjects(List<Placed> placed, TabPanel tile, int x, int y, int[][] heights) {
		int z = heights[x][y] + heights[x + 1][y] + heights[x + 1][y + 1] + heights[x][y + 1] >> 2;
		if (tile.topPanel != null) {
			place(placed, tile.topPanel.renderable, null, x * 128 + 64, y * 128 + 64, z, 0, tile.topPanel.uid);
			place(placed, tile.topPanel.secondaryRenderable, null, x * 128 + 64, y * 128 + 64, z, 0, tile.topPanel.uid);
		}
		if (tile.bottomPanel != null) {
			place(placed, tile.bottomPanel.renderable, null, x * 128 + 64, y * 128 + 64, z, 0, tile.bottomPanel.uid);
		}
		if (tile.scrollBar != null) {
			place(placed, tile.scrollBar.renderable, null, x * 128 + 64, y * 128 + 64, z, 0, tile.scrollBar.uid);
		}
		for (LandscapeDecoration object : tile.tabs) {
			ObjectDefinition definition = object == null ? null : ObjectDefinition.forId((int) (object.uid >>> 32));
			if (definition != null) {
				boolean turned = ((int) object.uid >> 21 & 1) == 1;
				int sizeX = Math.max(1, turned ? definition.length : definition.width);
				int sizeY = Math.max(1, turned ? definition.width : definition.length);
				place(placed, object.renderable, null, x * 128 + sizeX * 64, y * 128 + sizeY * 64, z, 0, object.uid);
			}
		}
		if (tile.itemList != null) {
			long uid = Landscape.uid(x, y, Landscape.KIND_ITEMS, 0, 0, 0);
			for (GroundItem item : new GroundItem[] { tile.itemList.bottom, tile.itemList.middle, tile.itemList.top }) {
				ItemDefinition definition = item == null ? null : ItemDefinition.forId(item.id);
				ModelData model = definition == null ? null : definition.getModel();
				if (model != null) {
					place(placed, null, model, x * 128 + 64, y * 128 + 64, z, 0, uid);
					z -= model.modelHeight;
				}
			}
		}
	}

	/** The players, NPCs and flying projectiles of the current plane. */
	private static void addEntities(Client client, List<Placed> placed) {
		for (int i = 0; i < client.npcCount; i++) {
			NpcEntity npc = client.npcArray[client.npcIndices[i]];
			if (npc != null && npc.isVisible()) {
				long uid = npc.definition.clickable
						? Landscape.uid(npc.x >> 7, npc.y >> 7, Landscape.KIND_NPC, 0, 0, client.npcIndices[i]) : -1;
				place(placed, npc, null, npc.x, npc.y, client.getLand(client.plane, npc.y, npc.x), npc.rotation, uid);
			}
		}
		for (int i = -1; i < client.playerCount; i++) {
			Player player = i == -1 ? Client.myPlayer : client.playerArray[client.playerIndices[i]];
			if (player != null && player.isVisible()) {
				long uid = i == -1 ? -1 : Landscape.uid(player.x >> 7, player.y >> 7, Landscape.KIND_PLAYER, 0, 0, client.playerIndices[i]);
				place(placed, player, null, player.x, player.y, client.getLand(client.plane, player.y, player.x), player.rotation, uid);
			}
		}
		for (Projectile projectile : client.projectiles) {
			if (projectile.kind == client.plane && Client.loopCycle >= projectile.startCycle) {
				place(placed, projectile, null, (int) projectile.posX, (int) projectile.posY, (int) projectile.posZ, projectile.yaw, -1);
			}
		}
	}

	private static void place(List<Placed> placed, Actor actor, ModelData model, int x, int y, int z, int rotation, long uid) {
		if (actor == null && model == null) {
			return;
		}
		Placed entry = new Placed();
		entry.actor = actor;
		entry.model = model;
		entry.x = x;
		entry.y = y;
		entry.z = z;
		entry.rotation = rotation;
		entry.uid = uid;
		placed.add(entry);
	}

	/**
	 * Over each player and NPC: its spoken text, its name (with nameAbove), and while a hit shows,
	 * its health bar (longer with newHitPointsBar) and hitsplats, each the sprite of the
	 * HitsplatType its hit type names (a max hit as a plain hit unless maxHitHitplat); then the
	 * boss health bar and the click cross.
	 */
	private void drawOverheads(Client client, int[] point) {
		List<Entity> entities = new ArrayList<>();
		entities.add(Client.myPlayer);
		for (int i = 0; i < client.playerCount; i++) {
			entities.add(client.playerArray[client.playerIndices[i]]);
		}
		for (int i = 0; i < client.npcCount; i++) {
			entities.add(client.npcArray[client.npcIndices[i]]);
		}
		for (Entity entity : entities) {
			if (entity == null || !entity.isVisible()) {
				continue;
			}
			project(entity.x, entity.y, client.getLand(client.plane, entity.y, entity.x) - entity.height - 15, point);
			if (point[2] <= 50) {
				continue;
			}
			int x = point[0];
			int y = point[1];
			if (entity.textSpoken != null && entity.textEndCycle > Client.loopCycle) {
				client.newBoldFont.drawCenteredString(entity.textSpoken, x, y - 12, 0xffff00, 0);
			}
			if (Client.nameAbove) {
				String name = entity instanceof Player ? ((Player) entity).getName() : ((NpcEntity) entity).definition.name;
				client.newSmallFont.drawCenteredString(name, x, y - 26, 0xffffff, 0);
			}
			boolean hit = false;
			for (int slot = 0; slot < 4; slot++) {
				if (entity.hitCycles[slot] > Client.loopCycle) {
					hit = true;
					int splatX = x + (slot == 2 ? -15 : slot == 3 ? 15 : 0);
					int splatY = y + 16 + (slot == 1 ? -10 : slot >= 2 ? 5 : 0);
					HitsplatType type = HitsplatType.values()[entity.hitTypes[slot]];
					if (type == HitsplatType.MAX_HIT && !Client.maxHitHitplat) {
						type = HitsplatType.DAMAGE;
					}
					Sprite splat = Client.cacheSprite[type.getSpriteId()];
					splat.drawSprite(splatX - splat.width / 2, splatY - 4 - splat.height / 2);
					client.newSmallFont.drawCenteredString(String.valueOf(entity.hitDamages[slot] * (Client.x10Damage ? 10 : 1)), splatX, splatY,
							0xffffff, 0);
				}
			}
			if (hit && entity.maxHealth > 0) {
				int width = Client.newHitPointsBar ? 60 : 30;
				int barHeight = Client.newHitPointsBar ? 7 : 5;
				int filled = Math.min(width, entity.currentHealth * width / entity.maxHealth);
				Rasterizer.fillRect(barHeight, y - 3, x - width / 2, 0xff0000, width);
				Rasterizer.fillRect(barHeight, y - 3, x - width / 2, 0x00ff00, filled);
			}
		}
		HealthBar.draw();
		if (client.crossType != 0 && client.crossIndex < 400) {
			int arm = 5 - client.crossIndex / 100;
			int colour = client.crossType == 1 ? 0xffff00 : 0xff0000;
			for (int i = -arm; i <= arm; i++) {
				Rasterizer.fillRect(1, client.crossY + i, client.crossX + i, colour, 1);
				Rasterizer.fillRect(1, client.crossY - i, client.crossX + i, colour, 1);
			}
			client.crossIndex += 20;
		}
	}

	/**
	 * Over each item pile: a line per item, its name with its amount (displayGroundItemAmount)
	 * and value (displayItemOverlayValue), coloured by value with itemRarityColour, skipping
	 * worthless items with hideNoValueItems and those worth less than groundItemOverlayMinimum;
	 * in the size overlayTextSize picks. Only with groundItemOverlay.
	 */
	private void drawGroundItemOverlay(Client client, int minX, int maxX, int minY, int maxY, int[] point) {
		if (!Client.groundItemOverlay) {
			return;
		}
		Font2 font = Client.overlayTextSize == 0 ? client.newSmallFont : Client.overlayTextSize == 1 ? client.newRegularFont : client.newBoldFont;
		for (int x = minX; x <= maxX; x++) {
			for (int y = minY; y <= maxY; y++) {
				NodeList items = client.groundArray[client.plane][x][y];
				if (items == null) {
					continue;
				}
				project(x * 128 + 64, y * 128 + 64, client.getLand(client.plane, y * 128 + 64, x * 128 + 64) - 60, point);
				int line = point[1];
				for (GroundItem item = (GroundItem) items.first(); item != null && point[2] > 50; item = (GroundItem) items.next()) {
					ItemDefinition definition = ItemDefinition.forId(item.id);
					if (definition == null || Client.hideNoValueItems && item.value == 0 || item.value < Client.groundItemOverlayMinimum) {
						continue;
					}
					String text = definition.name + (Client.displayGroundItemAmount && item.amount > 1 ? " (" + item.amount + ")" : "")
							+ (Client.displayItemOverlayValue ? " (" + item.value + " gp)" : "");
					int colour = !Client.itemRarityColour ? 0xffffff
							: item.value >= 10_000_000 ? 0xff00ff : item.value >= 1_000_000 ? 0xff9040 : item.value >= 100_000 ? 0x00ff00 : 0xffffff;
					font.drawCenteredString(text, point[0], line, colour, 0);
					line -= 14;
				}
			}
		}
	}

	/**
	 * The minimap disc around (x, y): the tiles' colours around the local player turned with the
	 * camera, dots for NPCs (yellow), other players (white) and ground items (red), the spawn and
	 * hotspot markers, the local player in the middle, the flag on the tile walked to, and the
	 * compass at its top left.
	 */
	void drawMinimap(Client client, int x, int y) {
		Player me = Client.myPlayer;
		if (minimapStale) {
			minimap = buildMinimap(client);
			minimapStale = false;
		}
		int sin = SINE[client.viewRotation & 2047];
		int cos = COSINE[client.viewRotation & 2047];
		for (int dy = -MINIMAP_RADIUS; dy <= MINIMAP_RADIUS; dy++) {
			for (int dx = -MINIMAP_RADIUS; dx <= MINIMAP_RADIUS; dx++) {
				if (dx * dx + dy * dy > MINIMAP_RADIUS * MINIMAP_RADIUS) {
					continue;
				}
				int mapX = (me.x >> 5) + (dx * cos + dy * sin >> 16);
				int mapY = 415 - ((me.y >> 5) + (dx * sin - dy * cos >> 16));
				int colour = mapX >= 0 && mapY >= 0 && mapX < 416 && mapY < 416 ? minimap[mapY * 416 + mapX] : 0;
				Rasterizer.fillRect(1, y + dy, x + dx, colour, 1);
			}
		}
		for (int tileX = 0; tileX < 104; tileX++) {
			for (int tileY = 0; tileY < 104; tileY++) {
				if (client.groundArray[client.plane][tileX][tileY] != null) {
					drawDot(client, x, y, tileX * 128 + 64, tileY * 128 + 64, 0xff0000);
				}
			}
		}
		for (int i = 0; i < client.npcCount; i++) {
			NpcEntity npc = client.npcArray[client.npcIndices[i]];
			if (npc != null && npc.isVisible() && npc.definition.drawMinimapDot) {
				drawDot(client, x, y, npc.x, npc.y, 0xffff00);
			}
		}
		for (int i = 0; i < client.playerCount; i++) {
			Player player = client.playerArray[client.playerIndices[i]];
			if (player != null && player.isVisible()) {
				drawDot(client, x, y, player.x, player.y, 0xffffff);
			}
		}
		WildernessSpawns.drawSpawns(client); // the markers the world map shows too
		HintOverlay.drawMinimapMarker(client);
		if (client.destinationX != 0) {
			int[] flag = minimapPoint(client, client.destinationX * 128 + 64, client.destinationY * 128 + 64);
			if (flag[0] * flag[0] + flag[1] * flag[1] <= MINIMAP_RADIUS * MINIMAP_RADIUS) {
				Rasterizer.fillRect(9, y + flag[1] - 8, x + flag[0], 0x000000, 1);
				Rasterizer.fillRect(4, y + flag[1] - 8, x + flag[0] + 1, 0xff0000, 5);
			}
		}
		Rasterizer.fillRect(3, y - 1, x - 1, 0xffffff, 3);
		int compassX = x - 75;
		int compassY = y - 58;
		for (int dy = -16; dy <= 16; dy++) {
			int half = (int) Math.sqrt(256 - dy * dy);
			Rasterizer.fillRect(1, compassY + dy, compassX - half, 0x000000, half * 2 + 1);
		}
		for (int step = 0; step <= 12; step++) {
			Rasterizer.fillRect(2, compassY - (step * cos >> 16), compassX + (step * sin >> 16), 0xc00000, 2);
		}
		client.newSmallFont.drawCenteredString("N", compassX + (14 * sin >> 16), compassY - (14 * cos >> 16) + 4, 0xffffff, 0);
	}

	/** Where a world point shows on the minimap, from its centre (y down). */
	private static int[] minimapPoint(Client client, int worldX, int worldY) {
		int east = worldX - Client.myPlayer.x >> 5;
		int north = worldY - Client.myPlayer.y >> 5;
		int sin = SINE[client.viewRotation & 2047];
		int cos = COSINE[client.viewRotation & 2047];
		return new int[] { east * cos + north * sin >> 16, -(north * cos - east * sin >> 16) };
	}

	private static void drawDot(Client client, int x, int y, int worldX, int worldY, int colour) {
		int[] dot = minimapPoint(client, worldX, worldY);
		if (dot[0] * dot[0] + dot[1] * dot[1] <= (MINIMAP_RADIUS - 2) * (MINIMAP_RADIUS - 2)) {
			Rasterizer.fillRect(3, y + dot[1] - 1, x + dot[0] - 1, colour, 3);
		}
	}

	/** The local tile a click at (dx, dy) from the minimap's centre falls on, as x << 8 | y; -1 off the disc. */
	static int minimapTile(Client client, int dx, int dy) {
		if (dx * dx + dy * dy > MINIMAP_RADIUS * MINIMAP_RADIUS) {
			return -1;
		}
		int sin = SINE[client.viewRotation & 2047];
		int cos = COSINE[client.viewRotation & 2047];
		int tileX = Client.myPlayer.x + ((dx * cos + dy * sin >> 16) << 5) >> 7;
		int tileY = Client.myPlayer.y + ((dx * sin - dy * cos >> 16) << 5) >> 7;
		return tileX < 0 || tileY < 0 || tileX > 103 || tileY > 103 ? -1 : tileX << 8 | tileY;
	}

	/** The current plane's tiles in their floor colours, with walls as white lines and blocking objects dark. */
	private static int[] buildMinimap(Client client) {
		int[] image = new int[416 * 416];
		for (int x = 0; x < 104; x++) {
			for (int y = 0; y < 104; y++) {
				TabPanel tile = client.landScape.tiles[client.plane][x][y];
				int colour = tile == null ? 0 : tile.rightPanel != null ? tile.rightPanel.colour : tile.leftPanel != null ? tile.leftPanel.colour : 0;
				int flags = CollisionMap.flags[client.plane][x][y];
				if ((flags & Landscape.OBJECT) != 0) {
					colour = 0x404040;
				}
				for (int pixel = 0; pixel < 16; pixel++) {
					int px = pixel & 3;
					int py = pixel >> 2;
					boolean wall = (flags & Landscape.WALL_WEST) != 0 && px == 0 || (flags & Landscape.WALL_EAST) != 0 && px == 3
							|| (flags & Landscape.WALL_NORTH) != 0 && py == 0 || (flags & Landscape.WALL_SOUTH) != 0 && py == 3;
					image[((103 - y) * 4 + py) * 416 + x * 4 + px] = wall ? 0xeeeeee : colour;
				}
			}
		}
		return image;
	}
}
