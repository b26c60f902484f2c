/*
 * Enum naming icons and their sprite ids. Rank and game-mode entries take their ids from the rank
 * enums, most others use fixed indexes into Client.cacheSprite, and negative ids mark entries
 * whose sprite comes from elsewhere. getSprite sends the special cases to their providers, gives
 * DAILY_TASK and ACHIEVEMENT_CHECK shifted copies and otherwise indexes the sprite cache. Both
 * lookups scan every value in declaration order, and since several constants share an id, fromId
 * returns the first one declared.
 */
package com.seltera.client;

import com.seltera.client.content.QuestTabManager;
import com.seltera.client.content.forging.IconRenderer;
import com.seltera.client.content.hotspot.MarkerSprite;
import com.seltera.client.content.ranks.DonatorTier;
import com.seltera.client.content.ranks.GameMode;
import com.seltera.client.content.ranks.IconCache;
import com.seltera.client.content.ranks.StaffRank;
import com.seltera.client.content.icons.IconLoader;

public enum SpriteType {
	
	MODERATOR(StaffRank.MODERATOR.getRankId()),
	ADMINISTRATOR(StaffRank.ADMINISTRATOR.getRankId()),
	OWNER(StaffRank.OWNER.getRankId()),
	DEVELOPER(StaffRank.DEVELOPER.getRankId()),
	SUPPORT(StaffRank.SUPPORT.getRankId()),
	YOUTUBER(StaffRank.YOUTUBER.getRankId()),
	HEAD_MOD(StaffRank.HEAD_MOD.getRankId()),
	COMMUNITY_MANAGER(StaffRank.COMMUNITY_MANAGER.getRankId()),
	
	PREMIUM_DONATOR(DonatorTier.PREMIUM.getRankId()),
	SUPER_DONATOR(DonatorTier.SUPER.getRankId()),
	RESPECTED_DONATOR(DonatorTier.RESPECTED.getRankId()),
	LEGENDARY_DONATOR(DonatorTier.LEGENDARY.getRankId()),
	MASTER_DONATOR(DonatorTier.MASTER.getRankId()),
	ULTIMATE_DONATOR(DonatorTier.ULTIMATE.getRankId()),
	
	IRONMAN(GameMode.IRON_MAN.getModeId()),
	ULTIMATE_IRON_MAN(GameMode.ULTIMATE_IRON_MAN.getModeId()),
	HARDCORE_IRONMAN(GameMode.HARDCORE_IRON_MAN.getModeId()),
	SUPREME_IRON_MAN(GameMode.SUPREME_IRON_MAN.getModeId()),
	
	ANNOUNCEMENT(1909),
	QUICK_CHAT(1977),
	INFO_TAB(1907),
	INFO_TAB_2(2061),
	INFO_TAB_3(2062),
	INFO_TAB_4(2063),
	BLOOD_KEY(2072),
	SARACHNIS(2422),
	VOTING(2073),
	KILLSTREAK_ICON(2074),
	LOTTERY(2075),
	ANNOUNCEMENT_TIP_GREEN(2076),
	BLUE_BAG_DONATOR_ICON_1(1884),
	BROADCAST_NOTIFICATION_ICON(1885),
	RED_SKULL(2077),
	GOLD_SKULL(2078),
	WHITE_SKULL(2079),
	TRADING_POST(2101),
	DUEL_HISTORY(2155),
	GREEN_STAR(1954),
	WELL_OF_GOODWILL_ICON(2278),
	NAME_CHANGE_ICON(1695),
	DAWNGUARD_ICON(2279),
	BLOOD_MONEY_ICON(2280),
	LOOT_ICON(2281),
	BLUE_STAR_1(1897),
	RED_SQUARE_DOT(1898),
	BH_SKULL_1(2064),
	BH_SKULL_2(2065),
	BH_SKULL_3(2066),
	BH_SKULL_4(2067),
	BH_SKULL_5(2068),
	BH_SKULL_6(2069),
	BH_SKULL_7(2070),
	CLAN_CHAT_FRIEND(1987),
	CLAN_CHAT_RECRUIT(1988),
	CLAN_CHAT_CORPORAL(1989),
	CLAN_CHAT_SERGEANT(1990),
	CLAN_CHAT_LIEUTENANT(1991),
	CLAN_CHAT_CAPTAIN(1992),
	CLAN_CHAT_GENERAL(1993),
	CLAN_CHAT_CHANNEL_OWNER(1994),
	CLAN_CHAT_ADMIN(1995),
	/**
	 * Shares id 2063 with INFO_TAB_4, so fromId(2063) returns INFO_TAB_4.
	 */
	MULTI_ICON(2063),
	MYSTERY_BOX_ICON(2282),
	SUPER_MYSTERY_BOX_ICON(2283),
	LEGENDARY_MYSTERY_BOX_ICON(2284),
	MEGA_MYSTERY_BOX_ICON(2285),
	COINS_STACK(2337),
	
	DIAMOND_DONATOR(DonatorTier.DIAMOND.getRankId()),
	ROYAL_DONATOR(DonatorTier.ROYAL.getRankId()),
	ONYX_DONATOR(DonatorTier.ONYX.getRankId()),
	
	STARTER_1(2372),
	STARTER_2(2375),
	STARTER_3(2373),
	STARTER_4(2374),
	TICK(2371),
	CROSS(2370),
	REALISM(2339),
	TOURNAMENT_TROPHY_ICON(2377),
	
	RISK_ZONE_ANNOUNCEMENT(2380),
	NO_ENTRY_ICON(2416),
	REFERRAL_ICON(2436),
	PLAYER(2438),
	SERVER_STATS(2440),
	PVP_STATS(2439),
	
	ACHIEVEMENT_TICK(2469),
	WILDY_BOSS_ICON(2470),
	EASTER_ICON(2471),
	SENIOR_MODERATOR(StaffRank.SENIOR_MODERATOR.getRankId()),

	WILDY_SLAYER_CHATBOX(2475),
	FLAME_ICON(2508),

	ANNOUNCEMENT_TIP_BLUE(2549),
	/**
	 * Shares id 2371 with TICK, but getSprite returns a different icon for it, and fromId(2371)
	 * yields TICK.
	 */
	PERK_PET(2371),
	/**
	 * Shares id 1994 with CLAN_CHAT_CHANNEL_OWNER, which fromId returns first.
	 */
	INSTANCE(1994),
	/**
	 * Negative ids never index the sprite cache, because getCacheSprite returns null for them;
	 * getSprite serves these entries from dedicated providers.
	 */
	KICK(-2),
    DAILY_TASK(2571),
    ACHIEVEMENT_CHECK(838),
    FORGE(-3),
    DAILY_TASK_TITLE(-4),
    ACHIEVEMENT_TITLE(-5),
    SQUID(-6),
    HOTSPOT(-7),
    INFORMATION_TITLE(-8),
    INTERFACES_TITLE(-9),
    EVENTS_TITLE(-10);
    
	private final int spriteId;
	/**
	 * One static slot per copy variant; only DAILY_TASK uses the first pair and only
	 * ACHIEVEMENT_CHECK the Alt pair, so the two copies don't evict each other.
	 */
	private static Sprite cachedCopy;
	private static Sprite cachedSource;
	private static Sprite cachedCopyAlt;
	private static Sprite cachedSourceAlt;
	
	SpriteType(int spriteId) {
		this.spriteId = spriteId;
	}

	/**
	 * Gets the sprite type's id
	 * @return the sprite type's id
	 */
	public int getId() {
		return spriteId;
	}

	/**
	 * Gets the sprite
	 * @return the sprite
	 */
	public Sprite getSprite() {
		if (this == PERK_PET)
			return com.seltera.client.content.icon.IconCache.getDefaultIcon();
		if (this == KICK)
			return IconCache.getIcon();
		if (this == FORGE)
			return IconRenderer.getIcon13();
		if (this == SQUID)
			return IconLoader.getIcon();
		if (this == HOTSPOT)
			return MarkerSprite.getSprite();
		// All five title entries are resolved by the quest tab, which is passed the constant
		// itself.
		if (this == DAILY_TASK_TITLE || this == ACHIEVEMENT_TITLE || this == INFORMATION_TITLE || this == INTERFACES_TITLE || this == EVENTS_TITLE)
			return QuestTabManager.getTitleIcon(this);
		if (this == DAILY_TASK)
			return copyPaddedSprite();
		if (this == ACHIEVEMENT_CHECK)
			return copyPaddedSpriteAlt();
		return getCacheSprite();
	}

	private Sprite copyPaddedSprite() {
		Sprite source = getCacheSprite();
		if (source == null || source.pixels == null)
			return null;
		// The copy is reused while the cache still returns the same Sprite object; once that
		// sprite is replaced, a fresh copy is made.
		if (cachedCopy != null && cachedSource == source)
			return cachedCopy;
		// The copy has the source's size and pixels, but its vertical draw offset is 2 greater,
		// e.g. 3 becomes 5; the cached source sprite is left untouched.
		Sprite copy = new Sprite(source.width, source.height);
		System.arraycopy(source.pixels, 0, copy.pixels, 0, copy.pixels.length);
		copy.drawOffsetX = source.drawOffsetX;
		copy.drawOffsetY = source.drawOffsetY + 2;
		cachedSource = source;
		cachedCopy = copy;
		return copy;
	}

	/**
	 * Same as copyPaddedSprite but for ACHIEVEMENT_CHECK, with its own cached pair.
	 */
	private Sprite copyPaddedSpriteAlt() {
		Sprite source = getCacheSprite();
		if (source == null || source.pixels == null)
			return null;
		if (cachedCopyAlt != null && cachedSourceAlt == source)
			return cachedCopyAlt;
		Sprite copy = new Sprite(source.width, source.height);
		System.arraycopy(source.pixels, 0, copy.pixels, 0, source.pixels.length);
		copy.drawOffsetX = source.drawOffsetX;
		copy.drawOffsetY = source.drawOffsetY + 2;
		cachedSourceAlt = source;
		cachedCopyAlt = copy;
		return copy;
	}

	private Sprite getCacheSprite() {
		Sprite[] cacheSprite = Client.cacheSprite;
		// A missing cache or an id outside the array gives null instead of an exception.
		if (cacheSprite == null || spriteId < 0 || spriteId >= cacheSprite.length)
			return null;
		return cacheSprite[spriteId];
	}

	/**
	 * Gets a {@link SpriteType} by it's ordinal
	 * @param ordinal the ordinal of the sprite type
	 * @return the sprite type
	 */
	public static SpriteType fromOrdinal(int ordinal) {
		// Returns null when the ordinal is outside the declared range.
		for (SpriteType type : values())
			if (type.ordinal() == ordinal)
				return type;
		return null;
	}

	/**
	 * Gets the sprite type by it's id
	 * @param id the id of the sprite type
	 * @return the sprite type
	 */
	public static SpriteType fromId(int id) {
		// Returns the first match in declaration order, or null when no constant has the id.
		for (SpriteType type : values())
			if (type.getId() == id)
				return type;
		return null;
	}
	
}
