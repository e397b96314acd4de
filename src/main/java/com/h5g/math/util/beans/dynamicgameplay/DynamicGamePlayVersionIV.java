package com.h5g.math.util.beans.dynamicgameplay;

/** A game that can play a request under one of four dynamic-gameplay versions. */
public interface DynamicGamePlayVersionIV {

    void updateToTwoHundredRTP();

    void updateToGuaranteedBonusTrigger();

    void updateToLowVolatility();

    void updateToLowerRTP();

    void revert();

    /** Version 1 to 4 calls its update; any other version changes nothing. */
    static void switchToTargetVersion(DynamicGamePlayVersionIV engine, VersionConfig versionConfig) {
        switch (versionConfig.getVersion()) {
            case 1: engine.updateToTwoHundredRTP(); break;
            case 2: engine.updateToGuaranteedBonusTrigger(); break;
            case 3: engine.updateToLowVolatility(); break;
            case 4: engine.updateToLowerRTP(); break;
            default: break;
        }
    }
}
