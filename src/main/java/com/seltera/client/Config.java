/*
 * Holds client-wide settings as static fields, filled once when the class initializes. Each host
 * and ID setting comes from getSetting, which tries a JVM system property, then a bundled
 * properties resource, then a hard default. The game type is resolved the same way and parsed into
 * a GameType.
 */
package com.seltera.client;

import com.seltera.client.settings.GameType;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Config {
    public static boolean ECO = false;
    public static boolean PVP = true;
    public static boolean PRE_EOC = false;
    public static int PORT = 43609;

    /**
     * This must stay declared before gameType and the host fields, because static initializers run
     * in textual order and getSetting would otherwise read a null properties.
     */
    private static final Properties properties = loadProperties();
    public static GameType gameType = resolveGameType();

    public static String liveGameHost = getSetting(
            "spawnpvp.liveGameHost",
            "liveGameHost",
            "play.game-server.example");
    public static String betaGameHost = getSetting(
            "spawnpvp.betaGameHost",
            "betaGameHost",
            "play.game-server.example");
    public static String cdnHost = getSetting(
            "spawnpvp.cdnHost",
            "cdnHost",
            "cdn.game-server.example");
    public static String ecmApiBaseUrl = getSetting(
            "spawnpvp.ecmApiBaseUrl",
            "ecmApiBaseUrl",
            "https://api.content-service.example");
    public static String ecmProjectId = getSetting(
            "spawnpvp.ecmProjectId",
            "ecmProjectId",
            "YOUR_ECM_PROJECT_ID");

    private static Properties loadProperties() {
        Properties props = new Properties();
        try (InputStream input = Config.class.getResourceAsStream("/spawnpvp-client.properties")) {
            // A missing resource leaves the settings empty, so every lookup falls through to
            // system properties or defaults.
            if (input != null) {
                props.load(input);
            }
        } catch (IOException ignored) {
        }
        return props;
    }

    private static String getSetting(String systemKey, String propertyKey, String fallback) {
        String value = System.getProperty(systemKey);
        // A blank system property counts as unset, so -Dspawnpvp.cdnHost=" " still falls through
        // to the file.
        if (value == null || value.trim().isEmpty()) {
            value = properties.getProperty(propertyKey);
        }
        if (value == null || value.trim().isEmpty()) {
            return fallback;
        }
        return value.trim();
    }

    private static GameType resolveGameType() {
        String configured = getSetting("spawnpvp.gameType", "gameType", "");
        if (configured.isEmpty()) {
            return GameType.LIVE;
        }
        // Upper-casing makes the match case-insensitive, so gameType=live resolves like LIVE, and
        // unrecognised names fall back to LIVE.
        try {
            return GameType.valueOf(configured.toUpperCase());
        } catch (IllegalArgumentException ignored) {
            return GameType.LIVE;
        }
    }
}
