/*
 * Decodes the signature policy information sequence by position: element 0 is the policy OID,
 * element 1 the issue date, element 2 the issuer names, element 3 a UTF8 description and element 4
 * the policy details. The issuer names are split so that the first name becomes an X500Principal
 * and the second a URI string.
 */
package com.brisarex.qsign.crypto.policy;

import java.io.IOException;
import java.security.Principal;
import java.security.cert.CertificateException;
import java.text.ParseException;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.DLSequence;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;

public class PolicyHeader {

    private String policyId;
    private Date issueDate;
    private Principal issuer;
    /**
     * Stays null when the issuer names hold fewer than two entries; buildPolicyId in
     * SignaturePolicy2 adds a URI qualifier only when this is set.
     */
    private String uri = null;
    private GeneralNames issuerNames;
    private String description;
    private PolicyDetails details;

    public Date getIssueDate() {
        return issueDate;
    }

    public String getDescription() {
        return description;
    }

    public String getIdentifier() {
        return policyId;
    }

    public PolicyDetails getDetails() {
        return details;
    }

    public String getPolicyId() {
        return policyId;
    }

    @Deprecated
    public Principal getIssuer() {
        return issuer;
    }

    public String getUri() {
        return uri;
    }

    public PolicyHeader(DLSequence policyInfoSeq) throws IOException, CertificateException, ParseException, Exception {
        policyId = Asn1Reader.readOid(policyInfoSeq, 0).toString();
        issueDate = Asn1Reader.readDate(policyInfoSeq, 1);
        issuerNames = GeneralNames.getInstance(policyInfoSeq.getObjectAt(2));
        GeneralName[] namesList = issuerNames.getNames();
        if (namesList != null) {
            // The principal is rebuilt from the encoding of the first general name's value.
            if (namesList.length > 0 && namesList[0] != null)
                issuer = new X500Principal(((namesList[0].getName()).toASN1Primitive()).getEncoded());
            // Takes the string form of the second name's value.
            if (namesList.length > 1 && namesList[1] != null)
                uri = namesList[1].getName().toString();
        }
        description = Asn1Reader.readString(policyInfoSeq, 3);
        details = new PolicyDetails(policyInfoSeq.getObjectAt(4));
    }
}
