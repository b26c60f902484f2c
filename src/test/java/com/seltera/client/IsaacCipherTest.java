/*
 * Two IsaacCipher instances with the same seed must give the same 600 keys through two refills,
 * and one whose seed differs only in its last word must give at least one different key.
 */
package com.seltera.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

class IsaacCipherTest {

	@Test
	void twoEndsWithOneSeedKeepStepPastARefill() {
		IsaacCipher client = new IsaacCipher(new int[] {11, 22, 33, 44});
		IsaacCipher server = new IsaacCipher(new int[] {11, 22, 33, 44});
		IsaacCipher other = new IsaacCipher(new int[] {11, 22, 33, 45});
		int differing = 0;
		// 600 keys cross two refills of the 256-key block.
		for (int i = 0; i < 600; i++) {
			int key = client.nextKey();
			assertEquals(key, server.nextKey());
			if (key != other.nextKey()) {
				differing++;
			}
		}
		assertNotEquals(0, differing);
	}
}
