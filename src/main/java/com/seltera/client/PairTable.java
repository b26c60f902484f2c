/*
 * Holds a fixed table of 27 rows of three ints, exposed through the public static pairs array; no
 * method in this class reads it.
 */
package com.seltera.client;

public class PairTable {
   /**
    * Rows are read as pairs[row][column], and the third entry is 0 in every row.
    */
   public static final int[][] pairs = new int[][]{
      new int[]{3019, 3356, 0},
      new int[]{3018, 3358, 0},
      new int[]{3161, 3499, 0},
      new int[]{3160, 3498, 0},
      new int[]{2857, 3335, 0},
      new int[]{2838, 3343, 0},
      new int[]{3283, 3946, 0},
      new int[]{3297, 3940, 0},
      new int[]{2851, 3332, 0},
      new int[]{3037, 9733, 0},
      new int[]{3039, 9733, 0},
      new int[]{3040, 9732, 0},
      new int[]{3042, 9734, 0},
      new int[]{3039, 9738, 0},
      new int[]{3039, 9741, 0},
      new int[]{3042, 9739, 0},
      new int[]{3043, 9742, 0},
      new int[]{3045, 9740, 0},
      new int[]{3044, 9737, 0},
      new int[]{3013, 3184, 0},
      new int[]{3014, 3184, 0},
      new int[]{3015, 3185, 0},
      new int[]{3017, 3184, 0},
      new int[]{3017, 3185, 0},
      new int[]{3018, 3184, 0},
      new int[]{3019, 3184, 0},
      new int[]{2956, 2799, 0}
   };
}
