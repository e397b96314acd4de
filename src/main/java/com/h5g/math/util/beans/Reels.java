package com.h5g.math.util.beans;

/** Stop weights for the base strips, one weight per stop of each reel. */
public class Reels {

    private final int[][] stopWeights;

    public Reels(int[][] stopWeights) { this.stopWeights = stopWeights; }

    public int[][] getStopWeights() { return stopWeights; }
}
