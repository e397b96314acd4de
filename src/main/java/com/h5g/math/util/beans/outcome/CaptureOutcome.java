package com.h5g.math.util.beans.outcome;

/** A symbol captured by a feature: a jackpot hit or a completed major. */
public class CaptureOutcome extends Outcome {

    public CaptureOutcome(int symbol, long win) { super(symbol, win); }
}
