/*
 * Predicts what eating a food would restore, as colored text lines built from an eat menu option.
 * foodEffects finds the food with Food.fromText and adds a hitpoints line, plus prayer and run
 * energy lines for foods that restore those. Each helper clamps the gain to a cap and formats it
 * through describe, except when run energy is unknown. Food holds each food's heal amount, the
 * name used for matching, a boost multiplier that lets healing pass max hitpoints, and any prayer
 * and run energy restores.
 */
package com.seltera.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FoodEffects {
	/** Every food's name in lower case, once each. */
	static String[] foodNames() {
		// Lower-casing lets distinct merge "cake" with "Cake", and the two entries named "Edible
		// seaweed" also give one name.
		return java.util.Arrays.stream(Food.values()).map(food -> food.displayName.toLowerCase()).distinct().toArray(String[]::new);
	}

	/**
	 * Returns an immutable empty list for an unknown food or a negative maxHitpoints. Otherwise
	 * hitpoints comes first, then prayer, then run energy; among the shown entries only Bluefin
	 * restores prayer and only Yellowfin restores run energy.
	 */
	public static List<ColoredText> foodEffects(String optionText, int currentHitpoints, int maxHitpoints, int currentPrayer, int maxPrayer, int currentRunEnergy) {
		Food food=Food.fromText(optionText);
		if(food==null || maxHitpoints<0) {
			return Collections.emptyList();
		}
		List<ColoredText> effects=new ArrayList<ColoredText>();
		effects.add(hitpointsEffect(food,currentHitpoints,maxHitpoints));
		if(food.prayerRestore>0) {
			effects.add(boostEffect(food.prayerRestore,currentPrayer,maxPrayer,"Prayer"));
		}
		if(food.runEnergyRestore>0) {
			effects.add(runEnergyEffect(food.runEnergyRestore,currentRunEnergy));
		}
		return effects;
	}
	private static ColoredText hitpointsEffect(Food food, int currentHitpoints, int maxHitpoints) {
		int baseHeal=food.healFor(maxHitpoints);
		// boostedHeal is given max hitpoints here, so the cap is max hitpoints scaled by the
		// multiplier. For Anglerfish at 99 max, the cap is (int)(99*1.23)=121, so eating at 99
		// shows +22 (121).
		int boostedCap=food.boostedHeal(maxHitpoints);
		// When hitpoints already exceed the cap, the cap becomes the current value and the gain
		// shows as 0 rather than a drop.
		int cap=currentHitpoints>boostedCap?currentHitpoints:boostedCap;
		int result=currentHitpoints+baseHeal;
		if(result>cap) {
			result=cap;
		}
		if(result<currentHitpoints) {
			result=currentHitpoints;
		}
		return describe(result-currentHitpoints,result,baseHeal,"Hitpoints");
	}
	private static ColoredText boostEffect(int healed, int currentLevel, int baseLevel, String stat) {
		// Prayer can rise to its base level but not above, and a level already over base is kept.
		// Example: 40 of 43 with a restore of 5 gives 45, clamped to 43, shown as +3 (43) Prayer
		// in the partial-gain color.
		int cap=baseLevel>currentLevel?baseLevel:currentLevel;
		int result=currentLevel+healed;
		if(result>cap) {
			result=cap;
		}
		if(result<currentLevel) {
			result=currentLevel;
		}
		return describe(result-currentLevel,result,healed,stat);
	}
	// A negative run energy is unknown, so only the restored amount is shown.
	private static ColoredText runEnergyEffect(int healed, int currentRunEnergy) {
		if(currentRunEnergy<0) {
			// Uses the same color that describe gives a full gain.
			return new ColoredText("+"+healed+" Run energy",655104);
		}
		int result=currentRunEnergy+healed;
		// For example, 90 plus Yellowfin's 20 is clamped to show +10 (100) Run energy.
		if(result>100) {
			result=100;
		}
		if(result<currentRunEnergy) {
			result=currentRunEnergy;
		}
		return describe(result-currentRunEnergy,result,healed,"Run energy");
	}

	private static ColoredText describe(int gained, int newLevel, int healed, String stat) {
		int color;
		// The color compares the actual gain with the nominal restore: no gain, part of it, or all
		// of it.
		if(gained<=0) {
			color=16777215;
		} else if(gained<healed) {
			color=16776961;
		} else {
			color=655104;
		}
		return new ColoredText("+"+gained+" ("+newLevel+") "+stat,color);
	}

	/**
	 * Anglerfish heal, checked from the highest threshold down. For example, 85 falls in 80 to 89
	 * and heals 16, and anything under 20, zero included, heals 3.
	 */
	static int hitpointsFromLevel(int maxHitpoints) {
		if(maxHitpoints>=93) return 22;
		if(maxHitpoints>=90) return 17;
		if(maxHitpoints>=80) return 16;
		if(maxHitpoints>=75) return 15;
		if(maxHitpoints>=70) return 13;
		if(maxHitpoints>=60) return 12;
		if(maxHitpoints>=50) return 11;
		if(maxHitpoints>=40) return 8;
		if(maxHitpoints>=30) return 7;
		if(maxHitpoints>=25) return 6;
		if(maxHitpoints>=20) return 4;
		return 3;
	}
	public static final class ColoredText {
		public final String text;
		public final int color;
		ColoredText(String text, int color) {
			this.text=text;
			this.color=color;
		}
	}
	static enum Food {
		BANANA(2,"Banana"),
		ORANGE(2,"Orange"),
		PINEAPPLE_CHUNKS(2,"Pineapple chunks"),
		PINEAPPLE_RING(2,"Pineapple ring"),
		PAPAYA_FRUIT(2,"Papaya"),
		PEACH(8,"Peach"),
		LEMON(2,"Lemon"),
		LIME(2,"Lime"),
		SPINACH(2,"Spinach"),
		EDIBLE_SEAWEED(4,"Edible seaweed"),
		CABBAGE(1,"Cabbage"),
		POTATO(1,"Potato"),
		CAKE(4,"cake"),
		CAKE2(4,"Cake"),
		CAKE3(4,"slice"),
		PURPLE_SWEETS(3,"Purple sweets"),
		PUMPKIN(23,"Pumpkin"),
		EASTER_EGG(23,"Easter egg"),
		CHOCOLATE_BAR(2,"Chocolate bar"),
		CHEESE(2,"Cheese"),
		STEW(11,"Stew"),
		CURRY(19,"Curry"),
		SEAWEED(4,"Edible seaweed"),
		BREAD(5,"Bread"),
		COOKED_CHICKEN(3,"Cooked chicken"),
		COOKED_MEAT(3,"Cooked meat"),
		ROAST_BIRD_MEAT(6,"Roast bird meat"),
		BAKED_POTATO(4,"Baked potato"),
		POTATO_WITH_CHEESE(16,"Potato with Cheese"),
		EGG_POTATO(16,"Egg potato"),
		CHILLI_POTATO(14,"Chilli potato"),
		MUSHROOM_POTATO(20,"Mushroom potato"),
		TUNA_POTATO(22,"Tuna potato"),
		POTATO_WITH_BUTTER(14,"Potato with Butter"),
		PLAIN_PIZZA(7,"Pizza"),
		HALF_PLAIN_PIZZA(7,"1/2 plain pizza"),
		MEAT_PIZZA(8,"Meat pizza"),
		HALF_MEAT_PIZZA(8,"1/2 meat pizza"),
		ANCHOVY_PIZZA(8,"Anchovy pizza"),
		HALF_ANCHOVY_PIZZA(8,"1/2 anchovy pizza"),
		PINEAPPLE_PIZZA(11,"Pineapple pizza"),
		HALF_PINEAPPLE_PIZZA(11,"1/2 pineapple pizza"),
		APPLE_PIE(7,"Apple pie"),
		REDBERRY_PIE(5,"Redberry pie"),
		MEAT_PIE(6,"Meat pie"),
		SUMMER_PIE(11,"Summer pie"),
		SHRIMPS(3,"Shrimps"),
		SARDINE(4,"Sardine"),
		ANCHOVIES(1,"Anchovies"),
		HERRING(5,"Herring"),
		MACKEREL(6,"Mackerel"),
		TROUT(7,"Trout"),
		COD(7,"Cod"),
		PIKE(8,"Pike"),
		SALMON(9,"Salmon"),
		TUNA(10,"Tuna"),
		LOBSTER(12,"Lobster"),
		BASS(13,"Bass"),
		SWORDFISH(14,"Swordfish"),
		MONKFISH(16,"Monkfish"),
		SHARK(20,"Shark"),
		KARAMBWAN(18,"Cooked karambwan"),
		BLIGHTED_KARAMBWAN(18,"Blighted karambwan"),
		SEA_TURTLE(21,"Sea turtle"),
		DARK_CAB(22,"Dark crab"),
		ANGLERFISH(22,"Anglerfish",true),
		MANTA_RAY(22,"Manta ray"),
		CORRUPTED_PADDLEFISH(20,"Corrupted paddlefish"),
		CRYSTAL_PADDLEFISH(16,"Crystal paddlefish"),
		COOKED_MOSS_LIZARD(14,"Cooked moss lizard"),
		COOKED_WILD_KEBBIT(12,"Cooked wild kebbit"),
		COOKED_BARB_TAILED_KEBBIT(17,"Cooked barb-tailed kebbit"),
		COOKED_DASHING_KEBBIT(23,"Cooked dashing kebbit"),
		COOKED_PYRE_FOX(19,"Cooked pyre fox"),
		COOKED_SUNLIGHT_ANTELOPE(21,"Cooked sunlight antelope"),
		COOKED_MOONLIGHT_ANTELOPE(26,"Cooked moonlight antelope"),
		COOKED_LARUPIA(17,"Cooked larupia"),
		COOKED_GRAAHK(14,"Cooked graahk"),
		COOKED_KYATT(17,"Cooked kyatt"),
		COOKED_BREAM(16,"Cooked bream"),
		SWORDTIP_SQUID(15,"Swordtip squid"),
		JUMBO_SQUID(17,"Jumbo squid"),
		RED_CRAB_MEAT(8,"Red crab meat"),
		BLUE_CRAB_MEAT(14,"Blue crab meat"),
		RAINBOW_CRAB_MEAT(19,"Rainbow crab meat"),
		GIANT_KRILL(17,"Giant krill"),
		HADDOCK(18,"Haddock"),
		YELLOWFIN(19,"Yellowfin",1.00,0,20),
		HALIBUT(20,"Halibut"),
		BLUEFIN(22,"Bluefin",1.00,5,0),
		MARLIN(24,"Marlin"),
		COOKED_TBONE_STEAK(9,"Cooked t-bone steak"),
		STYMPHIKE_TARTARE(26,"Stymphike tartare"),
		VEG_BALL(30,"Veg ball",1.33,0,0);
		private final int healAmount;
		private final String displayName;
		private final double boostMultiplier;
		private final int prayerRestore;
		private final int runEnergyRestore;
		Food(int healAmount, String displayName) {
			this(healAmount,displayName,1.00,0,0);
		}
		Food(int healAmount, String displayName, boolean specialActivation) {
			this(healAmount,displayName,specialActivation?1.23:1.00,0,0);
		}
		Food(int healAmount, String displayName, double boostMultiplier, int prayerRestore, int runEnergyRestore) {
			this.healAmount=healAmount;
			this.displayName=displayName;
			this.boostMultiplier=boostMultiplier;
			this.prayerRestore=prayerRestore;
			this.runEnergyRestore=runEnergyRestore;
		}
		int healFor(int maxHitpoints) {
			return this==ANGLERFISH?FoodEffects.hitpointsFromLevel(maxHitpoints):healAmount;
		}
		int boostedHeal(int baseHeal) {
			// A multiplier of exactly 1.00 returns the input unchanged. Larger multipliers
			// truncate toward zero, so 99 for Veg ball gives (int)131.67=131.
			return boostMultiplier>1.00?(int)(baseHeal*boostMultiplier):baseHeal;
		}
		static Food fromText(String optionText) {
			if(optionText==null) {
				return null;
			}
			String cleaned=PotionEffects.cleanText(optionText);
			// Rock cake is rejected because its text contains "cake" and would otherwise match
			// CAKE.
			if(!cleaned.startsWith("eat") || cleaned.contains("rock cake")) {
				return null;
			}
			// The longest matching name wins, so more specific foods take precedence.
			Food best=null;
			for(Food food:values()) {
				String name=food.displayName.toLowerCase();
				// The comparison is strictly greater, so on a tie the entry declared first wins:
				// "edible seaweed" gives EDIBLE_SEAWEED, not SEAWEED. "Baked potato" beats
				// "potato" on length.
				if(cleaned.contains(name) && (best==null || name.length()>best.displayName.length())) {
					best=food;
				}
			}
			return best;
		}
	}
}
