package com.h5g.math.util.beans.outcome;

/** A result of a spin: the symbol behind it, its win, and the free spins that it awards. */
public class Outcome {

    private final int symbol;
    private final long win;
    private int spinsValue;

    public Outcome(int symbol, long win) {
        this.symbol = symbol;
        this.win = win;
    }

    public int getSymbol() { return symbol; }
    public long getWin() { return win; }
    public int getSpinsValue() { return spinsValue; }

    public void setSpinsValue(int spinsValue) { this.spinsValue = spinsValue; }
}
