package com.h5g.math.util.beans;

import com.h5g.math.EngineResponse;
import com.h5g.math.util.beans.outcome.CaptureOutcome;
import com.h5g.math.util.beans.outcome.Outcome;
import com.h5g.math.util.logic.VisibleWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** A jackpot pool shared across players, checked on each base spin against the host's config. */
public class SocialJackpot {

    private ProgressiveConfig progressiveConfig;

    /**
     * Returns the jackpot outcome, or none: the window must show a trigger symbol and the bet must
     * reach the minimum. A gaffe's flag decides the hit; without a gaffe it is a 1 in oneIn draw.
     */
    public List<Outcome> generateOutcomeAndUpdateResponse(EngineResponse response, long bet, Gaffe gaffe,
                                                          byte[][] window, int[] triggerSymbols, Random rng) {
        List<Outcome> outcomes = new ArrayList<>();
        if (progressiveConfig == null || bet < progressiveConfig.getMinimumBet()) {
            return outcomes;
        }
        boolean triggered = false;
        for (int symbol : triggerSymbols) {
            triggered |= VisibleWindow.areCertainSymbolsPresent(window, symbol);
        }
        if (triggered && (gaffe != null ? gaffe.isJackpot() : rng.nextInt(progressiveConfig.getOneIn()) == 0)) {
            outcomes.add(new CaptureOutcome(triggerSymbols[0], progressiveConfig.getJackpotValue()));
            response.setJackpotWin(progressiveConfig.getJackpotValue());
        }
        return outcomes;
    }

    public void setProgressiveConfig(ProgressiveConfig progressiveConfig) { this.progressiveConfig = progressiveConfig; }
}
