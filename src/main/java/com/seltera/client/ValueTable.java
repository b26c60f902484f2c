/*
 * Holds two fixed tables of small signed integers keyed by index. valueMap is a read-only map
 * built once when the class loads. table is a plain int array in which any index not listed reads
 * as 0. Both are public static final fields with no methods to query them, so callers read them
 * directly by key or index.
 */
package com.seltera.client;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class ValueTable {
	/**
	 * Wrapping the map with Collections.unmodifiableMap makes put or remove on valueMap throw
	 * UnsupportedOperationException, and requireNonNull fails class loading if the builder returns
	 * null.
	 */
	public static final Map<Integer, Integer> valueMap = Collections.unmodifiableMap(Objects.requireNonNull(createValueMap()));

	/**
	 * Fills a HashMap in source order, and a key that is put twice keeps its last value, so key 9
	 * ends up mapped to -2 rather than 1. A key that is never put returns null from get rather
	 * than 0.
	 */
	private static Map<Integer, Integer> createValueMap() {
		Map<Integer, Integer> temp = new HashMap<Integer, Integer>();
		temp.put(4, 6);
		temp.put(9, 1);
		temp.put(11, -1);
		temp.put(9, -2);
		temp.put(10, 0);
		temp.put(19, 8);
		temp.put(20, 5);
		temp.put(24, 1);
		temp.put(27, 0);
		temp.put(29, 5);
		temp.put(34, -2);
		temp.put(35, 4);
		temp.put(36, 3);
		temp.put(41, 2);
		temp.put(50, -1);
		temp.put(51, 0);
		temp.put(53, -2);
		temp.put(60, -1);
		temp.put(61, 1);
		temp.put(64, 2);
		temp.put(65, -2);
		temp.put(68, 0);
		temp.put(70, 6);
		temp.put(72, 2);
		temp.put(71, 3);
		temp.put(73, 4);
		temp.put(74, 2);
		temp.put(75, 4);
		temp.put(78, 0);
		temp.put(79, 4);
		temp.put(81, -2);
		temp.put(85, 2);
		temp.put(87, 6);
		temp.put(97, 2);
		temp.put(99, 1);
		temp.put(101, 2);
		temp.put(102, -2);
		temp.put(104, -1);
		temp.put(106, 1);
		temp.put(107, 0);
		temp.put(109, 0);
		temp.put(110, 0);
		temp.put(114, 2);
		temp.put(115, -2);
		temp.put(117, 15);
		temp.put(118, 25);
		temp.put(119, -2);
		temp.put(121, 4);
		temp.put(122, 8);
		temp.put(123, 4);
		temp.put(124, -2);
		temp.put(126, -2);
		temp.put(134, 6);
		temp.put(140, 10);
		temp.put(151, 4);
		temp.put(160, 4);
		temp.put(164, 2);
		temp.put(166, 6);
		temp.put(171, 3);
		temp.put(174, 7);
		temp.put(177, 6);
		temp.put(185, 2);
		temp.put(196, -1);
		temp.put(200, 4);
		temp.put(206, 3);
		temp.put(208, 2);
		temp.put(209, 2);
		temp.put(214, -2);
		temp.put(217, -2);
		temp.put(219, 0);
		temp.put(221, 1);
		temp.put(246, 6);
		temp.put(248, 4);
		temp.put(249, 3);
		temp.put(253, -2);
		temp.put(254, -1);
		temp.put(132, -2);
		temp.put(133, -2);
		return temp;
	}

	/**
	 * A lookup needs an index within the array length or it throws ArrayIndexOutOfBoundsException;
	 * for example, table[4] is 6, and most entries are 0.
	 */
	public static final int[] table = {0, 0, 0, 0, 6, 0, 0, 0, 4, 1, 0, -1, 0, 0, 0, 0, 0, 0, 0, 8, 5, 0, 0, 0, 1, 0, 0,
			0, 0, 5, 0, 0, 0, 0, -2, 4, 3, 0, 0, 0, 0, 2, 0, 0, 4, 0, 0, 6, 0, 0, -1, 0, 0, -2, 0, 0, 0, 0, 0, 0, -2, 1,
			0, 0, 2, -2, 0, 0, 0, 0, 6, 3, 2, 4, 2, 4, 0, 0, 0, 4, 0, -2, 0, 0, 7, 2, 0, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2,
			0, 1, 0, 2, -2, 0, -1, 4, 1, 0, 0, 0, 1, 0, 0, 0, 2, -2, 0, 15, 12, 4, 0, 4, 8, 4, -2, 0, -2, 3, 0, 0, 0, 0,
			-2, -2, 6, 0, 0, 0, 0, 0, 10, 0, 2, 0, 0, 0, 0, 14, 0, 0, 0, 4, 0, 0, 0, 0, 3, 0, 0, 0, 4, 0, 0, 0, 2, 0, 6,
			0, 0, 0, 0, 3, 0, 0, 7, 0, 10, 6, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, -2, 0, 0, 0, 0, 0, -1, 0, 0, 0, 12, 0,
			0, 0, 0, 0, 3, 0, 2, 2, 0, 0, 0, 0, -2, 7, 0, -2, 2, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 8, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 2, -2, 0, 0, 0, 0, 6, 0, 4, 3, 0, 0, 0, -2, -1, 0, 0, 0, 1};
}
