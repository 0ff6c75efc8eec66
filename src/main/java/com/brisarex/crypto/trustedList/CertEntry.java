/*
 * Certificate record of a trusted list, built by TrustedListParser.
 */
package com.brisarex.crypto.trustedList;

import java.util.Date;

public class CertEntry extends TrustedEntry {
	public CertEntry(Date nbf, Date naf, String hashAlg, byte[] expected) {
		super(nbf, naf, hashAlg, expected);
	}
}
