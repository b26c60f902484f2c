/*
 * Maps a quantity label to its preset by exact, case-sensitive match on "1", "5", "10" or "All".
 */
package com.seltera.client;

enum QuantityPreset {
   ONE, FIVE, TEN, X, ALL;

   static QuantityPreset fromString(String text) {
      if ("1".equals(text)) {
         return ONE;
      } else if ("5".equals(text)) {
         return FIVE;
      } else if ("10".equals(text)) {
         return TEN;
      } else if ("All".equals(text)) {
         return ALL;
      } else {
         // Any other text, null or "all" included, falls through to X.
         return X;
      }
   }
}
