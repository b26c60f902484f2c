/*
 * Lists donator tiers, each with a rank id and two extra ids that the one-argument constructor
 * sets to zero.
 */
package com.seltera.client.content.ranks;

public enum DonatorTier {
	PLAYER(-1),
	PREMIUM(1978),
	SUPER(1979),
	RESPECTED(1980),
	LEGENDARY(1981),
	MASTER(1982),
	ULTIMATE(1983),
	DIAMOND(2344),
	ROYAL(1975),
	ONYX(2345);

	private final int rankId;
	private final int secondaryId;
	private final int tertiaryId;

	DonatorTier(int rankId, int secondaryId, int tertiaryId) {
		this.rankId = rankId;
		this.secondaryId = secondaryId;
		this.tertiaryId = tertiaryId;
	}

	DonatorTier(int rankId) {
		this(rankId, 0, 0);
	}

	public int getRankId() {
		return rankId;
	}

	/**
	 * Searches by ordinal, so any value outside the declared range, negatives included, yields
	 * PLAYER instead of throwing.
	 */
	public static DonatorTier fromOrdinal(int ordinal) {
		for (DonatorTier tier : values()) {
			if (tier.ordinal() == ordinal) {
				return tier;
			}
		}
		return PLAYER;
	}
}
