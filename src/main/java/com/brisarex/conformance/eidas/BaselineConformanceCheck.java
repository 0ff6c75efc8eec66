/*
 * Works out the highest baseline conformance level a report reaches by passing rule results, one
 * level per call, to a tracker that climbs NONE, B, T, LT, LTA. Each evaluateRules call hands
 * every result the inherited report currently holds to the tracker. The tracker moves up one step
 * only when all of those results are conformant and no earlier step failed. A separate failed flag
 * overrides the tracker, so both level queries then answer as UNKNOWN.
 */
package com.brisarex.conformance.eidas;

import conformance2.ConformanceReport;
import conformance2.ConformanceResult;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class BaselineConformanceCheck extends ConformanceReport {
    public ConformanceLevelTracker provider;
    /**
     * Once markFailed sets it, nothing here clears it, and it takes precedence over the tracker in
     * both level queries.
     */
    private boolean failed;

    public BaselineConformanceCheck() {
        failed = false;
        provider = new ConformanceLevelTracker();
    }

    public void markFailed() {
        failed = true;
    }

    public void evaluateRules() {
        // Each call tries to climb exactly one level; after four successful calls the tracker sits
        // at LTA and a further call throws.
        provider.advanceLevel(getResults().values());
    }

    public String getLevelName() {
        if (failed) {
            return BaselineConformanceLevelEnum.UNKNOWN.getLevelName();
        }

        return provider.getCurrentLevel().getLevelName();
    }

    public boolean isLevelReached(BaselineConformanceLevelEnum bcle) {
        if (failed) {
            // UNKNOWN has rank -1, so a failed check reaches only UNKNOWN itself; asking for B,
            // for example, returns false.
            return BaselineConformanceLevelEnum.UNKNOWN.isHigherOrEqualLevel(bcle);
        }

        return provider.getCurrentLevel().isHigherOrEqualLevel(bcle);
    }

    /**
     * Walks a fixed list of levels one call at a time; the index never goes down, and the first
     * failing call freezes it.
     */
    static class ConformanceLevelTracker {
        final List<BaselineConformanceLevelEnum> levels;
        private int levelIndex;
        private boolean allRulesPassed;

        public ConformanceLevelTracker() {
            levels = Arrays.asList(BaselineConformanceLevelEnum.NONE, BaselineConformanceLevelEnum.B, BaselineConformanceLevelEnum.T, BaselineConformanceLevelEnum.LT, BaselineConformanceLevelEnum.LTA);
            levelIndex = 0;
            allRulesPassed = true;
        }

        public boolean advanceLevel(Collection<ConformanceResult> verificationRuleResults) {
            if (verificationRuleResults == null || verificationRuleResults.isEmpty()) {
                throw new IllegalArgumentException("argument ruleResults could not be null or empty");
            }
            // After four successes the index is 4, the last entry. This check runs before the
            // failure shortcut, so it throws rather than returning false.
            if (levelIndex == levels.size() - 1) {
                throw new IllegalStateException("There is no next level. Please provide rules for one level only once");
            }

            // once a level has failed, no higher level can be reached
            if (!allRulesPassed) {
                return false;
            }

            for (ConformanceResult conformanceRuleResult : verificationRuleResults) {
                // Only Boolean.TRUE passes, so a null conformance value counts as a failure.
                if (!Boolean.TRUE.equals(conformanceRuleResult.getConformant())) {
                    allRulesPassed = false;
                    return false;
                }
            }

            ++levelIndex;
            return true;
        }

        public BaselineConformanceLevelEnum getCurrentLevel() {
            return levels.get(levelIndex);
        }
    }
}
