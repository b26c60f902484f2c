/*
 * Runs an in-client world map interface as a single shared instance behind static entry points.
 * Each tick it notices the interface opening or closing, starts a one-time background atlas load,
 * and routes mouse presses to the tabs, the search panel, clickable labels, icons or viewport
 * dragging. Each render lays out the frame, re-renders the base map into a cached sprite only when
 * the view inputs changed, then draws overlays, the search panel and the tabs. The draw pass
 * records the map, panel, tab and hotspot geometry that the next tick, wheel or key handler reads,
 * so input depends on a prior draw. A daemon thread reads the saved atlas, revalidates it with a
 * conditional HTTP request and publishes the result through volatile fields that the render and
 * tick paths poll.
 */
package com.seltera.client.worldmap;

import com.seltera.client.Client;
import com.seltera.client.ClientConstants;
import com.seltera.client.ObjectDefinition;
import com.seltera.client.Rasterizer;
import com.seltera.client.Sprite;
import com.seltera.client.content.hotspot.HintOverlay;
import com.seltera.client.content.hotspot.MarkerSprite;
import com.seltera.client.ui2.CollisionMap;
import com.seltera.client.net.CacheServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class WorldMap {

    /**
     * The only instance; update, render, onWheel and onKey all delegate to it, so every piece of
     * state below is shared across those calls.
     */
    private static final WorldMap instance = new WorldMap();

    /**
     * Tab order matters: indexes 0 to 2 are laid out after the title, 3 and 4 from the right edge,
     * and isFilterOn and activateTab switch on these same indexes.
     */
    private static final String[] tabLabels = {"Icons", "Names", "Events", "Locate", "Legend"};

    private final WorldMapView viewport = new WorldMapView();
    private final MapLocationSearch searchIndex = new MapLocationSearch();
    private final MapToggles toggles = new MapToggles();

    private final WorldMapIcons tileLoader = new WorldMapIcons();
    /**
     * Written by the download thread and read by the render and tick paths, hence volatile; null
     * until an atlas has been parsed.
     */
    private volatile WorldMapAtlas atlas;

    /**
     * Message drawn over the map while no atlas is present; set to null once an atlas arrives, and
     * set to a failure text by the download thread.
     */
    private volatile String statusText = "Loading world map...";
    private Sprite mapSprite;
    /**
     * The map rectangle from the last draw; tick and the wheel handler use it for hit tests, and a
     * zero size keeps handleMapInput from running before the first draw.
     */
    private int mapX;
    private int mapY;
    private int mapWidth;
    private int mapHeight;
    /**
     * Open state as seen on the previous tick, compared with the current state to detect open and
     * close transitions.
     */
    private boolean interfaceOpen;
    /**
     * Both are guarded by synchronizing on this instance; downloadFinished becomes true only when
     * a thread ends with an atlas, so a failed attempt allows a new one on the next open.
     */
    private boolean downloading;
    private boolean downloadFinished;
    /**
     * Set by the download thread when it ends, whether or not it succeeded; tick uses it with a
     * null atlas to switch to the stamp loader.
     */
    private volatile boolean atlasReady;

    /**
     * Inputs of the last base-map render; isSameView compares them all so the expensive render is
     * skipped while nothing changed. A width of -1 forces the next render.
     */
    private int cachedWidth = -1;
    private int cachedHeight = -1;
    private int cachedCenterX;
    private int cachedCenterY;
    private int cachedScale;
    private int cachedLevel;
    /**
     * MIN_VALUE ensures the first player position never matches the cached one.
     */
    private int cachedPlayerX = Integer.MIN_VALUE;
    private int cachedPlayerY = Integer.MIN_VALUE;
    private WorldMapAtlas cachedAtlas;
    private final WorldMapCache stamp = new WorldMapCache(new File(ClientConstants.getUserDataDir(), "worldmap.stamp"));

    private String searchText = "";
    /**
     * Index into MapLocations of the chosen entry, or -1; highlighted in the search list and
     * passed to findLocation on Enter.
     */
    private int selectedRegion = -1;
    private int panelX;
    private int panelY;
    /**
     * A panelWidth of 0 means the search panel was not drawn in the last frame, which disables its
     * click and wheel handling.
     */
    private int panelWidth;
    private int panelHeight;
    /**
     * Last-tick pressed state and whether that press was captured by the panel; fed to
     * edgeTriggered so a press keeps its owner while held. The tab pair works the same way.
     */
    private boolean searchWasClicked;
    private boolean searchClickHeld;
    private boolean tabWasClicked;
    private boolean tabClickHeld;
    private final int[] tabX = new int[5];
    private final int[] tabWidth = new int[5];
    private int tabY;

    /**
     * Press state for the map: where the press began, which hotspot slot and kind lay under it,
     * and the packed tile of an icon under it, or -1.
     */
    private boolean dragging;
    private int dragStartX;
    private int dragStartY;
    private int pressedRegion = -1;
    private int pressedKind;
    private int pressedTarget = -1;

    // Clickable label areas: kind is a location index, -2 for the hint marker,
    // -3 for the player marker or -100 - spawnIndex for a spawn.
    private final int[] hotspotKind = new int[192];
    private final int[] hotspotX = new int[192];
    private final int[] hotspotY = new int[192];
    private final int[] hotspotWidth = new int[192];
    private final int[] hotspotHeight = new int[192];
    private int hotspotCount;

    private WorldMap() {
    }

    /**
     * Called once per client tick; the tick reads geometry stored by the most recent render call.
     */
    public static void update(Client client) {
        instance.tick(client);
    }

    public static void render(Client client, int x, int y, int width, int height) {
        instance.drawWorldMap(client, x, y, width, height);
    }

    /**
     * Returns true when the wheel event was consumed, by scrolling the search list or zooming the
     * map.
     */
    public static boolean onWheel(int x, int y, int wheelRotation) {
        return instance.handleWheel(x, y, wheelRotation);
    }

    /**
     * Returns true when the key was consumed by the map's search box or shortcuts.
     */
    public static boolean onKey(int keyCode) {
        return instance.handleKey(keyCode);
    }

    /**
     * 53500 is the interface id compared here and in the wheel handlers; any other displayed
     * interface counts as closed.
     */
    private void tick(Client client) {
        boolean open = Client.getInterfaceDisplayed() == 53500;
        if (open && !interfaceOpen) {
            // On the opening transition the view re-centres on the player and the background atlas
            // load is started if it has not yet finished with success.
            int[] playerTile = playerTile(client);
            viewport.setCenter(playerTile[0], playerTile[1]);
            startDownload();
        }
        // On the closing transition every press and drag flag is cleared so a button held while
        // closing cannot fire on the next open.
        if (!open && interfaceOpen) {
            viewport.stopDrag();
            dragging = false;
            pressedRegion = -1;
            pressedTarget = -1;
            searchWasClicked = false;
            searchClickHeld = false;
            tabWasClicked = false;
            tabClickHeld = false;
            stamp.reset();
        }
        interfaceOpen = open;
        if (open) {
            // Each open tick passes the cache directory to the icon loader and lets it process
            // pending work, so icon data keeps loading only while the map is visible.
            tileLoader.startLoading(new File(ClientConstants.getCacheDir()));
            tileLoader.processPending();
            // When the download thread has ended without an atlas, the stamp is asked to load one
            // from the cache directory against the atlas file and polled each tick until it yields
            // one.
            if (atlasReady && atlas == null) {
                stamp.startLoad(new File(ClientConstants.getCacheDir()), atlasFile());
                WorldMapAtlas loaded = stamp.pollAtlas();
                if (loaded != null) {
                    atlas = loaded;
                    statusText = null;
                    // The polled atlas is published the same way the download thread publishes its
                    // own: clear the status and start prefetching.
                    loaded.startPrefetch();
                }
            }
        }
        if (open && mapWidth > 0 && mapHeight > 0) {
            handleMapInput(client);
        }
    }

    /**
     * Tabs are checked before the search panel, and either one capturing the press cancels any map
     * press so a click on a control never drags or activates the map.
     */
    private void handleMapInput(Client client) {
        if (handleTabClick(client) || handleSearchClick(client)) {
            dragging = false;
            pressedTarget = -1;
            pressedRegion = -1;
            return;
        }
        boolean pressed = client.clickMode2 == 1;
        // On the first pressed tick the press target is chosen in priority order: a label hotspot,
        // then a spawn icon, then a map function icon, each as a packed tile or -1.
        if (pressed && !dragging) {
            dragging = true;
            dragStartX = client.mouseX;
            dragStartY = client.mouseY;
            pressedRegion = regionAt(client.mouseX, client.mouseY);
            // The kind, not the slot, is kept because hotspots are rebuilt on every draw and the
            // slot index can shift while the button is held.
            pressedKind = pressedRegion >= 0 ? hotspotKind[pressedRegion] : 0;
            pressedTarget = pressedRegion >= 0 ? -1 : findIconAt(client);
            if (pressedTarget < 0) {
                pressedTarget = findFunctionAt(client);
            }
        }
        // The viewport receives every tick, pressed or not, so it can track and end its own drag.
        viewport.handleDrag(client.mouseX, client.mouseY, pressed, mapX, mapY, mapWidth, mapHeight);
        // On release a movement of at most 3 pixels counts as a click; anything further was a drag
        // and activates nothing.
        if (!pressed && dragging) {
            int dx = client.mouseX - dragStartX;
            int dy = client.mouseY - dragStartY;
            dragging = false;
            if (!isNearDrag(dx, dy)) {
                pressedRegion = -1;
                pressedTarget = -1;
                return;
            }
            if (pressedRegion >= 0) {
                int slot = hotspotOfKind(pressedKind);
                if (slot >= 0) {
                    activateTarget(client, slot);
                }
            } else if (pressedTarget >= 0) {
                // target packs tile x in the high 16 bits and tile y in the low 16 bits
                viewport.setCenter(pressedTarget >>> 16, pressedTarget & 0xFFFF);
            }
            pressedRegion = -1;
            pressedTarget = -1;
        }
    }

    /**
     * Squared distance within a 3 pixel radius: dx 2, dy 2 gives 8 and counts as a click, while dx
     * 3, dy 1 gives 10 and does not.
     */
    static boolean isNearDrag(int dx, int dy) {
        return dx * dx + dy * dy <= 9;
    }

    /**
     * Returns the first slot with the kind, or -1 when that hotspot was not drawn in the last
     * frame, which makes the release do nothing.
     */
    private int hotspotOfKind(int kind) {
        for (int i = 0; i < hotspotCount; i++) {
            if (hotspotKind[i] == kind) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A new press claims the control only if it lands inside it; a press continuing from the
     * previous tick keeps whatever it had. Example: pressed inside, then dragged outside, stays
     * true; pressed outside, then moved inside, stays false.
     */
    static boolean edgeTriggered(boolean pressed, boolean wasPressed, boolean wasHeld, boolean hit) {
        if (!pressed) {
            return false;
        }
        return wasPressed ? wasHeld : hit;
    }

    private boolean handleKey(int keyCode) {
        // Key code 1000 is handled as a shortcut that re-centres on the player through the
        // client's static instance.
        if (keyCode == 1000) {
            centerOnPlayer(Client.instance);
            return true;
        }
        // Backspace removes one character and clears the selection, and is consumed even when the
        // text is already empty.
        if (keyCode == 8) {
            if (searchText.length() > 0) {
                searchText = searchText.substring(0, searchText.length() - 1);
                selectedRegion = -1;
            }
            return true;
        }
        // Enter with an empty box re-centres on the player; otherwise the found location becomes
        // the centre and the selection, and the lookup receives the current selection.
        if (keyCode == 10 || keyCode == 13) {
            if (searchText.length() == 0) {
                centerOnPlayer(Client.instance);
                return true;
            }
            int entry = MapLocations.findLocation(searchText, selectedRegion);
            if (entry >= 0) {
                MapLocations.Location location = MapLocations.getLocations()[entry];
                viewport.setCenter(location.worldX, location.worldY);
                selectedRegion = entry;
            }
            return true;
        }
        // Only codes from space up to 'z' are typed, so characters such as '{' or '~' are not
        // accepted, and the text stops growing at 24 characters.
        if (keyCode >= 32 && keyCode <= 'z' && searchText.length() < 24) {
            searchText = searchText + (char) keyCode;
            selectedRegion = -1;
            return true;
        }
        return false;
    }

    /**
     * Returns the first matching slot, so where labels overlap the one registered earliest in the
     * draw pass wins.
     */
    private int regionAt(int x, int y) {
        for (int i = 0; i < hotspotCount; i++) {
            if (x >= hotspotX[i] && y >= hotspotY[i]
                    && x < hotspotX[i] + hotspotWidth[i] && y < hotspotY[i] + hotspotHeight[i]) {
                return i;
            }
        }
        return -1;
    }

    private void activateTarget(Client client, int index) {
        int kind = hotspotKind[index];
        // The spawn branch is tested first because every kind at or below -100 encodes a spawn:
        // kind -103 gives spawnIndex 3, and an index outside the current spawn list is ignored.
        if (kind <= -100) {
            WildernessSpawns.Spawn[] spawns = WildernessSpawns.getSpawns();
            int spawnIndex = -100 - kind;
            if (spawnIndex >= 0 && spawnIndex < spawns.length) {
                viewport.setCenter(spawns[spawnIndex].tileX, spawns[spawnIndex].tileY);
            }
        } else if (kind == -3) {
            int[] playerTile = playerTile(client);
            viewport.setCenter(playerTile[0], playerTile[1]);
        } else if (kind == -2) {
            viewport.setCenter(HintOverlay.getTargetX(), HintOverlay.getTargetY());
        } else if (kind >= 0) {
            MapLocations.Location location = MapLocations.getLocations()[kind];
            viewport.setCenter(location.worldX, location.worldY);
        }
    }

    private void drawWorldMap(Client client, int x, int y, int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        // Layout offsets: the map starts 6 pixels in and 22 down below the title row, with 8
        // pixels left at the bottom; its width comes from LayoutMath.scrollableHeight with the
        // legend state.
        drawFrame(x, y, width, height);
        boolean searchVisible = toggles.isLegendShown();
        int innerX = x + 6;
        int innerY = y + 22;
        int innerWidth = LayoutMath.scrollableHeight(width, searchVisible);
        int innerHeight = height - 22 - 8;
        mapX = innerX;
        mapY = innerY;
        mapWidth = innerWidth;
        mapHeight = innerHeight;
        // A new sprite is made only when the map size changes, and the cache is cleared so the new
        // sprite is filled before it is drawn.
        if (mapSprite == null || mapSprite.width != innerWidth || mapSprite.height != innerHeight) {
            mapSprite = new Sprite(innerWidth, innerHeight);
            cachedWidth = -1;
        }
        int[] tile = playerTile(client);
        // The base map is re-rendered only when size, centre, tile scale, zoom factor, player tile
        // or atlas instance differs from the last render.
        if (!isSameView(innerWidth, innerHeight, tile[0], tile[1])) {
            // The atlas is read once: the one drawn is the one remembered, even when the download
            // thread replaces it meanwhile, so the next frame draws the new one.
            cachedAtlas = atlas;
            viewport.renderView(cachedAtlas, mapSprite.pixels, innerWidth, innerHeight, tile[0], tile[1]);
            cachedWidth = innerWidth;
            cachedHeight = innerHeight;
            cachedCenterX = viewport.getCenterX();
            cachedCenterY = viewport.getCenterY();
            cachedScale = viewport.getTilePixels();
            cachedLevel = viewport.getZoomFactor();
            cachedPlayerX = tile[0];
            cachedPlayerY = tile[1];
        }
        mapSprite.drawSprite(innerX, innerY);
        // The status text is only drawn while no atlas is present and the client font is loaded.
        if (atlas == null && statusText != null && client.smallText != null) {
            client.smallText.drawText(16777215, statusText, innerX + 12, innerY + 24);
        }
        // Panel size is cleared every frame and set again only when the panel is drawn, so a
        // hidden panel stops taking clicks and wheel events.
        panelWidth = 0;
        panelHeight = 0;
        // Every overlay needs the client font, so without it only the base map and the status are
        // drawn and hotspots are left from the previous frame.
        if (client.smallText != null) {
            drawShadowedText(client, "World map", 16756736, x + 10, y + 16);
            if (stamp.isBusy()) {
                drawShadowedText(client, "Updating from your cache", 13154456, innerX + 6, innerY + innerHeight - 6);
            }
            // Draw order sets layering: function icons, home box, minigame box, then labels, spawn
            // icons, hint and player marker, with the panel and tabs on top.
            drawMapFunctions(client, innerX, innerY, innerWidth, innerHeight);
            drawHomeMarker(innerX, innerY, innerWidth, innerHeight);
            drawHighlight(innerX, innerY, innerWidth, innerHeight, 1808, 1840, 3090, 3123, MapLocations.Category.MINIGAME.color);
            drawOverlays(client, innerX, innerY, innerWidth, innerHeight);
            if (searchVisible) {
                // The panel is 124 pixels wide, placed 4 pixels in from the right edge and as tall
                // as the map.
                panelX = x + width - 124 - 4;
                panelY = innerY;
                panelWidth = 124;
                panelHeight = innerHeight;
                drawSearchPanel(client, panelX, panelY, panelWidth, panelHeight);
            }
            drawTabs(client, x, y, width);
        }
    }

    private void drawFrame(int x, int y, int width, int height) {
        // Background fill followed by a 2 pixel light top and left edge and a dark bottom and
        // right edge.
        Rasterizer.fillRect(height, y, x, 2827288, width);
        Rasterizer.fillRect(2, y, x, 7035456, width);
        Rasterizer.fillRect(2, y + height - 2, x, 1709068, width);
        Rasterizer.fillRect(height, y, x, 7035456, 2);
        Rasterizer.fillRect(height, y, x + width - 2, 1709068, 2);
    }

    private boolean handleWheel(int x, int y, int wheelRotation) {
        if (Client.getInterfaceDisplayed() != 53500) {
            return false;
        }
        // Over the visible panel the wheel scrolls the list 3 rows per notch; elsewhere it is
        // offered to handleMapClick.
        if (panelWidth > 0 && isInRect(x, y, panelX, panelY, panelWidth, panelHeight)) {
            MapLocationSearch.SearchResult[] entries = searchEntries();
            int visible = visibleRows();
            searchIndex.scrollBy(wheelRotation * 3, visible, entries.length);
            return true;
        }
        return handleMapClick(x, y, wheelRotation);
    }

    /**
     * Zooms about the cursor when the wheel position falls inside the map rectangle from the last
     * draw; false otherwise so the client may use the event.
     */
    private boolean handleMapClick(int x, int y, int wheelRotation) {
        if (Client.getInterfaceDisplayed() != 53500 || mapWidth <= 0 || mapHeight <= 0) {
            return false;
        }
        if (x >= mapX && y >= mapY && x < mapX + mapWidth && y < mapY + mapHeight) {
            viewport.zoomAt(wheelRotation, x, y, mapX, mapY, mapWidth, mapHeight);
            return true;
        }
        return false;
    }

    private void drawOverlays(Client client, int x, int y, int width, int height) {
        // Hotspots are rebuilt from empty each frame, in the order labels are drawn, up to the 192
        // slots of the arrays.
        hotspotCount = 0;
        if (toggles.isNamesShown()) {
            String searchLower = searchText.toLowerCase();
            boolean hasQuery = searchLower.length() > 0;
            MapLocations.Location[] locations = MapLocations.getLocations();
            int lastX = -1000;
            int lastY = -1000;
            for (int i = 0; i < locations.length; i++) {
                MapLocations.Location location = locations[i];
                // With a query every location whose name contains it, case-insensitively, is drawn
                // in one colour, and the zoom and crowding filters are skipped.
                if (hasQuery && location.name.toLowerCase().indexOf(searchLower) < 0) {
                    continue;
                }
                // Without a query, featured locations always pass; others must suit the current
                // zoom level.
                if (!hasQuery && !location.featured && !isVisibleAt(location.category)) {
                    continue;
                }
                int screenX = x + viewport.tileToScreenX(location.worldX, width);
                int screenY = y + viewport.tileToScreenY(location.worldY, height);
                // Labels are kept off the 4 pixel border and the top 18 pixels of the map.
                if (screenX < x + 4 || screenY < y + 18
                        || screenX >= x + width - 4
                        || screenY >= y + height - 4) {
                    continue;
                }
                // without a query, skip labels that would crowd the previous one
                if (!hasQuery && !location.featured
                        && (Math.abs(screenX - lastX) < 18 && Math.abs(screenY - lastY) < 12)) {
                    continue;
                }
                drawLabel(client, i, location.name, hasQuery ? 16776960 : location.category.color, screenX, screenY);
                lastX = screenX;
                lastY = screenY;
            }
        }
        if (toggles.isEventsShown()) {
            drawIcons(client, x, y, width, height);
        }
        // The hint marker is drawn only while its target falls inside the map, and it becomes
        // clickable only through its label, which needs names shown.
        if (HintOverlay.isVisible()) {
            int hintX = x + viewport.tileToScreenX(HintOverlay.getTargetX(), width);
            int hintY = y + viewport.tileToScreenY(HintOverlay.getTargetY(), height);
            if (hintX >= x && hintY >= y && hintX < x + width && hintY < y + height) {
                Sprite markerSprite = MarkerSprite.getSprite();
                if (markerSprite != null) {
                    markerSprite.drawSprite(hintX - markerSprite.width / 2, hintY - markerSprite.height / 2);
                }
                if (toggles.isNamesShown()) {
                    drawLabel(client, -2, MapLocationSearch.hotspotNameWith(HintOverlay.getTitle(), HintOverlay.getRemainingText()), 16750623, hintX, hintY);
                }
            }
        }
        int[] playerTile = playerTile(client);
        drawPlayerMarker(client, playerTile[0], playerTile[1], x, y, width, height);
    }

    /**
     * The marker is skipped when its label, ring and arrow would all be off the map; otherwise it
     * is drawn under a clip to the map and the previous clip is restored.
     */
    private void drawPlayerMarker(Client client, int tileX, int tileY, int originX, int originY, int width, int height) {
        int screenX = originX + viewport.tileToScreenX(tileX, width);
        int screenY = originY + viewport.tileToScreenY(tileY, height);
        String label = "You are here";
        int labelWidth = client.smallText.getTextWidth(label);
        // The arrow's base bobs with the fast pulse, so the arrow and label move each cycle while
        // the ring follows the slow pulse.
        int pulseBase = screenY - 2 - LayoutMath.fastPulse(Client.loopCycle) - 8;
        if (screenX + labelWidth / 2 < originX || screenX - labelWidth / 2 >= originX + width
                || screenY + 6 < originY || pulseBase - 14 >= originY + height) {
            return;
        }
        int savedClipA = Rasterizer.clipLeft;
        int savedClipB = Rasterizer.clipTop;
        int savedClipC = Rasterizer.clipRight;
        int savedClipD = Rasterizer.clipBottom;
        // The clip arguments run bottom, left, right, top, which is why the saved values are
        // restored as D, A, C, B.
        Rasterizer.setClip(originY + height, originX, originX + width, originY);
        int pulse = LayoutMath.slowPulse(Client.loopCycle);
        // The ring grows and fades with the pulse: pulse 2 gives radius 7 and alpha 88.
        int radius = 5 + pulse;
        int alpha = 120 - pulse * 16;
        // The filled disc is drawn one row at a time; with radius 5, row dy 3 gets span 4 and so a
        // 9 pixel line.
        for (int dy = -radius; dy <= radius; dy++) {
            int span = (int) Math.sqrt(radius * radius - dy * dy);
            Rasterizer.fillRectAlpha(screenX - span, screenY + dy, span * 2 + 1, 1, 16769024, alpha);
        }
        int arrowY = pulseBase + 8 - 1;
        // A black arrow one pixel wider on each side and taller is drawn first, then the coloured
        // arrow over it, giving an outline.
        for (int dy = -1; dy <= 8; dy++) {
            int glyphSpan = LayoutMath.roundedHalf(dy) + 1;
            Rasterizer.drawHorizontalLine(screenX - glyphSpan, arrowY - dy, glyphSpan * 2 + 1, 0);
        }
        for (int dy = 0; dy < 8; dy++) {
            int halfSpan = LayoutMath.roundedHalf(dy);
            Rasterizer.drawHorizontalLine(screenX - halfSpan, arrowY - dy, halfSpan * 2 + 1, 16769024);
        }
        // The label is centred over the player but held at least 3 pixels inside both map edges
        // and at least 12 pixels below the top.
        int labelX = Math.max(originX + 3, Math.min(screenX - labelWidth / 2, originX + width - labelWidth - 3));
        int labelY = Math.max(originY + 12, pulseBase - 4);
        drawShadowedText(client, label, 16769024, labelX, labelY);
        Rasterizer.setClip(savedClipD, savedClipA, savedClipC, savedClipB);
        // The player hotspot covers the label with 2 pixels of padding and is registered after
        // every location and spawn label, so those win where they overlap.
        if (hotspotCount < hotspotKind.length) {
            hotspotKind[hotspotCount] = -3;
            hotspotX[hotspotCount] = labelX - 2;
            hotspotY[hotspotCount] = labelY - 11;
            hotspotWidth[hotspotCount] = labelWidth + 4;
            hotspotHeight[hotspotCount] = 13;
            hotspotCount++;
        }
    }

    private void drawHomeMarker(int x, int y, int width, int height) {
        drawHighlight(x, y, width, height, 1783, 1785, 3106, 3107, MapLocations.Category.HOME.color);
    }

    /**
     * At zoom factor 1 or less the box grows by half a tile on each side, at least 1 pixel; at
     * tile size 4 that margin is 2.
     */
    private void drawHighlight(int originX, int originY, int width, int height, int leftTile, int rightTile, int bottomTile, int topTile, int color) {
        int margin = viewport.getZoomFactor() > 1 ? 0 : Math.max(1, viewport.getTilePixels() / 2);
        int left = originX + viewport.tileToScreenX(leftTile, width) - margin;
        int right = originX + viewport.tileToScreenX(rightTile, width) + margin;
        int top = originY + viewport.tileToScreenY(topTile, height) - margin;
        int bottom = originY + viewport.tileToScreenY(bottomTile, height) + margin;
        // Skipped only when the box lies entirely outside the map; a partly visible box is drawn
        // without a clip.
        if (right < originX || bottom < originY || left > originX + width || top > originY + height) {
            return;
        }
        int boxWidth = Math.max(1, right - left);
        int boxHeight = Math.max(1, bottom - top);
        Rasterizer.drawHorizontalLine(left, top, boxWidth, color);
        Rasterizer.drawHorizontalLine(left, bottom, boxWidth, color);
        Rasterizer.fillRect(boxHeight, top, left, color, 1);
        Rasterizer.fillRect(boxHeight, top, right, color, 1);
    }

    /**
     * Zoom factor above 4 shows only cities; 2 to 4 adds minigames and the categories in
     * isZoomFavourite; 1 or less shows all. Home is always shown.
     */
    private boolean isVisibleAt(MapLocations.Category category) {
        if (category == MapLocations.Category.HOME) {
            return true;
        }
        if (viewport.getZoomFactor() > 4) {
            return category == MapLocations.Category.CITY;
        }
        if (viewport.getZoomFactor() > 1) {
            return category == MapLocations.Category.CITY || category == MapLocations.Category.MINIGAME || isZoomFavourite(category);
        }
        return true;
    }

    private static boolean isZoomFavourite(MapLocations.Category category) {
        return category == MapLocations.Category.SHOPS
                || category == MapLocations.Category.FORGE
                || category == MapLocations.Category.TRADING
                || category == MapLocations.Category.THIEVING
                || category == MapLocations.Category.SLAYER;
    }

    /**
     * Text sits 6 pixels right of the point with a 3 by 3 square at the point. The hotspot runs
     * from 2 pixels left of the square to past the text end; targetId -1 registers no hotspot.
     */
    private void drawLabel(Client client, int targetId, String text, int color, int x, int y) {
        drawShadowedText(client, text, color, x + 6, y);
        Rasterizer.fillRect(3, y - 8, x - 2, color, 3);
        // Once all 192 slots are used, further labels are still drawn but cannot be clicked.
        if (targetId != -1 && hotspotCount < hotspotKind.length) {
            hotspotKind[hotspotCount] = targetId;
            hotspotX[hotspotCount] = x - 2;
            hotspotY[hotspotCount] = y - 12;
            hotspotWidth[hotspotCount] = client.smallText.getTextWidth(text) + 10;
            hotspotHeight[hotspotCount] = 13;
            hotspotCount++;
        }
    }

    /**
     * Four black copies offset by one pixel on each side, then the coloured text on top, give a
     * one pixel outline.
     */
    private void drawShadowedText(Client client, String text, int color, int x, int y) {
        client.smallText.drawText(0, text, x - 1, y);
        client.smallText.drawText(0, text, x + 1, y);
        client.smallText.drawText(0, text, x, y - 1);
        client.smallText.drawText(0, text, x, y + 1);
        client.smallText.drawText(color, text, x, y);
    }

    private void drawSearchPanel(Client client, int x, int y, int width, int height) {
        Rasterizer.fillRect(height, y, x, 3813668, width);
        Rasterizer.fillRect(14, y + 4, x + 4, 1314828, width - 8);
        // The caret toggles every 20 client cycles and is only shown once text has been typed.
        String searchLabel = searchText.length() == 0 ? "Search..." : searchText + (Client.loopCycle / 20 % 2 == 0 ? "|" : "");
        client.smallText.drawText(searchText.length() == 0 ? 9076848 : 16777215, searchLabel, x + 7, y + 15);
        MapLocationSearch.SearchResult[] entries = searchEntries();
        int visible = visibleRows();
        // A zero step passes the current row and entry counts to the search index before its
        // offset is read.
        searchIndex.scrollBy(0, visible, entries.length);
        int scroll = searchIndex.getScrollOffset();
        int listTop = y + 22;
        if (entries.length > visible) {
            // Example: 10 visible rows of 40 entries give a 130 pixel track and a 32 pixel thumb;
            // at offset 15 the thumb sits 15 * 98 / 30 = 49 pixels down.
            int trackHeight = visible * 13;
            int thumbHeight = Math.max(12, trackHeight * visible / entries.length);
            int thumbRange = trackHeight - thumbHeight;
            int scrollRange = entries.length - visible;
            int thumbY = listTop + (scrollRange == 0 ? 0 : searchIndex.getScrollOffset() * thumbRange / scrollRange);
            Rasterizer.fillRect(trackHeight, listTop, x + width - 5, 1314828, 3);
            Rasterizer.fillRect(thumbHeight, thumbY, x + width - 5, 13154456, 3);
        }
        if (entries.length == 0) {
            client.smallText.drawText(10526880, "No matches", x + 6, listTop + 11);
            return;
        }
        int shown = Math.min(visible, entries.length - scroll);
        for (int row = 0; row < shown; row++) {
            MapLocationSearch.SearchResult result = entries[scroll + row];
            // The 11 pixel add turns the row's top into a text baseline; click handling uses the
            // row top, so both share one 13 pixel row.
            int rowY = listTop + row * 13 + 11;
            int color = rowColor(result);
            if (result.index >= 0 && result.index == selectedRegion) {
                Rasterizer.fillRect(12, rowY - 9, x + 2, 5916208, width - 8);
            }
            String text = fitText(client, result.label, width - 14);
            boolean marked = result.index >= 0 && MapLocations.getLocations()[result.index].marked;
            // Headers, the player row, the hint row, spawn markers and marked locations start 8
            // pixels further left than ordinary entries.
            int textX = result.isHeader || result.isHere || result.isHotspot || result.markerIndex >= 0 || marked ? x + 4 : x + 12;
            client.smallText.drawText(color, text, textX, rowY);
        }
    }

    /**
     * A held press captured by the panel is consumed on every tick so the map cannot start a drag
     * under it, but only the first pressed tick acts on a row.
     */
    private boolean handleSearchClick(Client client) {
        boolean hit = panelWidth > 0 && isInRect(client.mouseX, client.mouseY, panelX, panelY, panelWidth, panelHeight);
        boolean pressed = client.clickMode2 == 1;
        boolean active = edgeTriggered(pressed, searchWasClicked, searchClickHeld, hit);
        boolean newPress = pressed && !searchWasClicked;
        searchWasClicked = pressed;
        searchClickHeld = active;
        if (!active) {
            return false;
        }
        if (!newPress) {
            return true;
        }
        MapLocationSearch.SearchResult[] entries = searchEntries();
        int visible = visibleRows();
        searchIndex.scrollBy(0, visible, entries.length);
        int scroll = searchIndex.getScrollOffset();
        int listTop = panelY + 22;
        // The visible row count and scroll offset are recomputed the same way as in
        // drawSearchPanel so the clicked row matches the row drawn.
        int shown = Math.min(visible, entries.length - scroll);
        for (int row = 0; row < shown; row++) {
            int rowY = listTop + row * 13;
            if (client.mouseY < rowY || client.mouseY >= rowY + 13) {
                continue;
            }
            MapLocationSearch.SearchResult result = entries[scroll + row];
            if (result.isHeader) {
                searchIndex.toggleCategory(result.category);
            } else if (result.isHere) {
                int[] tile = playerTile(client);
                viewport.setCenter(tile[0], tile[1]);
            } else if (result.isHotspot) {
                viewport.setCenter(HintOverlay.getTargetX(), HintOverlay.getTargetY());
            } else if (result.markerIndex >= 0) {
                // Markers are rebuilt from the spawn list in spawn order, and the marker index is
                // checked against that fresh array.
                MapLocationSearch.MapMarker[] markers = buildMapEntries();
                if (result.markerIndex < markers.length && markers[result.markerIndex] != null) {
                    viewport.setCenter(markers[result.markerIndex].worldX, markers[result.markerIndex].worldY);
                }
            } else if (result.index >= 0) {
                MapLocations.Location location = MapLocations.getLocations()[result.index];
                viewport.setCenter(location.worldX, location.worldY);
                selectedRegion = result.index;
            }
            break;
        }
        return true;
    }

    /**
     * Results are rebuilt on each call from the typed text, the hint state and the current spawns;
     * drawing, clicks and scrolling each call this.
     */
    private MapLocationSearch.SearchResult[] searchEntries() {
        return searchIndex.search(searchText, HintOverlay.isVisible(), HintOverlay.getTitle(), buildMapEntries());
    }

    /**
     * One marker per spawn, in spawn order, with its label, tile and colour; a new array on every
     * call.
     */
    private static MapLocationSearch.MapMarker[] buildMapEntries() {
        WildernessSpawns.Spawn[] spawns = WildernessSpawns.getSpawns();
        MapLocationSearch.MapMarker[] markers = new MapLocationSearch.MapMarker[spawns.length];
        for (int i = 0; i < spawns.length; i++) {
            markers[i] = new MapLocationSearch.MapMarker(spawns[i].label, spawns[i].tileX, spawns[i].tileY, WildernessSpawns.spawnColor(spawns[i].npcKey));
        }
        return markers;
    }

    /**
     * 26 pixels are taken by the search box above the list; 300 pixels gives 274 / 13 = 21 rows,
     * and anything under 13 pixels still gives 1.
     */
    private int visibleRows() {
        int listHeight = panelHeight - 26;
        if (listHeight < 13) {
            return 1;
        }
        return listHeight / 13;
    }

    /**
     * Checked in order: marker rows use their markerLevel value as the colour, then player, hint
     * and header rows, and other rows take their category colour.
     */
    private static int rowColor(MapLocationSearch.SearchResult result) {
        if (result.markerIndex >= 0) {
            return result.markerLevel;
        }
        if (result.isHere) {
            return 16776960;
        }
        if (result.isHotspot) {
            return 16750623;
        }
        if (result.isHeader) {
            return 16756736;
        }
        return result.category.color;
    }

    /**
     * One character is removed at a time until the text plus ".." fits, keeping at least one
     * character; null and text that already fits are returned unchanged.
     */
    private static String fitText(Client client, String text, int maxWidth) {
        if (text == null || client.smallText.getTextWidth(text) <= maxWidth) {
            return text;
        }
        String trimmed = text;
        while (trimmed.length() > 1 && client.smallText.getTextWidth(trimmed + "..") > maxWidth) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        return trimmed + "..";
    }

    /**
     * Spawn icons are drawn under a clip to the map. With names shown each gets a clickable label;
     * otherwise a hovered icon's name appears as a tooltip.
     */
    private void drawIcons(Client client, int x, int y, int width, int height) {
        WildernessSpawns.Spawn[] spawns = WildernessSpawns.getSpawns();
        if (spawns.length == 0) {
            return;
        }
        int savedClipA = Rasterizer.clipLeft;
        int savedClipB = Rasterizer.clipTop;
        int savedClipC = Rasterizer.clipRight;
        int savedClipD = Rasterizer.clipBottom;
        Rasterizer.setClip(y + height, x, x + width, y);
        String hoverLabel = null;
        int hoverX = 0;
        int hoverY = 0;
        for (int i = 0; i < spawns.length; i++) {
            WildernessSpawns.Spawn spawn = spawns[i];
            int screenX = x + viewport.tileToScreenX(spawn.tileX, width);
            int screenY = y + viewport.tileToScreenY(spawn.tileY, height);
            if (screenX < x || screenY < y || screenX >= x + width || screenY >= y + height) {
                continue;
            }
            Sprite icon = WildernessSpawns.loadSpawnSprite(spawn.npcKey);
            if (icon != null) {
                icon.drawSprite(screenX - icon.width / 2, screenY - icon.height / 2);
            }
            if (toggles.isNamesShown()) {
                // Spawn i registers hotspot kind -100 - i, which activateTarget decodes back to
                // the same index.
                drawLabel(client, -100 - i, spawn.label, WildernessSpawns.spawnColor(spawn.npcKey), screenX, screenY);
            } else if (icon != null && isMouseOver(client, screenX, screenY, icon.width, icon.height)) {
                hoverLabel = spawn.label;
                hoverX = client.mouseX;
                hoverY = client.mouseY;
            }
        }
        // The tooltip is drawn after the clip is restored, so it may extend past the map; the last
        // hovered spawn in the list wins.
        Rasterizer.setClip(savedClipD, savedClipA, savedClipC, savedClipB);
        if (hoverLabel != null) {
            drawShadowedText(client, hoverLabel, 0xffffff, hoverX + 8, hoverY - 2);
        }
    }

    /**
     * Scans spawns from last to first so the icon drawn on top wins; a spawn without a sprite uses
     * an 8 by 8 box. Returns the packed tile, or -1.
     */
    private int findIconAt(Client client) {
        if (!toggles.isEventsShown()) {
            return -1;
        }
        WildernessSpawns.Spawn[] spawns = WildernessSpawns.getSpawns();
        for (int i = spawns.length - 1; i >= 0; i--) {
            WildernessSpawns.Spawn spawn = spawns[i];
            Sprite icon = WildernessSpawns.loadSpawnSprite(spawn.npcKey);
            int w = icon == null ? 8 : icon.width;
            int h = icon == null ? 8 : icon.height;
            if (isMouseOver(client, mapX + viewport.tileToScreenX(spawn.tileX, mapWidth), mapY + viewport.tileToScreenY(spawn.tileY, mapHeight), w, h)) {
                return (spawn.tileX << 16) | (spawn.tileY & 0xFFFF);
            }
        }
        return -1;
    }

    private static boolean isMouseOver(Client client, int centerX, int centerY, int width, int height) {
        int left = centerX - width / 2;
        int top = centerY - height / 2;
        return client.mouseX >= left && client.mouseY >= top
                && client.mouseX < left + width && client.mouseY < top + height;
    }

    /**
     * Tab widths are text width plus 10, with 8 more on the last tab for its arrow; the first
     * three follow the title and the last two run back from 24 pixels short of the right edge.
     */
    private void drawTabs(Client client, int x, int y, int width) {
        int[] widths = new int[tabLabels.length];
        for (int i = 0; i < widths.length; i++) {
            widths[i] = client.smallText.getTextWidth(tabLabels[i]) + 10;
        }
        widths[4] += 8;
        int[] leftOffsets = LayoutMath.cumulativeOffsets(x + 10 + client.smallText.getTextWidth("World map") + 12, 3, new int[]{widths[0], widths[1], widths[2]});
        int[] rightOffsets = LayoutMath.reverseOffsets(x + width - 24, 3, new int[]{widths[3], widths[4]});
        tabY = y + 4;
        tabX[0] = leftOffsets[0];
        tabX[1] = leftOffsets[1];
        tabX[2] = leftOffsets[2];
        tabX[3] = rightOffsets[0];
        tabX[4] = rightOffsets[1];
        for (int i = 0; i < widths.length; i++) {
            tabWidth[i] = widths[i];
            // The Locate tab never shows as selected since isFilterOn has no case for it, and the
            // two right tabs always use the same text colour.
            boolean selected = isFilterOn(i);
            boolean hovered = LayoutMath.containsPoint(client.mouseX, client.mouseY, tabX[i], tabY, tabWidth[i], 14);
            int fill = selected ? (hovered ? 7231034 : 5916208) : (hovered ? 3024408 : 1314828);
            Rasterizer.fillRect(14, tabY, tabX[i], 7035456, tabWidth[i]);
            Rasterizer.fillRect(12, tabY + 1, tabX[i] + 1, fill, tabWidth[i] - 2);
            int textColor = i >= 3 ? 16756736 : selected ? 4251776 : 9076848;
            int textX = tabX[i] + 5;
            if (i == 4) {
                drawArrow(tabX[i] + 4, tabY + 7, toggles.isLegendShown(), textColor);
                textX += 8;
            }
            client.smallText.drawText(textColor, tabLabels[i], textX, tabY + 11);
        }
    }

    /**
     * Four one-pixel columns of height 1, 3, 5 and 7 centred on y form a triangle pointing left;
     * with flip the heights reverse and it points right.
     */
    private static void drawArrow(int x, int y, boolean flip, int color) {
        for (int i = 0; i < 4; i++) {
            int step = flip ? 3 - i : i;
            Rasterizer.fillRect(step * 2 + 1, y - step, x + i, color, 1);
        }
    }

    private boolean isFilterOn(int index) {
        switch (index) {
            case 0:
                return toggles.isIconsShown();
            case 1:
                return toggles.isNamesShown();
            case 2:
                return toggles.isEventsShown();
            case 4:
                return toggles.isLegendShown();
            default:
                return false;
        }
    }

    /**
     * Same capture rule as the search panel: a press that began on a tab is consumed while held,
     * and the tab acts only on the first pressed tick.
     */
    private boolean handleTabClick(Client client) {
        boolean pressed = client.clickMode2 == 1;
        int tab = tabAt(client.mouseX, client.mouseY);
        boolean active = edgeTriggered(pressed, tabWasClicked, tabClickHeld, tab >= 0);
        boolean newPress = pressed && !tabWasClicked;
        tabWasClicked = pressed;
        tabClickHeld = active;
        if (!active) {
            return false;
        }
        if (!newPress) {
            return true;
        }
        activateTab(client, tab);
        return true;
    }

    /**
     * Uses the tab rectangles stored by the last drawTabs call; before the first draw all widths
     * are 0 and no tab matches.
     */
    private int tabAt(int x, int y) {
        for (int i = 0; i < tabX.length; i++) {
            if (LayoutMath.containsPoint(x, y, tabX[i], tabY, tabWidth[i], 14)) {
                return i;
            }
        }
        return -1;
    }

    private void activateTab(Client client, int index) {
        switch (index) {
            case 0:
                toggles.toggleIcons();
                break;
            case 1:
                toggles.toggleNames();
                break;
            case 2:
                toggles.toggleEvents();
                break;
            case 3:
                centerOnPlayer(client);
                break;
            case 4:
                toggles.toggleLegend();
                break;
        }
    }

    /**
     * Keys can arrive with a null client instance, which is ignored.
     */
    private void centerOnPlayer(Client client) {
        if (client == null) {
            return;
        }
        int[] tile = playerTile(client);
        viewport.setCenter(tile[0], tile[1]);
    }

    private static boolean isInRect(int x, int y, int left, int top, int width, int height) {
        return LayoutMath.containsPoint(x, y, left, top, width, height);
    }

    /**
     * Function icons show only with icons toggled on and zoom factor 1 or less. Icons from the
     * loader are drawn first, then added functions, and the last one under the cursor provides the
     * tooltip.
     */
    private void drawMapFunctions(Client client, int x, int y, int width, int height) {
        if (!toggles.isIconsShown() || viewport.getZoomFactor() > 1 || client.mapFunctions == null) {
            return;
        }
        int savedClipA = Rasterizer.clipLeft;
        int savedClipB = Rasterizer.clipTop;
        int savedClipC = Rasterizer.clipRight;
        int savedClipD = Rasterizer.clipBottom;
        Rasterizer.setClip(y + height, x, x + width, y);
        // The tile range is used as a half-extent around the centre: a 500 pixel wide map at 4
        // pixels per tile allows 125 + 8 = 133 tiles either way.
        int tileW = width / viewport.getTilePixels() + 8;
        int tileH = height / viewport.getTilePixels() + 8;
        int hoverX = 0;
        int hoverY = 0;
        int hoverIconId = -1;
        int hoverKey = -1;
        int hoverTileX = 0;
        int hoverTileY = 0;
        int iconCount = tileLoader.findIconsInArea(viewport.getCenterX(), viewport.getCenterY(), tileW, tileH);
        for (int idx = 0; idx < iconCount; idx++) {
            int entry = tileLoader.getFoundIcon(idx);
            int tileX = tileLoader.getX(entry);
            int tileY = tileLoader.getY(entry);
            // Icons on tiles that the collision map reports as removed are skipped, here and in
            // findFunctionAt.
            if (CollisionMap.isRemoved(tileX, tileY) || CollisionMap.isRemovedInArea(tileX, tileY, tileX, tileY)) {
                continue;
            }
            if (drawFunctionIcon(client, tileLoader.getCategory(entry), tileX, tileY, x, y, width, height, tileW, tileH)) {
                hoverX = client.mouseX;
                hoverY = client.mouseY;
                hoverIconId = tileLoader.getIconId(entry);
                hoverKey = tileLoader.getCategory(entry);
                hoverTileX = tileX;
                hoverTileY = tileY;
            }
        }
        // entries are {functionId, tileX, tileY, flag}; only flag 0 is drawn
        int[][] functions = CollisionMap.getAddedFunctions();
        for (int i = 0; i < functions.length; i++) {
            if (functions[i].length >= 4 && functions[i][3] == 0 && drawFunctionIcon(client, functions[i][0], functions[i][1], functions[i][2], x, y, width, height, tileW, tileH)) {
                hoverX = client.mouseX;
                hoverY = client.mouseY;
                // Added functions have no object id, so their tooltip is either a level label or
                // none.
                hoverIconId = -1;
                hoverKey = functions[i][0];
                hoverTileX = functions[i][1];
                hoverTileY = functions[i][2];
            }
        }
        Rasterizer.setClip(savedClipD, savedClipA, savedClipC, savedClipB);
        // A level marker takes its text from the hovered tile; other loader icons show the object
        // name, or "Map icon" when the name is missing or the literal "null".
        if (ShortcutLevels.isLevelMarker(hoverKey)) {
            drawShadowedText(client, ShortcutLevels.levelLabel(hoverTileX, hoverTileY), 0xffffff, hoverX + 8, hoverY - 2);
        } else if (hoverIconId >= 0) {
            ObjectDefinition definition = ObjectDefinition.forId(hoverIconId);
            drawShadowedText(client, definition == null || definition.name == null || "null".equals(definition.name) ? "Map icon" : definition.name, 0xffffff, hoverX + 8, hoverY - 2);
        }
    }

    /**
     * Draws the sprite centred on the tile and returns whether the mouse is over it; out-of-range
     * ids, missing sprites and tiles beyond the range draw nothing and return false.
     */
    private boolean drawFunctionIcon(Client client, int functionId, int tileX, int tileY, int originX, int originY, int width, int height, int tileW, int tileH) {
        if (functionId < 0 || functionId >= client.mapFunctions.length) {
            return false;
        }
        Sprite sprite = client.mapFunctions[functionId];
        if (sprite == null) {
            return false;
        }
        if (Math.abs(tileX - viewport.getCenterX()) > tileW || Math.abs(tileY - viewport.getCenterY()) > tileH) {
            return false;
        }
        int screenX = originX + viewport.tileToScreenX(tileX, width);
        int screenY = originY + viewport.tileToScreenY(tileY, height);
        sprite.drawSprite(screenX - sprite.width / 2, screenY - sprite.height / 2);
        int left = screenX - sprite.width / 2;
        int top = screenY - sprite.height / 2;
        return client.mouseX >= left && client.mouseY >= top
                && client.mouseX < left + sprite.width && client.mouseY < top + sprite.height;
    }

    /**
     * Mirrors drawMapFunctions in reverse: added functions, which are drawn last, are checked
     * first from the end, then loader icons from the end, so the icon on top wins.
     */
    private int findFunctionAt(Client client) {
        if (!toggles.isIconsShown() || viewport.getZoomFactor() > 1 || client.mapFunctions == null || viewport.getTilePixels() <= 0) {
            return -1;
        }
        int width = mapWidth;
        int height = mapHeight;
        int tileW = width / viewport.getTilePixels() + 8;
        int tileH = height / viewport.getTilePixels() + 8;
        int[][] functions = CollisionMap.getAddedFunctions();
        for (int i = functions.length - 1; i >= 0; i--) {
            if (functions[i].length >= 4 && functions[i][3] == 0 && isFunctionHit(client, functions[i][0], functions[i][1], functions[i][2], width, height, tileW, tileH)) {
                return (functions[i][1] << 16) | (functions[i][2] & 0xFFFF);
            }
        }
        for (int i = tileLoader.findIconsInArea(viewport.getCenterX(), viewport.getCenterY(), tileW, tileH) - 1; i >= 0; i--) {
            int entry = tileLoader.getFoundIcon(i);
            int tileX = tileLoader.getX(entry);
            int tileY = tileLoader.getY(entry);
            if (!CollisionMap.isRemoved(tileX, tileY) && !CollisionMap.isRemovedInArea(tileX, tileY, tileX, tileY)
                    && isFunctionHit(client, tileLoader.getCategory(entry), tileX, tileY, width, height, tileW, tileH)) {
                return (tileX << 16) | (tileY & 0xFFFF);
            }
        }
        return -1;
    }

    /**
     * Same bounds and hit test as drawFunctionIcon, without drawing, using the stored map origin.
     */
    private boolean isFunctionHit(Client client, int functionId, int tileX, int tileY, int width, int height, int tileW, int tileH) {
        if (functionId < 0 || functionId >= client.mapFunctions.length) {
            return false;
        }
        Sprite sprite = client.mapFunctions[functionId];
        if (sprite == null) {
            return false;
        }
        if (Math.abs(tileX - viewport.getCenterX()) > tileW || Math.abs(tileY - viewport.getCenterY()) > tileH) {
            return false;
        }
        int screenX = mapX + viewport.tileToScreenX(tileX, width);
        int screenY = mapY + viewport.tileToScreenY(tileY, height);
        int left = screenX - sprite.width / 2;
        int top = screenY - sprite.height / 2;
        return client.mouseX >= left && client.mouseY >= top
                && client.mouseX < left + sprite.width && client.mouseY < top + sprite.height;
    }

    /**
     * The atlas is compared by reference, so replacing it with a new instance always forces a
     * re-render.
     */
    private boolean isSameView(int width, int height, int playerX, int playerY) {
        return cachedAtlas == atlas && cachedWidth == width && cachedHeight == height
                && cachedCenterX == viewport.getCenterX() && cachedCenterY == viewport.getCenterY()
                && cachedScale == viewport.getTilePixels() && cachedLevel == viewport.getZoomFactor()
                && cachedPlayerX == playerX && cachedPlayerY == playerY;
    }

    /**
     * Local coordinates shift by 7, 128 units per tile, then the region base is added: x 1664 with
     * baseX 3200 gives tile 3213. Without a player a fixed tile is returned.
     */
    private static int[] playerTile(Client client) {
        if (Client.myPlayer == null) {
            return new int[]{3222, 3218};
        }
        return new int[]{(Client.myPlayer.x >> 7) + client.baseX, (Client.myPlayer.y >> 7) + client.baseY};
    }

    /**
     * The flag check and set happen under the lock so two opens cannot start two threads; the
     * thread is a daemon so it never keeps the process alive.
     */
    private void startDownload() {
        synchronized (this) {
            if (downloading || downloadFinished) {
                return;
            }
            downloading = true;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    loadAtlas();
                } catch (RuntimeException ex) {
                    // Only a runtime failure reaches here; the message is set only when no atlas
                    // was published earlier.
                    if (atlas == null) {
                        statusText = "World map could not be downloaded.";
                    }
                } finally {
                    // The end state is published under the same lock as the start check, and
                    // atlasReady is set even on failure so tick can switch to the stamp loader.
                    synchronized (WorldMap.this) {
                        downloading = false;
                        downloadFinished = atlas != null;
                        atlasReady = true;
                    }
                }
            }
        }, "world-map");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * A saved atlas is shown at once, then a conditional download may replace it; either result
     * starts prefetching on the final atlas.
     */
    private void loadAtlas() {
        File file = atlasFile();
        WorldMapAtlas cached = readAtlas(file);
        if (cached != null) {
            atlas = cached;
            statusText = null;
        }
        try {
            if (downloadAtlas(file)) {
                WorldMapAtlas downloaded = readAtlas(file);
                if (downloaded != null) {
                    atlas = downloaded;
                    statusText = null;
                }
            }
        } catch (IOException | WorldMapAtlas.WorldMapAtlasException ex) {
            if (atlas == null) {
                statusText = "World map could not be downloaded.";
            }
        }
        // Covers the case where no file was saved and the server answered not modified, which
        // leaves neither an atlas nor a message.
        if (atlas == null && statusText == null) {
            statusText = "World map could not be downloaded.";
        }
        if (atlas != null) {
            atlas.startPrefetch();
        }
    }

    static File atlasFile() {
        return new File(ClientConstants.getUserDataDir(), "worldmap.atlas");
    }

    /**
     * Files under 12 bytes are rejected without reading. A read error keeps the file; a parse
     * error deletes it, so the next download has no date to send and fetches the full atlas.
     */
    private static WorldMapAtlas readAtlas(File file) {
        if (file == null || !file.isFile() || file.length() < 12) {
            return null;
        }
        try {
            return WorldMapAtlas.fromBytes(Files.readAllBytes(file.toPath()));
        } catch (IOException ex) {
            return null;
        } catch (WorldMapAtlas.WorldMapAtlasException ex) {
            file.delete();
            return null;
        }
    }

    /**
     * Returns false on a not-modified reply and true once a new atlas is stored; any other status,
     * or bytes that fail to parse, is thrown to the caller.
     */
    private static boolean downloadAtlas(File file) throws IOException {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new URL(CacheServer.getWorldMapUrl()).openConnection();
        connection.setRequestProperty("User-Agent", "Mozilla/4.76");
        connection.setConnectTimeout(8000);
        connection.setReadTimeout(30000);
        if (file.isFile()) {
            // The saved file's modification time becomes the If-Modified-Since date, so the server
            // may answer not modified.
            connection.setIfModifiedSince(file.lastModified());
        }
        int responseCode = connection.getResponseCode();
        if (responseCode == java.net.HttpURLConnection.HTTP_NOT_MODIFIED) {
            connection.disconnect();
            return false;
        }
        if (responseCode != java.net.HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("world map http " + responseCode);
        }
        InputStream inputStream = connection.getInputStream();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        byte[] buffer = new byte[65536];
        int read;
        try {
            while ((read = inputStream.read(buffer)) != -1) {
                stream.write(buffer, 0, read);
            }
        } finally {
            inputStream.close();
            connection.disconnect();
        }
        byte[] bytes = stream.toByteArray();
        // validates the download before it replaces the cached file
        WorldMapAtlas.fromBytes(bytes);
        File parentDir = file.getAbsoluteFile().getParentFile();
        if (parentDir != null && !parentDir.isDirectory()) {
            parentDir.mkdirs();
        }
        // Bytes go to a temporary file first, so a partial write never replaces a working atlas.
        File tempFile = new File(parentDir, file.getName() + ".tmp");
        FileOutputStream out = new FileOutputStream(tempFile);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
        try {
            // An atomic replace is tried first; if the file system refuses it, a plain replace is
            // used.
            Files.move(tempFile.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException ex) {
            Files.move(tempFile.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return true;
    }
}
