/*
 * Gathers a snapshot of the running Java, the graphics settings, the cache folder and the jar
 * files into a ReportData, then turns it into advice and a plain-text report. collect reads only
 * local state: system properties, Client statics and files. checkServers is a separate, blocking
 * step that sends HEAD requests and fills the three server-status fields, so describe can be
 * called both before and after it. cacheStatus branches on the leading word of the strings that
 * compareWithServer returns ("newer", "matches", "unknown"). markRedownload edits the same
 * versions file that CacheVersion.parseVersions reads, and also sets CacheFlags.redownload.
 */
package com.seltera.client.troubleshoot;

import com.seltera.client.Client;
import com.seltera.client.cache.CacheFlags;
import com.seltera.client.net.CacheServer;
import com.seltera.client.ClientConstants;
import com.seltera.client.EquipmentDefinition;
import com.seltera.client.content.xml.XmlContentLoader;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class TroubleshootReport {

    private TroubleshootReport() {
    }

    /**
     * Fills every field except the three server statuses, which stay empty until checkServers
     * runs. A missing file gives a size of -1 or empty text instead of an exception.
     */
    public static ReportData collect() {
        final ReportData r = new ReportData();

        // "1.8" parses to 8 and "17" to 17; a missing property becomes "" and so 0.
        r.javaMajor = parseJavaMajor(System.getProperty("java.specification.version", ""));
        // When the property is absent or is anything but "64", the report treats the JVM as
        // 32-bit.
        r.is64Bit = "64".equals(System.getProperty("sun.arch.data.model"));
        r.javaVersion = nullToEmpty(System.getProperty("java.version"));
        r.javaVendor = nullToEmpty(System.getProperty("java.vendor"));
        r.javaHome = nullToEmpty(System.getProperty("java.home"));
        r.javaCommand = nullToEmpty(System.getProperty("sun.java.command"));

        r.graphicsMode = nullToEmpty(Client.worldGraphicsMode);
        r.hdEnabled = Client.hdEnabled;
        // Without a client instance the HD route stays empty and both stretch flags stay false.
        if (Client.instance != null) {
            r.hdRoute = nullToEmpty(Client.instance.hdTroubleshootRoute());
            r.stretched = Client.instance.isStretchedEnabled();
            r.nearestNeighbor = Client.instance.isStretchedFast();
        }

        final File cacheDir = new File(ClientConstants.getCacheDir());
        r.cacheFolder = cacheDir.getAbsolutePath();
        r.mainCacheSize = fileLength(new File(cacheDir, "main_file_cache.dat"));
        // Counts as present only when idx0 through idx4 all exist.
        r.cacheIndexesPresent = hasCacheIndexes(cacheDir);
        r.itemDefSize = fileLength(new File(cacheDir, "item definition.dat"));
        r.itemDefsLoaded = countLoadedDefinitions();

        final File xmlDir = new File(cacheDir, "xml");
        r.baseXmlPresent = new File(xmlDir, "base.xml").isFile();
        // Gives 0 when the xml folder is missing or cannot be listed.
        r.xmlCount = xmlDir.isDirectory() && xmlDir.listFiles() != null ? countXmlFiles(xmlDir) : 0;
        r.xmlLoaded = XmlContentLoader.getContentLoaders() == null ? 0 : XmlContentLoader.getContentLoaders().size();

        r.versionsText = readFileText(new File(cacheDir, "versions"));
        final CacheVersion v = CacheVersion.parseVersions(r.versionsText);
        // Either source is enough: the marker line in the versions file, or the in-memory flag
        // that markRedownload sets during this run.
        r.redownloadPending = v.redownload || CacheFlags.redownload;
        r.cacheSize = v.cacheSize;
        r.cacheModified = v.cacheModified;

        // Falls back to a fixed path under the home folder when this class is not loaded from a
        // .jar file.
        final File clientJar = clientJarFile();
        r.clientJarPath = clientJar.getAbsolutePath();
        r.clientJarSize = fileLength(clientJar);
        // The client jar only looks for a sibling .meta file, while the host jar below uses
        // metaFile, which also checks the cdn folder.
        r.clientJarMeta = readFileText(new File(clientJar.getAbsolutePath() + ".meta"));

        // An empty result leaves the host fields at "" and -1; describe then prints "not started
        // from a jar", and checkServers skips the host check.
        final String hostJarPath = jarPathFromCommand(r.javaCommand);
        if (!hostJarPath.isEmpty()) {
            final File hostJar = new File(hostJarPath);
            r.hostJarPath = hostJar.getAbsolutePath();
            r.hostJarSize = fileLength(hostJar);
            r.hostJarMeta = readFileText(metaFile(hostJar));
        }

        return r;
    }

    /**
     * The advice block comes first, then fixed sections. Each server line is printed only when its
     * status is non-empty, which means only after checkServers has run.
     */
    public static String describe(ReportData r) {
        final StringBuilder sb = new StringBuilder();
        sb.append(javaAdvice(r)).append("\n\n");

        sb.append("Java\n");
        sb.append("  version: ").append(r.javaVersion).append(" (").append(r.javaVendor).append(")\n");
        sb.append("  specification major: ").append(r.javaMajor).append('\n');
        sb.append("  bitness: ").append(r.is64Bit ? "64-bit" : "32-bit").append('\n');
        sb.append("  home: ").append(r.javaHome).append('\n');
        sb.append("  command: ").append(r.javaCommand).append("\n\n");

        sb.append("Graphics\n");
        sb.append("  detail: ").append(orDefault(r.graphicsMode, "unknown")).append('\n');
        sb.append("  HD: ").append(r.hdEnabled ? "on" : "off").append('\n');
        sb.append("  HD route: ").append(describeRenderer(r.hdRoute)).append('\n');
        sb.append("  stretch: ").append(r.stretched ? "on" : "off");
        if (r.nearestNeighbor) {
            sb.append(", nearest-neighbor");
        }
        sb.append("\n\n");

        sb.append("Cache, XML, item definitions, NPC definitions\n");
        sb.append("  folder: ").append(r.cacheFolder).append('\n');
        sb.append("  main_file_cache.dat: ").append(formatSize(r.mainCacheSize)).append('\n');
        sb.append("  cache indexes: ").append(r.cacheIndexesPresent ? "present" : "missing").append('\n');
        sb.append("  item definition.dat: ").append(formatSize(r.itemDefSize));
        if (r.itemDefsLoaded > 0) {
            sb.append(", ").append(r.itemDefsLoaded).append(" loaded");
        }
        sb.append('\n');
        sb.append("  NPC definitions: stored in the cache archive as npc.dat. They update when the cache zip updates.\n");
        sb.append("  xml/base.xml: ").append(r.baseXmlPresent ? "present" : "missing");
        sb.append(", ").append(r.xmlCount).append(" xml files, ").append(r.xmlLoaded).append(" loaded\n");
        sb.append("  ").append(cacheStatus(r)).append('\n');
        // Echoes the versions file line by line, trimmed, with blank lines dropped.
        if (!r.versionsText.isEmpty()) {
            sb.append("  versions file:\n");
            for (String line : r.versionsText.split("\n")) {
                if (!line.trim().isEmpty()) {
                    sb.append("    ").append(line.trim()).append('\n');
                }
            }
        }
        sb.append('\n');

        sb.append("Jars\n");
        sb.append("  The launcher downloads SelteRaHD.jar and seltera_client.jar on Play.\n");
        sb.append("  Play passes --noupdate so the host jar does not download itself a second time.\n");
        sb.append("  Opening the host jar directly still lets it update itself, then the client jar.\n");
        sb.append("  client jar: ").append(orDefault(r.clientJarPath, "unknown"));
        sb.append(" (").append(formatSize(r.clientJarSize)).append(")\n");
        if (!r.clientServerStatus.isEmpty()) {
            sb.append("  client jar server: ").append(r.clientServerStatus).append('\n');
        }
        sb.append("  host jar: ").append(orDefault(r.hostJarPath, "not started from a jar"));
        sb.append(" (").append(formatSize(r.hostJarSize)).append(")\n");
        if (!r.hostServerStatus.isEmpty()) {
            sb.append("  host jar server: ").append(r.hostServerStatus).append('\n');
        }
        if (!r.cacheServerStatus.isEmpty()) {
            sb.append("  cache zip server: ").append(r.cacheServerStatus).append('\n');
        }

        sb.append("\nPaste this report if the picture is still blocky or something did not update.");
        return sb.toString();
    }

    /**
     * Builds the top advice text from the Java version, bitness, stretch mode and HD route.
     */
    public static String javaAdvice(ReportData r) {
        final StringBuilder sb = new StringBuilder();
        // A major version of 0 means it could not be read, so it is not treated as old; it goes to
        // the "could not be read" branch below.
        final boolean oldJava = r.javaMajor > 0 && r.javaMajor < 11;

        // Old Java returns early, so the stretch and HD notes are skipped. For example, "1.8"
        // gives 8, which takes this branch.
        if (oldJava) {
            sb.append("Blocky graphics: this game is running Java ").append(r.javaMajor);
            if (!r.javaHome.isEmpty()) {
                sb.append(" from ").append(r.javaHome);
            }
            sb.append(".\n");
            sb.append("Java 8 draws the game through an older graphics path, and the picture looks blocky.\n");
            sb.append("Downloading Java 11 leaves this window on Java ").append(r.javaMajor)
                .append(" until you close the game and start it from the SelteRa launcher.\n");
            sb.append("In the launcher, open Troubleshoot. If it lists Java 11, press Use Java 11, then Play.");
            if (!r.is64Bit) {
                sb.append("\nThis Java is 32-bit as well. SelteRa needs 64-bit Java 11.");
            }
            return sb.toString();
        }

        // Bitness is checked before version, so 32-bit Java 17 gets the 32-bit message. The final
        // else is reached only on 64-bit Java whose major version is 0.
        if (!r.is64Bit) {
            sb.append("This window is using 32-bit Java");
            if (r.javaMajor > 0) {
                sb.append(' ').append(r.javaMajor);
            }
            sb.append(". SelteRa needs 64-bit Java 11.\n");
        } else if (r.javaMajor >= 11) {
            sb.append("This window is using Java ").append(r.javaMajor).append(" 64-bit.\n");
        } else {
            sb.append("Java version could not be read. The launcher Troubleshoot screen shows which java.exe will start the game.\n");
        }

        if (r.nearestNeighbor) {
            sb.append("Stretch is using nearest-neighbor scaling, so the picture stays blocky. Turn stretch off for a smoother picture.\n");
        }

        // Checks the HD route in order: LEGACY, then CPU, then HD off. The last branch covers HD
        // on with any other route, including an empty one.
        if (r.hdEnabled && "LEGACY".equals(r.hdRoute)) {
            sb.append("HD is on, and the game is using standard graphics because the graphics card path did not start. Update the graphics driver.\n");
        } else if (r.hdEnabled && "CPU".equals(r.hdRoute)) {
            sb.append("HD is using the CPU renderer because CPU was selected. It draws the world in software, so the picture can look blocky. GPU or Auto uses the graphics card when Graphics is HD.\n");
        } else if (!r.hdEnabled) {
            sb.append("Detail is the classic renderer. Settings, Graphics, Detail, HD switches to the smoother renderer.\n");
        } else if (r.hdEnabled) {
            sb.append("HD is on");
            if (!r.hdRoute.isEmpty()) {
                sb.append(" (").append(r.hdRoute).append(")");
            }
            sb.append(".\n");
        }

        // Trimming removes the trailing newline left by the last sentence.
        return sb.toString().trim();
    }

    /**
     * The first matching rule wins, in this order: pending redownload, a missing or tiny main
     * cache, the server status, then the files on disk. Before checkServers runs the status is "",
     * so none of the prefix tests match.
     */
    public static String cacheStatus(ReportData r) {
        if (r.redownloadPending) {
            return "A cache redownload is waiting. The next time the client opens it replaces the cache, XML, item definitions, and NPC definitions.";
        }
        // Also catches a missing file, because its size is -1.
        if (r.mainCacheSize < 10_000L) {
            return "The cache is missing or too small. The next open downloads it, including XML, item definitions, and NPC definitions.";
        }
        if (r.cacheServerStatus.startsWith("newer")) {
            return "The download server has a newer cache. The client downloads it on open, then reloads XML, item definitions, and NPC definitions.";
        }
        if (r.cacheServerStatus.startsWith("matches")) {
            return "The saved cache size and date match the download server.";
        }
        if (r.cacheServerStatus.startsWith("unknown")) {
            return "The download server did not report a cache size or date, so the automatic check can miss an update. Redownload cache on next open forces it.";
        }
        // A size of 0 or more means the item definition file exists, even if it is empty.
        if (r.baseXmlPresent && r.itemDefSize >= 0) {
            return "Cache, XML, and item definitions are on disk. NPC definitions update with the cache zip. The client compares the cache zip on open.";
        }
        return "Item definitions or XML are missing from the cache folder. Redownload cache on next open replaces them.";
    }

    /**
     * "1.8.0" splits to [1, 8, 0] and gives 8. "11.0.2" gives 11, and "17" gives 17. Any part that
     * is not a number, such as "abc", gives 0.
     */
    public static int parseJavaMajor(String spec) {
        if (spec == null) {
            return 0;
        }
        final String trimmed = spec.trim();
        if (trimmed.isEmpty()) {
            return 0;
        }
        final String[] parts = trimmed.split("\\.");
        try {
            if (parts.length >= 2 && "1".equals(parts[0])) {
                return Integer.parseInt(parts[1]);
            }
            return Integer.parseInt(parts[0]);
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }

    /** Pull the host jar path out of the sun.java.command property. */
    public static String jarPathFromCommand(String javaCommand) {
        if (javaCommand == null || javaCommand.isEmpty()) {
            return "";
        }
        // Matches ".jar" case-insensitively and uses its last occurrence.
        final int dot = javaCommand.toLowerCase(Locale.US).lastIndexOf(".jar");
        if (dot < 0) {
            return "";
        }
        // Scans back from the end of ".jar" until a quote or whitespace. Example:
        // "/opt/up/SelteRaHD.jar --noupdate" gives "/opt/up/SelteRaHD.jar". A longer candidate
        // that spans spaces is preferred when it names an existing file.
        int endExclusive = dot + 4;
        int start = endExclusive;
        while (start > 0) {
            final char c = javaCommand.charAt(start - 1);
            if (c == '"' || Character.isWhitespace(c)) {
                break;
            }
            start--;
        }
        // wide runs back to the previous quote, or to the start of the string, so an unquoted path
        // with spaces can still be recovered.
        int wide = start;
        while (wide > 0 && javaCommand.charAt(wide - 1) != '"') {
            wide--;
        }
        // Tries each word start from the widest outward in, so the longest candidate that exists
        // wins. For example, unquoted "C:\My Games\SelteRaHD.jar" returns the whole path when that
        // file exists, not just "Games\SelteRaHD.jar".
        for (int i = wide; i < start; i++) {
            if ((i == wide || Character.isWhitespace(javaCommand.charAt(i - 1)))
                && new File(javaCommand.substring(i, endExclusive)).isFile()) {
                return javaCommand.substring(i, endExclusive);
            }
        }
        // Falls back to the token without spaces, whether or not that file exists.
        return javaCommand.substring(start, endExclusive);
    }

    /**
     * Creates the cache folder if needed. It then makes sure the versions file has exactly the
     * true redownload marker, replacing any existing line that ends in ":redownload" (for example
     * a false marker) instead of adding a second one. Read and write failures surface as
     * IOException.
     */
    public static void markRedownload(File cacheDir) throws IOException {
        if (cacheDir == null) {
            throw new IOException("Cache folder is missing.");
        }
        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
            throw new IOException("Could not create " + cacheDir.getAbsolutePath());
        }
        final File versionsFile = new File(cacheDir, "versions");
        final List<String> lines = new ArrayList<>();
        if (versionsFile.isFile()) {
            lines.addAll(Files.readAllLines(versionsFile.toPath(), StandardCharsets.UTF_8));
        }
        boolean found = false;
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).trim().endsWith(":redownload")) {
                lines.set(i, "SPAWNPVP_CACHE:true:redownload");
                found = true;
            }
        }
        if (!found) {
            lines.add("SPAWNPVP_CACHE:true:redownload");
        }
        // Rewrites the whole file with the kept lines plus the marker.
        Files.write(versionsFile.toPath(), lines, StandardCharsets.UTF_8);
        // Sets the in-memory flag so that collect, later in this session, reports the redownload
        // as pending.
        CacheFlags.redownload = true;
    }

    public static String clientJarUrl() {
        String base = serverBaseUrl();
        return base + "/client/seltera_client.jar";
    }

    public static String hostJarUrl() {
        String base = serverBaseUrl();
        return base + "/runelite/runelite.jar";
    }

    public static String cacheUrl() {
        return CacheServer.SPAWNPVP_CACHE.getUrl();
    }

    /**
     * Sends a HEAD request with 8-second connect and read timeouts. An IOException never escapes;
     * it ends up in error instead.
     */
    public static ServerCheck fetchServerHeaders(String urlStr) {
        final ServerCheck c = new ServerCheck();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(urlStr).openConnection();
            conn.setRequestMethod("HEAD");
            conn.setConnectTimeout(8_000);
            conn.setReadTimeout(8_000);
            conn.setRequestProperty("User-Agent", "SelteRa-Client");
            conn.setRequestProperty("Cache-Control", "no-cache");
            final int code = conn.getResponseCode();
            // Status codes 2xx and 3xx count as reachable. The headers are read whatever the code
            // is.
            c.reachable = code >= 200 && code < 400;
            // getContentLengthLong gives -1 when the header is absent, and getLastModified gives
            // 0, so later checks treat those values as unknown.
            c.contentLength = conn.getContentLengthLong();
            c.lastModifiedMillis = conn.getLastModified();
            c.lastModifiedHeader = nullToEmpty(conn.getHeaderField("Last-Modified"));
            c.etag = nullToEmpty(conn.getHeaderField("ETag"));
            if (!c.reachable) {
                c.error = "HTTP " + code;
            }
        } catch (IOException e) {
            // Uses the exception class name when the exception has no message.
            c.error = e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return c;
    }

    /**
     * Checks, in order: reachability, whether any headers came back, a meta match, etag or
     * Last-Modified text differences, then the numeric size and date. Any difference is reported
     * as "newer on the server"; the values are never compared for which one is later. For example,
     * a local size of 5,000,000 against a server length of 5,100,000 gives "newer".
     */
    public static String compareWithServer(ServerCheck server, String localMeta, long localCacheSize, long localCacheModified) {
        if (server == null || !server.reachable) {
            String reason = server == null || server.error.isEmpty() ? "no response" : server.error;
            return "unknown (" + reason + ")";
        }
        if (server.contentLength <= 0
            && server.lastModifiedMillis <= 0
            && server.etag.isEmpty()
            && server.lastModifiedHeader.isEmpty()) {
            return "unknown (server sent no size, date, or etag)";
        }
        if (matchesServer(localMeta, server)) {
            return "matches the server";
        }

        // Meta lines take the form key=value. With "etag=abc" stored and the server sending "def",
        // this check returns "newer".
        final String localEtag = findHeaderValue(localMeta, "etag");
        final String localModifiedHeader = findHeaderValue(localMeta, "lastModified");
        if (!localEtag.isEmpty() && !server.etag.isEmpty() && !localEtag.equals(server.etag)) {
            return "newer on the server";
        }
        if (!localModifiedHeader.isEmpty() && !server.lastModifiedHeader.isEmpty()
            && !localModifiedHeader.equals(server.lastModifiedHeader)) {
            return "newer on the server";
        }

        // A local value of -1 means unknown and skips the comparison; the jar checks always pass
        // -1.
        if (localCacheSize >= 0 && server.contentLength > 0 && localCacheSize != server.contentLength) {
            return "newer on the server";
        }
        if (localCacheModified >= 0 && server.lastModifiedMillis > 0 && localCacheModified != server.lastModifiedMillis) {
            return "newer on the server";
        }
        if (localCacheSize >= 0 && server.contentLength > 0 && localCacheSize == server.contentLength
            && (server.lastModifiedMillis <= 0 || localCacheModified < 0 || localCacheModified == server.lastModifiedMillis)) {
            return "matches the server";
        }

        // Any meta text that did not disagree on any field counts as a match.
        if (localMeta != null && !localMeta.isEmpty()) {
            return "matches the server";
        }
        return "reachable, local copy has no saved server date";
    }

    private static String describeRenderer(String route) {
        if ("LEGACY".equals(route)) {
            return "standard graphics";
        }
        if ("CANVAS".equals(route) || "OFFSCREEN".equals(route)) {
            return "GPU";
        }
        if ("CPU".equals(route)) {
            return "CPU";
        }
        return orDefault(route, "unavailable");
    }

    /** Asks the download server about the cache zip, the client jar and the host jar. */
    public static void checkServers(ReportData r) {
        // Runs three blocking requests one after another, so it should run off the event thread.
        // The cache check passes "" as meta, so only the saved size and date from the versions
        // file are compared. The jar checks pass -1 for both, so only their .meta text is
        // compared.
        r.cacheServerStatus = compareWithServer(fetchServerHeaders(cacheUrl()), "", r.cacheSize, r.cacheModified);
        r.clientServerStatus = compareWithServer(fetchServerHeaders(clientJarUrl()), r.clientJarMeta, -1L, -1L);
        r.hostServerStatus = r.hostJarPath.isEmpty() ? "" : compareWithServer(fetchServerHeaders(hostJarUrl()), r.hostJarMeta, -1L, -1L);
    }

    /**
     * True when either the stored etag or the stored Last-Modified text equals the server's value
     * exactly.
     */
    private static boolean matchesServer(String localMeta, ServerCheck server) {
        if (localMeta == null || localMeta.isEmpty()) {
            return false;
        }
        final String localEtag = findHeaderValue(localMeta, "etag");
        final String localModified = findHeaderValue(localMeta, "lastModified");
        if (!localEtag.isEmpty() && localEtag.equals(server.etag)) {
            return true;
        }
        if (!localModified.isEmpty() && localModified.equals(server.lastModifiedHeader)) {
            return true;
        }
        return false;
    }

    /**
     * Matches the key case-insensitively at the start of a trimmed line, and the first match wins.
     * For example, "ETAG=abc" with the key "etag" gives "abc". A space before "=" prevents a
     * match.
     */
    private static String findHeaderValue(String meta, String key) {
        final String prefix = key + "=";
        for (String line : meta.split("\n")) {
            final String trimmed = line.trim();
            if (trimmed.regionMatches(true, 0, prefix, 0, prefix.length())) {
                return trimmed.substring(prefix.length()).trim();
            }
        }
        return "";
    }

    private static String serverBaseUrl() {
        return CacheServer.getBaseUrl();
    }

    /**
     * When the code runs from a classes folder instead of a jar, the path does not end in .jar, so
     * the home-folder default is used.
     */
    private static File clientJarFile() {
        final String jarPath = ownJarPath();
        if (jarPath.toLowerCase(Locale.US).endsWith(".jar")) {
            return new File(jarPath);
        }
        return new File(System.getProperty("user.home"), ".spawnpvp/seltera_client.jar");
    }

    /**
     * Converts the code source URL to a file path; any failure gives "".
     */
    private static String ownJarPath() {
        try {
            final CodeSource codeSource = TroubleshootReport.class.getProtectionDomain().getCodeSource();
            if (codeSource == null || codeSource.getLocation() == null) {
                return "";
            }
            return new File(codeSource.getLocation().toURI()).getAbsolutePath();
        } catch (URISyntaxException | RuntimeException e) {
            return "";
        }
    }

    /**
     * Prefers the .meta file next to the jar, then the one in the cdn folder. If neither exists,
     * it returns the missing sibling, which readFileText turns into "".
     */
    private static File metaFile(File jar) {
        final File sibling = new File(jar.getAbsolutePath() + ".meta");
        if (sibling.isFile()) {
            return sibling;
        }
        final File cdn = new File(System.getProperty("user.home"), ".spawnpvp/cdn/" + jar.getName() + ".meta");
        if (cdn.isFile()) {
            return cdn;
        }
        return sibling;
    }

    private static boolean hasCacheIndexes(File dir) {
        for (int i = 0; i <= 4; i++) {
            if (!new File(dir, "main_file_cache.idx" + i).isFile()) {
                return false;
            }
        }
        return true;
    }

    private static int countXmlFiles(File xmlDir) {
        final File[] files = xmlDir.listFiles();
        if (files == null) {
            return 0;
        }
        int count = 0;
        for (File f : files) {
            if (f.isFile() && f.getName().toLowerCase(Locale.US).endsWith(".xml")) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts the non-null slots in the definitions array; a null array counts as 0.
     */
    private static int countLoadedDefinitions() {
        final EquipmentDefinition[] defs = EquipmentDefinition.definitions;
        if (defs == null) {
            return 0;
        }
        int count = 0;
        for (EquipmentDefinition def : defs) {
            if (def != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * -1 stands for a missing file or a directory; formatSize prints it as "missing".
     */
    private static long fileLength(File file) {
        return file != null && file.isFile() ? file.length() : -1L;
    }

    private static String readFileText(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * A malformed number gives -1, the same value as an absent one.
     */
    private static long parseLongOrNegative(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException nfe) {
            return -1L;
        }
    }

    /**
     * 1023 gives "1023 B", and 1536 gives "1 KB" because of integer division. 5,242,880 gives "5.0
     * MB".
     */
    private static String formatSize(long bytes) {
        if (bytes < 0) {
            return "missing";
        }
        if (bytes < 1024L) {
            return bytes + " B";
        }
        if (bytes < 1024L * 1024L) {
            return (bytes / 1024L) + " KB";
        }
        return String.format(Locale.US, "%.1f MB", bytes / (1024.0 * 1024.0));
    }

    private static String orDefault(String value, String fallback) {
        return value == null || value.isEmpty() ? fallback : value;
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Headers from one HEAD request. contentLength -1 and lastModifiedMillis 0 both mean the
     * server did not send that value.
     */
    public static final class ServerCheck {
        public boolean reachable;
        public long contentLength = -1L;
        public long lastModifiedMillis;
        public String etag = "";
        public String lastModifiedHeader = "";
        public String error = "";
    }

    /**
     * Shared by collect, checkServers and describe. Sizes of -1 mean missing, and the server
     * statuses stay empty until checkServers runs.
     */
    public static final class ReportData {
        public int javaMajor;
        public boolean is64Bit;
        public String javaVersion = "";
        public String javaVendor = "";
        public String javaHome = "";
        public String javaCommand = "";

        public String graphicsMode = "";
        public boolean hdEnabled;
        public String hdRoute = "";
        public boolean stretched;
        public boolean nearestNeighbor;

        public String cacheFolder = "";
        public long mainCacheSize = -1L;
        public boolean cacheIndexesPresent;
        public long itemDefSize = -1L;
        public int itemDefsLoaded;
        public boolean baseXmlPresent;
        public int xmlCount;
        public int xmlLoaded;
        public String versionsText = "";
        public boolean redownloadPending;
        public long cacheSize = -1L;
        public long cacheModified = -1L;

        public String clientJarPath = "";
        public long clientJarSize = -1L;
        public String clientJarMeta = "";
        public String hostJarPath = "";
        public long hostJarSize = -1L;
        public String hostJarMeta = "";

        public String cacheServerStatus = "";
        public String clientServerStatus = "";
        public String hostServerStatus = "";
    }

    public static final class CacheVersion {
        public long cacheSize = -1L;
        public long cacheModified = -1L;
        public boolean redownload;

        /**
         * Lines look like NAME:value:kind; for example, "SPAWNPVP_CACHE:5242880:size" sets
         * cacheSize to 5242880. Lines with another name or fewer than three parts are skipped, and
         * later lines overwrite earlier ones. Any redownload value other than "true", ignoring
         * case, gives false.
         */
        public static CacheVersion parseVersions(String text) {
            final CacheVersion v = new CacheVersion();
            if (text == null) {
                return v;
            }
            for (String rawLine : text.split("\n")) {
                final String[] parts = rawLine.trim().split(":");
                if (parts.length < 3 || !"SPAWNPVP_CACHE".equals(parts[0])) {
                    continue;
                }
                if ("size".equals(parts[2])) {
                    v.cacheSize = parseLongOrNegative(parts[1]);
                } else if ("modified".equals(parts[2])) {
                    v.cacheModified = parseLongOrNegative(parts[1]);
                } else if ("redownload".equals(parts[2])) {
                    v.redownload = Boolean.parseBoolean(parts[1]);
                }
            }
            return v;
        }
    }
}
