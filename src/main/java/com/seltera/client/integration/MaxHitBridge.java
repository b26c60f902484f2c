/*
 * Caches max-hit numbers that the client receives as interface text, one value per interface id
 * from MELEE to DUMMY_SPEC_MAGIC, and exposes them through getters. applyInterfaceText is the only
 * writer apart from reset. It stores a parsed value and raises dataLoaded, and for the six spec
 * ids it also raises specDataLoaded. Every field is volatile, so a reader on another thread sees
 * each write. reset zeroes all values and clears both flags.
 */
package com.seltera.client.integration;

public final class MaxHitBridge {

	/**
	 * The twelve ids are consecutive, from 64990 to 65001, which lets applyInterfaceText test
	 * membership with a single range check.
	 */
	public static final int MELEE = 64990;

	public static final int RANGED = 64991;

	public static final int MAGIC = 64992;

	public static final int DUMMY_MELEE = 64993;

	public static final int DUMMY_RANGED = 64994;

	public static final int DUMMY_MAGIC = 64995;

	public static final int SPEC_MELEE = 64996;

	public static final int SPEC_RANGED = 64997;

	public static final int SPEC_MAGIC = 64998;

	public static final int DUMMY_SPEC_MELEE = 64999;

	public static final int DUMMY_SPEC_RANGED = 65000;

	public static final int DUMMY_SPEC_MAGIC = 65001;

	/**
	 * Set once any value has been stored since the last reset. It stays false while only
	 * unparseable text has arrived.
	 */
	private static volatile boolean dataLoaded;

	/**
	 * Set only by the six ids from SPEC_MELEE through DUMMY_SPEC_MAGIC.
	 */
	private static volatile boolean specDataLoaded;

	private static volatile int melee;

	private static volatile int ranged;

	private static volatile int magic;

	private static volatile int dummyMelee;

	private static volatile int dummyRanged;

	private static volatile int dummyMagic;

	private static volatile int specMelee;

	private static volatile int specRanged;

	private static volatile int specMagic;

	private static volatile int dummySpecMelee;

	private static volatile int dummySpecRanged;

	private static volatile int dummySpecMagic;

	private MaxHitBridge() {
	}

	/**
	 * Returns false only for ids outside the range, so callers can tell whether the id belongs
	 * here. Text that does not parse as a plain integer, such as null, "12 " or "1,000", still
	 * returns true but leaves every value and flag unchanged.
	 */
	public static boolean applyInterfaceText(int interfaceId, String rawText) {
		if (interfaceId < MELEE || interfaceId > DUMMY_SPEC_MAGIC) {
			return false;
		}
		int value;
		try {
			value = Integer.parseInt(rawText);
		} catch (NumberFormatException ex) {
			return true;
		}
		if (interfaceId == MELEE) {
			melee = value;
		} else if (interfaceId == RANGED) {
			ranged = value;
		} else if (interfaceId == MAGIC) {
			magic = value;
		} else if (interfaceId == DUMMY_MELEE) {
			dummyMelee = value;
		} else if (interfaceId == DUMMY_RANGED) {
			dummyRanged = value;
		} else if (interfaceId == DUMMY_MAGIC) {
			dummyMagic = value;
		} else if (interfaceId == SPEC_MELEE) {
			specMelee = value;
			specDataLoaded = true;
		} else if (interfaceId == SPEC_RANGED) {
			specRanged = value;
			specDataLoaded = true;
		} else if (interfaceId == SPEC_MAGIC) {
			specMagic = value;
			specDataLoaded = true;
		} else if (interfaceId == DUMMY_SPEC_MELEE) {
			dummySpecMelee = value;
			specDataLoaded = true;
		} else if (interfaceId == DUMMY_SPEC_RANGED) {
			dummySpecRanged = value;
			specDataLoaded = true;
		} else {
			dummySpecMagic = value;
			specDataLoaded = true;
		}
		dataLoaded = true;
		return true;
	}

	/**
	 * Values return to 0, and hasData and hasSpecData report false until new text is applied.
	 */
	public static void reset() {
		dataLoaded = false;
		specDataLoaded = false;
		melee = ranged = magic = 0;
		dummyMelee = dummyRanged = dummyMagic = 0;
		specMelee = specRanged = specMagic = 0;
		dummySpecMelee = dummySpecRanged = dummySpecMagic = 0;
	}

	public static boolean hasData() {
		return dataLoaded;
	}

	public static boolean hasSpecData() {
		return specDataLoaded;
	}

	public static int getMelee() {
		return melee;
	}

	public static int getRanged() {
		return ranged;
	}

	public static int getMagic() {
		return magic;
	}

	public static int getDummyMelee() {
		return dummyMelee;
	}

	public static int getDummyRanged() {
		return dummyRanged;
	}

	public static int getDummyMagic() {
		return dummyMagic;
	}

	public static int getSpecMelee() {
		return specMelee;
	}

	public static int getSpecRanged() {
		return specRanged;
	}

	public static int getSpecMagic() {
		return specMagic;
	}

	public static int getDummySpecMelee() {
		return dummySpecMelee;
	}

	public static int getDummySpecRanged() {
		return dummySpecRanged;
	}

	public static int getDummySpecMagic() {
		return dummySpecMagic;
	}
}
