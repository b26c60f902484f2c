package com.seltera.client;

import com.seltera.client.content.ranks.DonatorTier;
import com.seltera.client.content.ranks.GameMode;
import com.seltera.client.content.ranks.StaffRank;

public final class Player extends Entity {

	/** Set by the server (PlayerRankHandler); every player starts without a donator rank. */
	public DonatorTier donatorRank = DonatorTier.PLAYER;
	public StaffRank staffRank = StaffRank.PLAYER;
	public GameMode gameMode = GameMode.DEFAULT;
	String name;
	public String playerTitle = "";
	public int combatLevel;
	public int team;
	/** The NPC the player is shown as, or null. */
	public NpcDefinition desc;
	/** Worn item or body-kit ids by equipment slot, 0 for none. */
	public final int[] equipment = new int[12];
	public final int[] colours = new int[5];
	/** An object model shown in place of the player between the two cycles (PlayerObjectAnimationHandler). */
	public int objectStartCycle;
	public int objectEndCycle;
	public ModelData objectModel;
	public int objectX;
	public int objectY;
	public int objectZ;
	public int objectX0;
	public int objectY0;
	public int objectX1;
	public int objectY1;

	public String getName() {
		return name;
	}

	/** A player is drawn once its appearance has arrived. */
	@Override
	public boolean isVisible() {
		return name != null;
	}
}
