/*
 * Rewrites the face colours of six specific models in place, replacing listed 16-bit colour values
 * with new ones packed from hue, saturation and lightness. remapModel checks isRemapTarget, walks
 * the faces and passes each eligible colour to remapColour, which looks it up in a per-model table
 * and otherwise returns it unchanged. isRemapTarget and the outer switch in remapColour name the
 * same six ids, so adding a model means extending both.
 */
package com.seltera.client.content.model2;

import com.seltera.client.ModelData;

public final class ColourRemapper {

	/**
	 * True only for the six ids that remapColour has a table for; any other id leaves the model
	 * untouched.
	 */
	public static boolean isRemapTarget(int modelId) {
		return modelId == 40844 || modelId == 409 || modelId == 29148 || modelId == 15354 || modelId == 30251 || modelId == 27277;
	}

	public static void remapModel(int modelId, ModelData model) {
		// A model with no colour array is skipped, so callers may pass any model without checking
		// it first.
		if (!isRemapTarget(modelId) || model.faceColours == null) {
			return;
		}
		for (int face = 0; face < model.faceCount; face++) {
			// When an alpha array exists, faces with a non-negative alpha keep their colour; only
			// faces with a negative alpha are remapped, or every face when there is no alpha
			// array.
			if (model.faceAlphas != null && model.faceAlphas[face] >= 0) {
				continue;
			}
			// Masking to the low 16 bits lets a sign-extended colour match the positive case
			// labels below; for example, -32333 becomes 33203.
			int colour = model.faceColours[face] & 0xFFFF;
			model.faceColours[face] = remapColour(modelId, colour);
		}
	}

	private static int remapColour(int modelId, int colour) {
		switch (modelId) {
			case 40_844:
				switch (colour) {
					case 33_203:
						return packColour(0, 5, 45);
					case 33_182:
						return packColour(0, 5, 25);
					case 33_191:
						return packColour(0, 5, 32);
					case 33_195:
						return packColour(0, 5, 38);
					case 33_211:
						return packColour(1, 6, 54);
					case 35:
						return packColour(0, 0, 28);
					case 24:
						return packColour(0, 0, 18);
					case 20:
						return packColour(0, 0, 12);
				}
				return colour;
			case 409:
				switch (colour) {
					case 9_149:
						return packColour(8, 3, 48);
					case 9_152:
						return packColour(8, 3, 54);
					case 10_171:
						return packColour(8, 3, 46);
					case 43_094:
						return packColour(0, 4, 47);
					case 43_057:
						return packColour(0, 5, 29);
				}
				return colour;
			case 29_148:
				switch (colour) {
					case 4_387:
						return packColour(40, 1, 29);
					case 5_524:
						return packColour(40, 1, 19);
					case 6_443:
						return packColour(40, 1, 36);
					case 6_464:
						return packColour(40, 1, 54);
					case 6_470:
						return packColour(40, 1, 60);
					case 6_474:
						return packColour(40, 1, 64);
					case 6_577:
						return packColour(0, 4, 35);
					case 6_581:
						return packColour(0, 4, 40);
					case 6_682:
						return packColour(40, 1, 25);
					case 6_930:
						return packColour(40, 1, 17);
					case 8_763:
						return packColour(8, 3, 49);
					case 8_772:
						return packColour(8, 3, 58);
				}
				return colour;
			case 15_354:
				switch (colour) {
					case 9_542:
						return packColour(8, 3, 62);
					case 9_533:
						return packColour(8, 3, 53);
					case 8_497:
						return packColour(8, 3, 49);
					case 8_406:
						return packColour(8, 3, 54);
					case 33_728:
						return packColour(0, 4, 48);
					case 36_775:
						return packColour(0, 4, 39);
					case 16_483:
						return packColour(0, 4, 43);
					case 5_549:
						return packColour(0, 4, 34);
					case 6_554:
						return packColour(0, 0, 27);
					case 6_565:
						return packColour(0, 0, 35);
				}
				return colour;
			case 30_251:
				switch (colour) {
					case 10_396:
						return packColour(40, 1, 47);
					case 10_388:
						return packColour(40, 1, 39);
					case 10_275:
						return packColour(40, 1, 43);
					case 10_262:
						return packColour(40, 1, 30);
					case 43_431:
						return packColour(0, 4, 39);
					case 7_341:
						return packColour(8, 2, 45);
					case 7_326:
						return packColour(8, 2, 30);
				}
				return colour;
			case 27_277:
				switch (colour) {
					case 14_499:
						return packColour(40, 1, 30);
					case 14_554:
						return packColour(8, 1, 84);
					case 13_545:
						return packColour(8, 1, 99);
					case 12_818:
						return packColour(0, 4, 19);
					case 12_698:
						return packColour(0, 4, 27);
					case 12_492:
						return packColour(8, 2, 73);
					case 12_480:
						return packColour(8, 2, 61);
				}
				return colour;
		}
		// remapColour is only reached after isRemapTarget passes, so this fallback serves ids
		// outside the six.
		return colour;
	}

	// Packs hue, saturation and lightness into a single 16-bit colour value.
	private static int packColour(int hue, int sat, int lum) {
		// Lightness fills bits 0-6, saturation bits 7-9 and hue bits 10 upward, with no masking,
		// so a lightness above 127 or a saturation above 7 spills into the next field;
		// packColour(40, 1, 29) gives 40960 + 128 + 29 = 41117.
		return hue << 10 | sat << 7 | lum;
	}
}
