/*
 * Runs the ANightOfMystery engine on a small five-reel, three-row fixture built by game(). Each
 * call goes through spin(), which wraps it in an EngineRequest, and gaffe() forces base stops and
 * replacement symbols. The static PAYS, STRIPS and SCHEMAS arrays feed both the game and the
 * expected values, so changing one moves both sides of each assertion. The tests rebuild windows
 * from the returned stops and schemas, check the line paytable and trace forced outcomes by hand.
 * They also follow a bonus round, compare versioned draws, and check the jackpot gate and the base
 * hit table against a full enumeration.
 */
package com.h5g.math.games.anightofmystery;

import com.h5g.math.EngineRequest;
import com.h5g.math.EngineResponse;
import com.h5g.math.util.beans.EvalStruct;
import com.h5g.math.util.beans.Gaffe;
import com.h5g.math.util.beans.ProgressiveConfig;
import com.h5g.math.util.beans.Reels;
import com.h5g.math.util.beans.SocialJackpot;
import com.h5g.math.util.beans.SpinRecord;
import com.h5g.math.util.beans.dynamicgameplay.VersionConfig;
import com.h5g.math.util.beans.outcome.CaptureOutcome;
import com.h5g.math.util.beans.outcome.LineOutcome;
import com.h5g.math.util.beans.outcome.Outcome;
import com.h5g.math.util.evaluators.LinesEvaluation;
import com.h5g.math.util.logic.Replacement;
import com.h5g.math.util.logic.VisibleWindow;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.*;

public class ANightOfMysteryTest {

    // Symbols: 0 W (wild), 1 M1 and 2 M2 (majors), 3 L, 4 B (bonus), 5 to 8 the clues.
    private static final short[][] PAYS = {{0, 0, 10, 20, 50}, {0, 0, 5, 10, 20}, {0, 0, 4, 8, 16}, {0, 1, 2, 3, 4},
            new short[5], new short[5], new short[5], new short[5], new short[5]};
    /**
     * Each strip has four cells, so stops run 0 to 3 and all 4^5 = 1024 combinations can be
     * enumerated. As the gaffe test traces, -1 takes a reel's first replacement symbol and -2 its
     * second.
     */
    private static final byte[][] STRIPS = {{3, -1, 4, 1}, {0, 3, -2, 2}, {-1, 3, 4, 1}, {2, -2, 3, 0}, {3, 1, -1, 4}};
    /**
     * Each row gives the two replacement symbols for one reel; a full schema lists one row per
     * reel, ten bytes for five reels.
     */
    private static final byte[][] SCHEMAS = {{1, 3}, {4, 2}};

    private static ANightOfMystery game() {
        ANightOfMystery game = new ANightOfMystery();
        // The seeded generator gives a repeatable sequence of draws.
        game.setRng(new Random(7));
        game.setSymbols(new String[]{"W", "M1", "M2", "L", "B", "C1", "C2", "C3", "C4"});
        game.setNumberOfReels(5);
        game.setNumberOfStops(3);
        game.setMaxOfAKind(5);
        game.setPays(PAYS);
        game.setReelStrips(STRIPS);
        game.setBonusReelStrips(new byte[][]{{1, 3, 2, 3}, {5, 1, 3, 3}, {3, 6, 1, 3}, {7, 3, 3, 1}, {3, 3, 8, 2}});
        game.setPaylines(new int[][]{{0, 0, 0, 0, 0}, {0, 1, 2, 1, 0}, {1, 1, 1, 1, 1}});
        game.setNumberOfReplacementRegionsPerReel(2);
        game.setSchemas(SCHEMAS);
        game.setSchemaWeights(new ArrayList<>(Arrays.asList(3, 1)));
        // Schema row 0 has no perturbation; under row 1, reel 2 has weights {1, 1}, which the
        // hit-table test reads as an even chance of row 0 or row 1 on that reel.
        game.setPerturbs(new short[][][]{null, {null, null, {1, 1}, null, null}});
        // Row 1, {4, 2}, is what a gaffe without replacement falls back to.
        game.setDefaultSchemaIndex(1);
        game.setBonusSymbolType(4);
        game.setBonusSpinAwards(new int[]{0, 0, 4});
        game.setClueSymbols(new int[]{5, 6, 7, 8});
        game.setMajorsWithClues(new int[]{1, 2});
        game.setNumberOfCluesPerMajor(2);
        game.setReelsToTurnWild(new int[]{1, 2, 3});
        game.setRetriggerAward(2);
        game.setSocialJackpot(new SocialJackpot());
        // Version 2 weights allow only stop 2 on each reel and only schema row 1; version 4 allows
        // only stop 1.
        game.setVersion2WeightedReels(new Reels(new int[][]{{0, 0, 1, 0}, {0, 0, 1, 0}, {0, 0, 1, 0}, {0, 0, 1, 0}, {0, 0, 1, 0}}));
        game.setVersion2SchemaWeights(new ArrayList<>(Arrays.asList(0, 1)));
        game.setVersion4WeightedReels(new Reels(new int[][]{{0, 1, 0, 0}, {0, 1, 0, 0}, {0, 1, 0, 0}, {0, 1, 0, 0}, {0, 1, 0, 0}}));
        game.initializeEngine();
        return game;
    }

    private static EngineResponse spin(ANightOfMystery game, long bet, Gaffe gaffe, Integer version, ProgressiveConfig progressive) {
        EngineRequest request = new EngineRequest();
        request.setBet(bet);
        request.setGaffe(gaffe);
        // A null version sends no VersionConfig at all, which the version test sets against an
        // explicit version 1.
        request.setVersionConfig(version == null ? null : new VersionConfig(version));
        request.setProgressiveConfig(progressive);
        return game.doSpin(request);
    }

    private static Gaffe gaffe(int[] stops, byte[] replacement) {
        Gaffe gaffe = new Gaffe();
        gaffe.setBaseStops(stops);
        gaffe.setReplacement(replacement);
        return gaffe;
    }

    @Test
    public void baseSpinReplacesEveryMarkerAndPaysTheBetTimesThePays() {
        ANightOfMystery game = game();
        long won = 0;
        boolean perturbed = false;
        for (int i = 0; i < 200; i++) {
            SpinRecord base = spin(game, 3, null, null, null).getSpins().get(0);
            assertFalse(base.isBonus());
            byte[][] expected = VisibleWindow.generateVisibleWindow(base.getStops(), STRIPS, 5, 3);
            // Rebuilds the window from the reported stops and schema with 2 regions per reel, so
            // the shown window must equal strips plus replacement.
            Replacement.performRegionReplacement(expected, base.getSchema(), 2);
            assertArrayEquals(expected, base.getVisibleWindow());
            for (int reel = 0; reel < 5; reel++) {
                byte[] regions = Arrays.copyOfRange(base.getSchema(), reel * 2, reel * 2 + 2);
                assertTrue(Arrays.equals(regions, SCHEMAS[0]) || Arrays.equals(regions, SCHEMAS[1]));
                // Every reel but reel 2 must use reel 0's schema row, since only reel 2 is
                // perturbed.
                assertTrue(reel == 2 || regions[0] == base.getSchema()[0]);
                for (byte cell : base.getVisibleWindow()[reel]) {
                    assertTrue(cell >= 0);
                }
            }
            // Reel 0 on row 1 while reel 2 starts with row 0's symbol marks a perturbed draw, a
            // 1-in-8 chance per spin.
            perturbed |= base.getSchema()[0] == 4 && base.getSchema()[4] == 1;
            for (Outcome outcome : base.getOutcomes()) {
                if (outcome instanceof LineOutcome) {
                    // Pay for symbol and kind times the bet: L three of a kind pays 2 × 3 = 6.
                    assertEquals(PAYS[outcome.getSymbol()][((LineOutcome) outcome).getKind()] * 3, outcome.getWin());
                    won += outcome.getWin();
                }
            }
        }
        assertTrue(won > 0);
        assertTrue(perturbed);
    }

    @Test
    public void paytablePaysTheLeadingRunWithWildsOrTheWildRunWhereItPaysMore() {
        EvalStruct[][][][][][] paytable = LinesEvaluation.generatePaytable(new String[9], PAYS, 5, 5);
        int[][] lines = {{0, 1, 0, 1, 3}, {0, 0, 0, 3, 3}, {3, 3, 1, 1, 1}, {2, 1, 1, 1, 1}, {0, 0, 0, 0, 0}, {4, 0, 4, 4, 4}};
        // Kind is run length minus one. {0,1,0,1,3} is four M1 with wilds, kind 3. {0,0,0,3,3}
        // pays three wilds (10) over five L (4). A lone M2 and a B run pay nothing, so no win
        // comes back.
        int[][] wins = {{1, 3}, {0, 2}, {3, 1}, null, {0, 4}, null};
        for (int i = 0; i < lines.length; i++) {
            EvalStruct[] win = LinesEvaluation.lookUp(paytable, lines[i]);
            assertEquals(wins[i] == null ? 0 : 1, win.length);
            if (wins[i] != null) {
                assertEquals(wins[i][0], win[0].getSymbol());
                assertEquals(wins[i][1], win[0].getKind());
            }
        }
    }

    @Test
    public void gaffeForcesStopsAndReplacementOrFallsBackToTheDefaultRow() {
        ANightOfMystery game = game();
        // With zero stops, the replacement puts 3 at reel 0's -1, 0 at reel 1's -2, 0 at reel 2's
        // -1, 3 at reel 3's -2 and 0 at reel 4's -1.
        SpinRecord base = spin(game, 2, gaffe(new int[5], new byte[]{3, 0, 0, 0, 0, 0, 0, 3, 0, 0}), null, null).getSpins().get(0);
        assertArrayEquals(new byte[][]{{3, 3, 4}, {0, 3, 0}, {0, 3, 4}, {2, 3, 3}, {3, 1, 0}}, base.getVisibleWindow());
        assertEquals(12, base.getWin());
        // Only two B cells show, on reels 0 and 2.
        assertFalse(base.bonusTriggered());

        // Without a replacement the default row {4, 2} fills every reel, so reel 0's -1 becomes B.
        base = spin(game, 2, gaffe(new int[5], null), null, null).getSpins().get(0);
        assertArrayEquals(new byte[]{4, 2, 4, 2, 4, 2, 4, 2, 4, 2}, base.getSchema());
        assertEquals(4, base.getVisibleWindow()[0][1]);
    }

    @Test
    public void cluesTurnWildFromTheNextSpinAndACompletedMajorRetriggers() {
        Gaffe gaffe = gaffe(new int[5], null);
        int[] stops = {0, 0, 0, 1, 3};
        // Eight identical stop sets, at least one for each of the six free spins played.
        gaffe.setBonusStops(new int[][]{stops, stops, stops, stops, stops, stops, stops, stops});
        List<SpinRecord> spins = spin(game(), 1, gaffe, null, null).getSpins();

        // One base spin, four free spins from the trigger and two from the retrigger.
        assertEquals(1 + 4 + 2, spins.size());
        assertTrue(spins.get(1).isBonus());
        // Bonus stops {0,0,0,1,3} show clue 5 at reel 1 row 0, M1 at reel 1 row 1 and clue 6 at
        // reel 2 row 1, completing M1's two clues on the first free spin.
        Outcome retrigger = spins.get(1).getOutcomes().get(0);
        assertTrue(retrigger instanceof CaptureOutcome);
        assertEquals(1, retrigger.getSymbol());
        assertEquals(2, spins.get(1).getSpinsWon());
        // The second spin, with the same stops, wins no further spins.
        assertEquals(0, spins.get(2).getSpinsWon());

        byte[][] first = spins.get(1).getVisibleWindow();
        byte[][] second = spins.get(2).getVisibleWindow();
        // The first free spin still shows the clues and M1 as drawn.
        assertEquals(5, first[1][0]);
        assertEquals(1, first[1][1]);
        // On the next spin those cells on reels 1 and 2 read 0, while M1 on reel 0, outside
        // reelsToTurnWild, stays 1.
        assertEquals(0, second[1][0]);
        assertEquals(0, second[1][1]);
        assertEquals(0, second[2][1]);
        assertEquals(1, second[0][0]);
    }

    @Test
    public void versionChangesTheDrawForItsRequestOnly() {
        // One game serves every request, so a version must not carry over into later spins.
        ANightOfMystery game = game();
        boolean defaultStops = false;
        boolean defaultSchema = false;
        for (int i = 0; i < 40; i++) {
            SpinRecord v2 = spin(game, 1, null, 2, null).getSpins().get(0);
            // Version 2 pins every stop to 2 and the schema to row 1, whose reel 0 symbol is 4.
            assertArrayEquals(new int[]{2, 2, 2, 2, 2}, v2.getStops());
            assertEquals(4, v2.getSchema()[0]);
            SpinRecord v4 = spin(game, 1, null, 4, null).getSpins().get(0);
            assertArrayEquals(new int[]{1, 1, 1, 1, 1}, v4.getStops());
            // Version 4 keeps the default schema weights, so row 0 (first symbol 1) turns up at
            // its 3-in-4 chance.
            defaultSchema |= v4.getSchema()[0] == 1;
            SpinRecord unset = spin(game, 1, null, 1, null).getSpins().get(0);
            SpinRecord plain = spin(game, 1, null, null, null).getSpins().get(0);
            // Version 1 and no version both use the default draw, so within 40 rounds they must at
            // least once leave stop 2 and row 1.
            defaultStops |= unset.getStops()[0] != 2 && plain.getStops()[0] != 2 && plain.getSchema()[0] == 1;
        }
        assertTrue(defaultSchema);
        assertTrue(defaultStops);
    }

    @Test
    public void gaffedJackpotPaysThePoolOnlyAtTheMinimumBetWithTheTriggerShown() {
        ProgressiveConfig progressive = new ProgressiveConfig();
        progressive.setJackpotValue(1000);
        progressive.setOneIn(1000000);
        progressive.setMinimumBet(5);
        Gaffe hit = gaffe(new int[5], null);
        hit.setJackpot(true);
        ANightOfMystery game = game();

        // Bet 5 meets the minimum, and zero stops under the default schema show B cells, so the
        // gaffed hit pays the 1000 pool as a capture on symbol 4.
        EngineResponse response = spin(game, 5, hit, null, progressive);
        assertEquals(1000, response.getJackpotWin());
        Outcome jackpot = response.getSpins().get(0).getOutcomes().get(0);
        assertTrue(jackpot instanceof CaptureOutcome);
        assertEquals(4, jackpot.getSymbol());
        assertEquals(1000, jackpot.getWin());

        // One below the minimum bet pays no jackpot despite the gaffe.
        assertEquals(0, spin(game, 4, hit, null, progressive).getJackpotWin());
        // These stops with replacement {1, 3} on every reel show no B cell, so the gaffed jackpot
        // is withheld.
        Gaffe noTrigger = gaffe(new int[]{3, 0, 3, 0, 0}, new byte[]{1, 3, 1, 3, 1, 3, 1, 3, 1, 3});
        noTrigger.setJackpot(true);
        assertEquals(0, spin(game, 5, noTrigger, null, progressive).getJackpotWin());
    }

    @Test
    public void baseHitTableEqualsEveryStopAndSchemaCombination() {
        ANightOfMystery game = game();
        double[][] expected = new double[9][5];
        // Row 0 (weight 3 of 4) on every reel; row 1 (1 of 4) with reel 2 perturbed to row 0 or 1.
        byte[] row0 = Replacement.getSingleRegionSchema(SCHEMAS, 5, 2, 0);
        byte[] row1 = Replacement.getSingleRegionSchema(SCHEMAS, 5, 2, 1);
        byte[] row1Perturbed = row1.clone();
        // Row 1 with reel 2's two regions set to row 0's {1, 3}.
        row1Perturbed[4] = 1;
        row1Perturbed[5] = 3;
        byte[][] schemas = {row0, row1, row1Perturbed};
        // 0.125 is 1/4 × 1/2.
        double[] chances = {0.75, 0.125, 0.125};
        for (int combination = 0; combination < 1024; combination++) {
            int[] stops = new int[5];
            for (int reel = 0; reel < 5; reel++) {
                // Two bits per reel: combination 6 (binary 0110) gives stops 2, 1, 0, 0, 0.
                stops[reel] = (combination >> (2 * reel)) & 3;
            }
            for (int s = 0; s < 3; s++) {
                for (Outcome outcome : spin(game, 1, gaffe(stops, schemas[s]), null, null).getSpins().get(0).getOutcomes()) {
                    if (outcome instanceof LineOutcome) {
                        // Each hit weighs its schema chance over 1024 equally likely stop sets,
                        // divided again by the three paylines.
                        expected[outcome.getSymbol()][((LineOutcome) outcome).getKind()] += chances[s] / 1024 / 3;
                    }
                }
            }
        }
        // calculate() prints a header, then one tab-separated row per symbol with five kinds, each
        // matched within 1e-12.
        String[] rows = game.calculate().split("\n");
        assertEquals("BASE HIT PROBABILITIES:", rows[0]);
        for (int symbol = 0; symbol < 9; symbol++) {
            String[] cells = rows[symbol + 1].split("\t");
            for (int kind = 0; kind < 5; kind++) {
                assertEquals(expected[symbol][kind], Double.parseDouble(cells[kind]), 1e-12);
            }
        }
    }
}
