/*
 * Pairs a policy identifier with its digest; with no setters, both stay as constructed.
 */
package com.brisarex.qsign.web.verify;

public class PolicyReference
{

    private String policyId;

    private byte[] policyDigest;

    public PolicyReference(String policyId, byte[] policyDigest)
    {
        this.policyId = policyId;
        this.policyDigest = policyDigest;
    }
}
