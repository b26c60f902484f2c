/*
 * Per-thread cache, valid between begin and end, that maps actors by identity to DefinitionArrays
 * built from their model data when they lie within draw distance of the origin tile. begin clears
 * the map and captures the region base, origin tile, draw distance and projectile setting. record
 * filters and stores entries; lookup returns null outside an active pass or for actors not
 * recorded; end deactivates the cache and clears it.
 */
package com.seltera.client;

import com.seltera.client.graphics.settings.DefinitionArrays;
import com.seltera.client.graphics.settings.GraphicsSettings;
import com.seltera.client.graphics.settings.ShadowQuality;

import java.util.IdentityHashMap;
import java.util.Map;

final class ProjectileCache {

    /**
     * Each thread gets its own instance, created on its first begin, so passes on different
     * threads don't share entries.
     */
    private static final ThreadLocal<ProjectileCache> CONTEXT = new ThreadLocal<>();

    /**
     * Keys are compared by reference, so two distinct actors that are equal still get separate
     * entries.
     */
    private final Map<Actor, DefinitionArrays> entries =
            new IdentityHashMap<Actor, DefinitionArrays>();
    private boolean active;
    private int baseX;
    private int baseY;
    private int originTileX;
    private int originTileY;
    private int range;
    private ShadowQuality projectileRange;

    static void begin(int regionBaseX, int regionBaseY) {
        ProjectileCache cache = CONTEXT.get();
        if (cache == null) {
            cache = new ProjectileCache();
            CONTEXT.set(cache);
        }
        cache.entries.clear();
        cache.baseX = regionBaseX;
        cache.baseY = regionBaseY;
        // Positions are shifted right by 7 bits to get tiles; without a local player, the region
        // base is used as the origin.
        cache.originTileX = Client.myPlayer == null ? regionBaseX >> 7 : Client.myPlayer.x >> 7;
        cache.originTileY = Client.myPlayer == null ? regionBaseY >> 7 : Client.myPlayer.y >> 7;
        cache.range = GraphicsSettings.resolveDrawDistance();
        cache.projectileRange = ShadowQuality.parse(Client.hdProjectiles);
        cache.active = true;
    }

    static void record(Actor key, ModelData definition, int localX, int localY) {
        ProjectileCache cache = CONTEXT.get();
        if (cache == null || !cache.active || definition == null) {
            return;
        }
        boolean projectile = ShadowQuality.isWorldEntity(key);
        // Projectiles are skipped entirely when the projectile setting is disabled.
        if (projectile && !cache.projectileRange.isEnabled())
            return;
        // Example: with range 20 and origin tile 30, an actor at localX 1000 with baseX 0 lands on
        // tile 7, which is 23 tiles away and is not recorded.
        int plane = projectile ? cache.projectileRange.clampLights(cache.range) : cache.range;
        int tileX = (localX + cache.baseX) >> 7;
        int tileY = (localY + cache.baseY) >> 7;
        if (Math.abs(tileX - cache.originTileX) > plane
                || Math.abs(tileY - cache.originTileY) > plane) {
            return;
        }
        // A later record for the same actor replaces its earlier entry.
        cache.entries.put(key, DefinitionArrays.fromDefinition(definition));
    }

    static DefinitionArrays lookup(Actor key) {
        ProjectileCache cache = CONTEXT.get();
        if (cache == null || !cache.active) {
            return null;
        }
        return cache.entries.get(key);
    }

    static void end() {
        ProjectileCache cache = CONTEXT.get();
        if (cache != null) {
            cache.active = false;
            cache.entries.clear();
        }
    }
}
