/*
 * Patches pixels that have no depth inside a rectangle of a colour buffer and its matching depth
 * buffer, copying colour and depth from a neighbour and counting each fill.
 */
package com.seltera.client;

/**
 * Fixes depth-buffer seams during rasterization.
 */
public final class DepthSeamFixer {

  /**
   * Read once, when the class loads, from the named system property; only the string true turns it
   * on.
   */
  public static final boolean depthSeams =
      Boolean.getBoolean("spawnpvp.depthSeams");

  /**
   * A depth of Float.MAX_VALUE counts as unset.
   */
  private static boolean isDepthSet(float depth) {
    return depth != Float.MAX_VALUE;
  }

  /**
   * Fills pixels without depth from the nearer of two horizontal (or else vertical) neighbours
   * that both have depth. Returns the number of filled pixels.
   */
  public static int fillSeams(
      int[] drawBuffer,
      float[] depthBuffer,
      int stride,
      int minX,
      int minY,
      int maxX,
      int maxY) {
    if (drawBuffer == null || depthBuffer == null) {
      return 0;
    }

    int fills = 0;
    int limit = Math.min(drawBuffer.length, depthBuffer.length);
    // Starting at 1 and stopping before maxX - 1 and maxY - 1 keeps index - 1, index + 1 and index
    // - stride inside the row and the buffer.
    int startY = Math.max(1, minY);
    int startX = Math.max(1, minX);

    for (int y = startY; y < maxY - 1; y++) {
      int row = y * stride;
      for (int x = startX; x < maxX - 1; x++) {
        int index = row + x;
        // Guards the lower neighbour against the shorter of the two buffers.
        if (index + stride >= limit) {
          continue;
        }

        if (isDepthSet(depthBuffer[index])) {
          continue;
        }

        int sourceIndex = -1;
        float left = depthBuffer[index - 1];
        float right = depthBuffer[index + 1];

        if (isDepthSet(left) && isDepthSet(right)) {
          // The smaller depth wins and a tie goes left, so left 2.0 and right 3.5 copies from
          // index - 1; vertical neighbours are tried only when the horizontal pair is incomplete.
          sourceIndex = left <= right ? (index - 1) : (index + 1);
        } else {
          float up = depthBuffer[index - stride];
          float down = depthBuffer[index + stride];
          if (isDepthSet(up) && isDepthSet(down)) {
            sourceIndex = up <= down ? (index - stride) : (index + stride);
          }
        }

        if (sourceIndex >= 0) {
          // Filling happens in place, so a pixel filled here can serve as the left or upper source
          // for later pixels in the same pass.
          drawBuffer[index] = drawBuffer[sourceIndex];
          depthBuffer[index] = depthBuffer[sourceIndex];
          fills++;
        }
      }
    }

    return fills;
  }
}
