package com.h5g.math.util.beans.dynamicgameplay;

/** The dynamic-gameplay version that a request asks for. */
public class VersionConfig {

    private final int version;

    public VersionConfig(int version) { this.version = version; }

    public int getVersion() { return version; }
}
