package com.h5g.math.util;

import java.util.Arrays;

/** Array helpers shared by the games. */
public class ArrayHelper {

    /** Weight 1 for every stop of every strip. */
    public static int[][] generateEqualReelsWeights(byte[][] strips) {
        int[][] weights = new int[strips.length][];
        for (int reel = 0; reel < strips.length; reel++) {
            weights[reel] = new int[strips[reel].length];
            Arrays.fill(weights[reel], 1);
        }
        return weights;
    }

    /** A line per row, its entries tab-separated. */
    public static String prettyPrintHitsTable(double[][] table) {
        StringBuilder text = new StringBuilder();
        for (double[] row : table) {
            for (int column = 0; column < row.length; column++) {
                text.append(column == 0 ? "" : "\t").append(row[column]);
            }
            text.append("\n");
        }
        return text.toString();
    }
}
