/*
 * Maps ordinals to prayers carrying an int value, where the first eighteen entries hold -1.
 * fromOrdinal returns null for those and for ordinals out of range, so only ordinals 18 to 20 give
 * a result.
 */
package com.seltera.client;

public enum Prayer {

	BLANK(-1),
	BLANK1(-1),
	BLANK2(-1),
	BLANK3(-1),
	BLANK4(-1),
	BLANK5(-1),
	BLANK6(-1),
	BLANK7(-1),
	BLANK8(-1),
	BLANK9(-1),
	BLANK10(-1),
	BLANK11(-1),
	BLANK12(-1),
	BLANK13(-1),
	BLANK14(-1),
	BLANK15(-1),
	BLANK16(-1),
	BLANK17(-1),
	SOULSPLIT(2490),
	WRATH(2491),
	PROTECT_FROM_MELEE(2492);

	private final int value;

	Prayer(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}

	public static Prayer fromOrdinal(int ordinal) {
		for (Prayer prayer : Prayer.values()) {
			if (prayer.ordinal() == ordinal && prayer.getValue() > -1) {
				return prayer;
			}
		}
		return null;
	}

}
