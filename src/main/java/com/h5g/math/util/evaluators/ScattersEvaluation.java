package com.h5g.math.util.evaluators;

import com.h5g.math.util.beans.outcome.Outcome;

import java.util.ArrayList;
import java.util.List;

/** Scatter awards, counted anywhere in the window. */
public class ScattersEvaluation {

    /**
     * bonusSpinAwards[count - 1] free spins for count bonus symbols, a count past the end taking the
     * last entry: one outcome carrying them, or none when there are none.
     */
    public static List<Outcome> evaluateBonus(byte[][] window, String[] symbols, int bonusSymbolType, int[] bonusSpinAwards) {
        int count = 0;
        for (byte[] reel : window) {
            for (byte cell : reel) {
                count += cell == bonusSymbolType ? 1 : 0;
            }
        }
        List<Outcome> outcomes = new ArrayList<>();
        int spins = count == 0 ? 0 : bonusSpinAwards[Math.min(count, bonusSpinAwards.length) - 1];
        if (spins > 0) {
            Outcome trigger = new Outcome(bonusSymbolType, 0L);
            trigger.setSpinsValue(spins);
            outcomes.add(trigger);
        }
        return outcomes;
    }
}
