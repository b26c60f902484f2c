/*
 * Turns a potion's menu text into coloured lines that show how each affected stat, or run energy,
 * would change if the potion were drunk. describePotion cleans the name and matches it to a
 * PotionType. That type's PotionEffect appends lines through shared helpers, which compute a
 * boost, clamp the result and choose a colour by comparing the real change with the nominal boost.
 * Run energy reaches the helpers through a static field that is set only for the length of one
 * describePotion call and restored afterwards, so addRunEnergy depends on being reached from
 * inside that call. Stat numbers 0 to 6 follow the statNames order.
 */
package com.seltera.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PotionEffects {

   // Run energy used while describing a potion; negative when unknown.
   static int currentRunEnergy = -1;

   /**
    * Indexed by the stat numbers used throughout: 0 Attack, 1 Defence, 2 Strength, 3 Hitpoints, 4
    * Ranged, 5 Prayer, 6 Magic; statName reads it directly, so a stat outside 0..6 throws.
    */
   private static final String[] statNames =
         {"Attack", "Defence", "Strength", "Hitpoints", "Ranged", "Prayer", "Magic"};

   /**
    * Returns an empty immutable list when the name matches no potion, including any text that does
    * not start with "drink" after cleaning, or when either level array is null.
    */
   public static List<StatLine> describePotion(String name, int[] currentLevels, int[] baseLevels,
         int runEnergy) {
      PotionType potion = PotionType.match(name);
      if (potion == null || currentLevels == null || baseLevels == null) {
         return Collections.emptyList();
      }

      // The previous value is saved so nested or repeated calls leave the field as they found it,
      // and the finally block restores it even if an effect throws.
      int previousEnergy = currentRunEnergy;
      currentRunEnergy = runEnergy;
      try {
         List<StatLine> lines = new ArrayList<>();
         potion.effect.addEffects(lines, currentLevels, baseLevels);
         return lines;
      } finally {
         currentRunEnergy = previousEnergy;
      }
   }

   static String cleanText(String input) {
      if (input == null) {
         return "";
      }
      return input.replaceAll("@[A-Za-z0-9]{3}@", "").replaceAll("<[^>]+>", "").toLowerCase()
            .trim();
   }

   /**
    * Truncated 10% of the base level plus 3, or plus 4 for stat 4 (Ranged); base 99 Attack gives 9
    * + 3 = 12, and base 99 Ranged gives 9 + 4 = 13.
    */
   static int tenPercentBoost(int[] baseLevels, int stat) {
      int constant = stat == 4 ? 4 : 3;
      return (int) (statAt(baseLevels, stat) * 0.1F) + constant;
   }

   /**
    * Truncated 15% of base plus 5; base 99 gives (int) 14.85 = 14, plus 5 = 19.
    */
   static int fifteenPercentBoost(int[] baseLevels, int stat) {
      return (int) (statAt(baseLevels, stat) * 0.15F) + 5;
   }

   /**
    * Floor of 6 plus 16% of base; base 99 gives floor(6 + 15.84) = 21.
    */
   static int sixteenPercentBoost(int[] baseLevels, int stat) {
      return (int) Math.floor(6.0D + statAt(baseLevels, stat) * 0.16D);
   }

   /**
    * Truncated 30% of base Prayer (stat 5) with no constant; base 99 gives 29.
    */
   static int prayerPointsRestore(int[] baseLevels) {
      return (int) (statAt(baseLevels, 5) * 0.3F);
   }

   /**
    * Truncated 25% of base plus 8; base 99 gives 24 + 8 = 32.
    */
   static int quarterBoost(int[] baseLevels, int stat) {
      return (int) (statAt(baseLevels, stat) * 0.25F) + 8;
   }

   /**
    * Floor of base * multiplier + constant; BREW's Defence uses 0.2 and 2, so base 99 gives
    * floor(21.8) = 21.
    */
   static int scaledBoost(int[] baseLevels, int stat, double multiplier, int constant) {
      return (int) Math.floor(statAt(baseLevels, stat) * multiplier + constant);
   }

   /**
    * The result is the current level plus the boost, capped at base plus boost and also at
    * floorLimit when that is positive; 0 turns the absolute cap off. Example: base 99 with boost
    * 19 and limit 118 gives cap 118, so current 99 becomes 118, and current 110 becomes min(129,
    * 118) = 118.
    */
   static void addBoost(List<StatLine> lines, int stat, int[] currentLevels, int[] baseLevels,
         int boost, int floorLimit) {
      int current = statAt(currentLevels, stat);
      int base = statAt(baseLevels, stat);
      int cap = base + boost;
      if (floorLimit > 0) {
         cap = Math.min(cap, floorLimit);
      }
      int after = Math.min(current + boost, cap);
      // A boost never lowers a stat: when the current level is already above the cap, the line
      // shows a change of zero.
      if (after < current) {
         after = current;
      }

      lines.add(newStatLine(stat, current, after, boost, true));
   }

   /**
    * Like addBoost, but the cap is base plus a separate baseBonus and there is no absolute limit;
    * GUTHIX_REST passes 5 and 5, so Hitpoints at 95 of base 99 goes to min(100, 104) = 100.
    */
   static void addBoostToStat(List<StatLine> lines, int stat, int[] currentLevels, int[] baseLevels,
         int boost, int baseBonus) {
      int current = statAt(currentLevels, stat);
      int cap = statAt(baseLevels, stat) + baseBonus;
      int after = Math.min(current + boost, cap);
      if (after < current) {
         after = current;
      }

      lines.add(newStatLine(stat, current, after, boost, true));
   }

   /**
    * Restores toward the base level and never past it: Prayer at 40 of base 99 with boost 29 gives
    * min(69, 99) = 69, while Prayer already at 99 stays 99 and gets a white zero line.
    */
   static void addBoostLimited(List<StatLine> lines, int stat, int[] currentLevels,
         int[] baseLevels, int boost) {
      int current = statAt(currentLevels, stat);
      int after = Math.min(current + boost, statAt(baseLevels, stat));
      if (after < current) {
         after = current;
      }

      lines.add(newStatLine(stat, current, after, boost, true));
   }

   /**
    * Both boost and cap come from the base level. BREW's Hitpoints at base 99 gets boost
    * floor(14.85 + 2) = 16 and cap (int)(113.85 + 2) = 115, so starting from 99 the result is 115.
    */
   static void addScaledBoost(List<StatLine> lines, int stat, int[] currentLevels, int[] baseLevels,
         double multiplier, int constant, double capMultiplier) {
      int current = statAt(currentLevels, stat);
      int base = statAt(baseLevels, stat);
      int boost = (int) Math.floor(base * multiplier + constant);
      int cap = (int) (base * capMultiplier + constant);
      int after = Math.min(current + boost, cap);
      if (after < current) {
         after = current;
      }

      lines.add(newStatLine(stat, current, after, boost, true));
   }

   /**
    * Uses the default constant of 2, so the loss is 10% of the current level plus 2.
    */
   static void addStatDrop(List<StatLine> lines, int stat, int[] currentLevels) {
      addStatDropBy(lines, stat, currentLevels, 2);
   }

   /**
    * The loss is floor(current * 0.1 + constant), taken from the current level rather than base
    * and floored at zero; current 99 with constant 2 loses floor(11.9) = 11 and ends at 88, shown
    * in red because positiveIsGood is false.
    */
   static void addStatDropBy(List<StatLine> lines, int stat, int[] currentLevels, int constant) {
      int current = statAt(currentLevels, stat);
      int loss = (int) Math.floor(current * 0.1D + constant);
      int after = Math.max(0, current - loss);
      lines.add(newStatLine(stat, current, after, loss, false));
   }

   /**
    * With no known energy (a negative field) only the nominal amount is shown, in green. Otherwise
    * the result is capped at 100 and the shown change is what actually applies. White means no
    * gain, yellow means the cap cut the gain, green means the full amount applied. Energy 90 with
    * amount 20 gives "+10 (100) Run energy" in yellow.
    */
   static void addRunEnergy(List<StatLine> lines, int amount) {
      int current = currentRunEnergy;
      if (current < 0) {
         lines.add(new StatLine("+" + amount + " Run energy", 0x09ff00));
         return;
      }

      int after = current + amount;
      if (after > 100) {
         after = 100;
      }
      // This only triggers when current is already above 100; without it the cap would show a
      // loss.
      if (after < current) {
         after = current;
      }

      int changed = after - current;
      int colour;
      if (changed <= 0) {
         colour = 0xffffff;
      } else if (changed < amount) {
         colour = 0xffff01;
      } else {
         colour = 0x09ff00;
      }

      String label = "+" + changed + " (" + after + ") Run energy";
      lines.add(new StatLine(label, colour));
   }

   /**
    * Colours are checked in order: no change is white, any drop on a penalty line is red, a gain
    * below the nominal boost (cut by a cap) is yellow, any other gain is green, and any remaining
    * drop is red. The text reads like "+19 (118) Attack".
    */
   static StatLine newStatLine(int stat, int before, int after, int boost, boolean positiveIsGood) {
      int change = after - before;
      int colour;
      if (change == 0) {
         colour = 0xffffff;
      } else if (!positiveIsGood
            && change < 0) {
            colour = 0xff0000;
         } else if (change > 0 && change < boost) {
            colour = 0xffff01;
         } else if (change > 0) {
            colour = 0x09ff00;
         } else {
            colour = 0xff0000;
         }

      String text = change >= 0 ? "+" + change : Integer.toString(change);
      return new StatLine(text + " (" + after + ") " + statName(stat), colour);
   }

   /**
    * A null array or an out-of-range index reads as level 0, so effects calculate from zero
    * instead of throwing.
    */
   static int statAt(int[] levels, int stat) {
      if (levels == null || stat < 0 || stat >= levels.length) {
         return 0;
      }
      return levels[stat];
   }

   static String statName(int stat) {
      return statNames[stat];
   }

   /**
    * An immutable display line. Every line built in this class uses the two-argument constructor,
    * so tag is null and baseColour is white.
    */
   public static final class StatLine {
      public final String tag;
      public final int baseColour;
      public final String text;
      public final int colour;

      StatLine(String text, int colour) {
         this(null, 0xffffff, text, colour);
      }

      StatLine(String tag, int baseColour, String text, int colour) {
         this.tag = tag;
         this.baseColour = baseColour;
         this.text = text;
         this.colour = colour;
      }
   }

   /**
    * Each constant appends its lines in a fixed order, and that order is the display order.
    * Attack-style boosts pass 118 as an absolute cap, while MAGIC, OVERLOAD and BREW's Defence
    * pass 0, so only base plus boost limits them.
    */
   enum PotionEffect {
      ATTACK {
         @Override
         void addEffects(List<StatLine> lines, int[] currentLevels, int[] baseLevels) {
            addBoost(lines, 0, currentLevels, baseLevels, tenPercentBoost(baseLevels, 0), 118);
         }
      },
      SUPER_ATTACK {
         @Override
         void addEffects(List<StatLine> lines, int[] currentLevels, int[] baseLevels) {
            addBoost(lines, 0, currentLevels, baseLevels, fifteenPercentBoost(baseLevels, 0), 118);
         }
      },
      STRENGTH {
         @Override
         void addEffects(List<StatLine> lines, int[] currentLevels, int[] baseLevels) {
            addBoost(lines, 2, currentLevels, baseLevels, tenPercentBoost(baseLevels, 2), 118);
         }
      },
      SUPER_STRENGTH {
         @Override
         void addEffects(List<StatLine> lines, int[] currentLevels, int[] baseLevels) {
            addBoost(lines, 2, currentLevels, baseLevels, fifteenPercentBoost(baseLevels, 2), 118);
         }
      },
      DEFENCE {
         @Override
         void addEffects(List<StatLine> lines, int[] currentLevels, int[] baseLevels) {
            addBoost(lines, 1, currentLevels, baseLevels, tenPercentBoost(baseLevels, 1), 118);
         }
      },
      SUPER_DEFENCE {
         @Override
         void addEffects(List<StatLine> lines, int[] currentLevels, int[] baseLevels) {
            addBoost(lines, 1, currentLevels, baseLevels, fifteenPercentBoost(baseLevels, 1), 118);
         }
      },
      RANGING {
         @Override
         void addEffects(List<StatLine> lines, int[] currentLevels, int[] baseLevels) {
            addBoost(lines, 4, currentLevels, baseLevels, tenPercentBoost(baseLevels, 4), 118);
         }
      },
      MAGIC {
         @Override
         void addEffects(List<StatLine> lines, int[] currentLevels, int[] baseLevels) {
            // A flat +4 with no absolute cap, so base 99 Magic can reach 103.
            addBoost(lines, 6, currentLevels, baseLevels, 4, 0);
         }
      },
      COMBAT {
         @Override
         void addEffects(List<StatLine> lines, int[] currentLevels, int[] baseLevels) {
            addBoost(lines, 0, currentLevels, baseLevels, tenPercentBoost(baseLevels, 0), 118);
            addBoost(lines, 2, currentLevels, baseLevels, tenPercentBoost(baseLevels, 2), 118);
         }
      },
      SUPER_COMBAT {
         @Override
         void addEffects(List<StatLine> lines, int[] currentLevels, int[] baseLevels) {
            addBoost(lines, 0, currentLevels, baseLevels, fifteenPercentBoost(baseLevels, 0), 118);
            addBoost(lines, 2, currentLevels, baseLevels, fifteenPercentBoost(baseLevels, 2), 118);
            addBoost(lines, 1, currentLevels, baseLevels, fifteenPercentBoost(baseLevels, 1), 118);
         }
      },
      BASTION {
         @Override
         void addEffects(List<StatLine> lines, int[] currentLevels, int[] baseLevels) {
            addBoost(lines, 1, currentLevels, baseLevels, fifteenPercentBoost(baseLevels, 1), 118);
            addBoost(lines, 4, currentLevels, baseLevels, tenPercentBoost(baseLevels, 4), 118);
         }
      },
      BATTLEMAGE {
         @Override
         void addEffects(List<StatLine> lines, int[] currentLevels, int[] baseLevels) {
            addBoost(lines, 1, currentLevels, baseLevels, fifteenPercentBoost(baseLevels, 1), 118);
            addBoost(lines, 6, currentLevels, baseLevels, 4, 0);
         }
      },
      OVERLOAD {
         @Override
         void addEffects(List<StatLine> lines, int[] currentLevels, int[] baseLevels) {
            // Attack, Defence, Strength, Ranged and Magic each get 6 plus 16% of their own base,
            // limited only by base plus boost.
            int[] stats = {0, 1, 2, 4, 6};
            for (int stat : stats) {
               addBoost(lines, stat, currentLevels, baseLevels, sixteenPercentBoost(baseLevels, stat),
                     0);
            }
         }
      },
      GUTHIX_REST {
         @Override
         void addEffects(List<StatLine> lines, int[] currentLevels, int[] baseLevels) {
            addBoostToStat(lines, 3, currentLevels, baseLevels, 5, 5);
         }
      },
      BREW {
         @Override
         void addEffects(List<StatLine> lines, int[] currentLevels, int[] baseLevels) {
            // Hitpoints may go past base up to the scaled cap, Defence gains 2 plus 20% of base,
            // and the four offensive stats each drop by 10% of current plus 2.
            addScaledBoost(lines, 3, currentLevels, baseLevels, 0.15D, 2, 1.15D);
            addBoost(lines, 1, currentLevels, baseLevels, scaledBoost(baseLevels, 1, 0.2D, 2), 0);
            addStatDrop(lines, 0, currentLevels);
            addStatDrop(lines, 2, currentLevels);
            addStatDrop(lines, 4, currentLevels);
            addStatDrop(lines, 6, currentLevels);
         }
      },
      PRAYER {
         @Override
         void addEffects(List<StatLine> lines, int[] currentLevels, int[] baseLevels) {
            addBoostLimited(lines, 5, currentLevels, baseLevels, prayerPointsRestore(baseLevels));
         }
      },
      SUPER_RESTORE {
         @Override
         void addEffects(List<StatLine> lines, int[] currentLevels, int[] baseLevels) {
            addBoostLimited(lines, 5, currentLevels, baseLevels, quarterBoost(baseLevels, 5));
            // Hitpoints (3) is never restored, and only stats below base get a line, so a stat at
            // full level produces no entry; Prayer always gets one.
            int[] stats = {0, 1, 2, 4, 6};
            for (int stat : stats) {
               if (statAt(currentLevels, stat) < statAt(baseLevels, stat)) {
                  addBoostLimited(lines, stat, currentLevels, baseLevels, quarterBoost(baseLevels, stat));
               }
            }
         }
      },
      STAMINA {
         @Override
         void addEffects(List<StatLine> lines, int[] currentLevels, int[] baseLevels) {
            addRunEnergy(lines, 20);
         }
      },
      ENERGY {
         @Override
         void addEffects(List<StatLine> lines, int[] currentLevels, int[] baseLevels) {
            addRunEnergy(lines, 10);
         }
      },
      ANTIVENOM {
         @Override
         void addEffects(List<StatLine> lines, int[] currentLevels, int[] baseLevels) {
            lines.add(new StatLine("Cures venom and poison", 0x09ff00));
         }
      },
      ANTIVENOM_PLUS {
         @Override
         void addEffects(List<StatLine> lines, int[] currentLevels, int[] baseLevels) {
            lines.add(new StatLine("Cures venom and poison", 0x09ff00));
            lines.add(new StatLine("3 minutes of venom immunity", 0x09ff00));
         }
      },
      ANTIFIRE {
         @Override
         void addEffects(List<StatLine> lines, int[] currentLevels, int[] baseLevels) {
            lines.add(new StatLine("6 minutes of dragonfire protection", 0x09ff00));
         }
      },
      EXTENDED_ANTIFIRE {
         @Override
         void addEffects(List<StatLine> lines, int[] currentLevels, int[] baseLevels) {
            lines.add(new StatLine("12 minutes of dragonfire protection", 0x09ff00));
         }
      },
      XERICS_AID {
         @Override
         void addEffects(List<StatLine> lines, int[] currentLevels, int[] baseLevels) {
            // Same shape as BREW, but both boosts use constant 5 with their own cap multipliers,
            // and each drop is 10% of current plus 4.
            addScaledBoost(lines, 3, currentLevels, baseLevels, 0.15D, 5, 1.15D);
            addScaledBoost(lines, 1, currentLevels, baseLevels, 0.2D, 5, 1.2D);
            addStatDropBy(lines, 0, currentLevels, 4);
            addStatDropBy(lines, 2, currentLevels, 4);
            addStatDropBy(lines, 4, currentLevels, 4);
            addStatDropBy(lines, 6, currentLevels, 4);
         }
      },
      REVITALISATION {
         @Override
         void addEffects(List<StatLine> lines, int[] currentLevels, int[] baseLevels) {
            // Prayer (5) is restored along with the combat stats, each by 30% of base plus 11 and
            // never past base; base 99 gives 29 + 11 = 40.
            int[] stats = {0, 1, 2, 4, 5, 6};
            for (int stat : stats) {
               addBoostLimited(lines, stat, currentLevels, baseLevels,
                     (int) (statAt(baseLevels, stat) * 0.3F) + 11);
            }
         }
      },
      PRAYER_ENHANCE {
         @Override
         void addEffects(List<StatLine> lines, int[] currentLevels, int[] baseLevels) {
            // Base 99 Prayer gives 49 + 31 = 80 points, still limited to base.
            addBoostLimited(lines, 5, currentLevels, baseLevels,
                  statAt(baseLevels, 5) / 2 + 31);
         }
      };

      abstract void addEffects(List<StatLine> lines, int[] currentLevels, int[] baseLevels);
   }

   /**
    * Order matters because match returns the first label found in the text. Longer labels such as
    * "divine super combat", "anti-venom+" and "extended antifire" come before the shorter labels
    * they contain. ENERGY's label includes "drink ", so it only matches when "energy potion"
    * directly follows "drink".
    */
   enum PotionType {
      DIVINE_SUPER_COMBAT("divine super combat", PotionEffect.SUPER_COMBAT),
      SUPER_COMBAT("super combat", PotionEffect.SUPER_COMBAT),
      DIVINE_SUPER_ATTACK("divine super attack", PotionEffect.SUPER_ATTACK),
      SUPER_ATTACK("super attack", PotionEffect.SUPER_ATTACK),
      ATTACK_POTION("attack potion", PotionEffect.ATTACK),
      DIVINE_SUPER_STRENGTH("divine super strength", PotionEffect.SUPER_STRENGTH),
      SUPER_STRENGTH("super strength", PotionEffect.SUPER_STRENGTH),
      STRENGTH_POTION("strength potion", PotionEffect.STRENGTH),
      DIVINE_SUPER_DEFENCE("divine super defence", PotionEffect.SUPER_DEFENCE),
      SUPER_DEFENCE("super defence", PotionEffect.SUPER_DEFENCE),
      DEFENCE_POTION("defence potion", PotionEffect.DEFENCE),
      DIVINE_BATTLEMAGE("divine battlemage", PotionEffect.BATTLEMAGE),
      BATTLEMAGE("battlemage", PotionEffect.BATTLEMAGE),
      DIVINE_BASTION("divine bastion", PotionEffect.BASTION),
      BASTION("bastion", PotionEffect.BASTION),
      DIVINE_RANGING("divine ranging", PotionEffect.RANGING),
      RANGING_POTION("ranging potion", PotionEffect.RANGING),
      DIVINE_MAGIC("divine magic", PotionEffect.MAGIC),
      MAGIC_POTION("magic potion", PotionEffect.MAGIC),
      COMBAT_POTION("combat potion", PotionEffect.COMBAT),
      OVERLOAD("overload", PotionEffect.OVERLOAD),
      SARADOMIN_BREW("saradomin brew", PotionEffect.BREW),
      GUTHIX_REST("guthix rest", PotionEffect.GUTHIX_REST),
      SUPER_RESTORE("super restore", PotionEffect.SUPER_RESTORE),
      SANFEW("sanfew", PotionEffect.SUPER_RESTORE),
      PRAYER_POTION("prayer potion", PotionEffect.PRAYER),
      PRAYER_ENHANCE("prayer enhance (+)", PotionEffect.PRAYER_ENHANCE),
      REVITALISATION("revitalisation (+)", PotionEffect.REVITALISATION),
      XERICS_AID("xeric's aid (+)", PotionEffect.XERICS_AID),
      STAMINA("stamina potion", PotionEffect.STAMINA),
      ENERGY("drink energy potion", PotionEffect.ENERGY),
      ANTIVENOM_PLUS("anti-venom+", PotionEffect.ANTIVENOM_PLUS),
      ANTIVENOM("anti-venom", PotionEffect.ANTIVENOM),
      EXTENDED_ANTIFIRE("extended antifire", PotionEffect.EXTENDED_ANTIFIRE),
      ANTIFIRE("antifire", PotionEffect.ANTIFIRE);

      final String label;
      final PotionEffect effect;

      PotionType(String label, PotionEffect effect) {
         this.label = label;
         this.effect = effect;
      }

      /**
       * The cleaned text must start with "drink", and the first contained label wins; "Drink Super
       * restore(4)" cleans to "drink super restore(4)" and matches SUPER_RESTORE.
       */
      static PotionType match(String name) {
         String clean = cleanText(name);
         if (!clean.startsWith("drink")) {
            return null;
         }

         for (PotionType type : values()) {
            // Super antifire has no entry, so it must not match the plain antifire ones.
            if (clean.contains("super antifire") && (type == ANTIFIRE || type == EXTENDED_ANTIFIRE)) {
               continue;
            }
            if (clean.contains(type.label)) {
               return type;
            }
         }
         return null;
      }
   }
}
