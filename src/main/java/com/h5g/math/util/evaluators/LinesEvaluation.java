package com.h5g.math.util.evaluators;

import com.h5g.math.util.beans.EvalStruct;
import com.h5g.math.util.beans.outcome.LineOutcome;

import java.util.ArrayList;
import java.util.List;

/** Line wins of a 5-reel game. Symbol 0 is the wild. */
public class LinesEvaluation {

    private static final int WILD = 0;
    private static final EvalStruct[] NO_WIN = new EvalStruct[0];

    /**
     * Indexed by the symbol on each reel of a line: the line's win as a one-entry array, or an
     * empty one.
     */
    public static EvalStruct[][][][][][] generatePaytable(String[] symbols, short[][] pays, int numberOfReels, int maxOfAKind) {
        int n = symbols.length;
        EvalStruct[][][][][][] paytable = new EvalStruct[n][n][n][n][n][];
        int[] line = new int[numberOfReels];
        for (int combination = 0; combination < Math.pow(n, numberOfReels); combination++) {
            for (int reel = numberOfReels - 1, rest = combination; reel >= 0; reel--, rest /= n) {
                line[reel] = rest % n;
            }
            paytable[line[0]][line[1]][line[2]][line[3]][line[4]] = lineWin(line, pays, maxOfAKind);
        }
        return paytable;
    }

    /**
     * The leading run of the first non-wild symbol, wilds standing in for it, or the leading run of
     * wilds alone where that pays more.
     */
    private static EvalStruct[] lineWin(int[] line, short[][] pays, int maxOfAKind) {
        int wilds = 0;
        while (wilds < maxOfAKind && line[wilds] == WILD) {
            wilds++;
        }
        int symbol = wilds < maxOfAKind ? line[wilds] : WILD;
        int run = wilds;
        while (run < maxOfAKind && (line[run] == symbol || line[run] == WILD)) {
            run++;
        }
        int wildPay = wilds > 0 ? pays[WILD][wilds - 1] : 0;
        if (wildPay > pays[symbol][run - 1]) {
            return new EvalStruct[]{new EvalStruct(WILD, wilds - 1)};
        }
        return pays[symbol][run - 1] > 0 ? new EvalStruct[]{new EvalStruct(symbol, run - 1)} : NO_WIN;
    }

    public static EvalStruct[] lookUp(EvalStruct[][][][][][] paytable, int[] line) {
        return paytable[line[0]][line[1]][line[2]][line[3]][line[4]];
    }

    /** One outcome per paying line, worth pays[symbol][kind] times the bet. */
    public static List<LineOutcome> evaluate(byte[][] window, long bet, int[][] paylines,
                                             EvalStruct[][][][][][] paytable, short[][] pays) {
        List<LineOutcome> outcomes = new ArrayList<>();
        int[] line = new int[window.length];
        for (int payline = 0; payline < paylines.length; payline++) {
            for (int reel = 0; reel < window.length; reel++) {
                line[reel] = window[reel][paylines[payline][reel]];
            }
            for (EvalStruct win : lookUp(paytable, line)) {
                outcomes.add(new LineOutcome(win.getSymbol(), pays[win.getSymbol()][win.getKind()] * bet, payline, win.getKind()));
            }
        }
        return outcomes;
    }
}
