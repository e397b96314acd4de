/*
 * Builds the reel-by-row grid that the given stops show on their strips, and scans a grid for one
 * symbol; each call returns a new array.
 */
package com.h5g.math.util.logic;

/** The window that the stops show: window[reel][row]. */
public class VisibleWindow {

    public static byte[][] generateVisibleWindow(int[] stops, byte[][] strips, int reels, int numberOfStops) {
        byte[][] window = new byte[reels][numberOfStops];
        for (int reel = 0; reel < reels; reel++) {
            for (int row = 0; row < numberOfStops; row++) {
                // Rows wrap past the strip end: stop 3 on a four-symbol strip shows indices 3, 0
                // and 1.
                window[reel][row] = strips[reel][(stops[reel] + row) % strips[reel].length];
            }
        }
        return window;
    }

    public static boolean areCertainSymbolsPresent(byte[][] window, int symbol) {
        for (byte[] reel : window) {
            for (byte cell : reel) {
                if (cell == symbol) {
                    return true;
                }
            }
        }
        return false;
    }
}
