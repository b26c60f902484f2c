package com.seltera.stubs;

import com.seltera.afk.AfkCatalog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;

/**
 * Stands in for the game's cache: writes a small one in the formats the client reads.
 * main_file_cache.dat with idx0..idx4 (520-byte sectors), named archives in idx0 (bzip2 without its
 * "BZh" header), the version list (archive 5) whose map_index names one region, that region's land
 * and object files (gzip) in idx4 with the path's texture, and the plain files read by name. The
 * contents are made up.
 */
public final class CacheBuilder {

	/** The one region, packed as x << 8 | y: the home area around tile 1784,3106. */
	public static final int REGION = 27 << 8 | 48;
	/** The path's texture: a file of idx4 beside the region's map files (ids 1 and 2). */
	public static final int PATH_TEXTURE = 3;

	private final Map<Integer, Map<String, byte[]>> archives = new TreeMap<>();
	private final List<TreeMap<Integer, byte[]>> indexes = new ArrayList<>();
	private final Map<String, byte[]> plainFiles = new TreeMap<>();

	public CacheBuilder() {
		for (int index = 0; index < 5; index++) {
			indexes.add(new TreeMap<>());
		}
		putFile(4, 1, gzip(land()));
		putFile(4, 2, gzip(objects()));
		// Floors 1 grass and 2 path, as 0xRRGGBB and a texture id (none for grass, the path's cobbles for the path).
		putPlainFile("floor definition.dat", new byte[] {0, 2, 0x4a, 0x7a, 0x2a, -1, -1, (byte) 0x9a, (byte) 0x8a, 0x6a, 0, PATH_TEXTURE});
		putFile(4, PATH_TEXTURE, gzip(pathTexture()));
		putArchive(5, Map.of("map_index", new byte[] {0, 1, (byte) (REGION >> 8), (byte) REGION, 0, 1, 0, 2}));
		putPlainFile("item slots.dat", "0 3\n1155 0\n1117 4\n1075 7\n".getBytes(StandardCharsets.UTF_8));
		putPlainFile("npc_examines.dat", "0,\"A made-up creature.\"\n".getBytes(StandardCharsets.UTF_8));
		putPlainFile("object_examines.dat", "0,\"A made-up object.\"\n".getBytes(StandardCharsets.UTF_8));
		// The mystery box the stand-in server's ::mysterybox spins.
		putPlainFile("xml/base.xml", ("<content><mysterybox id=\"6199\"><table color=\"yellow\"><item id=\"0\" amount=\"5\"/>"
				+ "</table><table color=\"purple\"><item id=\"1\"/></table></mysterybox></content>").getBytes(StandardCharsets.UTF_8));
		FontSpriteWriter.addTo(this);
		DefinitionWriter.addTo(this);
		InterfaceWriter.addTo(this);
		AudioWriter.addTo(this);
	}

	/** Adds named files to archive archiveId of idx0, beside any it already holds. */
	public CacheBuilder putArchive(int archiveId, Map<String, byte[]> files) {
		archives.computeIfAbsent(archiveId, id -> new LinkedHashMap<>()).putAll(files);
		return this;
	}

	/** Stores data as given: gzip it first where its reader expects gzip. */
	public CacheBuilder putFile(int index, int id, byte[] data) {
		indexes.get(index).put(id, data);
		return this;
	}

	/** A file beside the cache files; the name may hold folders, as in "xml/base.xml". */
	public CacheBuilder putPlainFile(String name, byte[] data) {
		plainFiles.put(name, data);
		return this;
	}

	public void write(File dir) throws IOException {
		TreeMap<Integer, byte[]> idx0 = new TreeMap<>(indexes.get(0));
		for (Map.Entry<Integer, Map<String, byte[]>> archive : archives.entrySet()) {
			idx0.put(archive.getKey(), archive(archive.getValue()));
		}
		// Sector 0 stays empty, since a first sector of 0 marks a missing file.
		ByteArrayOutputStream dat = new ByteArrayOutputStream();
		dat.write(new byte[520]);
		for (int index = 0; index < 5; index++) {
			TreeMap<Integer, byte[]> files = index == 0 ? idx0 : indexes.get(index);
			byte[] idx = new byte[files.isEmpty() ? 0 : (files.lastKey() + 1) * 6];
			for (Map.Entry<Integer, byte[]> file : files.entrySet()) {
				int id = file.getKey();
				byte[] data = file.getValue();
				int first = dat.size() / 520;
				putMedium(idx, id * 6, data.length);
				putMedium(idx, id * 6 + 3, first);
				for (int part = 0; part * 512 < data.length; part++) {
					byte[] sector = new byte[520];
					sector[0] = (byte) (id >> 8);
					sector[1] = (byte) id;
					sector[2] = (byte) (part >> 8);
					sector[3] = (byte) part;
					putMedium(sector, 4, (part + 1) * 512 < data.length ? first + part + 1 : 0);
					sector[7] = (byte) (index + 1);
					System.arraycopy(data, part * 512, sector, 8, Math.min(512, data.length - part * 512));
					dat.write(sector);
				}
			}
			write(new File(dir, "main_file_cache.idx" + index), idx);
		}
		write(new File(dir, "main_file_cache.dat"), dat.toByteArray());
		for (Map.Entry<String, byte[]> file : plainFiles.entrySet()) {
			write(new File(dir, file.getKey()), file.getValue());
		}
	}

	/**
	 * The region's land in MapRegionDecoder's format: plane 0 is grass (underlay floor 1) with a
	 * path (overlay floor 2) along local y 34 and x 56, which cross at the home spot; the other
	 * planes are empty (a lone 0 opcode a tile).
	 */
	/** A texture as the client reads it: u16 width, u16 height, then each pixel's 0xRRGGBB (24 bits), row by row. */
	static byte[] pathTexture() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {0, 64, 0, 64}, 0, 4);
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				// Cobbles of 16 pixels, with dark mortar between them.
				int colour = x % 16 == 0 || y % 16 == 0 ? 0x4a4038 : (x / 16 + y / 16) % 2 == 0 ? 0xa89878 : 0x8c7c60;
				out.write(colour >> 16);
				out.write(colour >> 8);
				out.write(colour);
			}
		}
		return out.toByteArray();
	}

	public static byte[] land() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int plane = 0; plane < 4; plane++) {
			for (int x = 0; x < 64; x++) {
				for (int y = 0; y < 64; y++) {
					if (plane == 0) {
						if (y == 34 || x == 56) {
							out.write(2); // an overlay, shape 0
							out.write(2);
						}
						out.write(81 + 1);
					}
					out.write(0);
				}
			}
		}
		return out.toByteArray();
	}

	/**
	 * The region's objects, all on plane 0: a crate (type 10) at local 53, 37,
	 * DefinitionWriter.BANK_BOOTH (type 10) at 60, 34 on the path, a wall (type 0) along the
	 * north side of 50-54, 30, and the AFK yard's gate at 53, 41, its ledger at 55, 42, its furnace at 57, 40 and its
	 * anvil at 60, 40 (type 10; the client has them from AfkCatalog, no loc.dat entry). In
	 * MapRegionDecoder's format, ids and positions ascending.
	 */
	public static byte[] objects() {
		int[][] placements = {{0, 53, 37, 10, 0}, {DefinitionWriter.BANK_BOOTH, 60, 34, 10, 0}, {DefinitionWriter.WALL, 50, 30, 0, 1},
				{DefinitionWriter.WALL, 51, 30, 0, 1}, {DefinitionWriter.WALL, 52, 30, 0, 1}, {DefinitionWriter.WALL, 53, 30, 0, 1},
				{DefinitionWriter.WALL, 54, 30, 0, 1}, {AfkCatalog.GATE, 53, 41, 10, 0}, {AfkCatalog.LEDGER, 55, 42, 10, 0},
				{AfkCatalog.FURNACE, 57, 40, 10, 0},
				{AfkCatalog.ANVIL, 60, 40, 10, 0}};
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int lastId = -1;
		int lastPosition = 0;
		for (int[] object : placements) {
			if (object[0] != lastId) {
				if (lastId != -1) {
					writeSmart(out, 0);
				}
				// A step is at most a smart's 32767: a longer one passes through ids placed nowhere.
				for (; object[0] - lastId > 32767; lastId += 32767) {
					writeSmart(out, 32767);
					writeSmart(out, 0);
				}
				writeSmart(out, object[0] - lastId);
				lastId = object[0];
				lastPosition = 0;
			}
			int position = object[1] << 6 | object[2];
			writeSmart(out, position - lastPosition + 1);
			lastPosition = position;
			out.write(object[3] << 2 | object[4]);
		}
		writeSmart(out, 0);
		writeSmart(out, 0);
		return out.toByteArray();
	}

	/** Below 128 a byte, else a short with its top bit set. */
	private static void writeSmart(ByteArrayOutputStream out, int value) {
		if (value >= 128) {
			out.write(0x80 | value >> 8);
		}
		out.write(value);
	}

	public static byte[] gzip(byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
			gzip.write(data);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/**
	 * A u16 count, a table of name hash, size and stored size (u24 each), then the files. The whole
	 * archive is compressed once, so each stored size equals its size.
	 */
	private static byte[] archive(Map<String, byte[]> files) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		out.writeShort(files.size());
		for (Map.Entry<String, byte[]> file : files.entrySet()) {
			int hash = 0;
			for (char c : file.getKey().toUpperCase().toCharArray()) {
				hash = hash * 61 + c - 32;
			}
			out.writeInt(hash);
			writeMedium(out, file.getValue().length);
			writeMedium(out, file.getValue().length);
		}
		for (byte[] data : files.values()) {
			out.write(data);
		}
		ByteArrayOutputStream bzip = new ByteArrayOutputStream();
		try (BZip2CompressorOutputStream compressor = new BZip2CompressorOutputStream(bzip)) {
			compressor.write(body.toByteArray());
		}
		byte[] packed = bzip.toByteArray();
		ByteArrayOutputStream archive = new ByteArrayOutputStream();
		DataOutputStream header = new DataOutputStream(archive);
		writeMedium(header, body.size());
		writeMedium(header, packed.length - 4);
		header.write(packed, 4, packed.length - 4);
		return archive.toByteArray();
	}

	private static void writeMedium(DataOutputStream out, int value) throws IOException {
		out.writeByte(value >> 16);
		out.writeShort(value);
	}

	private static void putMedium(byte[] buffer, int offset, int value) {
		buffer[offset] = (byte) (value >> 16);
		buffer[offset + 1] = (byte) (value >> 8);
		buffer[offset + 2] = (byte) value;
	}

	private static void write(File file, byte[] data) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
	}

	/** Writes the cache into the folder given, or into a new temporary one. */
	public static void main(String[] args) throws IOException {
		File dir = args.length > 0 ? new File(args[0]) : Files.createTempDirectory("spawnpvp-cache").toFile();
		new CacheBuilder().write(dir);
		System.out.println("Cache written to " + dir.getAbsolutePath());
	}
}
