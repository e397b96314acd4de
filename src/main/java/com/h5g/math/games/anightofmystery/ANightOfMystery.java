/*
 * Runs one slot round of a lines game with a free-spins bonus, and builds a text report of its
 * maths. doSpin starts by calling revert and, if the request carries a version, switches version.
 * It then picks base stops and a replacement schema, fills the window, applies the replacement and
 * adds jackpot, line and scatter outcomes. If the bonus triggers, it plays free spins whose clue
 * and major state carries from spin to spin, and any newly completed major adds spins to the same
 * loop. The update methods only swap the live reelWeights and schemaWeights fields, and revert
 * needs the defaults captured by initializeEngine. calculate reports base hit probabilities, the
 * bonus RTP for each clue state, and a per-spin probability table for those states.
 */
package com.h5g.math.games.anightofmystery;

import com.h5g.math.EngineRequest;
import com.h5g.math.EngineResponse;
import com.h5g.math.SlotEngine;
import com.h5g.math.util.ArrayHelper;
import com.h5g.math.util.beans.EvalStruct;
import com.h5g.math.util.beans.Reels;
import com.h5g.math.util.beans.SocialJackpot;
import com.h5g.math.util.beans.SpinRecord;
import com.h5g.math.util.beans.dynamicgameplay.DynamicGamePlayVersionIV;
import com.h5g.math.util.beans.outcome.CaptureOutcome;
import com.h5g.math.util.calculators.LinesCalculation;
import com.h5g.math.util.evaluators.LinesEvaluation;
import com.h5g.math.util.evaluators.ScattersEvaluation;
import com.h5g.math.util.logic.ReelStops;
import com.h5g.math.util.logic.Replacement;
import com.h5g.math.util.logic.VisibleWindow;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

public class ANightOfMystery extends SlotEngine implements DynamicGamePlayVersionIV {

    // base
    private short[][] pays;
    private byte[][] schemas;
    private short[][][] perturbs;
    /**
     * Live schema weights, read by doSpin and calculate; the update methods replace this list and
     * revert restores defaultSchemaWeights.
     */
    private ArrayList<Integer> schemaWeights;

    //bonus
    private int bonusSymbolType;
    private int numberOfReplacementRegionsPerReel;
    /**
     * Clues are grouped in consecutive blocks: major m owns clueSymbols indices m*n to m*n+n-1, so
     * index reads reach majorsWithClues.length*n-1.
     */
    private int numberOfCluesPerMajor;
    /**
     * Spins put on a bonus spin's retrigger outcome when a major is first completed; calculate
     * also uses it to size and step its spin table.
     */
    private int retriggerAward;
    /**
     * Read only when a gaffe is present but carries no replacement of its own.
     */
    private int defaultSchemaIndex;

    /**
     * calculate reads entry 2 as the starting bonus spin count, so at least three entries are
     * required there.
     */
    private int[] bonusSpinAwards; // in terms of number of scatter, awards
    /**
     * Symbol codes that, once seen in a bonus window, become wild on every later spin of the same
     * bonus.
     */
    private int[] clueSymbols;
    private int[] majorsWithClues;
    /**
     * Reels on which a completed major symbol is turned wild; other reels keep it.
     */
    private int[] reelsToTurnWild;

    /**
     * Optional; when null, doSpin adds no jackpot outcome.
     */
    private SocialJackpot socialJackpot;

    /**
     * Alternative schema weights used by the version switches; a null entry leaves the current
     * weights in place.
     */
    private ArrayList<Integer> version1SchemaWeights;
    private ArrayList<Integer> version2SchemaWeights;

    /**
     * Alternative base reel weights; only their stop weights are copied into reelWeights.
     */
    private Reels version1WeightedReels;
    private Reels version2WeightedReels;
    private Reels version4WeightedReels;

    /**
     * Built once in initializeEngine and shared by base spins, bonus spins and calculate.
     */
    private EvalStruct[][][][][][] paytable;
    private ArrayList<Integer> defaultSchemaWeights;

    /**
     * Built from the base reel strips and kept so that revert can restore it after any version
     * switch.
     */
    private int[][] defaultReelWeights;
    private int[][] reelWeights;

    /**
     * Must run after the setters and before doSpin, since revert copies the defaults captured
     * here; a later setSchemaWeights call does not change what revert restores.
     */
    public void initializeEngine() {

        paytable = LinesEvaluation.generatePaytable(
                getSymbols(),
                getPays(),
                getNumberOfReels(),
                getMaxOfAKind());

         defaultReelWeights = ArrayHelper.generateEqualReelsWeights(getReelStrips());
        // default settings
        defaultSchemaWeights = schemaWeights;

        reelWeights = defaultReelWeights;
    }

    @Override
    public void updateToTwoHundredRTP() {
        // Each switch replaces only the parts that are configured, so a null alternative keeps
        // whatever revert set at the start of the spin.
        if (version1WeightedReels != null) 
            reelWeights = version1WeightedReels.getStopWeights();
        if (version1SchemaWeights != null) 
            schemaWeights = version1SchemaWeights;
    }

    @Override
    public void updateToGuaranteedBonusTrigger() {
        if(version2WeightedReels != null)
            reelWeights = version2WeightedReels.getStopWeights();
        if(version2SchemaWeights != null)
            schemaWeights = version2SchemaWeights;
    }

    @Override
    public void updateToLowVolatility() {
        // Low volatility uses the default reel and schema weights.
        revert();
    }
    
    @Override
    public void updateToLowerRTP() {
        // Changes only reel weights; schema weights stay as they are.
        if(version4WeightedReels != null)
            reelWeights = version4WeightedReels.getStopWeights();
    }

    @Override
    public void revert() {
        this.reelWeights = defaultReelWeights;
        this.schemaWeights = defaultSchemaWeights;
    }

    public EngineResponse doSpin(EngineRequest r) {
        EngineResponse response = new EngineResponse();

        // The weights live in instance fields, so a version chosen for an earlier request would
        // carry over without this reset.
        revert();
        if (r.getVersionConfig() != null) {
            DynamicGamePlayVersionIV.switchToTargetVersion(this, r.getVersionConfig());
        }

        // A gaffe forces the stops; otherwise each reel is drawn using the current reelWeights.
        int[] baseStops = r.getGaffe() != null ?
                ReelStops.gaffeBaseStops(r.getGaffe(), getReelStrips()) :
                ReelStops.randomWeightedStops(getRng(), getNumberOfReels(), getReelWeights());

        // Three cases: the gaffe's own replacement, the default schema when the gaffe has none, or
        // a weighted random schema with perturbs.
        byte[] schema = r.getGaffe() != null ?
                (r.getGaffe().getReplacement() != null ? r.getGaffe().getReplacement()
                        : Replacement.getSingleRegionSchema( // Fall back to the default schema
                        getSchemas(),
                        getNumberOfReels(),
                        getNumberOfReplacementRegionsPerReel(),
                        getDefaultSchemaIndex())
                )
                :
                Replacement.randomRegionReplacement(         // Select random schema using defined weights
                        getRng(),
                        getNumberOfReels(),
                        getSchemas(),
                        getNumberOfReplacementRegionsPerReel(),
                        getPerturbs(),
                        getSchemaWeights());

        byte[][] visibleWindow = VisibleWindow.generateVisibleWindow(baseStops, getReelStrips(), getNumberOfReels(), getNumberOfStops());
        // Replacement edits visibleWindow in place, so it must come before the jackpot and
        // evaluation steps that read the window.
        Replacement.performRegionReplacement(visibleWindow, schema, getNumberOfReplacementRegionsPerReel());

        SpinRecord baseSpin = new SpinRecord(baseStops, schema);

        // Social Jackpot
        if (getSocialJackpot() != null) {
            // The progressive config is set on the shared jackpot object before it generates this
            // spin's outcome; the bonus symbol type is passed as a one-element array.
            getSocialJackpot().setProgressiveConfig(r.getProgressiveConfig());
            baseSpin.addOutcomes(
                getSocialJackpot().generateOutcomeAndUpdateResponse(
                            response,
                            r.getBet(),
                            r.getGaffe(),
                            visibleWindow,
                            new int[]{getBonusSymbolType()},
                            getRng())
            );
        }

        baseSpin.setVisibleWindow(visibleWindow);

        // Base lines are evaluated on the window after replacement.
        baseSpin.addOutcomes(
                LinesEvaluation.evaluate(
                        visibleWindow,
                        r.getBet(),
                        getPaylines(),
                        paytable,
                        getPays()));

        baseSpin.addOutcomes(
                ScattersEvaluation.evaluateBonus(
                        visibleWindow,
                        getSymbols(),
                        getBonusSymbolType(),
                        getBonusSpinAwards()));

        response.addSpin(baseSpin);

        if (baseSpin.bonusTriggered()) {
            // Both arrays start all false and persist across every free spin of this bonus;
            // nothing resets them mid-bonus.
            boolean[] clueState = new boolean[getClueSymbols().length];
            boolean[] majorState = new boolean[getMajorsWithClues().length];

            int totalFreeSpinsAwarded = baseSpin.getSpinsWon();

            for (int spin = 0; spin < totalFreeSpinsAwarded; spin++) {

                baseStops = r.getGaffe() != null ?
                        ReelStops.gaffeBonusStops(r.getGaffe(), getBonusReelStrips(), spin, getRng(), getNumberOfReels()) :
                        ReelStops.randomStops(getRng(), getNumberOfReels(), getBonusReelStrips());

                visibleWindow = VisibleWindow.generateVisibleWindow(baseStops, getBonusReelStrips(), getNumberOfReels(), getNumberOfStops());

                SpinRecord bonusSpin = new SpinRecord(baseStops);
                bonusSpin.setIsBonus();

                // Update reel modifications (based on state and previous state)
                boolean[] preClueMajorState = majorState.clone();
                // A clue already held turns wild now, while a clue only just seen is just
                // recorded, so it becomes wild from the next spin on.
                for (int clue = 0; clue < getClueSymbols().length; clue++) {
                    if (clueState[clue]) {
                        Replacement.replaceSymbolWithWild(visibleWindow, getClueSymbols()[clue]);
                    } else {
                        clueState[clue] |= VisibleWindow.areCertainSymbolsPresent(visibleWindow, getClueSymbols()[clue]);
                    }
                }

                // A complete major turns wild on reelsToTurnWild; otherwise it is the AND of its
                // clue block, for example clues 2 and 3 for major 1 with two clues per major.
                // Because clueState was updated above, a major can complete on the same spin as
                // its last clue, but its wilds start next spin.
                for (int major = 0; major < getMajorsWithClues().length; major++) {
                    if (majorState[major]) {
                        Replacement.replaceSymbolWithWildOnCertainReels(visibleWindow, getMajorsWithClues()[major], getReelsToTurnWild());
                    } else {
                        majorState[major] = true;
                        for (int clue = 0; clue < getNumberOfCluesPerMajor(); clue++) {
                            majorState[major] &= clueState[(major * getNumberOfCluesPerMajor()) + clue];
                        }
                    }

                    // Create retrigger outcome if newly collected
                    if (majorState[major] && !preClueMajorState[major]) {
                        // Capture outcome with zero value whose only payload is the retrigger spin
                        // count.
                        CaptureOutcome retrigger = new CaptureOutcome(getMajorsWithClues()[major], 0L);
                        retrigger.setSpinsValue(getRetriggerAward());
                        bonusSpin.addOutcome(retrigger);
                    }
                }

                // Set after the wild changes, so the record shows the modified window.
                bonusSpin.setVisibleWindow(visibleWindow);

                // Bonus spins get line evaluation only; no scatter evaluation runs on them.
                bonusSpin.addOutcomes(LinesEvaluation.evaluate(
                        visibleWindow,
                        r.getBet(),
                            getPaylines(),
                            paytable,
                            getPays()
                    )
                );

                totalFreeSpinsAwarded += bonusSpin.getSpinsWon();

                response.addSpin(bonusSpin);
            }
        }

        return response;
    }

    @Override
    public String calculate() {

        StringBuilder report = new StringBuilder();

        // Uses whatever schemaWeights the fields currently hold, which depends on the last version
        // switch or revert.
        report
                .append("BASE HIT PROBABILITIES:\n")
                .append(ArrayHelper.prettyPrintHitsTable(LinesCalculation.calculateWithRegionReplacement(
                                            getNumberOfSymbols(),
                                            getMaxOfAKind(),
                                            getNumberOfReplacementRegionsPerReel(),
                                            getReelStrips(),
                                            getSchemas(),
                                            paytable,
                                            getPerturbs(),
                                            getSchemaWeights())));

        report.append("\nBONUS RTP BY STATE:");

        // Lists all 2^n clue states as bitmasks with the most significant bit first; with four
        // clues, state 5 maps to [0,1,0,1], so clues 1 and 3 are held.
        for (int state = 0; state < (int) Math.pow(2, getClueSymbols().length); state++) {

            int[] clueState = binaryConversion(state, getClueSymbols().length);
            boolean[] majorState = new boolean[getMajorsWithClues().length];

            // Majors are worked out from the clue blocks with the same rule doSpin uses.
            for (int major = 0; major < majorState.length; major++) {
                majorState[major] = true;
                for (int clue = 0; clue < getNumberOfCluesPerMajor(); clue++) {
                    majorState[major] &= (clueState[(major * getNumberOfCluesPerMajor()) + clue] == 1);
                }
            }

            // Each strip is cloned so that the wild changes below do not alter the shared bonus
            // strips.
            byte[][] modifiedReelStrips = new byte[getBonusReelStrips().length][];

            for (int reel = 0; reel < modifiedReelStrips.length; reel++) {
                modifiedReelStrips[reel] = getBonusReelStrips()[reel].clone();
            }

            // Unlike doSpin, which waits a spin before turning a clue wild, whole strips are
            // changed here, giving the return when the state is held for the full spin.
            for (int clue = 0; clue < clueState.length; clue++) {
                if (clueState[clue] == 1) {
                    Replacement.replaceSymbolWithWild(modifiedReelStrips, getClueSymbols()[clue]);
                }
            }

            for (int major = 0; major < majorState.length; major++) {
                if (majorState[major]) {
                    Replacement.replaceSymbolWithWildOnCertainReels(modifiedReelStrips, getMajorsWithClues()[major], getReelsToTurnWild());
                }
            }

            double[][] hitProbabilities = LinesCalculation.calculate(
                    getNumberOfSymbols(),
                    getMaxOfAKind(),
                    modifiedReelStrips,
                    paytable);

            // Sum of hit probability times pay over every symbol and count, in the units of the
            // pays table.
            double stateRTP = 0;
            for (int symbol = 0; symbol < getPays().length; symbol++) {
                for (int kind = 0; kind < getPays()[symbol].length; kind++) {
                    stateRTP += (hitProbabilities[symbol][kind] * getPays()[symbol][kind]);
                }
            }

            report.append("\n")
                    .append(state).append("\t")
                    .append(stateRTP);
        }

        // The per-spin table starts from getBonusSpinAwards()[2] spins.
        report.append("\n\nBONUS STATE PROBABILITIES BY SPIN:\n")
                .append(ArrayHelper.prettyPrintHitsTable(stateProbabilityPerSpin(
                                            getBonusSpinAwards()[2],
                                            getRetriggerAward(),
                                            getMajorsWithClues(),
                                            getClueSymbols(),
                                            getBonusReelStrips(),
                                            getNumberOfStops())));

        return report.toString();
    }

    /**
     * Builds a transition matrix between clue states, then pushes probability forward from state 0
     * one spin at a time; rows are states and columns are spin indices.
     */
    private static double[][] stateProbabilityPerSpin(
            int initialBonusSpins,
            int retriggerAward,
            int[] majorsWithClues,
            int[] clueSymbols,
            byte[][] strips,
            int numberOfStops) {

        // Initialise
        int states = (int) Math.pow(2, clueSymbols.length);
        // Per clue: {chance it is visible on its reel, reel index}, as numberOfStops over strip
        // length, for example 3/60 = 0.05. Each match overwrites the pair, so a clue found more
        // than once keeps the last reel scanned.
        double[][] clueProbs = new double[clueSymbols.length][2];

        // Populate clue probabilities by pairs
        for (int reel = 0; reel < strips.length; reel++) {
            for (int row = 0; row < strips[reel].length; row++) {
                for (int clue = 0; clue < clueSymbols.length; clue++) {
                    if (strips[reel][row] == clueSymbols[clue]) {
                        clueProbs[clue][0] = ((double) numberOfStops) / strips[reel].length;
                        clueProbs[clue][1] = reel;
                    }
                }
            }
        }

        // Initialise transition matrix
        double[][] transitionMatrix = new double[states][states];

        for (int iState = 0; iState < states; iState++) {
            for (int jState = 0; jState < states; jState++) {

                // One factor per reel, indexed by reel-1, so the four entries cover reel values 1
                // to 4; finalP becomes 0 for any transition that loses a clue.
                double[] p = {1.0, 1.0, 1.0, 1.0};
                double finalP = 1.0;

                // Tracks reels already used by a clue gained in this transition; a second clue
                // gained on the same reel gets factor 0.
                Set<Double> claimedReels = new TreeSet<>();
                // For each clue still missing, a gain sets its reel factor to the clue's chance,
                // and staying missing on an unclaimed reel subtracts that chance from 1. Clues
                // already held leave their factor unchanged.
                for (int iClue = 0; iClue < clueSymbols.length; iClue++) {
                    // A clue cannot be lost between states; otherwise weight by the clue's chance of appearing
                    if (binaryConversion(iState, clueSymbols.length)[iClue] > binaryConversion(jState, clueSymbols.length)[iClue])
                        finalP *= 0.0;
                    else if (binaryConversion(iState, clueSymbols.length)[iClue] != 1 && binaryConversion(iState, clueSymbols.length)[iClue] < binaryConversion(jState, clueSymbols.length)[iClue]) {
                        p[(int) clueProbs[iClue][1] - 1] = claimedReels.add(clueProbs[iClue][1]) ? clueProbs[iClue][0] : 0D;
                    } else if (binaryConversion(iState, clueSymbols.length)[iClue] != 1 && !claimedReels.contains(clueProbs[iClue][1])) {
                        p[(int) clueProbs[iClue][1] - 1] -= (clueProbs[iClue][0]);
                    }
                }
                // The transition probability is the product of finalP and the four reel factors.
                transitionMatrix[iState][jState] = (finalP * p[0] * p[1] * p[2] * p[3]);
            }
        }

        // Initialise probability matrix
        double[][] stateProb = new double[transitionMatrix.length][initialBonusSpins+(retriggerAward * majorsWithClues.length)];
        // Every bonus starts with no clues, so state 0 has probability 1 at spin 0.
        stateProb[0][0] = 1.0;
        int pairsCollected = 0;

        // Update probabilities
        for (int spin = 1; spin < initialBonusSpins + (retriggerAward * pairsCollected); spin++) {
            for (int jState = 0; jState < transitionMatrix.length; jState++) {
                double sum = 0.0;
                for (int iState = 0; iState < transitionMatrix.length; iState++) {
                    sum += (stateProb[iState][spin - 1] * transitionMatrix[iState][jState]);
                }
                stateProb[jState][spin] = sum;
            }
        }

        // Extra spins are reachable only in states with enough completed pairs; the required count
        // rises whenever the spin index is a multiple of retriggerAward, for example at spins 10
        // and 15 when the award is 5.
        for (int spin = initialBonusSpins; spin < (initialBonusSpins + (retriggerAward * majorsWithClues.length)); spin++) {
            // Increase pairs upon reaching an integer retrigger
           if (spin % retriggerAward == 0) pairsCollected++;

            for (int jState = 0; jState < transitionMatrix.length; jState++) {
                if (collectionPairCheck(binaryConversion(jState, clueSymbols.length), pairsCollected)) {
                    double sum = 0.0;
                    for (int iState = 0; iState < transitionMatrix.length; iState++) {
                        sum += (stateProb[iState][spin - 1] * transitionMatrix[iState][jState]);
                    }
                    stateProb[jState][spin] = sum;
                } else
                    stateProb[jState][spin] = 0.0;
            }
        }

        return stateProb;
    }

    /**
     * Counts the bit pairs (0,1), (2,3) and so on that are both set, reading i+1 each step; for
     * example, [1,1,0,1] gives one pair.
     */
    private static boolean collectionPairCheck(int[] binaryState, int pairs) {
        int sum = 0;
        for (int i = 0; i < binaryState.length; i += 2)
            if (binaryState[i] == 1 && binaryState[i+1] == 1) sum++;
        return sum >= pairs;
    }

    /**
     * Writes bits from the last index backward, so index 0 holds the most significant bit; n must
     * be below 2^length or the index runs below 0. For example, 6 with length 4 gives [0,1,1,0].
     */
    private static int[] binaryConversion(int n, int length) {
        int[] binaryArr = new int[length];
        int i = length - 1;

        while (n > 0) {
            binaryArr[i--] = n % 2;
            n /= 2;
        }

        return binaryArr;
    }

    public short[][] getPays() { return pays; }
    public byte[][] getSchemas() { return schemas; }
    public short[][][] getPerturbs() { return perturbs; }
    public ArrayList<Integer> getSchemaWeights() { return schemaWeights; }
    public int getBonusSymbolType() { return bonusSymbolType; }
    public int getNumberOfReplacementRegionsPerReel() { return numberOfReplacementRegionsPerReel; }
    public int[] getBonusSpinAwards() { return bonusSpinAwards; }
    public int[] getClueSymbols() { return clueSymbols; }
    public int getNumberOfCluesPerMajor() { return numberOfCluesPerMajor; }
    public int getRetriggerAward() { return retriggerAward; }
    public int[] getMajorsWithClues() { return majorsWithClues; }
    public int[] getReelsToTurnWild() { return reelsToTurnWild; }
    public int getDefaultSchemaIndex() { return defaultSchemaIndex; }
    public SocialJackpot getSocialJackpot() { return socialJackpot; }

    public ArrayList<Integer> getVersion1SchemaWeights() { return version1SchemaWeights; }
    public ArrayList<Integer> getVersion2SchemaWeights() { return version2SchemaWeights; }

    public Reels getVersion1WeightedReels() { return version1WeightedReels; }
    public Reels getVersion2WeightedReels() { return version2WeightedReels; }

    /**
     * Returns the live weights used by doSpin for base stops.
     */
    public int[][] getReelWeights() { return reelWeights; }

    public void setPays(short[][] pays) { this.pays = pays; }
    public void setSchemas(byte[][] schemas) { this.schemas = schemas; }
    public void setPerturbs(short[][][] perturbs) { this.perturbs = perturbs; }
    public void setSchemaWeights(ArrayList<Integer> schemaWeights) { this.schemaWeights = schemaWeights; }
    public void setBonusSymbolType(int bonusSymbolType) { this.bonusSymbolType = bonusSymbolType; }
    public void setNumberOfReplacementRegionsPerReel(int numberOfReplacementRegionsPerReel) { this.numberOfReplacementRegionsPerReel = numberOfReplacementRegionsPerReel; }
    public void setBonusSpinAwards(int[] bonusSpinAwards) { this.bonusSpinAwards = bonusSpinAwards; }
    public void setClueSymbols(int[] clueSymbols) { this.clueSymbols = clueSymbols; }
    public void setNumberOfCluesPerMajor(int numberOfCluesPerMajor) { this.numberOfCluesPerMajor = numberOfCluesPerMajor; }
    public void setRetriggerAward(int retriggerAward) { this.retriggerAward = retriggerAward; }
    public void setMajorsWithClues(int[] majorsWithClues) { this.majorsWithClues = majorsWithClues; }
    public void setReelsToTurnWild(int[] reelsToTurnWild) { this.reelsToTurnWild = reelsToTurnWild; }
    public void setDefaultSchemaIndex(int defaultSchemaIndex) { this.defaultSchemaIndex = defaultSchemaIndex; }
    public void setSocialJackpot(SocialJackpot socialJackpot) { this.socialJackpot = socialJackpot; }

    public void setVersion1SchemaWeights(ArrayList<Integer> version1SchemaWeights) { this.version1SchemaWeights = version1SchemaWeights; }
    public void setVersion2SchemaWeights(ArrayList<Integer> version2SchemaWeights) { this.version2SchemaWeights = version2SchemaWeights; }

    public void setVersion1WeightedReels(Reels version1WeightedReels) { this.version1WeightedReels = version1WeightedReels; }
    public void setVersion2WeightedReels(Reels version2WeightedReels) { this.version2WeightedReels = version2WeightedReels; }

    /**
     * A value set here lasts only until the next doSpin, which calls revert first.
     */
    public void setReelWeights(int[][] reelWeights) { this.reelWeights = reelWeights; }

    public void setVersion4WeightedReels(Reels version4WeightedReels) {
        this.version4WeightedReels = version4WeightedReels;
    }
}
