package com.seltera.client.ui;

import com.seltera.client.Font3;
import com.seltera.client.GameContext;
import com.seltera.client.perkpets.panel.PetCostPanel;
import com.seltera.client.perkpets.panel.RaidSuppliesPanel;
import com.seltera.client.perkpets.panel.RewardsPanel;

/**
 * Builds the client-side screens into RSInterface.interfaceCache at start-up, each under its root
 * id; the server opens them by these ids. Where no other code names a screen's root, its id is
 * chosen from a free block (60500-61859, and 31600 for the fog status overlay: the walkable
 * interface packet takes ids below 32768).
 */
public final class InterfaceBuilders {

	public static final int INFO_HUB = 22980, DAILY_TASKS = 47500, CHARACTER_CREATOR = 20000, BLACKJACK = 64200,
			BOT_MANAGER = 64400, SLOT_MACHINE = 64000, EVENTS = 64630, FORGE = 63600, FORGE_STORE = 65100,
			PERK_PETS = 63300, PERK_PET_BOX = 63500, MYSTERY_BOX = 39100, PRESETS = 23283, REWARDS = 54455,
			SMS_SUBSCRIPTION = 53400, DONATOR_SHOP = 60500, FORGE_KIT = 60900, LOGIN_REWARDS = 61100,
			PRICE_ESTIMATE = 61300, ALTS_CHECKER = 61500, CLAN_BAN = 61600, RARE_ITEMS = 61700, WITHDRAW = 61800,
			FOG_STATUS = 31600, PET_COST = 61830, RAID_SUPPLIES = 61840, PET_REWARDS = 61850;

	private InterfaceBuilders() {
	}

	/** fonts: 0 small, 1 regular, 2 bold, 3 fancy (Client.interfaceFonts). */
	public static void buildAll(Font3[] fonts) {
		GameContext context = GameContext.GAMESCREEN;
		new InfoHubInterface(INFO_HUB, context, fonts);
		new DailyTasksPanel(DAILY_TASKS, context, fonts);
		new CharacterCreatorWidget(CHARACTER_CREATOR, context, fonts);
		new BlackjackWidget(BLACKJACK, context, fonts);
		new BotManagerWidget(fonts);
		new SlotMachineInterface(SLOT_MACHINE, context, fonts);
		new EventsInterface(EVENTS, context, fonts);
		new ForgeInterface(FORGE, context, fonts);
		new ForgeStoreInterface(FORGE_STORE, context, fonts);
		new PerkPetInterface(PERK_PETS, context, fonts);
		new PerkPetBoxInterface(PERK_PET_BOX, context, fonts);
		new MysteryBoxInterface(MYSTERY_BOX, context, fonts);
		new PresetInterface(PRESETS, context, fonts);
		new RewardsInterface(REWARDS, context, fonts);
		new SmsSubscriptionInterface(SMS_SUBSCRIPTION, context, fonts);
		new DonatorShop(DONATOR_SHOP, context, fonts);
		new ForgeKitInterface(FORGE_KIT, context, fonts);
		new LoginRewardsInterface(LOGIN_REWARDS, context, fonts);
		new PriceEstimateInterface(PRICE_ESTIMATE, context, fonts);
		new AltsCheckerWidget(ALTS_CHECKER, context, fonts);
		new ClanBanWidget(CLAN_BAN, context, fonts);
		new RareItemPanel(RARE_ITEMS, context, fonts);
		new WithdrawInterface(WITHDRAW, context, fonts);
		new FogStatusInterface(FOG_STATUS, context, fonts);
		new PetCostPanel(PET_COST, context, fonts);
		new RaidSuppliesPanel(RAID_SUPPLIES, context, fonts);
		new RewardsPanel(PET_REWARDS, context, fonts);
	}
}
