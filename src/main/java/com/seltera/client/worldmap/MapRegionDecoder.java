package com.seltera.client.worldmap;

import com.seltera.client.FloorDefinition;
import com.seltera.client.Packet;
import com.seltera.client.Sprite;

import java.io.File;
import java.util.Arrays;

/**
 * Decodes a region's map files (the land and object files map_index names) for the world map,
 * which shows the ground level: plane 0, or plane 1 where a tile of plane 1 is flagged a bridge.
 * <p>
 * Land file: for each of the 4 planes, each x, then each y of its 64x64 tiles, opcodes up to one
 * that ends the tile. 0 ends it; 1 is followed by the tile's height (a byte) and ends it; 2 to 49
 * are followed by the overlay floor id (a byte), the shape and rotation being opcode - 2; 50 to
 * 81 set the tile flags to opcode - 49 (2 is a bridge); 82 and up set the underlay floor id to
 * opcode - 81. Floor ids count from 1, 0 being none.
 * <p>
 * Object file: per object id, a smart that adds to the last id (from -1; 0 ends the file), then
 * per placement a smart that adds to the last plane << 12 | x << 6 | y, plus one (0 ends the id's
 * placements), followed by a byte type << 2 | rotation.
 */
public final class MapRegionDecoder {

    /** Regions decoded by decodeRegion, for the neighbours a region's colours blend with. */
    public interface MapRegionSource {
        /** Null when the region is not in the cache. */
        short[][] getRegion(int regionX, int regionY);
    }

    /** The map scene image drawn over each object's tile, by object id; null where none. */
    private static Sprite[] mapScenes = new Sprite[0];

    /** Reads the map scene images, &lt;object id&gt;.png in the folder. */
    public static void loadSprites(File folder) {
        mapScenes = Sprite.loadFolder(folder);
    }

    /** The underlay floor ids of the tiles shown, by x then y. */
    public static short[][] decodeRegion(byte[] land, int regionX, int regionY) {
        return new Land(land).underlays;
    }

    /**
     * The region's 256x256 ARGB image, row 0 on the north edge, 4x4 pixels a tile: each tile's
     * underlay colour is the average over the 5x5 tiles around it (neighbouring regions through
     * regions), an overlay covers it in its own colour, and the map scenes of the objects shown
     * are drawn on top. Tiles with no floor stay 0 (transparent). Null floor tables take the
     * loaded FloorDefinitions.
     */
    public static int[] decodeRegionColors(byte[] land, byte[] objects, FloorDefinition[] underlayFloors,
            FloorDefinition[] overlayFloors, int regionX, int regionY, MapRegionSource regions) {
        FloorDefinition[] underlays = underlayFloors == null ? FloorDefinition.cache : underlayFloors;
        FloorDefinition[] overlays = overlayFloors == null ? FloorDefinition.cache : overlayFloors;
        Land tiles = new Land(land);
        int[] image = new int[256 * 256];
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                int color = colorOf(overlays, tiles.overlays[x][y]);
                if (color == 0 && tiles.underlays[x][y] != 0) {
                    color = blendUnderlays(underlays, tiles.underlays, regionX, regionY, x, y, regions);
                }
                for (int row = 0; row < 4; row++) {
                    for (int column = 0; column < 4; column++) {
                        image[((63 - y) * 4 + row) * 256 + x * 4 + column] = color;
                    }
                }
            }
        }
        int[] placed = tiles.objects(objects, 0, 0);
        for (int i = 0; i < placed.length; i += 3) {
            Sprite scene = placed[i] < mapScenes.length ? mapScenes[placed[i]] : null;
            if (scene != null) {
                drawScene(image, scene, placed[i + 1] * 4 + 2 - scene.width / 2, (63 - placed[i + 2]) * 4 + 2 - scene.height / 2);
            }
        }
        return image;
    }

    /** The objects shown on the map, as (object id, world x, world y) triples. */
    public static int[] decode(byte[] land, byte[] objects, int regionX, int regionY) {
        return new Land(land).objects(objects, regionX << 6, regionY << 6);
    }

    private static int blendUnderlays(FloorDefinition[] floors, short[][] own, int regionX, int regionY,
            int x, int y, MapRegionSource regions) {
        int red = 0;
        int green = 0;
        int blue = 0;
        int count = 0;
        for (int tileX = x - 2; tileX <= x + 2; tileX++) {
            for (int tileY = y - 2; tileY <= y + 2; tileY++) {
                short[][] region = own;
                if (tileX < 0 || tileY < 0 || tileX > 63 || tileY > 63) {
                    region = regions == null ? null : regions.getRegion(regionX + (tileX >> 6), regionY + (tileY >> 6));
                }
                int rgb = region == null ? 0 : colorOf(floors, region[tileX & 63][tileY & 63]);
                if (rgb != 0) {
                    red += rgb >> 16 & 0xff;
                    green += rgb >> 8 & 0xff;
                    blue += rgb & 0xff;
                    count++;
                }
            }
        }
        return count == 0 ? 0 : 0xff000000 | red / count << 16 | green / count << 8 | blue / count;
    }

    /** Opaque, so a black floor is not taken for transparent; 0 for no floor. */
    private static int colorOf(FloorDefinition[] floors, int floorId) {
        return floorId <= 0 || floorId > floors.length || floors[floorId - 1] == null ? 0 : 0xff000000 | floors[floorId - 1].rgb;
    }

    private static void drawScene(int[] image, Sprite scene, int left, int top) {
        for (int row = Math.max(0, -top); row < scene.height && top + row < 256; row++) {
            for (int column = Math.max(0, -left); column < scene.width && left + column < 256; column++) {
                int pixel = scene.pixels[row * scene.width + column];
                if (pixel != 0) {
                    image[(top + row) * 256 + left + column] = 0xff000000 | pixel;
                }
            }
        }
    }

    /** The floors shown and the bridges of a land file; all empty for a missing one. */
    private static final class Land {

        final short[][] underlays = new short[64][64];
        final short[][] overlays = new short[64][64];
        final boolean[][] bridges = new boolean[64][64];

        Land(byte[] land) {
            Packet buffer = new Packet(land == null ? new byte[0] : land);
            short[][][] planeUnderlays = new short[2][64][64];
            short[][][] planeOverlays = new short[2][64][64];
            for (int plane = 0; plane < 4 && land != null; plane++) {
                for (int x = 0; x < 64; x++) {
                    for (int y = 0; y < 64; y++) {
                        for (int opcode; (opcode = buffer.readUnsignedByte()) != 0;) {
                            if (opcode == 1) {
                                buffer.readUnsignedByte();
                                break;
                            }
                            if (opcode <= 49) {
                                int overlay = buffer.readUnsignedByte();
                                if (plane < 2) {
                                    planeOverlays[plane][x][y] = (short) overlay;
                                }
                            } else if (opcode <= 81) {
                                bridges[x][y] |= plane == 1 && (opcode - 49 & 2) != 0;
                            } else if (plane < 2) {
                                planeUnderlays[plane][x][y] = (short) (opcode - 81);
                            }
                        }
                    }
                }
            }
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    int shown = bridges[x][y] ? 1 : 0;
                    underlays[x][y] = planeUnderlays[shown][x][y];
                    overlays[x][y] = planeOverlays[shown][x][y];
                }
            }
        }

        /** (id, baseX + x, baseY + y) of each object on plane 0, or on plane 1 over a bridge. */
        int[] objects(byte[] objects, int baseX, int baseY) {
            int[] found = new int[0];
            if (objects == null || objects.length == 0) {
                return found;
            }
            Packet buffer = new Packet(objects);
            int count = 0;
            for (int id = -1, idStep; (idStep = buffer.readSmart()) != 0;) {
                id += idStep;
                for (int position = 0, positionStep; (positionStep = buffer.readSmart()) != 0;) {
                    position += positionStep - 1;
                    buffer.readUnsignedByte();
                    int x = position >> 6 & 63;
                    int y = position & 63;
                    int plane = position >> 12;
                    if (plane == 0 && !bridges[x][y] || plane == 1 && bridges[x][y]) {
                        if (count + 3 > found.length) {
                            found = Arrays.copyOf(found, Math.max(48, found.length * 2));
                        }
                        found[count++] = id;
                        found[count++] = baseX + x;
                        found[count++] = baseY + y;
                    }
                }
            }
            return Arrays.copyOf(found, count);
        }
    }
}
