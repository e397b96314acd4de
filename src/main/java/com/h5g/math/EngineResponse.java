package com.h5g.math;

import com.h5g.math.util.beans.SpinRecord;

import java.util.ArrayList;
import java.util.List;

/** The spins of one request in order, and the social jackpot won on it (0 when none). */
public class EngineResponse {

    private final List<SpinRecord> spins = new ArrayList<>();
    private long jackpotWin;

    public void addSpin(SpinRecord spin) { spins.add(spin); }

    public List<SpinRecord> getSpins() { return spins; }
    public long getJackpotWin() { return jackpotWin; }

    public void setJackpotWin(long jackpotWin) { this.jackpotWin = jackpotWin; }
}
