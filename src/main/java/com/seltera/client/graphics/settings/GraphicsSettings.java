/*
 * Builds a fixed set of rendering values from the static Client options. load() reads the options
 * once and trims and upper-cases each text setting, with a default. It derives fog distances,
 * world mode, shadow resolution, lighting and animation time, and hands them to the constructor,
 * which ties the shadow flag to a positive resolution. Later changes to the Client fields do not
 * reach an existing instance, so load() must run again to pick them up.
 */
package com.seltera.client.graphics.settings;

import com.seltera.client.Client;
import com.seltera.client.FogHandler;

import java.util.Locale;

public final class GraphicsSettings {
    public static GraphicsSettings load() {
        int fogColour = FogHandler.sceneFogColour();
        float baseNear;
        float baseFar;
        // STATIC uses fixed distances; any other mode scales with the view distance. For example,
        // distance 35 with CameraPos2 at or below 0 gives far 4480 and near 3136.
        if ("STATIC".equals(normaliseSetting(Client.hdFogDepthMode, "DYNAMIC"))) {
            baseNear = 3100.0F;
            baseFar = 3500.0F;
        } else {
            baseFar = resolveViewDistance() * 128.0F + Math.max(0, Client.CameraPos2);
            baseNear = baseFar * 0.7F;
        }
        // hdFogRange is a percentage clamped to 25..200: 150 scales both distances by 1.5, and 10
        // counts as 25.
        float rangePercent = Math.max(25, Math.min(200, Client.hdFogRange)) / 100.0F;
        float fogNear = baseNear * rangePercent;
        float fogFar = baseFar * rangePercent;

        String fogDensity = normaliseSetting(Client.fog, "SKY");
        boolean fogDisabled = "OFF".equals(normaliseSetting(Client.hdFogDepthMode, "DYNAMIC"))
                || "OFF".equals(fogDensity)
                || "OFF BLACK".equals(fogDensity)
                || "OFF WHITE".equals(fogDensity);
        if (fogDisabled) {
            // Disabled fog pushes both distances past any real depth instead of setting a flag,
            // with near still below far.
            fogNear = Float.MAX_VALUE / 2.0F;
            fogFar = Float.MAX_VALUE;
        }

        boolean hdWater = Client.movingWater;
        // HIGH quality forces HD whatever worldGraphicsMode says; unknown mode text parses to
        // REGULAR.
        WorldGraphicsMode worldGraphicsMode = "HIGH".equals(normaliseSetting(Client.hdQuality, "MEDIUM"))
                ? WorldGraphicsMode.HD
                : WorldGraphicsMode.parse(Client.worldGraphicsMode);
        int shadowResolution = shadowResolutionFor(normaliseSetting(Client.hdShadows, "MEDIUM"));
        boolean hdShadows = shadowResolution > 0;
        float[] lighting = lightingValues(normaliseSetting(Client.hdLighting, "MEDIUM"));
        // viewDistance is a power-of-two exponent: 3 gives 8.
        float drawDistance = 1 << Client.viewDistance;
        // loopCycle wraps every 65536 ticks, so animationTime cycles from 0 up to about 2184.5.
        float animationTime = (Client.loopCycle & 65535) / 30.0F;
        // The light direction is always (0.58, -0.62, 0.4) and is not read from any option.
        return new GraphicsSettings(
                fogColour,
                fogNear,
                fogFar,
                hdWater,
                worldGraphicsMode,
                hdShadows,
                shadowResolution,
                animationTime,
                0.58F,
                -0.62F,
                0.4F,
                drawDistance,
                lighting[0],
                lighting[1]
        );
    }

    public static boolean isGroundSmoothingEnabled() {
        // Only LOW parses to OFF, so any other world mode text allows smoothing when smoothShading
        // is on.
        return Client.smoothShading
                && WorldGraphicsMode.parse(Client.worldGraphicsMode) != WorldGraphicsMode.OFF;
    }

    private final int fogColour;
    private final float fogNear;
    private final float fogFar;
    private final boolean hdWater;
    private final WorldGraphicsMode graphicsMode;
    private final boolean shadowsEnabled;
    private final int shadowResolution;
    private final float animationTime;
    private final float lightX;
    private final float lightY;
    private final float lightZ;
    private final float drawDistance;
    private final float ambientLight;
    private final float diffuseLight;
    private final float shadowSpreadA;
    private final float shadowSpreadB;
    private final float shadowSpreadC;

    public GraphicsSettings(
            int fogColour,
            float fogNear,
            float fogFar,
            boolean hdWater,
            WorldGraphicsMode graphicsMode,
            boolean shadowsEnabled,
            int shadowResolution,
            float animationTime,
            float lightX,
            float lightY,
            float lightZ,
            float drawDistance,
            float ambientLight,
            float diffuseLight
    ) {
        this.fogColour = fogColour;
        this.fogNear = fogNear;
        this.fogFar = fogFar;
        this.hdWater = hdWater;
        // A null mode becomes HD, whereas WorldGraphicsMode.parse turns missing text into REGULAR.
        this.graphicsMode = graphicsMode == null ? WorldGraphicsMode.HD : graphicsMode;
        // Flag and resolution are derived together so they always agree: a false flag or a
        // resolution of 0 or less gives resolution 0 and no shadows.
        this.shadowResolution = shadowsEnabled && shadowResolution > 0 ? shadowResolution : 0;
        this.shadowsEnabled = this.shadowResolution > 0;
        this.animationTime = animationTime;
        this.lightX = lightX;
        this.lightY = lightY;
        this.lightZ = lightZ;
        this.drawDistance = drawDistance;
        this.ambientLight = ambientLight;
        this.diffuseLight = diffuseLight;
        this.shadowSpreadA = 1.15F;
        this.shadowSpreadB = 1.12F;
        this.shadowSpreadC = 1.04F;
    }

    public int getFogColour() {
        return fogColour;
    }

    public float getFogNear() {
        return fogNear;
    }

    public float getFogFar() {
        return fogFar;
    }

    public boolean isHdWater() {
        return hdWater;
    }

    public WorldGraphicsMode getGraphicsMode() {
        return graphicsMode;
    }

    public boolean hasShadows() {
        return shadowsEnabled;
    }

    public int getShadowResolution() {
        return shadowResolution;
    }

    public float getAnimationTime() {
        return animationTime;
    }

    public float getLightX() {
        return lightX;
    }

    public float getLightY() {
        return lightY;
    }

    public float getLightZ() {
        return lightZ;
    }

    public float getDrawDistance() {
        return drawDistance;
    }

    public float getAmbientLight() {
        return ambientLight;
    }

    public float getDiffuseLight() {
        return diffuseLight;
    }

    public float getShadowSpreadA() {
        return shadowSpreadA;
    }

    public float getShadowSpreadB() {
        return shadowSpreadB;
    }

    public float getShadowSpreadC() {
        return shadowSpreadC;
    }

    public int getShadowScale() {
        // Only a resolution of 4096 or more, which shadowResolutionFor gives for HIGH, doubles the
        // scale.
        return shadowResolution >= 4096 ? 2 : 1;
    }

    /**
     * Frames between two draws of the GL shadow map: the 4096 map of HIGH shadows every second
     * frame, smaller ones every frame.
     */
    public int getShadowRefreshInterval() {
        return getShadowScale();
    }

    public static int resolveDrawDistance() {
        // A positive hdDrawDistance wins, then a positive renderDistance, then 35. hd 0 with
        // render 100 gives 100, which is clamped to 60.
        int value = Client.hdDrawDistance <= 0
                ? Client.renderDistance <= 0 ? 35 : Client.renderDistance
                : Client.hdDrawDistance;
        return clampDistance(value);
    }

    public static int resolveViewDistance() {
        // Without HD, hdDrawDistance is ignored.
        if (Client.hdEnabled) {
            return resolveDrawDistance();
        }
        return clampDistance(Client.renderDistance <= 0 ? 35 : Client.renderDistance);
    }

    private static int clampDistance(int value) {
        return Math.max(8, Math.min(60, value));
    }

    public static int shadowResolutionFor(String quality) {
        // Matching is exact and case-sensitive; any other text, LOW and OFF included, gives 0.
        if ("HIGH".equals(quality)) {
            return 4096;
        }
        if ("MEDIUM".equals(quality)) {
            return 2048;
        }
        return 0;
    }

    private static String normaliseSetting(String value, String fallback) {
        // For example, ' high ' becomes HIGH, and null or blank text gives the fallback.
        return value == null || value.trim().isEmpty() ? fallback : value.trim().toUpperCase(Locale.US);
    }

    private static float[] lightingValues(String lighting) {
        // Returns {ambient, diffuse}. Each higher level raises ambient and lowers diffuse, and any
        // text past MEDIUM, such as HIGH, gets the last pair.
        if ("OFF".equals(lighting)) {
            return new float[]{0.0F, 1.0F};
        }
        if ("LOW".equals(lighting)) {
            return new float[]{0.22F, 0.92F};
        }
        if ("MEDIUM".equals(lighting)) {
            return new float[]{0.35F, 0.88F};
        }
        return new float[]{0.78F, 0.62F};
    }
}
