/*
 * Baseline conformance levels ranked by an integer, with UNKNOWN below NONE. isHigherOrEqualLevel
 * compares ranks, so LT reaches T (3 >= 2) but not LTA.
 */
package com.brisarex.conformance.eidas;

public enum BaselineConformanceLevelEnum {
    UNKNOWN("UNKNOWN", -1),
    NONE("NONE", 0),
    B("B", 1),
    T("T", 2),
    LT("LT", 3),
    LTA("LTA", 4);

    private final String levelName;
    private final int level;

    BaselineConformanceLevelEnum(String levelName, int level) {
        this.levelName = levelName;
        this.level = level;
    }

    public String getLevelName() {
        return levelName;
    }

    public boolean isHigherOrEqualLevel(BaselineConformanceLevelEnum bcle) {
        return level >= bcle.level;
    }
}
