/*
 * Computes, for a single payline, the chance of each symbol-and-kind win. It turns each reel's
 * strip into symbol frequencies and checks every line of symbols against the paytable. The
 * region-replacement variant does this once per schema row and mixes the results by the row
 * weights.
 */
package com.h5g.math.util.calculators;

import com.h5g.math.util.beans.EvalStruct;
import com.h5g.math.util.evaluators.LinesEvaluation;
import com.h5g.math.util.logic.Replacement;

import java.util.List;

/**
 * The chance that one line pays each symbol and kind, as hits[symbol][kind], with every stop of a
 * strip equally likely and the reels independent.
 */
public class LinesCalculation {

    public static double[][] calculate(int numberOfSymbols, int maxOfAKind, byte[][] strips, EvalStruct[][][][][][] paytable) {
        double[][] frequencies = new double[strips.length][numberOfSymbols];
        for (int reel = 0; reel < strips.length; reel++) {
            for (byte symbol : strips[reel]) {
                // Strip values must be symbol indexes of 0 or more. Each stop adds 1/length, so a
                // symbol on 2 of 12 stops gets 2/12.
                frequencies[reel][symbol] += 1.0 / strips[reel].length;
            }
        }
        return hits(numberOfSymbols, maxOfAKind, frequencies, paytable);
    }

    /**
     * As calculate, with each region marker replaced as Replacement.randomRegionReplacement does:
     * row drawn by schemaWeights, each reel's row then by its perturb weights.
     */
    public static double[][] calculateWithRegionReplacement(int numberOfSymbols, int maxOfAKind, int regions,
                                                            byte[][] strips, byte[][] schemas,
                                                            EvalStruct[][][][][][] paytable, short[][][] perturbs,
                                                            List<Integer> schemaWeights) {
        double[][] hits = new double[numberOfSymbols][maxOfAKind];
        double totalWeight = 0;
        for (int weight : schemaWeights) {
            totalWeight += weight;
        }
        // Each row is computed separately and mixed only at the end because every reel shares the
        // drawn row; mixing the frequencies first would treat each reel's row as independent.
        for (int row = 0; row < schemaWeights.size(); row++) {
            double[][] frequencies = new double[strips.length][numberOfSymbols];
            for (int reel = 0; reel < strips.length; reel++) {
                double[] rowChance = rowChance(Replacement.perturbWeights(perturbs, row, reel), row, schemas.length);
                for (byte symbol : strips[reel]) {
                    for (int reelRow = 0; reelRow < schemas.length; reelRow++) {
                        // Marker -1 reads region 0 of the row and -2 reads region 1; a plain
                        // symbol adds its full 1/length, split over rows whose chances sum to 1.
                        int shown = symbol >= 0 ? symbol : schemas[reelRow][-symbol - 1];
                        // With row 1 drawn, the demo's third reel has row chances 1/4, 1/2 and
                        // 1/4, so each -1 stop there adds 1/48 to DETECTIVE, 1/24 to BUTLER and
                        // 1/48 to MAGNIFIER.
                        frequencies[reel][shown] += rowChance[reelRow] / strips[reel].length;
                    }
                }
            }
            double[][] rowHits = hits(numberOfSymbols, maxOfAKind, frequencies, paytable);
            for (int symbol = 0; symbol < numberOfSymbols; symbol++) {
                for (int kind = 0; kind < maxOfAKind; kind++) {
                    // Weights 6, 3 and 1 give the rows shares of 0.6, 0.3 and 0.1 of the result.
                    hits[symbol][kind] += rowHits[symbol][kind] * schemaWeights.get(row) / totalWeight;
                }
            }
        }
        return hits;
    }

    /** The chance of each row on a reel: the perturb weights' share, or row itself where there are none. */
    private static double[] rowChance(short[] weights, int row, int rows) {
        double[] chance = new double[rows];
        // Without perturbation the reel shows the drawn row.
        if (weights == null) {
            chance[row] = 1;
            return chance;
        }
        double total = 0;
        for (short weight : weights) {
            total += weight;
        }
        // Rows past the end of the weights keep a chance of 0.
        for (int reelRow = 0; reelRow < weights.length; reelRow++) {
            chance[reelRow] = weights[reelRow] / total;
        }
        return chance;
    }

    private static double[][] hits(int numberOfSymbols, int maxOfAKind, double[][] frequencies, EvalStruct[][][][][][] paytable) {
        double[][] hits = new double[numberOfSymbols][maxOfAKind];
        int reels = frequencies.length;
        int[] line = new int[reels];
        // Enumerates numberOfSymbols^reels lines, 13^5 = 371293 for the demo; lookUp indexes five
        // reels, so frequencies must have five rows.
        for (int combination = 0; combination < Math.pow(numberOfSymbols, reels); combination++) {
            double chance = 1;
            // Decodes the combination in base numberOfSymbols, with the last reel as the lowest
            // digit, and multiplies each reel's symbol frequency into the line's chance.
            for (int reel = reels - 1, rest = combination; reel >= 0; reel--, rest /= numberOfSymbols) {
                line[reel] = rest % numberOfSymbols;
                chance *= frequencies[reel][line[reel]];
            }
            for (EvalStruct win : LinesEvaluation.lookUp(paytable, line)) {
                hits[win.getSymbol()][win.getKind()] += chance;
            }
        }
        return hits;
    }
}
