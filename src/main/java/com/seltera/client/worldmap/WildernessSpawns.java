/*
 * Keeps a list of special wilderness spawns parsed from a space-separated string and draws each
 * spawn's sprite on the map relative to the local player. parseSpawns fills a new array and
 * publishes it through a volatile field in one assignment. drawSpawns reads that reference once,
 * so it sees either the old list or the new one, never a partly filled one. The key string chooses
 * the label, colour and sprite through matching if-chains.
 */
package com.seltera.client.worldmap;

import com.seltera.client.Client;
import com.seltera.client.ItemDefinition;
import com.seltera.client.SpriteType;
import com.seltera.client.Sprite;
import com.seltera.client.ui2.CollisionMap;

public final class WildernessSpawns {

	public static final class Spawn {

		public final String npcKey;
		public final int tileX;
		public final int tileY;
		public final String label;

		Spawn(String npcKey, int tileX, int tileY, String label) {
			this.npcKey = npcKey;
			this.tileX = tileX;
			this.tileY = tileY;
			this.label = label;
		}
	}

	/**
	 * One shared zero-length array stands for "no spawns".
	 */
	private static final Spawn[] EMPTY = new Spawn[0];

	private static volatile Spawn[] spawns = EMPTY;

	/**
	 * Parses "spawns [key x y]...". Malformed input clears the list.
	 */
	public static void parseSpawns(final String input) {
		try {
			int i = 0;
			final String[] parts = input.trim().split(" ");
			// parts[i++] consumes the command word, so i is 1 afterwards. An empty input splits
			// into one empty part and is rejected here.
			if (parts.length == 0 || !"spawns".equals(parts[i++])) {
				clearSpawns();
				return;
			}
			// After the command word, the parts must form complete triples of key, x and y. For
			// example, "spawns imp 3100 3900" leaves 3 parts and yields one spawn.
			if (((parts.length - i) % 3) != 0) {
				clearSpawns();
				return;
			}
			final Spawn[] parsed = new Spawn[(parts.length - i) / 3];
			int index = 0;
			for (i = 1; i < parts.length; i += 3) {
				final String label = spawnName(parts[i]);
				// A key unknown to spawnName rejects the whole input, not just that entry.
				if (label == null) {
					clearSpawns();
					return;
				}
				// A bad number throws NumberFormatException, which the catch below turns into a
				// cleared list. A null input clears the list the same way.
				final int tileX = Integer.parseInt(parts[i + 1]);
				final int tileY = Integer.parseInt(parts[i + 2]);
				parsed[index++] = new Spawn(parts[i], tileX, tileY, label);
			}
			// The list is replaced only after every triple has parsed.
			spawns = parsed;
		} catch (final RuntimeException ex) {
			clearSpawns();
		}
	}

	public static void clearSpawns() {
		spawns = EMPTY;
	}

	public static Spawn[] getSpawns() {
		return spawns;
	}

	public static String spawnName(final String key) {
		if ("imp".equals(key)) {
			return "Crystal imp";
		}
		if ("key".equals(key)) {
			return "Wildy key";
		}
		if ("boss".equals(key)) {
			return "Wildy boss";
		}
		if ("sarachnis".equals(key)) {
			return "Sarachnis";
		}
		if ("warrior".equals(key)) {
			return "Ancient warrior";
		}
		return null;
	}

	/**
	 * Colours are 0xRRGGBB. Keys not matched get white.
	 */
	public static int spawnColor(final String key) {
		if ("imp".equals(key)) {
			return 0x3F3FFF;
		}
		if ("sarachnis".equals(key)) {
			return 0xFF0000;
		}
		if ("key".equals(key) || "boss".equals(key) || "warrior".equals(key)) {
			return 0xB32614;
		}
		return 0xFFFFFF;
	}

	/**
	 * Loads the spawn-specific sprite.
	 */
	public static Sprite loadSpawnSprite(final String key) {
		try {
			Sprite sprite;
			if ("imp".equals(key)) {
				// The imp is drawn with an item sprite from ItemDefinition instead of a
				// SpriteType.
				sprite = ItemDefinition.getSprite(23768, 1, 0, -1);
			}
			else {
				final SpriteType icon = spawnIcon(key);
				sprite = icon == null ? null : icon.getSprite();
			}
			if (sprite == null) {
				return null;
			}
			// Missing maximum dimensions are filled in from the sprite's own size. This changes
			// the returned sprite itself.
			if (sprite.maxWidth <= 0) {
				sprite.maxWidth = sprite.width;
			}
			if (sprite.maxHeight <= 0) {
				sprite.maxHeight = sprite.height;
			}
			return sprite;
		} catch (final RuntimeException ex) {
			return null;
		}
	}

	private static SpriteType spawnIcon(final String key) {
		if ("key".equals(key)) {
			return SpriteType.BLOOD_KEY;
		}
		if ("boss".equals(key)) {
			return SpriteType.WILDY_BOSS_ICON;
		}
		if ("sarachnis".equals(key)) {
			return SpriteType.SARACHNIS;
		}
		if ("warrior".equals(key)) {
			return SpriteType.RISK_ZONE_ANNOUNCEMENT;
		}
		return null;
	}

	/**
	 * Draws the spawn sprites relative to the local player. Spawns below
	 * y 6400 are skipped while the player is above y 6400.
	 */
	public static void drawSpawns(final Client client) {
		if (Client.myPlayer == null) {
			return;
		}
		// The player's local y is divided by 128 and added to baseY to get a world tile y.
		final int localWorldY = client.baseY + (Client.myPlayer.y / 128);
		final Spawn[] spawnList = spawns;
		for (int i = 0; i < spawnList.length; i++) {
			final Spawn spawn = spawnList[i];
			// Skips spawns below y 6400 while the player is above it.
			if (localWorldY > 6400 && spawn.tileY < 6400) {
				continue;
			}
			final Sprite sprite = loadSpawnSprite(spawn.npcKey);
			if (sprite == null) {
				continue;
			}
			// Uses 4 map pixels per tile, 2 more to centre the icon, and subtracts the player's
			// position divided by 32. For example, a tile 10 east of baseX with player x 640 gives
			// 40 + 2 - 20 = 22.
			final int dx = ((spawn.tileX - client.baseX) * 4) + 2 - Client.myPlayer.x / 32;
			final int dy = ((spawn.tileY - client.baseY) * 4) + 2 - Client.myPlayer.y / 32;
			// drawMapIcon takes the y offset before the x offset.
			CollisionMap.drawMapIcon(client, sprite, dy, dx);
		}
	}
}
