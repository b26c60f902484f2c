/*
 * Holds fixed coordinate tables for map regions and small text helpers for map labels and titles.
 */
package com.seltera.client;

public final class MapRegions {
	public static final int[] widgetIds = { 4874, 4875, 4876, 4877, 4878 };

	/**
	 * In each row of these tables the first value is at most the third and the second is at most
	 * the fourth.
	 */
	static final int[][] zoneBounds = {
		{ 1727, 3084, 1797, 3121 }, { 1671, 3149, 1690, 3177 }, { 1745, 3122, 1771, 3151 },
	};

	static final int[][] extraZoneBounds = {
		{ 1745, 3116, 1775, 3151 },
	};

	public static final int[][] markerPoints = {
		{ 1803, 3100 }, { 1803, 3113 },
	};

	/**
	 * The rows' second and fourth values tile the range 3090 to 3123 with no gaps or overlaps, so
	 * each such value falls in exactly one row.
	 */
	static final int[][] edgeBounds = {
		{1821, 3090, 1828, 3090},
		{1817, 3091, 1832, 3091},
		{1815, 3092, 1834, 3092},
		{1813, 3093, 1836, 3093},
		{1812, 3094, 1837, 3094},
		{1811, 3095, 1838, 3096},
		{1810, 3097, 1839, 3098},
		{1809, 3099, 1840, 3100},
		{1809, 3101, 1839, 3101},
		{1809, 3102, 1838, 3102},
		{1808, 3103, 1838, 3104},
		{1809, 3105, 1838, 3108},
		{1808, 3109, 1838, 3110},
		{1809, 3111, 1838, 3111},
		{1809, 3112, 1839, 3112},
		{1809, 3113, 1840, 3114},
		{1810, 3115, 1839, 3116},
		{1811, 3117, 1838, 3118},
		{1812, 3119, 1837, 3119},
		{1813, 3120, 1836, 3120},
		{1815, 3121, 1834, 3121},
		{1817, 3122, 1832, 3122},
		{1821, 3123, 1828, 3123},
	};

	/**
	 * Only menu 4150 is relabelled, and only at the two listed coordinates; every other call
	 * returns label unchanged.
	 */
	public static String labelForRegion(int menuId, int x, int y, String label) {
		if (menuId != 4150) {
			return label;
		}
		if (x == 1782 && y == 3095) {
			return "Shops";
		}
		if (x == 1687 && y == 3153) {
			return "Home";
		}
		return label;
	}

	public static String title() {
		return PerkPets.highlight("Perk Pets");
	}

	/**
	 * The image tag index is the COINS_STACK ordinal, so reordering SpriteType changes which image
	 * appears.
	 */
	public static String withCoinIcon(String text) {
		return "<img=" + SpriteType.COINS_STACK.ordinal() + "> " + text;
	}
}
