/*
 * Collects one spin's stops, schema, window and outcomes; the win and the free spins won are
 * summed from the outcomes on each call, not stored.
 */
package com.h5g.math.util.beans;

import com.h5g.math.util.beans.outcome.Outcome;

import java.util.ArrayList;
import java.util.List;

/** One spin of a response: its stops, its schema (none for free spins), its window and outcomes. */
public class SpinRecord {

    private final int[] stops;
    private final byte[] schema;
    private byte[][] visibleWindow;
    private final List<Outcome> outcomes = new ArrayList<>();
    private boolean isBonus;

    /**
     * Leaves the schema null, which Example prints as no schema.
     */
    public SpinRecord(int[] stops) { this(stops, null); }

    public SpinRecord(int[] stops, byte[] schema) {
        this.stops = stops;
        this.schema = schema;
    }

    public void addOutcome(Outcome outcome) { outcomes.add(outcome); }

    public void addOutcomes(List<? extends Outcome> outcomes) { this.outcomes.addAll(outcomes); }

    /**
     * Sums spinsValue over every outcome; a scatter outcome worth 8 spins plus line outcomes worth
     * 0 give 8.
     */
    public int getSpinsWon() {
        int spins = 0;
        for (Outcome outcome : outcomes) {
            spins += outcome.getSpinsValue();
        }
        return spins;
    }

    public boolean bonusTriggered() { return getSpinsWon() > 0; }

    /**
     * Adds up the win of every outcome of every type, so a jackpot CaptureOutcome added here
     * counts too.
     */
    public long getWin() {
        long win = 0;
        for (Outcome outcome : outcomes) {
            win += outcome.getWin();
        }
        return win;
    }

    public void setIsBonus() { this.isBonus = true; }

    public boolean isBonus() { return isBonus; }
    public int[] getStops() { return stops; }
    public byte[] getSchema() { return schema; }
    /**
     * Null until setVisibleWindow is called.
     */
    public byte[][] getVisibleWindow() { return visibleWindow; }
    /**
     * Returns the live list, so changes made through it show in getWin and getSpinsWon.
     */
    public List<Outcome> getOutcomes() { return outcomes; }

    public void setVisibleWindow(byte[][] visibleWindow) { this.visibleWindow = visibleWindow; }
}
