package com.brisarex.qsign.crypto.policy;

import java.util.LinkedList;

/**
 * The verifier part of a policy's signer and verifier rules: the attribute OIDs it mandates.
 */
public interface SignerExtension {

    /** @return the mandated attribute OIDs, dotted */
    LinkedList<String> getValues();
}
