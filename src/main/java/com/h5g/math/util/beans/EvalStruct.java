package com.h5g.math.util.beans;

/** A line win in the paytable: the paying symbol and its kind, an index into pays[symbol]. */
public class EvalStruct {

    private final int symbol;
    private final int kind;

    public EvalStruct(int symbol, int kind) {
        this.symbol = symbol;
        this.kind = kind;
    }

    public int getSymbol() { return symbol; }
    public int getKind() { return kind; }
}
