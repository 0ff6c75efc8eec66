/*
 * Policy record of a trusted list that also keeps the policy OID, which TrustedListParser uses as
 * its map key.
 */
package com.brisarex.crypto.trustedList;

import java.util.Date;

public class PolicyEntry extends TrustedEntry {
	final String oid;

	public PolicyEntry(Date nbf, Date naf, String hashAlg, byte[] expected, String oid) {
		super(nbf, naf, hashAlg, expected);
		this.oid = oid;
	}
}
