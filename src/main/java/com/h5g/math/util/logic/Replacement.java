package com.h5g.math.util.logic;

import java.util.List;
import java.util.Random;

/**
 * Region replacement and wild conversion. A schema holds, at reel * regions + k, the symbol that
 * region k's markers (-(k + 1)) on that reel become.
 */
public class Replacement {

    /** Schema row index on every reel. */
    public static byte[] getSingleRegionSchema(byte[][] schemas, int reels, int regions, int index) {
        byte[] schema = new byte[reels * regions];
        for (int reel = 0; reel < reels; reel++) {
            System.arraycopy(schemas[index], 0, schema, reel * regions, regions);
        }
        return schema;
    }

    /** A row drawn by schemaWeights; each reel then takes a row drawn by its perturb weights, if any. */
    public static byte[] randomRegionReplacement(Random rng, int reels, byte[][] schemas, int regions,
                                                 short[][][] perturbs, List<Integer> schemaWeights) {
        int row = ReelStops.drawIndex(rng, schemaWeights.size(), schemaWeights::get);
        byte[] schema = new byte[reels * regions];
        for (int reel = 0; reel < reels; reel++) {
            short[] weights = perturbWeights(perturbs, row, reel);
            int reelRow = weights == null ? row : ReelStops.drawIndex(rng, weights.length, i -> weights[i]);
            System.arraycopy(schemas[reelRow], 0, schema, reel * regions, regions);
        }
        return schema;
    }

    /** The weights by which reel takes a row when row is drawn, or null where it keeps row. */
    public static short[] perturbWeights(short[][][] perturbs, int row, int reel) {
        if (perturbs == null || perturbs[row] == null || perturbs[row][reel] == null
                || perturbs[row][reel].length == 0) {
            return null;
        }
        return perturbs[row][reel];
    }

    public static void performRegionReplacement(byte[][] window, byte[] schema, int regions) {
        for (int reel = 0; reel < window.length; reel++) {
            for (int row = 0; row < window[reel].length; row++) {
                if (window[reel][row] < 0) {
                    window[reel][row] = schema[reel * regions - window[reel][row] - 1];
                }
            }
        }
    }

    /** Every cell of symbol becomes the wild, in a window or a set of strips alike. */
    public static void replaceSymbolWithWild(byte[][] cells, int symbol) {
        for (byte[] reel : cells) {
            replaceOnReel(reel, symbol);
        }
    }

    public static void replaceSymbolWithWildOnCertainReels(byte[][] cells, int symbol, int[] reels) {
        for (int reel : reels) {
            replaceOnReel(cells[reel], symbol);
        }
    }

    private static void replaceOnReel(byte[] reel, int symbol) {
        for (int i = 0; i < reel.length; i++) {
            if (reel[i] == symbol) {
                reel[i] = 0;
            }
        }
    }
}
