package com.seltera.stubs;

import com.seltera.client.CacheReader;
import com.seltera.client.FloorDefinition;
import com.seltera.client.net.CacheServer;
import com.seltera.client.worldmap.MapRegionDecoder;
import com.seltera.client.worldmap.WorldMapAtlas;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the game's CDN: an HTTP server on localhost that serves the files under a root
 * folder, GET and HEAD, with the Content-Length and Last-Modified the troubleshoot window compares,
 * and 404 for anything else. The cache folder is zipped to the path of CacheServer.SPAWNPVP_CACHE,
 * and the world map atlas built from its regions is put at the path of CacheServer.getWorldMapUrl().
 */
public final class CdnStandIn {

	public final HttpServer server;
	private final File root;

	/** Port 0 takes any free port. */
	public CdnStandIn(File cacheDir, File root, int port) throws IOException {
		this.root = root;
		zip(cacheDir, new File(root, new URL(CacheServer.SPAWNPVP_CACHE.getUrl()).getPath()));
		writeAtlas(cacheDir, new File(root, new URL(CacheServer.getWorldMapUrl()).getPath()));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::serve);
		server.start();
	}

	/** The value for Config.cdnHost (-Dspawnpvp.cdnHost) that points the client here. */
	public String cdnHost() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private void serve(HttpExchange exchange) throws IOException {
		File file = new File(root, exchange.getRequestURI().getPath());
		if (!file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
		} else if ("HEAD".equals(exchange.getRequestMethod())) {
			exchange.getResponseHeaders().set("Last-Modified", httpDate(file));
			exchange.getResponseHeaders().set("Content-Length", Long.toString(file.length()));
			exchange.sendResponseHeaders(200, -1);
		} else {
			exchange.getResponseHeaders().set("Last-Modified", httpDate(file));
			exchange.sendResponseHeaders(200, file.length());
			Files.copy(file.toPath(), exchange.getResponseBody());
		}
		exchange.close();
	}

	private static String httpDate(File file) {
		return DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(file.lastModified()).atZone(ZoneOffset.UTC));
	}

	/**
	 * Builds the atlas with the client's own map code, as its WorldMapCache does: every region
	 * decoded first, then each coloured with its neighbours.
	 */
	private static void writeAtlas(File cacheDir, File atlasFile) throws IOException {
		FloorDefinition.load(cacheDir);
		MapRegionDecoder.loadSprites(new File(cacheDir, "sprites/map_scenes"));
		List<CacheReader.CacheEntry> entries = CacheReader.readEntries(cacheDir);
		Map<Integer, short[][]> regions = new HashMap<>();
		for (CacheReader.CacheEntry entry : entries) {
			regions.put(entry.group << 8 | entry.file, MapRegionDecoder.decodeRegion(CacheReader.decompressGzip(entry.data), entry.group, entry.file));
		}
		WorldMapAtlas.WorldMapAtlasBuilder atlas = new WorldMapAtlas.WorldMapAtlasBuilder();
		for (CacheReader.CacheEntry entry : entries) {
			atlas.setRegion(entry.group, entry.file, MapRegionDecoder.decodeRegionColors(CacheReader.decompressGzip(entry.data),
					CacheReader.decompressGzip(entry.extraData), null, null, entry.group, entry.file, (x, y) -> regions.get(x << 8 | y)));
		}
		atlasFile.getParentFile().mkdirs();
		Files.write(atlasFile.toPath(), atlas.build().toBytes());
	}

	private static void zip(File dir, File zipFile) throws IOException {
		zipFile.getParentFile().mkdirs();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile)); Stream<Path> paths = Files.walk(dir.toPath())) {
			for (Iterator<Path> it = paths.filter(Files::isRegularFile).iterator(); it.hasNext();) {
				Path path = it.next();
				out.putNextEntry(new ZipEntry(dir.toPath().relativize(path).toString().replace(File.separatorChar, '/')));
				Files.copy(path, out);
			}
		}
	}

	/**
	 * Arguments: [cache folder [port]]. A folder without a cache gets a built one. The client jar a
	 * build left in target/ answers the troubleshoot window's client jar check; there is no host jar.
	 */
	public static void main(String[] args) throws IOException {
		File cacheDir = args.length > 0 ? new File(args[0]) : Files.createTempDirectory("spawnpvp-cache").toFile();
		if (!new File(cacheDir, "main_file_cache.dat").isFile()) {
			new CacheBuilder().write(cacheDir);
		}
		File root = Files.createTempDirectory("spawnpvp-cdn").toFile();
		File jar = new File("target/client-1.0.jar");
		if (jar.isFile()) {
			new File(root, "client").mkdirs();
			Files.copy(jar.toPath(), new File(root, "client/seltera_client.jar").toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		CdnStandIn cdn = new CdnStandIn(cacheDir, root, args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("CDN stand-in serving " + cacheDir.getAbsolutePath() + " at " + cdn.cdnHost());
		System.out.println("Start the client with -Dspawnpvp.cdnHost=" + cdn.cdnHost());
	}
}
