package com.seltera.client;

import com.seltera.client.ui2.CollisionMap;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the scene of the 104x104 tiles from (baseX, baseY): the land and object files of each
 * 64x64 region the area covers, as map_index (archive 5 of idx0) names them, fetched from idx4
 * through the on-demand reader, then decoded into the tile heights, the Landscape's tiles and the
 * collision flags. A region map_index lacks stays empty and blocked.
 * <p>
 * Land file: for each of the 4 planes, each x, then each y of the region's tiles, opcodes up to
 * one that ends the tile. 0 ends it; 1 is followed by the tile's height (a byte, in steps of 8
 * above the plane below; without it plane 0 is at 0 and the others 240 above the one below) and
 * ends it; 2 to 49 are followed by the overlay floor id (a byte), the overlay's shape being
 * (opcode - 2) / 4 and its rotation opcode - 2 & 3; 50 to 81 set the tile flags to opcode - 49
 * (1 blocked, 2 a bridge: plane 1 there is walked as plane 0); 82 and up set the underlay floor
 * id to opcode - 81. Floor ids count from 1, 0 being none.
 * <p>
 * Object file: per object id, a smart that adds to the last id (from -1; 0 ends the file), then
 * per placement a smart that adds to the last plane &lt;&lt; 12 | x &lt;&lt; 6 | y, plus one (0 ends
 * the id's placements), followed by a byte type &lt;&lt; 2 | rotation.
 */
final class MapLoader {

	final int baseX;
	final int baseY;
	/** {region x, region y, land file, object file} of each region the area covers that the cache has. */
	private final List<int[]> regions = new ArrayList<>();
	private final Map<Integer, byte[]> files = new HashMap<>();

	/** Asks the on-demand reader for the files of every region the area covers. */
	MapLoader(int baseX, int baseY) throws IOException {
		this.baseX = baseX;
		this.baseY = baseY;
		// map_index rows: {region x << 8 | y, land file, object file}.
		byte[] versions = CacheReader.readArchive(new File(ClientConstants.getCacheDir()), 0, 5);
		int[][] mapIndex = CacheReader.parseMapIndex(new FileArchive(versions).findFile("map_index"));
		for (int regionX = baseX >> 6; regionX <= baseX + 103 >> 6; regionX++) {
			for (int regionY = baseY >> 6; regionY <= baseY + 103 >> 6; regionY++) {
				for (int[] row : mapIndex) {
					int packed = regionX << 8 | regionY;
					if (row[0] == packed) {
						int land = CompressionUtil.mapFileId(packed, true);
						int objects = CompressionUtil.mapFileId(packed, false);
						regions.add(new int[] { regionX, regionY, land < 0 ? row[1] : land, objects < 0 ? row[2] : objects });
					}
				}
			}
		}
		for (int[] region : regions) {
			Client.onDemandFetcher.requestFile(4, region[2]);
			Client.onDemandFetcher.requestFile(4, region[3]);
		}
	}

	/** A file of idx4 the on-demand reader finished; null data for one the cache lacks. */
	void arrived(int id, byte[] data) {
		files.put(id, data == null ? new byte[0] : data);
	}

	boolean ready() {
		for (int[] region : regions) {
			if (!files.containsKey(region[2]) || !files.containsKey(region[3])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Builds the scene into the client: heights, ground, objects and collision flags, the minimap
	 * image, and the item piles the ground item packets placed while the files were on their way.
	 */
	void build(Client client) {
		byte[][][] tileFlags = new byte[4][104][104];
		int[][][] underlays = new int[4][104][104];
		int[][][] overlays = new int[4][104][104];
		int[][][] heights = client.intGroundArray;
		for (int[][] plane : heights) {
			for (int[] row : plane) {
				java.util.Arrays.fill(row, 0);
			}
		}
		client.landScape.clear();
		for (int[] region : regions) {
			decodeLand(files.get(region[2]), (region[0] << 6) - baseX, (region[1] << 6) - baseY, heights, tileFlags, underlays,
					overlays);
		}
		for (int plane = 0; plane < 4; plane++) {
			for (int x = 0; x < 105; x++) {
				// The far corners of the last row and column take the heights beside them.
				heights[plane][x][104] = heights[plane][x][103];
				heights[plane][104][x] = heights[plane][103][x];
			}
		}
		LandscapeObject.client = client;
		for (int[] region : regions) {
			decodeObjects(client, files.get(region[3]), (region[0] << 6) - baseX, (region[1] << 6) - baseY, tileFlags);
		}
		for (int plane = 0; plane < 4; plane++) {
			for (int x = 0; x < 104; x++) {
				for (int y = 0; y < 104; y++) {
					if ((tileFlags[plane][x][y] & 1) != 0) {
						int walked = (tileFlags[1][x][y] & 2) != 0 ? plane - 1 : plane;
						if (walked >= 0) {
							CollisionMap.flags[walked][x][y] |= Landscape.FLOOR;
						}
					}
					int underlay = floorColour(underlays[plane][x][y]);
					int overlay = floorColour(overlays[plane][x][y]);
					if (underlay != -1 || overlay != -1) {
						TabPanel tile = client.landScape.tile(plane, x, y);
						tile.leftPanel = underlay == -1 ? null : new LeftPanelView(underlay);
						tile.rightPanel = overlay == -1 ? null
								: new RightPanelView(overlays[plane][x][y] >> 8 & 15, overlays[plane][x][y] >> 12, overlay,
										FloorDefinition.cache[(overlays[plane][x][y] & 255) - 1].texture);
					}
				}
			}
		}
		for (int x = 0; x < 104; x++) {
			for (int y = 0; y < 104; y++) {
				if (client.groundArray[client.plane][x][y] != null) {
					client.spawnGroundItem(x, y);
				}
			}
		}
	}

	/**
	 * Reads a land file placed at local (offsetX, offsetY): heights, tile flags and floors (an
	 * overlay as its floor id | shape &lt;&lt; 8 | rotation &lt;&lt; 12). A tile it places has a floor
	 * that can be walked unless its flags say otherwise.
	 */
	static void decodeLand(byte[] land, int offsetX, int offsetY, int[][][] heights, byte[][][] tileFlags,
			int[][][] underlays, int[][][] overlays) {
		Packet buffer = new Packet(land);
		for (int plane = 0; plane < 4 && buffer.remaining() > 0; plane++) {
			for (int x = offsetX; x < offsetX + 64; x++) {
				for (int y = offsetY; y < offsetY + 64; y++) {
					boolean inside = x >= 0 && y >= 0 && x < 104 && y < 104;
					int below = plane == 0 || !inside ? 0 : heights[plane - 1][x][y];
					int height = plane == 0 ? 0 : below - 240;
					for (int opcode; (opcode = buffer.readUnsignedByte()) != 0;) {
						if (opcode == 1) {
							height = below - buffer.readUnsignedByte() * 8;
							break;
						}
						if (opcode <= 49) {
							int floor = buffer.readUnsignedByte();
							if (inside) {
								overlays[plane][x][y] = floor | (opcode - 2) / 4 << 8 | (opcode - 2 & 3) << 12;
							}
						} else if (opcode <= 81) {
							if (inside) {
								tileFlags[plane][x][y] = (byte) (opcode - 49);
							}
						} else if (inside) {
							underlays[plane][x][y] = opcode - 81;
						}
					}
					if (inside) {
						heights[plane][x][y] = height;
						// Plane 0 is ground everywhere the file covers; above it, only a floor is.
						if (plane == 0 || underlays[plane][x][y] != 0 || overlays[plane][x][y] != 0) {
							CollisionMap.flags[plane][x][y] &= ~Landscape.FLOOR;
						}
					}
				}
			}
		}
	}

	/** Places the objects of an object file at local (offsetX, offsetY); on a bridge they go a plane down. */
	static void decodeObjects(Client client, byte[] objects, int offsetX, int offsetY, byte[][][] tileFlags) {
		Packet buffer = new Packet(objects);
		for (int id = -1, idStep; buffer.remaining() > 0 && (idStep = buffer.readSmart()) != 0;) {
			id += idStep;
			for (int position = 0, positionStep; (positionStep = buffer.readSmart()) != 0;) {
				position += positionStep - 1;
				int attributes = buffer.readUnsignedByte();
				int x = offsetX + (position >> 6 & 63);
				int y = offsetY + (position & 63);
				int plane = position >> 12;
				if (x >= 0 && y >= 0 && x < 104 && y < 104 && (tileFlags[1][x][y] & 2) != 0) {
					plane--;
				}
				if (plane >= 0) {
					client.landScape.addObject(plane, x, y, id, attributes >> 2, attributes & 3, client.intGroundArray[plane]);
				}
			}
		}
	}

	/** A floor's colour, or -1 for none. */
	private static int floorColour(int floorId) {
		floorId &= 255;
		FloorDefinition[] floors = FloorDefinition.cache;
		return floorId <= 0 || floorId > floors.length || floors[floorId - 1] == null ? -1 : floors[floorId - 1].rgb;
	}
}
