/*
 * Turns a seed of up to 256 ints into a stream of 32-bit keys: init scrambles the seed into
 * memory, generate refills all 256 results at once, and nextKey hands them out from the top index
 * down, refilling when a batch is spent.
 */
package com.seltera.client;

/**
 * The ISAAC stream generator: both ends seed one from the session keys, and each packet opcode is
 * offset by the next key.
 */
public final class IsaacCipher {

	private static final int SIZE = 256;
	private final int[] results = new int[SIZE];
	private final int[] memory = new int[SIZE];
	private int count;
	private int accumulator;
	private int last;
	private int counter;

	public IsaacCipher(int[] seed) {
		// A longer seed is cut at 256 ints; a shorter one leaves the rest of results zero.
		System.arraycopy(seed, 0, results, 0, Math.min(seed.length, SIZE));
		init();
	}

	public int nextKey() {
		// count is 0 once results[0] has been handed out, so each batch gives 256 keys, index 255
		// first.
		if (count-- == 0) {
			generate();
			count = SIZE - 1;
		}
		return results[count];
	}

	private void generate() {
		last += ++counter;
		for (int i = 0; i < SIZE; i++) {
			int x = memory[i];
			switch (i & 3) {
				case 0: accumulator ^= accumulator << 13; break;
				case 1: accumulator ^= accumulator >>> 6; break;
				case 2: accumulator ^= accumulator << 2; break;
				default: accumulator ^= accumulator >>> 16; break;
			}
			accumulator += memory[(i + 128) & 0xff];
			int y = memory[(x >>> 2) & 0xff] + accumulator + last;
			memory[i] = y;
			last = memory[(y >>> 10) & 0xff] + x;
			results[i] = last;
		}
	}

	private void init() {
		int[] m = new int[8];
		java.util.Arrays.fill(m, 0x9e3779b9);
		for (int i = 0; i < 4; i++) {
			mix(m);
		}
		// Two passes: the first spreads the seed, the second spreads the memory itself.
		for (int pass = 0; pass < 2; pass++) {
			int[] source = pass == 0 ? results : memory;
			for (int i = 0; i < SIZE; i += 8) {
				for (int j = 0; j < 8; j++) {
					m[j] += source[i + j];
				}
				mix(m);
				System.arraycopy(m, 0, memory, i, 8);
			}
		}
		generate();
		// At 256, the first nextKey steps to 255 without refilling, so the batch made just above
		// is used first.
		count = SIZE;
	}

	private static void mix(int[] m) {
		m[0] ^= m[1] << 11; m[3] += m[0]; m[1] += m[2];
		m[1] ^= m[2] >>> 2; m[4] += m[1]; m[2] += m[3];
		m[2] ^= m[3] << 8; m[5] += m[2]; m[3] += m[4];
		m[3] ^= m[4] >>> 16; m[6] += m[3]; m[4] += m[5];
		m[4] ^= m[5] << 10; m[7] += m[4]; m[5] += m[6];
		m[5] ^= m[6] >>> 4; m[0] += m[5]; m[6] += m[7];
		m[6] ^= m[7] << 8; m[1] += m[6]; m[7] += m[0];
		m[7] ^= m[0] >>> 9; m[2] += m[7]; m[0] += m[1];
	}
}
