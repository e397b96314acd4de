/*
 * Stands in for the host. demoGame configures a game of five reels, three rows and 13 symbols,
 * then runs initializeEngine. main then either prints calculate's report or sends COUNT spin
 * requests at BET, each with the same jackpot config and an optional version, and prints every
 * response's spins, windows and outcomes.
 */
package com.h5g.math.games.anightofmystery;

import com.h5g.math.EngineRequest;
import com.h5g.math.EngineResponse;
import com.h5g.math.util.beans.ProgressiveConfig;
import com.h5g.math.util.beans.Reels;
import com.h5g.math.util.beans.SocialJackpot;
import com.h5g.math.util.beans.SpinRecord;
import com.h5g.math.util.beans.dynamicgameplay.VersionConfig;
import com.h5g.math.util.beans.outcome.LineOutcome;
import com.h5g.math.util.beans.outcome.Outcome;
import com.h5g.math.util.logic.VisibleWindow;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Plays the part of the game server, which is not part of this project: it sets a small demo game,
 * then sends spin requests and prints the responses, or prints the math report.
 * Usage: {@code Example spin COUNT BET [VERSION]} or {@code Example calculate}.
 */
public class Example {

    private static final String[] SYMBOLS = {"WILD", "DETECTIVE", "BUTLER", "MAID", "CANDLE", "A", "K", "Q",
            "MAGNIFIER", "KNIFE", "ROPE", "LETTER", "KEY"};
    private static final int WILD = 0;
    /**
     * MAGNIFIER is the scatter counted for free spins, and schema row 2 can put it in a region.
     */
    private static final int BONUS = 8;

    public static void main(String[] args) {
        ANightOfMystery game = demoGame();
        if (args.length == 1 && args[0].equals("calculate")) {
            System.out.println(game.calculate());
        } else if (args.length >= 3 && args[0].equals("spin")) {
            // One config serves every request of the run; with a minimum bet of 1, any positive
            // BET takes part in the 1-in-500 jackpot draw.
            ProgressiveConfig progressive = new ProgressiveConfig();
            progressive.setJackpotValue(100000);
            progressive.setOneIn(500);
            progressive.setMinimumBet(1);
            for (int i = 1; i <= Integer.parseInt(args[1]); i++) {
                EngineRequest request = new EngineRequest();
                request.setBet(Long.parseLong(args[2]));
                request.setProgressiveConfig(progressive);
                if (args.length > 3) {
                    request.setVersionConfig(new VersionConfig(Integer.parseInt(args[3])));
                }
                print(i, game.doSpin(request));
            }
        } else {
            System.out.println("usage: Example spin COUNT BET [VERSION] | Example calculate");
        }
    }

    static ANightOfMystery demoGame() {
        ANightOfMystery game = new ANightOfMystery();
        game.setSymbols(SYMBOLS);
        game.setNumberOfReels(5);
        game.setNumberOfStops(3);
        game.setMaxOfAKind(5);
        // There is a row per symbol, and the column is the run length minus 1. Three WILD pay 20
        // times the bet and five pay 500. Two of a kind pays nothing, and MAGNIFIER and the four
        // clues have all-zero rows, so they never win on a line.
        game.setPays(new short[][]{{0, 0, 20, 100, 500}, {0, 0, 15, 60, 250}, {0, 0, 12, 50, 200},
                {0, 0, 10, 40, 150}, {0, 0, 8, 30, 100}, {0, 0, 5, 15, 50}, {0, 0, 4, 12, 40}, {0, 0, 3, 10, 30},
                new short[5], new short[5], new short[5], new short[5], new short[5]});
        // Each reel has twelve stops; -1 and -2 mark regions 1 and 2, which a schema fills in
        // after the stop is drawn.
        byte[][] strips = {{5, 1, -1, 6, 3, 8, 7, 4, -2, 5, 2, 6}, {6, 0, -1, 7, 2, 5, 8, 3, -2, 4, 1, 7},
                {7, 3, -1, 5, 8, 6, 1, -2, 0, 4, 2, 5}, {5, 2, -1, 4, 6, 0, 3, -2, 7, 1, 8, 6},
                {4, 6, -1, 1, 7, 5, 8, -2, 3, 2, 6, 7}};
        game.setReelStrips(strips);
        // Clues KNIFE, ROPE, LETTER and KEY each once, on reels 1 to 4.
        game.setBonusReelStrips(new byte[][]{{5, 1, 6, 3, 7, 4, 5, 2, 6, 0}, {6, 0, 7, 9, 2, 5, 3, 4, 1, 7},
                {7, 3, 5, 10, 6, 1, 0, 4, 2, 5}, {5, 2, 4, 6, 11, 3, 0, 7, 1, 6}, {4, 6, 1, 7, 5, 12, 3, 2, 6, 7}});
        game.setPaylines(new int[][]{{1, 1, 1, 1, 1}, {0, 0, 0, 0, 0}, {2, 2, 2, 2, 2}, {0, 1, 2, 1, 0},
                {2, 1, 0, 1, 2}, {0, 0, 1, 2, 2}, {2, 2, 1, 0, 0}, {1, 0, 0, 0, 1}, {1, 2, 2, 2, 1}, {1, 0, 1, 2, 1}});
        // Two regions, matching the two markers on the strips and the two entries in each schema
        // row.
        game.setNumberOfReplacementRegionsPerReel(2);
        // Row 0 fills region 1 with DETECTIVE and region 2 with CANDLE; row 2 puts MAGNIFIER in
        // region 1.
        game.setSchemas(new byte[][]{{1, 4}, {2, 5}, {8, 3}});
        // Rows 0, 1 and 2 are drawn with chances 6/10, 3/10 and 1/10.
        game.setSchemaWeights(new ArrayList<>(Arrays.asList(6, 3, 1)));
        // A reel deviates only when row 1 is drawn: the third reel then takes rows 0, 1 and 2 with
        // chances 1/4, 1/2 and 1/4.
        game.setPerturbs(new short[][][]{null, {null, null, {1, 2, 1}, null, null}, null});
        game.setDefaultSchemaIndex(0);
        game.setBonusSymbolType(BONUS);
        // Indexed by the bonus-symbol count minus 1: three MAGNIFIER award 8 free spins, four
        // award 10, and five or more award 12, while one or two award none.
        game.setBonusSpinAwards(new int[]{0, 0, 8, 10, 12});
        game.setClueSymbols(new int[]{9, 10, 11, 12});
        game.setMajorsWithClues(new int[]{1, 2});
        game.setNumberOfCluesPerMajor(2);
        game.setReelsToTurnWild(new int[]{1, 2, 3});
        game.setRetriggerAward(4);
        game.setSocialJackpot(new SocialJackpot());
        game.setVersion1SchemaWeights(new ArrayList<>(Arrays.asList(10, 3, 1)));
        game.setVersion2SchemaWeights(new ArrayList<>(Arrays.asList(1, 1, 8)));
        // Stops whose window shows WILD weigh 5 here and stops showing MAGNIFIER weigh 50 below; a
        // weight of 0 gives stops showing WILD no share of a weighted draw.
        game.setVersion1WeightedReels(favouring(strips, WILD, 5));
        game.setVersion2WeightedReels(favouring(strips, BONUS, 50));
        game.setVersion4WeightedReels(favouring(strips, WILD, 0));
        game.initializeEngine();
        return game;
    }

    /** Stop weights: weight for each stop whose 3-row window shows symbol, 1 for the others. */
    private static Reels favouring(byte[][] strips, int symbol, int weight) {
        int[][] weights = new int[strips.length][];
        for (int reel = 0; reel < strips.length; reel++) {
            weights[reel] = new int[strips[reel].length];
            for (int stop = 0; stop < strips[reel].length; stop++) {
                // The window is read from the raw strip, so a region marker never counts as the
                // symbol, even where a schema would turn it into that symbol.
                byte[][] window = VisibleWindow.generateVisibleWindow(new int[]{stop}, new byte[][]{strips[reel]}, 1, 3);
                weights[reel][stop] = VisibleWindow.areCertainSymbolsPresent(window, symbol) ? weight : 1;
            }
        }
        return new Reels(weights);
    }

    private static void print(int request, EngineResponse response) {
        System.out.println("response " + request + ": jackpot win " + response.getJackpotWin());
        for (SpinRecord spin : response.getSpins()) {
            System.out.println("  " + (spin.isBonus() ? "free spin" : "base spin") + " stops "
                    + Arrays.toString(spin.getStops())
                    + (spin.getSchema() == null ? "" : " schema " + Arrays.toString(spin.getSchema()))
                    + " win " + spin.getWin());
            byte[][] window = spin.getVisibleWindow();
            // The window is indexed [reel][row], so the first reel's length gives the row count.
            for (int row = 0; row < window[0].length; row++) {
                StringBuilder line = new StringBuilder("   ");
                for (byte[] reel : window) {
                    // A negative cell still holding a region marker prints as MARKER with its
                    // value instead of going through SYMBOLS.
                    line.append(String.format(" %-10s", reel[row] < 0 ? "MARKER" + reel[row] : SYMBOLS[reel[row]]));
                }
                System.out.println(line);
            }
            for (Outcome outcome : spin.getOutcomes()) {
                // Kind is the run length minus 1, so the x figure prints the number of symbols on
                // the line.
                System.out.println("    " + outcome.getClass().getSimpleName() + " " + SYMBOLS[outcome.getSymbol()]
                        + (outcome instanceof LineOutcome ? " line " + ((LineOutcome) outcome).getLine()
                        + " x" + (((LineOutcome) outcome).getKind() + 1) : "")
                        + " win " + outcome.getWin() + " spins " + outcome.getSpinsValue());
            }
        }
    }
}
