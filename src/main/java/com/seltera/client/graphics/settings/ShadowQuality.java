/*
 * Three shadow quality levels, each fixing a light cap, shadow range, fog distance, shadow
 * strength and sample count. parse gives MEDIUM for null, blank or unknown text.
 */
package com.seltera.client.graphics.settings;

import com.seltera.client.Actor;
import com.seltera.client.Projectile;

import java.util.Locale;

public enum ShadowQuality {
    OFF(0, 0, 0.0F, 0.0F, 0),
    /**
     * MEDIUM caps no lights but has shadow range 0, so LightPicker.createLight returns null under
     * it, just as under OFF.
     */
    MEDIUM(Integer.MAX_VALUE, 0, 0.0F, 0.0F, 0),
    HIGH(Integer.MAX_VALUE, 8, 384.0F, 1.0F, 3);

    public static ShadowQuality parse(String value) {
        try {
            // Case and surrounding spaces are ignored; Locale.ROOT keeps upper-casing independent
            // of the system locale.
            return valueOf(value.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException | NullPointerException ignored) {
            return MEDIUM;
        }
    }

    public static boolean isWorldEntity(Actor actor) {
        return actor instanceof Projectile;
    }

    public static boolean isWorldEntityAlt(Actor actor) {
        return actor instanceof Projectile;
    }

    private final int maxLights;
    private final int shadowRange;
    private final float fogDistance;
    private final float shadowStrength;
    private final int sampleCount;

    ShadowQuality(int maxLights, int shadowRange, float fogDistance, float shadowStrength, int sampleCount) {
        this.maxLights = maxLights;
        this.shadowRange = shadowRange;
        this.fogDistance = fogDistance;
        this.shadowStrength = shadowStrength;
        this.sampleCount = sampleCount;
    }

    public int clampLights(int requested) {
        // Negative requests become 0, and OFF always gives 0.
        return Math.min(Math.max(0, requested), maxLights);
    }

    public boolean isEnabled() {
        return this != OFF;
    }

    public int getShadowRange() {
        return shadowRange;
    }

    public float getFogDistance() {
        return fogDistance;
    }

    public float getShadowStrength() {
        return shadowStrength;
    }

    public int getSampleCount() {
        return sampleCount;
    }
}
