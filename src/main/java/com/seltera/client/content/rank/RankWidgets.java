package com.seltera.client.content.rank;

/**
 * Widget ids of the rank tracker rows. Each row takes four consecutive ids,
 * starting at 58620.
 */
public final class RankWidgets {

	/** First widget id of a rank row. */
	public static int slotWidgetId(int slot) {
		// Row n starts at 58620 + 4n. For example, row 2 uses ids 58628 to 58631.
		return 58620 + slot * 4;
	}

	/** Second widget id of a rank row. */
	public static int slotNameId(int slot) {
		return 58620 + slot * 4 + 1;
	}

	/** Third widget id of a rank row. */
	public static int slotScoreId(int slot) {
		return 58620 + slot * 4 + 2;
	}

	/** Fourth widget id of a rank row. */
	public static int slotIconId(int slot) {
		return 58620 + slot * 4 + 3;
	}

	/** Rank labels. */
	public static final String[] rankNames = {"1st", "2nd", "3rd", "Participant"};
}
