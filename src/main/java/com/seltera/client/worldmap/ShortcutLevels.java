/*
 * Maps tile coordinates to shortcut level requirements. It packs x and y into one int and
 * binary-searches a sorted position table. A parallel byte table holds the level at the same
 * index. findLevel does the lookup, levelLabel turns its result into display text, and
 * isLevelMarker tests a level value. Adding an entry means inserting into both tables at the same
 * index while keeping the positions ascending, or the search will miss entries.
 */
package com.seltera.client.worldmap;

/**
 * Agility shortcut level requirements by packed tile position. Positions must
 * stay sorted ascending for binary search.
 */
public final class ShortcutLevels {

	// packed pos: x << 16 | (y & 0xFFFF), sorted ascending
	private static final int[] packedPositions = {
		74910451,
		75565812,
		86321126,
		86707919,
		86838982,
		88221686,
		95423544,
		95947832,
		105188852,
		105523020,
		105713138,
		105785175,
		106827703,
		107882257,
		108013336,
		110503451,
		110634570,
		111748680,
		111814493,
		112141918,
		112469833,
		112791007,
		114233101,
		115347233,
		116068107,
		116330288,
		119285466,
		129835812,
		133567931,
		136061939,
		136455155,
		141364225,
		148312012,
		151785204,
		152112555,
		152769512,
		153226421,
		153226456,
		153750756,
		154539323,
		157290803,
		157880625,
		159393358,
		160435283,
		160638427,
		162269865,
		162926011,
		162990930,
		166406202,
		166857527,
		166857688,
		166923942,
		167250080,
		167316480,
		167517837,
		168102060,
		168566389,
		168627990,
		168758309,
		168894040,
		169347307,
		170331539,
		170593544,
		171247817,
		174007649,
		174136968,
		174792349,
		175187310,
		176039243,
		176230001,
		176563513,
		178392583,
		178923288,
		181610259,
		181675795,
		185601204,
		186257006,
		187698078,
		188026213,
		188091990,
		188156859,
		188353607,
		188419128,
		188550738,
		188622421,
		189206116,
		189212230,
		189277791,
		189926267,
		189998765,
		190123648,
		190195926,
		190254688,
		190516202,
		190582374,
		190981799,
		191237720,
		191695746,
		191761859,
		191958704,
		192423507,
		192482589,
		192483904,
		192941754,
		193072734,
		193203441,
		196545948,
		197469517,
		198124881,
		198321506,
		198708543,
		198845783,
		198911566,
		199632983,
		199764063,
		201133245,
		202706728,
		205786555,
		206507298,
		206644913,
		208472449,
		208480225,
		209725335,
		209784543,
		209856467,
		210307418,
		210439231,
		210776217,
		211101542,
		211169433,
		211824772,
		212076884,
		212339974,
		212412320,
		212480132,
		212733035,
		213453149,
		213585003,
		214175276,
		214501658,
		215747212,
		215878290,
		215878742,
		216665331,
		218507143,
		219031461,
		220338037,
		220338072,
		220862372,
		220990350,
		224070910,
		224202207,
		224267742,
		224333204,
		225060717,
		225126275,
		225971706,
		227478675,
		230035164,
		232328402,
		240127714,
		240520495,
		243207066,
		243338996,
		243470056,
		244453111,
		245436151,
		247795438,
		251925371,
	};

	// level required at the position of the same index; 0 means no level
	private static final byte[] levelValues = {
		61,  61,  88,  62,  29,  88,  47,  47,  40,  28,
		40,  28,  60,  17,  17,  18,  18,  18,  34,  18,
		34,  45,  73,  69,  52,  49,  63,  15,  37,  84,
		84,  76,  60,   0,  25,   1,  85,  68,  59,  37,
		46,  66,  72,  23,   1,  52,  37,  30,   0,  10,
		71,  85,  54,  39,  61,  62,  73,  55,  16,  61,
		58,  20,  33,  72,  22,  64,  64,  87,  56,  57,
		56,  48,  61,  43,  43,  84,  73,  32,  32,  41,
		79,  53,  53,  43,  80,  15,  70,  70,  79,  67,
		60,  83,  47,   1,  44,  67,  64,  30,  14,  60,
		63,   5,  39,  60,  64,  26,  68,  82,  82,  72,
		11,  72,  42,  46,  46,  42,  82,  21,  31,  51,
		50,  75,  75,  74,  75,  61,  66,  78,  65,  78,
		84,  52,  13,  89,  84,   8,  57,   8,  72,  55,
		62,  62,  70,  38,  77,  77,  85,  68,  59,  71,
		50,  61,  61,  65,  77,  77,  81,  25,  60,  72,
		 1,  63,  60,  70,  70,   1,   1,  64,  21,
	};

	/**
	 * Returns true only for the value 70.
	 */
	public static boolean isLevelMarker(int level)
	{
		return level == 70;
	}

	public static int findLevel(int x, int y)
	{
		// x fills the upper 16 bits and the low 16 bits of y fill the lower half. For example, x
		// 3000 and y 3500 give 3000 * 65536 + 3500 = 196611500. The mask keeps a negative y from
		// spilling into the x bits.
		int pos = (x << 16) | (y & 0xFFFF);
		int lo = 0, hi = packedPositions.length - 1;
		while(lo <= hi)
		{
			// An unsigned shift halves the sum without going negative if lo + hi overflows.
			int mid = (lo + hi) >>> 1;
			int val = packedPositions[mid];
			if(val == pos)
			{
				// The mask reads the byte as 0..255, so a stored level can never be confused with
				// the -1 not-found result.
				return levelValues[mid] & 0xFF;
			}
			if(val < pos)
			{
				lo = mid + 1;
			}
			else
			{
				hi = mid - 1;
			}
		}
		// Returned when the exact packed position is absent.
		return -1;
	}

	public static String levelLabel(int x, int y)
	{
		int level = findLevel(x, y);
		// Positions not in the table still get the generic label.
		if(level < 0)
		{
			return "Agility shortcut";
		}
		// A stored 0 means the shortcut has no level requirement.
		if(level == 0)
		{
			return "No level";
		}
		return "Level " + level;
	}
}
