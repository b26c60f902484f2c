package com.seltera.client.integration;

/**
 * Keeps the current and maximum levels of the seven combat skills (Attack, Defence, Strength,
 * Hitpoints, Ranged, Prayer, Magic) from the skill tab's interface texts 4004 to 4017.
 */
public final class SkillBridge {

	/** Per skill, the text of its current level and the text of its maximum level. */
	private static final int[][] TAB_LEVEL_IDS = { { 4004, 4005 }, { 4008, 4009 }, { 4006, 4007 }, { 4016, 4017 },
			{ 4010, 4011 }, { 4012, 4013 }, { 4014, 4015 } };

	/** levels[skill][0] is the current level, [1] the maximum; bit k of received marks [k] as sent. */
	private static final int[][] levels = new int[7][2];

	private static final int[] received = new int[7];

	private SkillBridge() {
	}

	public static void applyInterfaceText(int interfaceId, String text) {
		for (int skill = 0; skill < TAB_LEVEL_IDS.length; skill++) {
			for (int k = 0; k < 2; k++) {
				if (TAB_LEVEL_IDS[skill][k] != interfaceId) {
					continue;
				}
				try {
					levels[skill][k] = Integer.parseInt(text.replace("%", "").trim());
					received[skill] |= 1 << k;
				} catch (NumberFormatException ex) {
					// Text that is not a level leaves the last one.
				}
			}
		}
	}

	/** True once both levels of the skill have been sent. */
	public static boolean hasTabLevel(int skill) {
		return received[skill] == 3;
	}

	public static int getTabCurrent(int skill) {
		return levels[skill][0];
	}

	public static int getTabMax(int skill) {
		return levels[skill][1];
	}
}
