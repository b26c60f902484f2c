/*
 * Lists staff ranks whose rank id indexes Client.cacheSprite to find the rank's icon, plus two
 * checks that group ranks by permission level.
 */
package com.seltera.client.content.ranks;

import com.seltera.client.Client;
import com.seltera.client.Sprite;

public enum StaffRank {
	PLAYER(-1),
	YOUTUBER(1976),
	/**
	 * KICK's -2 is never used as an index; getSprite returns the drawn IconCache icon for it
	 * instead.
	 */
	KICK(-2),
	SUPPORT(1974),
	MODERATOR(1970),
	SENIOR_MODERATOR(2472),
	HEAD_MOD(1972),
	COMMUNITY_MANAGER(2395),
	ADMINISTRATOR(1971),
	DEVELOPER(1973),
	OWNER(2394);

	private final int rankId;
	private final int secondaryId;
	private final int tertiaryId;

	StaffRank(int rankId, int secondaryId, int tertiaryId) {
		this.rankId = rankId;
		this.secondaryId = secondaryId;
		this.tertiaryId = tertiaryId;
	}

	StaffRank(int rankId) {
		this(rankId, 0, 0);
	}

	public int getRankId() {
		return rankId;
	}

	public Sprite getSprite() {
		if (this == KICK) return IconCache.getIcon();
		Sprite[] cacheSprite = Client.cacheSprite;
		// With this bounds check, PLAYER's -1, or an id past the loaded sprites, yields null, so
		// callers must handle a missing icon.
		if (cacheSprite != null && rankId >= 0 && rankId < cacheSprite.length) {
			return cacheSprite[rankId];
		}
		return null;
	}

	public static StaffRank fromOrdinal(int ordinal) {
		for (StaffRank rank : values()) {
			if (rank.ordinal() == ordinal) {
				return rank;
			}
		}
		return PLAYER;
	}

	public boolean isAdministratorOrHigher() {
		return this == OWNER
			|| this == DEVELOPER
			|| this == ADMINISTRATOR;
	}

	public boolean isModeratorOrHigher() {
		return this == MODERATOR
			|| this == SENIOR_MODERATOR
			|| this == HEAD_MOD
			|| this == COMMUNITY_MANAGER
			|| this == ADMINISTRATOR
			|| this == DEVELOPER
			|| this == OWNER;
	}
}
