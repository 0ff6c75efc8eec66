/*
 * Holds a rule's outcome as one of three result values plus a message, both exposed read-only.
 */
package com.brisarex.qsign.verifyResultTranslator.engine;

public class RuleEvaluation {

	public enum RuleEvaluationResult {
		Reason,
		NotReason,
		CouldNotEvaluate,
	}

	private RuleEvaluationResult result;
	private String message;

	public String getMessage() {
		return message;
	}
	
	public RuleEvaluationResult getResult() {
		return result;
	}
}
