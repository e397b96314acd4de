/*
 * Forced spin results that a request can carry, so a test can fix the stops and the jackpot hit.
 */
package com.h5g.math.util.beans;

/** Forced results for testing a game. */
public class Gaffe {

    /**
     * ReelStops copies these to the strip count, padding with stop 0 or cutting off extras.
     */
    private int[] baseStops;
    /**
     * Row i fixes free spin i; free spins past the last row draw random stops.
     */
    private int[][] bonusStops;
    private byte[] replacement;
    private boolean jackpot;

    public int[] getBaseStops() { return baseStops; }
    public int[][] getBonusStops() { return bonusStops; }
    public byte[] getReplacement() { return replacement; }
    public boolean isJackpot() { return jackpot; }

    public void setBaseStops(int[] baseStops) { this.baseStops = baseStops; }
    public void setBonusStops(int[][] bonusStops) { this.bonusStops = bonusStops; }
    public void setReplacement(byte[] replacement) { this.replacement = replacement; }
    public void setJackpot(boolean jackpot) { this.jackpot = jackpot; }
}
