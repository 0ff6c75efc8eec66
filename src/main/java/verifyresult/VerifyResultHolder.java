/*
 * Holds a list of rule evaluations, returned as is by getEvaluations and null until assigned.
 */
package verifyresult;

import com.brisarex.qsign.verifyResultTranslator.engine.RuleEvaluation;

import java.util.List;

public class VerifyResultHolder {

    private List<RuleEvaluation> evaluations;

    public VerifyResultHolder() {
    }

    public List<RuleEvaluation> getEvaluations() {
        return evaluations;
    }
}
