/*
 * Keeps the pan and zoom of a world map viewport and renders an atlas into an ARGB int buffer.
 * Zoom has two regimes: at zoomFactor 1, tilePixels gives pixels per tile, and once tilePixels
 * reaches 1, zoomFactor counts tiles per pixel. The conversion methods, handleDrag, zoomAt and
 * renderView all map around the centre tile, with tile y growing upward and image y growing
 * downward. Drag state persists between handleDrag calls and is cleared by stopDrag, setCenter and
 * zoomAt.
 */
package com.seltera.client.worldmap;

public final class WorldMapView {

    private static final int MIN_TILE_PIXELS = 1;
    private static final int MAX_TILE_PIXELS = 12;
    private static final int MAX_ZOOM_FACTOR = 16;
    private static final int WORLD_MAP_VOID_COLOR = -9732691;

    /**
     * The tile drawn at the middle of the image.
     */
    private int centerX;
    private int centerY;
    private int tilePixels = 4;
    private int zoomFactor = 1;

    /**
     * The mouse position and centre when the drag began; moves are measured from these, so
     * rounding does not build up.
     */
    private boolean dragging;
    private int dragStartX;
    private int dragStartY;
    private int dragOriginX;
    private int dragOriginY;

    public WorldMapView() {
        centerX = 3222;
        centerY = 3218;
    }

    public int getCenterX() {
        return centerX;
    }

    public int getCenterY() {
        return centerY;
    }

    public int getTilePixels() {
        return tilePixels;
    }

    public int getZoomFactor() {
        return zoomFactor;
    }

    public void setCenter(int x, int y) {
        centerX = x;
        centerY = y;
        dragging = false;
    }

    /**
     * At zoomFactor 1 the result is the middle of the tile's cell. Example: with tilePixels 4 and
     * imageW 200, tile centerX + 3 gives 100 + 12 + 2 = 114.
     */
    public int tileToScreenX(int tileX, int imageW) {
        int half = imageW / 2;
        if (zoomFactor > 1) {
            return half + Math.floorDiv(tileX - centerX, zoomFactor);
        }
        return half + (tileX - centerX) * tilePixels + tilePixels / 2;
    }

    /**
     * The y offset is subtracted, so higher tiles map to smaller rows.
     */
    public int tileToScreenY(int tileY, int imageH) {
        int half = imageH / 2;
        if (zoomFactor > 1) {
            return half - Math.floorDiv(tileY - centerY, zoomFactor);
        }
        return half - (tileY - centerY) * tilePixels + tilePixels / 2;
    }

    public void stopDrag() {
        dragging = false;
    }

    /**
     * A drag starts only on a press inside the image and continues while the button stays down,
     * even outside it; the first call only records the start. The map follows the cursor. Example:
     * with tilePixels 4, moving 10 px right gives floorDiv(10, 4) = 2, so the centre moves 2 tiles
     * left; moving 10 px left gives -3.
     */
    public void handleDrag(int mouseX, int mouseY, boolean pressed,
                           int imageX, int imageY, int imageW, int imageH) {
        if (imageW <= 0 || imageH <= 0 || tilePixels <= 0) {
            dragging = false;
            return;
        }
        boolean inside = mouseX >= imageX && mouseY >= imageY
                && mouseX < imageX + imageW && mouseY < imageY + imageH;
        if (!(pressed && (inside || dragging))) {
            dragging = false;
            return;
        }
        if (!dragging) {
            dragging = true;
            dragStartX = mouseX;
            dragStartY = mouseY;
            dragOriginX = centerX;
            dragOriginY = centerY;
            return;
        }
        if (zoomFactor > 1) {
            centerX = dragOriginX - (mouseX - dragStartX) * zoomFactor;
            centerY = dragOriginY + (mouseY - dragStartY) * zoomFactor;
        } else {
            centerX = dragOriginX - Math.floorDiv(mouseX - dragStartX, tilePixels);
            centerY = dragOriginY + Math.floorDiv(mouseY - dragStartY, tilePixels);
        }
    }

    /**
     * Records the tile under the mouse, changes the zoom, then sets the centre so that
     * screenToTileX and screenToTileY return that same tile at the cursor. Positive clicks lower
     * tilePixels first and then raise zoomFactor, which shows more of the map.
     */
    public void zoomAt(int wheelClicks, int mouseX, int mouseY,
                       int imageX, int imageY, int imageW, int imageH) {
        if (wheelClicks == 0 || imageW <= 0 || imageH <= 0) {
            return;
        }
        int focusTileX = screenToTileX(mouseX, imageX, imageW);
        int focusTileY = screenToTileY(mouseY, imageY, imageH);
        // The full ladder is 11 tilePixels steps plus 15 zoomFactor steps, 26 in all, so this cap
        // still reaches either end.
        int steps = Math.min(Math.abs(wheelClicks), 28);
        if (wheelClicks > 0) {
            for (int i = 0; i < steps; i++) {
                zoomIn();
            }
        } else {
            for (int i = 0; i < steps; i++) {
                zoomOut();
            }
        }
        int localX = mouseX - imageX;
        int localY = mouseY - imageY;
        if (zoomFactor > 1) {
            centerX = focusTileX - (localX - imageW / 2) * zoomFactor;
            centerY = focusTileY + (localY - imageH / 2) * zoomFactor;
        } else {
            centerX = focusTileX - Math.floorDiv(localX - imageW / 2, tilePixels);
            centerY = focusTileY + Math.floorDiv(localY - imageH / 2, tilePixels);
        }
        dragging = false;
    }

    /**
     * Steps down tilePixels to 1 first, then raises zoomFactor; zoomOut undoes these steps in
     * reverse order.
     */
    private void zoomIn() {
        if (tilePixels > MIN_TILE_PIXELS) {
            tilePixels--;
        } else if (zoomFactor < MAX_ZOOM_FACTOR) {
            zoomFactor++;
        }
    }

    private void zoomOut() {
        if (zoomFactor > 1) {
            zoomFactor--;
        } else if (tilePixels < MAX_TILE_PIXELS) {
            tilePixels++;
        }
    }

    /**
     * floorDiv puts pixels left of centre in the lower tile: with tilePixels 4, dx -1 gives
     * centerX - 1, not centerX.
     */
    public int screenToTileX(int mouseX, int imageX, int imageW) {
        int dx = (mouseX - imageX) - imageW / 2;
        if (zoomFactor > 1) {
            return centerX + dx * zoomFactor;
        }
        return centerX + Math.floorDiv(dx, tilePixels);
    }

    public int screenToTileY(int mouseY, int imageY, int imageH) {
        int dy = (mouseY - imageY) - imageH / 2;
        if (zoomFactor > 1) {
            return centerY - dy * zoomFactor;
        }
        return centerY - Math.floorDiv(dy, tilePixels);
    }

    // Fills image with the visible part of the atlas and marks the tile (markerX, markerY) in white.
    public void renderView(WorldMapAtlas atlas, int[] image, int imageW, int imageH, int markerX, int markerY) {
        if (image == null || image.length < imageW * imageH || imageW <= 0 || imageH <= 0) {
            throw new IllegalArgumentException("world map view size");
        }
        // The void colour stays wherever there is no atlas, no region or a transparent pixel.
        for (int i = 0; i < imageW * imageH; i++) {
            image[i] = WORLD_MAP_VOID_COLOR;
        }
        int halfW = imageW / 2;
        int halfH = imageH / 2;
        // Each image pixel samples one tile through colorAt, with zoom tiles between neighbouring
        // pixels.
        if (atlas != null && zoomFactor > 1) {
            int zoom = zoomFactor;
            for (int y = 0; y < imageH; y++) {
                int tY = centerY - (y - halfH) * zoom;
                int row = y * imageW;
                for (int x = 0; x < imageW; x++) {
                    int tX = centerX + (x - halfW) * zoom;
                    int rgb = atlas.colorAt(tX, tY);
                    image[row + x] = rgb == 0 ? WORLD_MAP_VOID_COLOR : rgb;
                }
            }
        } else if (atlas != null) {
            // Image pixels map to atlas pixels, ts per tile. Example: with tile 4 and ts 4 each
            // image pixel moves one atlas pixel; with tile 1 it moves four.
            int tile = tilePixels;
            int ts = atlas.getTileSize();
            for (int y = 0; y < imageH; y++) {
                int row = y * imageW;
                // Adding ts - 1 puts row halfH on the top atlas row of the centre tile, centerY *
                // 4 + 3 when ts is 4.
                int sY = centerY * ts + (ts - 1) - Math.floorDiv((y - halfH) * ts, tile);
                for (int x = 0; x < imageW; x++) {
                    int sX = centerX * ts + Math.floorDiv((x - halfW) * ts, tile);
                    int rgb = atlas.pixelAt(sX, sY);
                    if (rgb != 0) {
                        image[row + x] = rgb;
                    }
                }
            }
        }
        // Marker drawn on top.
        if (zoomFactor > 1) {
            // A single pixel, placed with the same floorDiv mapping as tileToScreenX and skipped
            // when it falls off the image.
            int zoom = zoomFactor;
            int mX = halfW + Math.floorDiv(markerX - centerX, zoom);
            int mY = halfH - Math.floorDiv(markerY - centerY, zoom);
            if (mX >= 0 && mY >= 0 && mX < imageW && mY < imageH) {
                image[mY * imageW + mX] = 0xFFFFFFFF;
            }
        } else {
            fillRect(image, imageW, imageH, markerX, markerY, tilePixels, halfW, halfH, 0xFFFFFFFF);
        }
    }

    /**
     * Fills the tile's cell, pixels wide and high, with its top-left corner at (tileX - centerX) *
     * pixels + halfW and (centerY - tileY) * pixels + halfH, clipped to the image; does nothing
     * when the cell lies fully outside.
     */
    private void fillRect(int[] image, int imageW, int imageH, int tileX, int tileY,
                          int pixels, int halfW, int halfH, int color) {
        int x = (tileX - centerX) * pixels + halfW;
        int y = (centerY - tileY) * pixels + halfH;
        int x2 = x + pixels;
        int y2 = y + pixels;
        if (x2 <= 0 || y2 <= 0 || x >= imageW || y >= imageH) {
            return;
        }
        if (x < 0) x = 0;
        if (y < 0) y = 0;
        if (x2 > imageW) x2 = imageW;
        if (y2 > imageH) y2 = imageH;
        for (int py = y; py < y2; py++) {
            int row = py * imageW;
            for (int px = x; px < x2; px++) {
                image[row + px] = color;
            }
        }
    }
}
