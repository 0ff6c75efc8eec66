package conformance2;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The results of the conformance rules run on one signature, in the order they were run.
 */
public class ConformanceReport {

    /**
     * Insertion order keeps the order the rules were run. Adding a rule again replaces its result
     * but keeps its first place.
     */
    private final Map<ConformanceRule<?>, ConformanceResult> results = new LinkedHashMap<>();

    public void addResult(ConformanceRule<?> rule, ConformanceResult result) {
        if (rule == null || result == null) {
            throw new IllegalArgumentException("rule and result could not be null");
        }
        results.put(rule, result);
    }

    public Map<ConformanceRule<?>, ConformanceResult> getResults() {
        return Collections.unmodifiableMap(results);
    }
}
