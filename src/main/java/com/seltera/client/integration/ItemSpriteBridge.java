/*
 * Hands item sprite pixels to any thread while building sprites only on the game thread. get
 * returns a cached sprite or queues the item id, and drainOnGameThread records its calling thread
 * as the game thread and builds a few queued sprites per call. Until drainOnGameThread has run
 * once, gameThread is null, so every uncached request is queued.
 */
package com.seltera.client.integration;

import com.seltera.client.ItemDefinition;
import com.seltera.client.Sprite;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ItemSpriteBridge {

    private static final Set<Integer> pendingIds = ConcurrentHashMap.newKeySet();
    private static volatile Thread gameThread;

    private ItemSpriteBridge() {}

    /**
     * Returns {pixel copy, width, height}, or null for an id of 0 or below, a queued id, missing
     * pixels or a RuntimeException; callers retry later for queued ids.
     */
    public static Object[] get(int itemId) {
        if (itemId <= 0) {
            return null;
        }
        try {
            Sprite sprite = ItemDefinition.getCachedSprite(itemId);
            if (sprite == null) {
                // Sprites are only built on the game thread; other callers queue the id.
                if (Thread.currentThread() != gameThread) {
                    pendingIds.add(itemId);
                    return null;
                }
                sprite = ItemDefinition.getSprite(itemId, 1, 0, -1);
            }
            return sprite == null || sprite.pixels == null ? null
                    : new Object[] { sprite.pixels.clone(), sprite.width, sprite.height };
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static void drainOnGameThread() {
        gameThread = Thread.currentThread();
        if (pendingIds.isEmpty()) {
            return;
        }
        // At most 4 sprites are built per call; ids already cached are removed without counting
        // toward that limit.
        int built = 0;
        Iterator<Integer> it = pendingIds.iterator();
        while (it.hasNext() && built < 4) {
            int itemId = it.next();
            it.remove();
            try {
                if (ItemDefinition.getCachedSprite(itemId) == null) {
                    ItemDefinition.getSprite(itemId, 1, 0, -1);
                    built++;
                }
            } catch (RuntimeException ignored) {
            }
        }
    }

    public static Object[] inventoryTab() {
        return SideIconBridge.inventoryTab();
    }
}
