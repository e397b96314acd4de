/*
 * Produces the stop of each reel, drawn uniformly, drawn by per-stop weights, or taken from a
 * gaffe; drawIndex does the weighted draws and is shared with Replacement.
 */
package com.h5g.math.util.logic;

import com.h5g.math.util.beans.Gaffe;

import java.util.Arrays;
import java.util.Random;
import java.util.function.IntUnaryOperator;

/** Draws or forces the stop of each reel. */
public class ReelStops {

    public static int[] randomStops(Random rng, int reels, byte[][] strips) {
        int[] stops = new int[reels];
        for (int reel = 0; reel < reels; reel++) {
            // Uses only the first reels strips, so strips must hold at least that many.
            stops[reel] = rng.nextInt(strips[reel].length);
        }
        return stops;
    }

    public static int[] randomWeightedStops(Random rng, int reels, int[][] weights) {
        int[] stops = new int[reels];
        for (int reel = 0; reel < reels; reel++) {
            int[] reelWeights = weights[reel];
            stops[reel] = drawIndex(rng, reelWeights.length, i -> reelWeights[i]);
        }
        return stops;
    }

    public static int[] gaffeBaseStops(Gaffe gaffe, byte[][] strips) {
        // Pads with stop 0 or truncates, giving one stop per strip.
        return Arrays.copyOf(gaffe.getBaseStops(), strips.length);
    }

    /** The gaffe's stops for this free spin while it has them, random stops after that. */
    public static int[] gaffeBonusStops(Gaffe gaffe, byte[][] bonusStrips, int spin, Random rng, int reels) {
        int[][] bonusStops = gaffe.getBonusStops();
        // spin counts free spins from 0; a null array or a spin past its end falls back to a
        // uniform draw.
        return bonusStops != null && spin < bonusStops.length ?
                Arrays.copyOf(bonusStops[spin], reels) :
                randomStops(rng, reels, bonusStrips);
    }

    /** An index from 0 to count - 1, drawn in proportion to its weight. */
    static int drawIndex(Random rng, int count, IntUnaryOperator weight) {
        int total = 0;
        for (int i = 0; i < count; i++) {
            total += weight.applyAsInt(i);
        }
        // Random.nextInt throws if the total is 0 or less, so at least one weight must be
        // positive.
        int draw = rng.nextInt(total);
        int index = 0;
        // Subtracts weights until the draw falls inside one. For weights 6, 3 and 1, a draw of 7
        // passes index 0, leaving 1, and stops at index 1. A zero weight is always passed over.
        while (draw >= weight.applyAsInt(index)) {
            draw -= weight.applyAsInt(index++);
        }
        return index;
    }
}
