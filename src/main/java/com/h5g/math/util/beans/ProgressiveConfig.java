/*
 * Holds the jackpot value, the draw odds and the minimum bet that SocialJackpot reads.
 */
package com.h5g.math.util.beans;

/** What the host sends each request for the social jackpot. */
public class ProgressiveConfig {

    private long jackpotValue;
    /**
     * Passed to Random.nextInt, so it must be positive; 500 gives each triggering spin a 1 in 500
     * chance of a hit.
     */
    private int oneIn;
    private long minimumBet;

    public long getJackpotValue() { return jackpotValue; }
    public int getOneIn() { return oneIn; }
    public long getMinimumBet() { return minimumBet; }

    public void setJackpotValue(long jackpotValue) { this.jackpotValue = jackpotValue; }
    public void setOneIn(int oneIn) { this.oneIn = oneIn; }
    public void setMinimumBet(long minimumBet) { this.minimumBet = minimumBet; }
}
