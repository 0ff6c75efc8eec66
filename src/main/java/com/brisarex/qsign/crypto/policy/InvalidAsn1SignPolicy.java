/*
 * Checked exception that SignaturePolicy2 throws when certificate or date parsing in the policy
 * header fails.
 */
package com.brisarex.qsign.crypto.policy;

public class InvalidAsn1SignPolicy extends Exception {

    public InvalidAsn1SignPolicy() {
        super();
    }

    public InvalidAsn1SignPolicy(String message) {
        super(message);
    }
}
