package com.seltera.client;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * An item's equipment stats. Read from "item definition.dat" beside the cache files: u16 table
 * size, then to the end of the file one entry per defined item: u16 id, its name (a line), u8
 * flags (1 excluded, 2 two-handed), then the 14 bonuses as signed u16s in EquipmentStats' order.
 */
public final class EquipmentDefinition {

	/** Stays empty when the file is missing; ItemSlots sizes its table from it, so load first. */
	public static EquipmentDefinition[] definitions = new EquipmentDefinition[0];

	public String name;
	public boolean excluded;
	/** Two-handed: wearing it also takes off the shield, so EquipmentStats compares against both. */
	public boolean twoHanded;
	public int[] bonuses = new int[14];
	/** The spawn search's restrictions by game mode, jail and risk; "item definition.dat" holds none yet. */
	public boolean modeRestricted, modeBlocked, modeExcluded, jailRestricted;
	public int riskLevel, jailLevel;

	public static void load() throws IOException {
		File file = new File(ClientConstants.getCacheDir(), "item definition.dat");
		if (!file.isFile())
			return;
		Packet buffer = new Packet(Files.readAllBytes(file.toPath()));
		definitions = new EquipmentDefinition[buffer.readUnsignedShort()];
		while (buffer.position < buffer.data.length) {
			EquipmentDefinition item = definitions[buffer.readUnsignedShort()] = new EquipmentDefinition();
			item.name = buffer.readLine();
			int flags = buffer.readUnsignedByte();
			item.excluded = (flags & 1) != 0;
			item.twoHanded = (flags & 2) != 0;
			for (int i = 0; i < item.bonuses.length; i++)
				item.bonuses[i] = buffer.readSignedShort();
		}
	}

	public static EquipmentDefinition forId(int id) {
		return id >= 0 && id < definitions.length ? definitions[id] : null;
	}
}
