package com.seltera.client.content.forging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The Forge's recolouring of face colours to a dye and pattern. */
class ContentFilterTest {

	@Test
	void aDyeRecoloursKeepingTheLightnessAndATexturedPatternLeavesTheColour() {
		int[] hsl = { ContentFilter.hsl(8, 1, 50) };
		// Dye 2 (Crimson) with pattern 5 (Shadow, drawn as a texture)
		ContentFilter.buildDecisionTree(hsl, 1, null, new int[1], new int[1], new int[1], new long[1], ForgeSlots.pack(2, 5));

		assertEquals(ContentFilter.hsl(0, 7, 50), hsl[0]);
	}
}
