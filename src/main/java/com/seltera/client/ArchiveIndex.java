package com.seltera.client;

/**
 * One animation frame: a move of each listed skin label's vertices. Frames come in groups, each a
 * file of idx1 (gzip, fetched through the on-demand reader); frame id = group << 16 | index in the
 * group. A group file is: the bytes 0xFF 0xFE (so it is told from a model), u16 frame count, then
 * per frame a u8 move count and per move a u8 label and s16 x, y and z deltas.
 */
public final class ArchiveIndex {

	/** The loaded frame groups, by group id; a null slot is not loaded. */
	public static ArchiveIndex[][] entries = new ArchiveIndex[4096][];

	final int[] labels;
	final int[] deltaX;
	final int[] deltaY;
	final int[] deltaZ;

	private ArchiveIndex(int moves) {
		labels = new int[moves];
		deltaX = new int[moves];
		deltaY = new int[moves];
		deltaZ = new int[moves];
	}

	public static boolean isFrameGroup(byte[] data) {
		return data != null && data.length >= 4 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xfe;
	}

	public static void load(int group, byte[] data) {
		Packet buffer = new Packet(data);
		buffer.position = 2;
		ArchiveIndex[] frames = new ArchiveIndex[buffer.readUnsignedShort()];
		for (int f = 0; f < frames.length; f++) {
			ArchiveIndex frame = frames[f] = new ArchiveIndex(buffer.readUnsignedByte());
			for (int i = 0; i < frame.labels.length; i++) {
				frame.labels[i] = buffer.readUnsignedByte();
				frame.deltaX[i] = buffer.readSignedShort();
				frame.deltaY[i] = buffer.readSignedShort();
				frame.deltaZ[i] = buffer.readSignedShort();
			}
		}
		entries[group] = frames;
	}

	/**
	 * The frame, or null when it has no such frame or its group is not loaded (the group is then
	 * asked for).
	 */
	static ArchiveIndex get(int frameId) {
		if (frameId < 0) {
			return null;
		}
		if (!isFrameLoaded(frameId >> 16)) {
			if (Client.onDemandFetcher != null) {
				Client.onDemandFetcher.requestFile(1, frameId >> 16);
			}
			return null;
		}
		ArchiveIndex[] frames = entries[frameId >> 16];
		return (frameId & 0xffff) < frames.length ? frames[frameId & 0xffff] : null;
	}

	/** True when frame group group is loaded. */
	public static boolean isFrameLoaded(int group) {
		return group >= 0 && group < entries.length && entries[group] != null;
	}

	/** -1 stands for no frame. */
	public static boolean isNullFrame(int frameId) {
		return frameId == -1;
	}

	int indexOf(int label) {
		for (int i = 0; i < labels.length; i++) {
			if (labels[i] == label) {
				return i;
			}
		}
		return -1;
	}
}
