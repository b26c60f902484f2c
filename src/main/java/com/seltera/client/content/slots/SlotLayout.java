/*
 * Static id arithmetic and the payline table shared by the slot controls.
 */
package com.seltera.client.content.slots;

public final class SlotLayout {
	/**
	 * Five paylines, each giving for reels 0 to 4 the row (0 to 2) it passes through.
	 */
	public static final int[][] reelPatterns = new int[][] {
		{
			1, 1, 1, 1, 1
		}, {
			0, 0, 0, 0, 0
		}, {
			2, 2, 2, 2, 2
		}, {
			0, 1, 2, 1, 0
		}, {
			2, 1, 0, 1, 2
		}
	};

	public static final int[] betButtonIds = new int[] {
		64065, 64066, 64067, 64068
	};
	public static final int[] triggerIds = new int[] {
		1951, 4151, 6570, 1038, 11802, 995
	};

	public static int stopButtonId(int reel) {
		return 64020 + reel;
	}

	public static int spinButtonId(int reel) {
		return 64025 + reel;
	}

	public static int paylineButtonId(int line) {
		return 64085 + line;
	}

	/**
	 * Three ids per first argument; callers pass the column here.
	 */
	public static int gridButtonId(int row, int column) {
		return 64070 + row * 3 + column;
	}

	// True if any line enabled in the bet bitmask passes through this cell.
	public static boolean isLineWinning(int betState, int row, int column) {
		for (int line = 0; line < 5; line++) {
			if ((betState & 1 << line) != 0 && reelPatterns[line][row] == column)
				return true;
		}
		return false;
	}
}
