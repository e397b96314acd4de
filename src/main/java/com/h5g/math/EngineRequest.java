/*
 * Carries one spin request from the host to SlotEngine.doSpin: the bet, optional forced results,
 * an optional dynamic-gameplay version and the jackpot config, each left null or 0 until its
 * setter runs.
 */
package com.h5g.math;

import com.h5g.math.util.beans.Gaffe;
import com.h5g.math.util.beans.ProgressiveConfig;
import com.h5g.math.util.beans.dynamicgameplay.VersionConfig;

/** One spin request from the host. */
public class EngineRequest {

    private long bet;
    /**
     * Null in normal play, and then SocialJackpot draws the jackpot at random instead of reading
     * the gaffe's flag.
     */
    private Gaffe gaffe;
    private VersionConfig versionConfig;
    private ProgressiveConfig progressiveConfig;

    public long getBet() { return bet; }
    public Gaffe getGaffe() { return gaffe; }
    public VersionConfig getVersionConfig() { return versionConfig; }
    public ProgressiveConfig getProgressiveConfig() { return progressiveConfig; }

    public void setBet(long bet) { this.bet = bet; }
    public void setGaffe(Gaffe gaffe) { this.gaffe = gaffe; }
    public void setVersionConfig(VersionConfig versionConfig) { this.versionConfig = versionConfig; }
    public void setProgressiveConfig(ProgressiveConfig progressiveConfig) { this.progressiveConfig = progressiveConfig; }
}
