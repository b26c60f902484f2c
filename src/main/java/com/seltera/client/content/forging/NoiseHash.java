package com.seltera.client.content.forging;

/**
 * Integer hash for the procedural textures: the same value and seed always give the same bits,
 * and the low 16 bits are spread evenly.
 */
final class NoiseHash {

    static int hash(int value, int seed) {
        int h = value * 0x9E3779B1 + seed * 0x85EBCA6B;
        h ^= h >>> 16;
        h *= 0x7FEB352D;
        h ^= h >>> 15;
        h *= 0x846CA68B;
        return h ^ h >>> 16;
    }
}
