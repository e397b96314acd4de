/*
 * Holds the configuration that all games share, set by the host through the setters before the
 * game's initializeEngine; after that the host calls doSpin once per request or calculate for the
 * math report, and subclasses read the configuration back through the getters.
 */
package com.h5g.math;

import java.util.Random;

/**
 * Base of every game: the configuration that the host sets before the game's initializeEngine(),
 * and the two calls that the host makes afterwards.
 */
public abstract class SlotEngine {

    private String[] symbols;
    private int numberOfReels;
    private int numberOfStops;
    private int maxOfAKind;
    /**
     * Strip values are symbol indexes, and negative values are region markers that a schema later
     * replaces.
     */
    private byte[][] reelStrips;
    private byte[][] bonusReelStrips;
    /**
     * Each payline gives, for each reel, the row of the visible window that the line reads.
     */
    private int[][] paylines;
    /**
     * Defaults to an unseeded Random; setRng can swap in a seeded one so that draws repeat.
     */
    private Random rng = new Random();

    public abstract EngineResponse doSpin(EngineRequest request);

    public abstract String calculate();

    /**
     * Throws a NullPointerException if called before setSymbols.
     */
    public int getNumberOfSymbols() { return symbols.length; }

    public String[] getSymbols() { return symbols; }
    public int getNumberOfReels() { return numberOfReels; }
    public int getNumberOfStops() { return numberOfStops; }
    public int getMaxOfAKind() { return maxOfAKind; }
    public byte[][] getReelStrips() { return reelStrips; }
    public byte[][] getBonusReelStrips() { return bonusReelStrips; }
    public int[][] getPaylines() { return paylines; }
    public Random getRng() { return rng; }

    public void setSymbols(String[] symbols) { this.symbols = symbols; }
    public void setNumberOfReels(int numberOfReels) { this.numberOfReels = numberOfReels; }
    public void setNumberOfStops(int numberOfStops) { this.numberOfStops = numberOfStops; }
    public void setMaxOfAKind(int maxOfAKind) { this.maxOfAKind = maxOfAKind; }
    public void setReelStrips(byte[][] reelStrips) { this.reelStrips = reelStrips; }
    public void setBonusReelStrips(byte[][] bonusReelStrips) { this.bonusReelStrips = bonusReelStrips; }
    public void setPaylines(int[][] paylines) { this.paylines = paylines; }
    public void setRng(Random rng) { this.rng = rng; }
}
