/*
 * Fixed membership test for texture ids.
 */
package com.seltera.client.textures;

public final class IdLookup {

    /**
     * True only for the ids listed in the switch; every other value, negatives included, gives
     * false.
     */
    public static boolean isListedId(int textureId) {
        switch (textureId) {
            case 9371:
            case 10689:
            case 10690:
            case 10691:
            case 10692:
            case 10693:
            case 10694:
            case 10695:
            case 10696:
            case 10699:
            case 10700:
            case 10701:
            case 10702:
            case 11717:
            case 15810:
            case 16010:
            case 16155:
                return true;
            default:
                return false;
        }
    }
}
