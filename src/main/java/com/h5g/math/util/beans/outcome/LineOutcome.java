package com.h5g.math.util.beans.outcome;

/** A line win: the payline and the kind, an index into pays[symbol]. */
public class LineOutcome extends Outcome {

    private final int line;
    private final int kind;

    public LineOutcome(int symbol, long win, int line, int kind) {
        super(symbol, win);
        this.line = line;
        this.kind = kind;
    }

    public int getLine() { return line; }
    public int getKind() { return kind; }
}
