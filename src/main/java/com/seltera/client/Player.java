package com.seltera.client;

import com.seltera.client.content.ranks.DonatorTier;

public final class Player {

	/** Set by the server (PlayerRankHandler); every player starts without a donator rank. */
	public DonatorTier donatorRank = DonatorTier.PLAYER;
}
