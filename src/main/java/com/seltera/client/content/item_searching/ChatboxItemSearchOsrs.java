/*
 * Chatbox item search that filters item definitions by name, draws the matches as a three-column
 * icon grid and offers spawn menu options on the hovered item. search fills the shared
 * resultNames, resultIds and resultCount. drawSearchPanel and addSpawnMenuOptions both read these
 * with the same row and column geometry, so their hover tests line up. The server's spawnable list
 * arrives through readSpawnableItems; until then every item counts as unspawnable, so a normal
 * search finds nothing. A debug toggle lists unspawnable matches before spawnable ones, appends
 * item ids and adds red overlays.
 */
package com.seltera.client.content.item_searching;

import com.seltera.client.Packet;
import com.seltera.client.Client;
import com.seltera.client.Font2;
import com.seltera.client.Rasterizer;
import com.seltera.client.ItemDefinition;
import com.seltera.client.OsrsItemDefinition;
import com.seltera.client.Sprite;
import com.seltera.client.content.ranks.StaffRank;
import com.seltera.client.integration.SpawnSearchBridge;

public abstract class ChatboxItemSearchOsrs {

    /**
     * Cleared by ItemSelection.closeSearch, which also resets resultCount and searchText.
     */
    public static boolean displaying = false;
    public static int hoveredRow;
    /**
     * Id of the last item under the mouse. While a right-click menu is open, the row with this id
     * keeps its highlight even after the mouse moves away.
     */
    public static int hoveredItemId = -1;

    public static String searchText = "";
    /**
     * Fixed capacity of 500. search reallocates at the same length and collectResults stops when
     * it is full, so further matches are dropped.
     */
    public static String[] resultNames = new String[500];
    public static int[] resultIds = new int[500];
    public static int resultCount;
    public static int scrollHeight;
    /**
     * Pixels subtracted from every row's y before the visibility test.
     */
    public static int scrollOffset;

    private static boolean debugEnabled;
    /**
     * Time of the last accepted toggle; toggleDebug ignores calls within 200 ms of it.
     */
    private static long lastDebugToggleTime;
    /**
     * Last non-empty query that was actually searched; refreshSearch falls back to it.
     */
    private static String lastSearchText = "";
    /**
     * Indexed by item id. It stays null until readSpawnableItems runs, and isSpawnable treats null
     * as not spawnable.
     */
    private static boolean[] spawnableFlags;

    public static void drawSearchPanel(Font2 searchBoxFont, int searchTextColor, boolean shadowedSearchText,
            Font2 textFont, int textColor, boolean shadowedText, int yOffsetAddition) {

        int x = 7;
        int y = 21 + yOffsetAddition;
        int width = 507;

        // Translucent black backdrop 110 px tall, with a darker 2 px band along its top edge.
        Rasterizer.fillRectAlpha(x, y + 5 + 3, width, 110, 0, 60);
        Rasterizer.fillRectAlpha(x, y + 5 + 3, width, 2, 0, 120);

        String searchDisplay = isDebugOn()
                ? "Search for an item [debug]: <col=128>" + searchText + "*"
                : "Search for an item: <col=128>" + searchText + "*";
        // White text in resizable mode with transparent chat, black otherwise; the same choice
        // recurs for the hint and the debug label.
        Client.instance.newBoldFont.drawCenteredString(
                searchDisplay,
                x + width / 2,
                y + 1,
                Client.transparentChat && !Client.isFixedScreen() ? 16777215 : 0,
                -1);

        int textAreaX = 45;
        int columnX = 0;
        // Offset that turns panel-local y into screen y for mouse tests: the game screen height in
        // fixed mode, or client height minus 200 in resizable mode.
        int offsetY = Client.isFixedScreen()
                ? Client.getGameScreenHeight()
                : Client.getClientHeight() - 200;

        int mouseX = Client.instance.mouseX;
        int mouseY = Client.instance.mouseY;

        if (resultCount <= 0) {
            int hintColor = Client.transparentChat && !Client.isFixedScreen() ? 16777215 : 0;
            Client.instance.newRegularFont.drawCenteredString("Start typing the name of an item to search for it.", x + width / 2,
                    y + 52, hintColor, -1);
            Client.instance.newRegularFont.drawCenteredString(isDebugOn()
                            ? "Debug is ON. Unspawnable items show a red overlay."
                            : "Click Debug (top right) or type ::spawndebug in chat.",
                    x + width / 2, y + 68, hintColor, -1);
        }

        int X1 = 490;
        int X2 = 516;
        // Close-button hit box in screen coordinates. Y1 simplifies to y + offsetY + 14 and Y2 to
        // Y1 - 23, so with y = 21 the mouse must lie between offsetY + 12 and offsetY + 35.
        int Y1 = 363 + (y - 15) - (334 - offsetY);
        int Y2 = 363 + y - 15 - 23 - (334 - offsetY);
        // The debug button shares the close button's vertical band, at x 430 to 488, just left of
        // the close button's 490 to 516.
        int debugX1 = 430;
        int debugX2 = 488;
        int debugY1 = Y1;
        int debugY2 = Y2;
        boolean debugHovered =
                mouseX >= debugX1 && mouseX <= debugX2 && mouseY <= debugY1 && mouseY >= debugY2;
        int debugColor;
        // Green while debug is on, even when hovered; yellow on hover; otherwise the default text
        // colour.
        if (isDebugOn()) {
            debugColor = 0x00c800;
        } else if (debugHovered) {
            debugColor = 0xffff00;
        } else {
            debugColor = Client.transparentChat && !Client.isFixedScreen() ? 16777215 : 0;
        }
        Client.instance.newSmallFont.drawCenteredString(isDebugOn() ? "Debug: ON" : "Debug", 459, y + 1, debugColor, 0);
        // A click still reported on the following frames does not flip debug back, because
        // toggleDebug ignores calls within 200 ms.
        if (debugHovered && Client.instance.getClickMode3() == 1) {
            toggleDebug();
        }

        // Draws the hovered or the normal close sprite; a clickMode2 press while hovered closes
        // the search.
        if (mouseX >= X1 && mouseX <= X2 && mouseY <= Y1 && mouseY >= Y2) {
            Client.cacheSprite[242].drawSprite(490, y - 15);
            if (Client.instance.clickMode2 == 1) {
                ItemSelection.closeSearch();
            }
        } else {
            Client.cacheSprite[241].drawSprite(490, y - 15);
        }

        // Applied only after the header is drawn, so result rows sit 4 px lower.
        // addSpawnMenuOptions makes the same shift so its hit tests match.
        yOffsetAddition += 4;

        for (int index = 0; index < resultCount; index++) {
            // Three items share each 32 px row. Index 7 is row 2, so with scrollOffset 0 its y is
            // 10 + 64 = 74 and it is drawn; index 9 gives 106 and is skipped.
            int localOffsetY = 10 + (index / 3) * 32 - scrollOffset;
            if (localOffsetY > 4 && localOffsetY < 90) {
                String cb = resultNames[index];
                int itemId = resultIds[index];
                if (cb != null) {
                    String itemName = isDebugOn() ? cb + " " + itemId : cb;
                    // Names of 18 or more characters keep their first 18 plus "...", so an
                    // 18-character name is also suffixed.
                    if (itemName.length() >= 18) {
                        itemName = itemName.substring(0, 18) + "...";
                    }

                    textFont.drawBasicString(
                            itemName,
                            textAreaX + 5 + columnX,
                            localOffsetY + 40 + yOffsetAddition,
                            textColor,
                            shadowedText ? 1 : -1);

                    // The icon sits 35 px left of the name and 20 px above the name's baseline.
                    int iconX = textAreaX + 5 + columnX - 35;
                    int iconY = localOffsetY + 20 + yOffsetAddition;
                    Sprite sprite = ItemDefinition.getSprite(itemId, 1, 0, -1);
                    if (sprite != null) {
                        sprite.drawAdvancedSprite(iconX, iconY);
                    }

                    if (!Client.instance.menuOpen || hoveredItemId == itemId) {
                        // Hit box from the icon's left edge to 120 px past the name's x, and from
                        // 20 px above the name's baseline to 12 px below it, shifted by offsetY
                        // into screen space.
                        if ((mouseX >= textAreaX + 5 + columnX - 35
                                && mouseX <= textAreaX + 5 + columnX + (165 - 45)
                                && mouseY >= localOffsetY + 40 + yOffsetAddition + offsetY - 20
                                && mouseY <= localOffsetY + 40 + yOffsetAddition + offsetY + 32 - 20)
                                || (Client.instance.menuOpen && hoveredItemId == itemId)) {

                            hoveredRow = index;

                            // Outline and fill cover a 161 by 38 box around icon and name; the
                            // fill is darker in resizable mode.
                            Rasterizer.drawAlphaBoxOutline(
                                    localOffsetY + 20 + yOffsetAddition - 3,
                                    38,
                                    255,
                                    0,
                                    37 + 124,
                                    textAreaX + 5 + columnX - 35 - 3);

                            Rasterizer.fillRectAlpha(
                                    textAreaX + 5 + columnX - 35 - 3,
                                    localOffsetY + 20 + yOffsetAddition - 3,
                                    37 + 124,
                                    5 + 33,
                                    0,
                                    Client.isFixedScreen() ? 60 : 90);

                            hoveredItemId = itemId;
                        }
                    }

                    boolean spawnable = isSpawnable(itemId);
                    boolean overlay = needsDebugOverlay(itemId);
                    // With debug on, items that needsDebugOverlay rejects get a red 32 by 32 tint
                    // and outline. Items it accepts show the administrator icon only when the
                    // viewer is staff and the item is not in the server's spawnable list.
                    if (isDebugOn() && !overlay) {
                        Rasterizer.fillRectAlpha(iconX, iconY, 32, 32, 0xff0000, 80);
                        Rasterizer.drawAlphaBoxOutline(iconY, 32, 200, 0xff0000, 32, iconX);
                    } else if (isDebugOn() && isStaffPlayer() && !spawnable) {
                        drawAdminIcon(iconX + 18, iconY - 1);
                    }

                    // Columns run 0, 160, 320; the next step gives 480, which reaches 465 and
                    // wraps to 0. columnX advances only for drawn items.
                    columnX += 160;
                    if (columnX >= 433 + 32) {
                        columnX = 0;
                    }
                }
            }
        }

        if (resultCount > 0) {
            // Keeps hoveredRow within 0 to resultCount - 1, since it can remain from a longer
            // earlier result list.
            if (hoveredRow > resultCount - 1) {
                hoveredRow = resultCount - 1;
            } else if (hoveredRow < 0) {
                hoveredRow = 0;
            }

            // Content height is one font height per result plus 7, with a floor of 107. With a 12
            // px font, 20 results give 247.
            scrollHeight = resultCount * textFont.baseCharacterHeight + 7;
            if (scrollHeight < 37 + 70) {
                scrollHeight = 37 + 70;
            }

            Client.instance.drawScrollbar(
                    106,
                    scrollOffset,
                    28 + yOffsetAddition,
                    37 + 460,
                    scrollHeight);
        }
    }

    /**
     * Adds spawn entries for the hovered result, repeating drawSearchPanel's grid walk and hit box
     * so the entries target the highlighted item. Nothing is added while a menu is open. Each
     * entry uses action 2891 with the item id in menuActionCmd1 and an amount in menuActionCmd2:
     * 15 for "Spawn X", then 10, 5 and 1.
     */
    public static void addSpawnMenuOptions(int yOffsetAddition) {
        int x = 7;
        int y = 21 + yOffsetAddition;
        int width = 507;
        int textAreaX = 45;
        int columnX = 0;
        int offsetY = Client.isFixedScreen()
                ? Client.getGameScreenHeight()
                : Client.getClientHeight() - 200;

        int mouseX = Client.instance.mouseX;
        int mouseY = Client.instance.mouseY;

        yOffsetAddition += 4;

        for (int index = 0; index < resultCount; index++) {
            int localOffsetY = 10 + (index / 3) * 32 - scrollOffset;
            if (localOffsetY > 4 && localOffsetY < 90) {
                String cb = resultNames[index];
                int itemId = resultIds[index];

                if (cb != null) {
                    if (!Client.instance.menuOpen
                            && mouseX >= textAreaX + 5 + columnX - 35
                            && mouseX <= textAreaX + 5 + columnX + (165 - 45)
                            && mouseY >= localOffsetY + 40 + yOffsetAddition + offsetY - 20
                            && mouseY <= localOffsetY + 40 + yOffsetAddition + offsetY + 32 - 20) {
                        hoveredRow = index;

                        // Entries are offered only for items needsDebugOverlay accepts, whether or
                        // not debug is on: spawnable items, plus items that pass
                        // isLikelyUnspawnable when the viewer is staff.
                        if (needsDebugOverlay(itemId)) {
                            Client.instance.menuActionName[Client.instance.menuActionRow] = "Spawn X";
                            Client.instance.menuActionID[Client.instance.menuActionRow] = 2891;
                            Client.instance.menuActionCmd1[Client.instance.menuActionRow] = itemId;
                            Client.instance.menuActionCmd2[Client.instance.menuActionRow] = 15;
                            Client.instance.menuActionRow++;

                            Client.instance.menuActionName[Client.instance.menuActionRow] = "Spawn 10";
                            Client.instance.menuActionID[Client.instance.menuActionRow] = 2891;
                            Client.instance.menuActionCmd1[Client.instance.menuActionRow] = itemId;
                            Client.instance.menuActionCmd2[Client.instance.menuActionRow] = 10;
                            Client.instance.menuActionRow++;

                            Client.instance.menuActionName[Client.instance.menuActionRow] = "Spawn 5";
                            Client.instance.menuActionID[Client.instance.menuActionRow] = 2891;
                            Client.instance.menuActionCmd1[Client.instance.menuActionRow] = itemId;
                            Client.instance.menuActionCmd2[Client.instance.menuActionRow] = 5;
                            Client.instance.menuActionRow++;

                            Client.instance.menuActionName[Client.instance.menuActionRow] = "Spawn 1";
                            Client.instance.menuActionID[Client.instance.menuActionRow] = 2891;
                            Client.instance.menuActionCmd1[Client.instance.menuActionRow] = itemId;
                            Client.instance.menuActionCmd2[Client.instance.menuActionRow] = 1;
                            Client.instance.menuActionRow++;
                        }
                    }

                    columnX += 160;
                    if (columnX >= 433 + 32) {
                        columnX = 0;
                    }
                }
            }
        }
    }

    /**
     * Reads an int count, then that many int item ids. Ids outside 0 to cache length - 1 are
     * ignored, and a count of 0 or less marks nothing. The new array replaces any earlier list
     * rather than merging with it, and the same array is passed on to SpawnSearchBridge.
     */
    public static void readSpawnableItems(Packet buffer) {
        int count = buffer.readInt();
        boolean[] flags = new boolean[OsrsItemDefinition.cache.length];
        for (int i = 0; i < count; i++) {
            int itemId = buffer.readInt();
            if (itemId >= 0 && itemId < flags.length) {
                flags[itemId] = true;
            }
        }
        spawnableFlags = flags;
        SpawnSearchBridge.receiveSpawnableItems(flags);
    }

    /**
     * Trims and lower-cases the text, then strips one leading "::" or "!". "  ::SpawnDebug " and
     * "!spawndebug" both match; null does not.
     */
    public static boolean isDebugCommand(String text) {
        if (text == null) {
            return false;
        }
        String normalized = text.trim().toLowerCase();
        if (normalized.startsWith("::")) {
            normalized = normalized.substring(2);
        } else if (normalized.startsWith("!")) {
            normalized = normalized.substring(1);
        }
        return normalized.equals("spawndebug");
    }

    /**
     * Re-runs the search after flipping the flag, so the result order, names and filters follow
     * the new mode at once.
     */
    public static void toggleDebug() {
        long now = System.currentTimeMillis();
        if (now - lastDebugToggleTime < 200L) {
            return;
        }
        lastDebugToggleTime = now;
        debugEnabled = !debugEnabled;
        Client.instance.sendMessage("Spawn search debug: " + (debugEnabled ? "ON" : "OFF"), 0, "", "");
        Client.setUpdateChatAreaPending(true);
        refreshSearch();
    }

    /**
     * Uses lastSearchText when the box is empty or holds the debug command. After searching
     * "rune", a box holding "::spawndebug" re-searches "rune". If neither yields a real query, the
     * current results are left as they are.
     */
    private static void refreshSearch() {
        String query = searchText;
        if (query == null || query.isEmpty() || isDebugCommand(query)) {
            query = lastSearchText;
        }
        if (query != null && !query.isEmpty() && !isDebugCommand(query)) {
            search(query);
        }
    }

    /**
     * Reallocating the arrays drops stale entries. An empty query or the debug command leaves zero
     * results and does not update lastSearchText.
     */
    public static void search(String query) {
        resultNames = new String[resultNames.length];
        resultIds = new int[resultIds.length];
        resultCount = 0;

        if (isDebugCommand(query)) {
            return;
        }

        if (query.length() <= 0) {
            return;
        }

        lastSearchText = query;
        String lowerQuery = query.toLowerCase();

        // Scans up to the larger of the two item catalogues, so ids present in either one are
        // considered.
        int finalNumberOfItems = Math.max(ItemDefinition.totalItems, OsrsItemDefinition.cache.length);
        if (isDebugOn()) {
            collectResults(lowerQuery, finalNumberOfItems, true);
            collectResults(lowerQuery, finalNumberOfItems, false);
        } else {
            collectResults(lowerQuery, finalNumberOfItems, false);
        }
    }

    /**
     * Appends case-insensitive substring matches from ids 0 to maxCount - 1. With debug on, each
     * pass keeps only one spawnability class; unnamed items get a describeItem name and only
     * hidden items are skipped. With debug off, unspawnable, unnamed and isExcluded items are
     * skipped. The stored id is the definition's own id, or the index when there is no definition.
     */
    private static void collectResults(String lowerQuery, int maxCount, boolean unspawnablePass) {
        for (int index = 0; index < maxCount && resultCount < resultNames.length; index++) {
            boolean unspawnable = isUnspawnable(index);
            if (isDebugOn()) {
                if (unspawnablePass != unspawnable) {
                    continue;
                }
            } else if (unspawnable) {
                continue;
            }
            OsrsItemDefinition itemDefinition = OsrsItemDefinition.forId(index);
            ItemDefinition itemVisuals = ItemDefinition.forId(index);
            String name;
            if (isDebugOn()) {
                if (itemDefinition != null && itemDefinition.hidden) {
                    continue;
                }
                name = describeItem(itemDefinition, itemVisuals);
            } else {
                if (itemDefinition == null || itemDefinition.name == null) {
                    continue;
                }
                if (isExcluded(itemDefinition)) {
                    continue;
                }
                name = itemDefinition.name;
            }
            if (name.toLowerCase().contains(lowerQuery)) {
                resultNames[resultCount] = name;
                resultIds[resultCount] = itemDefinition != null ? itemDefinition.id : index;
                resultCount++;
            }
        }
    }

    private static boolean isUnspawnable(int itemId) {
        return !isSpawnable(itemId);
    }

    /**
     * Prefers the first catalogue's name, then the visual definition's name, then the literal
     * "Null", which a query such as "nul" will match.
     */
    private static String describeItem(OsrsItemDefinition itemDefinition, ItemDefinition itemVisuals) {
        if (itemDefinition != null && !isBlank(itemDefinition.name)) {
            return itemDefinition.name;
        }
        if (itemVisuals != null && !isBlank(itemVisuals.name)) {
            return itemVisuals.name;
        }
        return "Null";
    }

    private static boolean isSpawnable(int itemId) {
        // False for unknown ids and whenever no spawnable list has arrived.
        if (spawnableFlags != null && itemId >= 0 && itemId < spawnableFlags.length) {
            return spawnableFlags[itemId];
        }
        return false;
    }

    /**
     * True for spawnable items. For viewers at administrator rank or above, it is also true for
     * any item that isLikelyUnspawnable does not reject.
     */
    private static boolean needsDebugOverlay(int itemId) {
        if (isSpawnable(itemId)) {
            return true;
        }
        if (!isStaffPlayer()) {
            return false;
        }
        return !isLikelyUnspawnable(itemId);
    }

    /**
     * Applies the same visual-definition checks as isExcluded, but without its hidden and
     * templateId tests.
     */
    private static boolean isLikelyUnspawnable(int itemId) {
        OsrsItemDefinition itemDefinition = OsrsItemDefinition.forId(itemId);
        if (itemDefinition == null || isBlank(itemDefinition.name)) {
            return true;
        }
        ItemDefinition itemVisuals = ItemDefinition.forId(itemId);
        if (itemVisuals == null || isBlank(itemVisuals.name)) {
            return true;
        }
        // Template items count as unspawnable, as do items without either model
        if (itemVisuals.certTemplateId <= 0 && itemVisuals.placeholderTemplateId <= 0) {
            return itemVisuals.inventoryModel <= 0 && itemVisuals.maleModel <= 0;
        }
        return true;
    }

    /**
     * Counts every rank whose ordinal is at least ADMINISTRATOR's; a missing player or rank counts
     * as not staff.
     */
    private static boolean isStaffPlayer() {
        return Client.myPlayer != null
                && Client.myPlayer.staffRank != null
                && Client.myPlayer.staffRank.ordinal() >= StaffRank.ADMINISTRATOR.ordinal();
    }

    private static boolean isDebugOn() {
        return debugEnabled;
    }

    /**
     * The sprite index is the administrator rank id. An index outside the sprite cache or a null
     * sprite draws nothing.
     */
    private static void drawAdminIcon(int x, int y) {
        int spriteId = StaffRank.ADMINISTRATOR.getRankId();
        if (spriteId < 0
                || Client.cacheSprite == null
                || spriteId >= Client.cacheSprite.length) {
            return;
        }
        Sprite sprite =
                Client.cacheSprite[spriteId];
        if (sprite != null) {
            sprite.drawSprite(x, y);
        }
    }

    /**
     * Excludes hidden items, items with a positive templateId, items with blank names, and items
     * with a missing or unnamed visual definition. It also excludes visuals with a positive cert
     * or placeholder template, or with no inventory or male model. Callers pass a non-null
     * definition.
     */
    public static boolean isExcluded(OsrsItemDefinition itemDefinitions) {
        int id = itemDefinitions.id;
        if (itemDefinitions.hidden || itemDefinitions.templateId > 0) {
            return true;
        }
        if (isBlank(itemDefinitions.name)) {
            return true;
        }
        ItemDefinition itemVisuals = ItemDefinition.forId(id);
        if (itemVisuals == null) {
            return true;
        }
        if (isBlank(itemVisuals.name)) {
            return true;
        }
        if (itemVisuals.certTemplateId <= 0 && itemVisuals.placeholderTemplateId <= 0) {
            return itemVisuals.inventoryModel <= 0 && itemVisuals.maleModel <= 0;
        }
        return true;
    }

    /**
     * The word "null" in any case also counts as blank, so " NULL " is blank.
     */
    private static boolean isBlank(String value) {
        if (value == null) {
            return true;
        }
        String trimmed = value.trim();
        return trimmed.isEmpty() || trimmed.equalsIgnoreCase("null");
    }
}
