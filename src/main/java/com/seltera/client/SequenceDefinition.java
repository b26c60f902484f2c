package com.seltera.client;

import java.util.Arrays;

/**
 * An animation: frame ids (see ArchiveIndex) with their durations in game cycles. Read from
 * "seq.dat" of the config archive: u16 count, then per sequence a u8 frame count, per frame an
 * int frame id and a u16 duration, an s8 loop offset (-1 for none), and the skin labels it drives
 * over a move sequence (interleaveOrder; a list, as ItemDefinition.readInts reads them).
 */
public final class SequenceDefinition {

	public static SequenceDefinition[] cache;

	public int frameCount;
	public int[] primaryFrames;
	private int[] durations;
	/** The frame groups the frames lie in, first frame's first. */
	public int[] frameArchiveIds;
	public int loopOffset;
	public int[] interleaveOrder;

	public static void load(FileArchive config) {
		Packet buffer = new Packet(config.findFile("seq.dat"));
		cache = new SequenceDefinition[buffer.readUnsignedShort()];
		for (int id = 0; id < cache.length; id++) {
			SequenceDefinition seq = cache[id] = new SequenceDefinition();
			seq.frameCount = buffer.readUnsignedByte();
			seq.primaryFrames = new int[seq.frameCount];
			seq.durations = new int[seq.frameCount];
			for (int f = 0; f < seq.frameCount; f++) {
				seq.primaryFrames[f] = buffer.readInt();
				seq.durations[f] = buffer.readUnsignedShort();
			}
			seq.frameArchiveIds = Arrays.stream(seq.primaryFrames).map(frame -> frame >> 16).distinct().toArray();
			seq.loopOffset = buffer.readByte();
			seq.interleaveOrder = ItemDefinition.readInts(buffer);
		}
	}

	public static SequenceDefinition get(int id) {
		return id >= 0 && id < cache.length ? cache[id] : null;
	}

	public int getFrameId(int frame) {
		return primaryFrames[frame];
	}

	public int getFrameDuration(int frame) {
		return durations[frame];
	}
}
