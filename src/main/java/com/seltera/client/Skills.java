/*
 * Builds skill bitmasks from comma-separated names, where a name's index in skillNames is its bit.
 * addRequirement uses these masks to skip, merge or append Requirement entries; the other methods
 * are small numeric and string helpers.
 */
package com.seltera.client;

import java.util.List;
import java.util.Locale;

public final class Skills {

   public static final String[] skillNames = {
         "attack", "defence", "strength", "hitpoints",
         "ranged", "prayer", "magic", "cooking",
         "woodcutting", "fletching", "fishing",
         "firemaking", "crafting", "smithing",
         "mining", "herblore", "agility",
         "thieving", "slayer", "farming",
         "runecraft", "hunter", "summoning"
   };

   /**
    * Names are trimmed and lowercased, "runecrafting" is read as runecraft, and unknown names are
    * ignored; e.g. "Attack, magic" sets bits 0 and 6, giving 65.
    */
   public static long parseSkillMask(String str) {
      long skillMask = 0;
      if (str == null) return skillMask;

      final String[] split = str.split(",");
      for (final String s : split) {
         String skillName = s.trim().toLowerCase(Locale.ROOT);

         if (skillName.equals("runecrafting")) {
            skillName = "runecraft";
         }

         for (int i = 0; i < skillNames.length; i++) {
            if (skillNames[i].equals(skillName)) {
               skillMask |= (1L << i);
            }
         }
      }
      return skillMask;
   }

   /**
    * True only when every id lies in 0..63 and its bit is set; an empty mask or an empty skill
    * list gives false.
    */
   public static boolean skillsMatchMask(int[] skills, long skillMask) {
      if (skillMask == 0 || skills == null || skills.length == 0) return false;
      for (int id : skills) {
         if (id < 0 || id >= 64 || (skillMask & (1L << id)) == 0) return false;
      }
      return true;
   }

   public static boolean sameSkills(int[] a, int[] b) {
      if (a == null || b == null || a.length != b.length) return false;
      for (int id : a) {
         boolean found = false;
         for (int other : b) {
            if (id == other) {
               found = true;
               break;
            }
         }
         if (!found) return false;
      }
      return true;
   }

   public static boolean addRequirement(List<Requirement> requirements, int timePerAction, int[] skills, boolean strict, int required, boolean aggregate, String label) {
      // Returns false without adding anything when the label names every skill in the list.
      if (skillsMatchMask(skills, parseSkillMask(label))) return false;

      // Aggregation merges into the newest entry that has maxXp 0, the same strict flag and the
      // same skills. It adds timePerAction to that entry's amount, capped at Integer.MAX_VALUE.
      if (aggregate) {
         for (int i = requirements.size() - 1; i >= 0; --i) {
            Requirement r = requirements.get(i);
            if (r.getMaxXp() == 0 && r.isStrict() == strict && sameSkills(r.getSkills(), skills)) {
               r.setAmount((int) Math.min((long) r.getAmount() + timePerAction, Integer.MAX_VALUE));
               return true;
            }
         }
      }

      requirements.add(new Requirement(timePerAction, required, 0, skills, 0, strict));
      return true;
   }

   public static int scaledXp(int level, long xpPerAction) {
      return (int) (Math.max(0, level) * Math.max(0L, xpPerAction) / 1000L);
   }

   /**
    * Returns 256 when disabled, when elapsed is not positive or when rate is at most half of
    * elapsed, and 0 once rate reaches elapsed. In between it falls linearly; e.g. elapsed 100 and
    * rate 75 give 256 * 25 / 50 = 128.
    */
   public static int progressScale(long rate, long elapsed, boolean enabled) {
      if (!enabled || elapsed <= 0) return 1024 / 4;
      if (rate >= elapsed) return 0;
      final long half = elapsed / 2;
      if (rate <= half) return 1024 / 4;
      return (int) (256L * (elapsed - rate) / (elapsed - half));
   }

   public static String concat3(String prefix, String middle, String suffix) {
      return (prefix == null ? "" : prefix) + middle + (suffix == null ? "" : suffix);
   }

   public static int validOrDefault(int value, int fallback) {
      return value >= 0 && value <= 2 ? value : fallback;
   }
}
