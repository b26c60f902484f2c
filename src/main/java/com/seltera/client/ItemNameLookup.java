package com.seltera.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Item examine texts from "item_examines.dat" beside the cache (lines "id,text", as the NPC and
 * object ones), read when first asked.
 */
public final class ItemNameLookup {

	private static Map<Integer, String> examines;

	private ItemNameLookup() {
	}

	/** "" for an item with none. */
	public static String getExamine(int id) {
		if (examines == null) {
			examines = new HashMap<>();
			Path path = Paths.get(ClientConstants.getCacheDir(), "item_examines.dat");
			try {
				if (Files.exists(path)) {
					for (String line : Files.readAllLines(path)) {
						int comma = line.indexOf(',');
						if (comma > 0 && line.substring(0, comma).chars().allMatch(Character::isDigit)) {
							examines.put(Integer.parseInt(line.substring(0, comma)), line.substring(comma + 1).replace("\"", ""));
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return examines.getOrDefault(id, "");
	}
}
