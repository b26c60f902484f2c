package com.seltera.client.ui2;

import com.seltera.client.Client;
import com.seltera.client.ModelData;
import com.seltera.client.Sprite;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The flags of the loaded scene's tiles, per plane, by local tile (0-103 from Client.baseX and
 * baseY): the bits the world's walking code sets and reads, and OBJECT_REMOVED where the server
 * took away an object the cache places there, so the world map hides its map icon. Beside them,
 * the map functions of the objects the server adds, and the drawing of icons on the minimap.
 */
public final class CollisionMap {

	public static final int OBJECT_REMOVED = 0x40000000;

	/** flags[plane][x][y]. */
	public static final int[][][] flags = new int[4][104][104];

	/** {function id, world x, world y, plane} of each map function an added object shows. */
	public static final List<int[]> addedFunctions = new CopyOnWriteArrayList<>();

	/** Whether the ground-level object at world tile x, y was removed. */
	public static boolean isRemoved(int x, int y) {
		return isRemovedInArea(x, y, x, y);
	}

	/** Whether a ground-level object was removed within world tiles x1..x2, y1..y2. */
	public static boolean isRemovedInArea(int x1, int y1, int x2, int y2) {
		Client client = Client.instance;
		for (int x = Math.max(x1 - client.baseX, 0); x <= Math.min(x2 - client.baseX, 103); x++) {
			for (int y = Math.max(y1 - client.baseY, 0); y <= Math.min(y2 - client.baseY, 103); y++) {
				if ((flags[0][x][y] & OBJECT_REMOVED) != 0) {
					return true;
				}
			}
		}
		return false;
	}

	public static int[][] getAddedFunctions() {
		return addedFunctions.toArray(new int[0][]);
	}

	/**
	 * Draws sprite on the minimap, centred dx pixels east and dy pixels north of the player (4 a
	 * tile), turned with the camera as the minimap is; nothing past 80 pixels from the minimap's
	 * centre, where the client drew it last.
	 */
	public static void drawMapIcon(Client client, Sprite sprite, int dy, int dx) {
		if (dx * dx + dy * dy > 6400) {
			return;
		}
		int sin = ModelData.SINE[client.viewRotation & 2047];
		int cos = ModelData.COSINE[client.viewRotation & 2047];
		int x = dy * sin + dx * cos >> 16;
		int y = dy * cos - dx * sin >> 16;
		sprite.drawSprite(client.minimapCentreX + x - sprite.maxWidth / 2, client.minimapCentreY - y - sprite.maxHeight / 2);
	}
}
