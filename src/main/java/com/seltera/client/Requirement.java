/*
 * Mutable record of one skill requirement: amount, level, xp and maxXp, a strict flag and the
 * skill ids it covers, plus a shared static list for holding instances.
 */
package com.seltera.client;

import java.util.ArrayList;
import java.util.List;

public class Requirement {

    private int amount;
    private int level;
    private long xp;
    private long maxXp;
    private boolean strict;
    private int[] skills;
    public static List<Requirement> requirements = new ArrayList<>();

    public int getAmount() {
        return amount;
    }

    public int getLevel() {
        return level;
    }

    public long getXp() {
        return xp;
    }

    public int[] getSkills() {
        return skills;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setXp(long xp) {
        this.xp = xp;
    }

    public void setMaxXp(long xp) {
        this.maxXp = xp;
    }

    public long getMaxXp() {
        return this.maxXp;
    }

    public boolean isStrict() {
        return strict;
    }

    /**
     * The parameter order puts skills before maxXp. Skills.addRequirement passes 0 for both xp and
     * maxXp, and a maxXp of 0 is what lets later calls merge into this entry.
     */
    public Requirement(int amount, int level, long xp, int[] skills, long maxXp, boolean strict) {
        this.amount = amount;
        this.level = level;
        this.xp = xp;
        this.xp = xp;
        this.skills = skills;
        this.maxXp = maxXp;
        this.strict = strict;
    }
}
