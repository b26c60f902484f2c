/*
 * Reads an archive blob into an index of hashed entry names and returns an entry's bytes on
 * request. The constructor reads two 3-byte sizes, inflates the whole blob into data when they
 * differ, then reads a 2-byte entry count and one index record per entry. findFile hashes the
 * requested name and uses the matching record's offset and sizes to fill a new array.
 */
package com.seltera.client;

final class FileArchive {

	private final byte[] data;
	private final int fileCount;
	private final int[] nameHashes;
	private final int[] fileSizes;
	private final int[] fileLengths;
	private final int[] fileOffsets;
	private final boolean isCompressed;

	public FileArchive(byte archiveData[]) {
		Packet packet = new Packet(archiveData);
		int decompressedSize = packet.readUnsignedMedium();
		int compressedSize = packet.readUnsignedMedium();
		if (compressedSize != decompressedSize) {
			final byte buff[] = new byte[decompressedSize];
			Decompressor.decompress(buff, decompressedSize, archiveData, compressedSize, 6);
			data = buff;
			packet = new Packet(data);
			isCompressed = true;
		} else {
			data = archiveData;
			isCompressed = false;
		}
		fileCount = packet.readShort();
		nameHashes = new int[fileCount];
		fileSizes = new int[fileCount];
		fileLengths = new int[fileCount];
		fileOffsets = new int[fileCount];
		// Each index record is 4 + 3 + 3 = 10 bytes, so entry data starts right after the table:
		// in an inflated blob with 2 entries, position is 2 after the count and the first entry
		// starts at 2 + 20 = 22.
		int offset = packet.position + fileCount * 10;
		for (int i = 0; i < fileCount; i++) {
			nameHashes[i] = packet.readIntPlain();
			fileSizes[i] = packet.readUnsignedMedium();
			fileLengths[i] = packet.readUnsignedMedium();
			fileOffsets[i] = offset;
			offset += fileLengths[i];
		}

	}

	public byte[] findFile(String name) {

		byte[] data = null;
		int hash = 0;

		name = name.toUpperCase();

		for (int i = 0; i < name.length(); i++) {
			// Case-insensitive hash with int wraparound: "ab" becomes "AB", giving (65 - 32) * 61
			// + (66 - 32) = 2047.
			hash = hash * 61 + name.charAt(i) - 32;
		}

		// The first entry whose hash matches is returned; null means no entry matched.
		for (int i = 0; i < fileCount; i++) {
			if (nameHashes[i] == hash) {
				if (data == null) {
					data = new byte[fileSizes[i]];
				}
				if (!isCompressed) {
					Decompressor.decompress(data, fileSizes[i], this.data, fileLengths[i], fileOffsets[i]);
				} else {
					System.arraycopy(this.data, fileOffsets[i], data, 0, fileSizes[i]);
				}
				return data;
			}
		}

		return null;
	}

}
