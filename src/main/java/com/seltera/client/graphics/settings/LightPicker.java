/*
 * Decides which actors give off a point light and keeps lights in a capped, nearest-first list.
 * createLight lights projectiles whose spot animation is one of four definitions, and visible NPCs
 * with one of eight definition ids. It does so only under a ShadowQuality with a positive shadow
 * range, which among its values only HIGH has. insertNearest then orders lights by horizontal
 * distance from the camera.
 */
package com.seltera.client.graphics.settings;

import com.seltera.client.Actor;
import com.seltera.client.NpcEntity;
import com.seltera.client.Projectile;
import com.seltera.client.SpotAnimDefinition;
import com.seltera.client.gpu.model.ModelSource;

import java.lang.reflect.Field;
import java.util.List;

public final class LightPicker {
    /**
     * Looked up once when the class loads; if the lookup fails it is null and no projectile is
     * lit.
     */
    private static final Field worldModeField = findWorldModeField();

    public static ModelSource.PointLight createLight(Actor actor, int x, int y, int z, ShadowQuality quality) {
        if (quality == null || quality.getShadowRange() <= 0) {
            return null;
        }
        boolean lit = false;
        if (actor instanceof Projectile) {
            SpotAnimDefinition worldMode = readWorldMode((Projectile) actor);
            lit = worldMode != null && (worldMode == SpotAnimDefinition.forId(100)
                    || worldMode == SpotAnimDefinition.forId(127)
                    || worldMode == SpotAnimDefinition.forId(130)
                    || worldMode == SpotAnimDefinition.forId(156));
        } else if (actor instanceof NpcEntity && ((NpcEntity) actor).isVisible()) {
            switch (((NpcEntity) actor).definition.id) {
                case 101:
                case 126:
                case 128:
                case 129:
                case 131:
                case 157:
                case 155:
                case 99:
                    lit = true;
                    break;
            }
        }
        // Range and strength come from the quality's fog distance and shadow strength, which are
        // 384 and 1 under HIGH.
        return lit ? new ModelSource.PointLight(x, y, z, 16744496, quality.getFogDistance(), quality.getShadowStrength()) : null;
    }

    public static void insertNearest(List<ModelSource.PointLight> list, ModelSource.PointLight light, int cameraX, int cameraZ, int maxLights) {
        // Capacity is maxLights capped to 0..16; zero capacity or a null light leaves the list
        // untouched.
        int target = Math.max(0, Math.min(maxLights, 16));
        if (light == null || target == 0) {
            return;
        }
        double lightDistance = distanceSquared(light, cameraX, cameraZ);
        int insertAt = 0;
        // The list must already be nearest-first. The scan passes entries at equal distance, so
        // ties keep arrival order.
        while (insertAt < list.size() && distanceSquared(list.get(insertAt), cameraX, cameraZ) <= lightDistance) {
            insertAt++;
        }
        // A light landing at or past capacity is dropped. Otherwise the farthest entries are
        // removed first: capacity 2, list [a, b] and insertAt 1 give [a, light].
        if (insertAt < target) {
            while (list.size() >= target) {
                list.remove(list.size() - 1);
            }
            list.add(insertAt, light);
        }
    }

    /**
     * Height is ignored, and doubles keep the squares from overflowing int.
     */
    private static double distanceSquared(ModelSource.PointLight light, int cameraX, int cameraZ) {
        double dx = (double) light.getX() - (double) cameraX;
        double dz = (double) light.getZ() - (double) cameraZ;
        return dx * dx + dz * dz;
    }

    // The projectile's spot animation field is not accessible, so it is read reflectively.
    private static Field findWorldModeField() {
        try {
            Field field = Projectile.class.getDeclaredField("definition");
            field.setAccessible(true);
            return field;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    private static SpotAnimDefinition readWorldMode(Projectile projectile) {
        try {
            return worldModeField == null ? null : (SpotAnimDefinition) worldModeField.get(projectile);
        } catch (IllegalAccessException ignored) {
            return null;
        }
    }
}
