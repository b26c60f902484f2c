package com.seltera.client;

/**
 * A graphic (spot animation or projectile): a model played through a sequence. Read from
 * "spotanim.dat" of the config archive, after the sequences: u16 count, then per graphic an int
 * model id, int sequence id (-1 for none), u16 horizontal and vertical scale (128 = 1), u16
 * rotation (0, 90, 180 or 270) and s8 ambient and contrast light offsets.
 */
public final class SpotAnimDefinition {

	public static SpotAnimDefinition[] cache;

	private int modelId;
	public int sequenceId;
	public SequenceDefinition sequence;
	public int horizontalScale;
	public int verticalScale;
	public int rotation;
	public int lightAmbient;
	public int lightContrast;

	public static void load(FileArchive config) {
		Packet buffer = new Packet(config.findFile("spotanim.dat"));
		cache = new SpotAnimDefinition[buffer.readUnsignedShort()];
		for (int id = 0; id < cache.length; id++) {
			SpotAnimDefinition graphic = cache[id] = new SpotAnimDefinition();
			graphic.modelId = buffer.readInt();
			graphic.sequenceId = buffer.readInt();
			graphic.sequence = SequenceDefinition.get(graphic.sequenceId);
			graphic.horizontalScale = buffer.readUnsignedShort();
			graphic.verticalScale = buffer.readUnsignedShort();
			graphic.rotation = buffer.readUnsignedShort();
			graphic.lightAmbient = buffer.readByte();
			graphic.lightContrast = buffer.readByte();
		}
	}

	public static SpotAnimDefinition forId(int id) {
		return id >= 0 && id < cache.length ? cache[id] : null;
	}

	/** The shared base model: callers copy it before changing it. Null until it is loaded. */
	public ModelData getModel() {
		return ModelData.getModel(modelId);
	}
}
