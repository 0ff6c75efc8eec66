/*
 * Collects one InsertOneCertificateResult per attempted certificate in the order they are added;
 * getResults returns the live list.
 */
package com.brisarex.msgfw.qsignentity.QsignInterface;

import java.util.LinkedList;
import java.util.List;

public class InsertCertificatesResult {
	private final List<InsertOneCertificateResult> results;

	public InsertCertificatesResult() {
		results = new LinkedList<>();
	}

	public void addResult(InsertOneCertificateResult oneResult) {
		results.add(oneResult);
	}

	public List<InsertOneCertificateResult> getResults() {
		return results;
	}
}
