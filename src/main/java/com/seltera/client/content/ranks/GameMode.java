/*
 * Lists game modes, each with a mode id and a selectable flag; fromOrdinal turns a stored ordinal
 * back into a mode.
 */
package com.seltera.client.content.ranks;

public enum GameMode {
	DEFAULT(-1, true),
	SPAWN(-1, true),
	REALISM(2339, false),
	IRON_MAN(1985, false),
	HARDCORE_IRON_MAN(1984, false),
	ULTIMATE_IRON_MAN(1986, false),
	SUPREME_IRON_MAN(2148, false);

	private final int modeId;
	private final int secondaryId;
	private final int tertiaryId;

	private boolean selectable;

	GameMode(int modeId, int secondaryId, int tertiaryId, boolean selectable) {
		this.modeId = modeId;
		this.secondaryId = secondaryId;
		this.tertiaryId = tertiaryId;
		this.selectable = selectable;
	}

	GameMode(int modeId, boolean selectable) {
		this(modeId, 0, 0, selectable);
	}

	public int getModeId() {
		return modeId;
	}

	public static GameMode fromOrdinal(int ordinal) {
		for (GameMode mode : values()) {
			if (mode.ordinal() == ordinal) {
				return mode;
			}
		}
		// An unmatched ordinal falls back to SPAWN, not DEFAULT, so getting SPAWN does not prove
		// the ordinal matched.
		return SPAWN;
	}

	public boolean isSelectable() {
		return selectable;
	}
}
