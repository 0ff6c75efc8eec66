/*
 * Two validation switches, both on by default; only the revocation switch has a getter.
 */
package com.brisarex.qsign.web.common;

public class ValidationOptions {

	private boolean checkCertificate = true;
	private boolean checkRevocation = true;

	public ValidationOptions() {

	}

	/**
	 * verify sets the certificate check and revoke sets the revocation check.
	 */
	public ValidationOptions(boolean verify, boolean revoke) {
		this.checkCertificate = verify;
		this.checkRevocation = revoke;

	}

	public boolean isCheckRevocation() {
		return checkRevocation;
	}
}
