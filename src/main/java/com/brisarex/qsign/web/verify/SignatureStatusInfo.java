/*
 * Collects the validation outcome of one signature for VerifyReport, which holds an array of them.
 * Most setters store the given value as is. setSignatureDigest, setBasicSignature and
 * setSignaturePlace instead build a new DigestInfo2 or PlaceWebModel from their separate
 * arguments. Nested results come in as a CertificatePathInfo and as TimeStampInfo arrays, with
 * plain and archive time stamps kept apart. The class has no getters.
 */
package com.brisarex.qsign.web.verify;

import com.brisarex.qsign.web.common.CommitmentEnum;
import com.brisarex.qsign.web.common.PlaceWebModel;
import com.brisarex.qsign.web.common.SignatureType;

import app.attributes.OidAttribute;

import java.util.Date;
import java.util.List;

public class SignatureStatusInfo
{
    private SignatureType signatureType;
    private SignatureValidationStatus signatureStatus;
    private byte[] signatureValue;
    private Date validationTime;
    /**
     * Primitive boolean, so timeFromTS and trustedTime read false until their setters are called.
     */
    private boolean timeFromTS;

    private List<OidAttribute> signedAttributes;

    private String baselineProfileLevel;
    private boolean trustedTime;

    private PolicyReference signerPolicy;
    private PolicyReference verifierPolicy;

    private CertificatePathInfo certificatePathInfo;
    /**
     * Arrays are kept as passed, so a caller that later changes an element changes what this
     * object holds.
     */
    private TimeStampInfo[] signatureTimeStamps;
    private TimeStampInfo[] signatureArchiveTimeStamps;

    private PlaceWebModel signaturePlace;

    private String signatureId;
    private List<CommitmentEnum> commitments;

    private DigestInfo2 basicSignature;
    private DigestInfo2 signatureDigest;

    private List<String> warnings;

    public void setWarnings(List<String> warnings)
    {
        this.warnings = warnings;
    }

    /**
     * Each call replaces signatureDigest with a fresh DigestInfo2, so earlier values are lost;
     * valid may be null because DigestInfo2 takes a Boolean.
     */
    public void setSignatureDigest(Boolean valid, byte[] digest, String algorithm)
    {
        signatureDigest = new DigestInfo2(valid, digest, algorithm);
    }

    /**
     * Works like setSignatureDigest but fills basicSignature; the two DigestInfo2 objects are
     * independent of each other.
     */
    public void setBasicSignature(Boolean valid, byte[] digest, String algorithm)
    {
        basicSignature = new DigestInfo2(valid, digest, algorithm);
    }

    public void setCertificatePathInfo(CertificatePathInfo certificatePathInfo)
    {
        this.certificatePathInfo = certificatePathInfo;
    }

    public void setCommitments(List<CommitmentEnum> commitments)
    {
        this.commitments = commitments;
    }

    public void setSignatureId(String signatureId)
    {
        this.signatureId = signatureId;
    }

    /**
     * Builds the place from four parts in the order city, postal code, state, country. All four
     * are Strings, so swapped arguments still compile and land in the wrong fields.
     */
    public void setSignaturePlace(String city, String postalCode, String state, String country)
    {
        this.signaturePlace = new PlaceWebModel(city, postalCode, state, country);
    }

    public void setSignatureArchiveTimeStamps(TimeStampInfo[] timeStamps)
    {
        this.signatureArchiveTimeStamps = timeStamps;
    }

    public void setSignatureTimeStamps(TimeStampInfo[] timeStamps)
    {
        this.signatureTimeStamps = timeStamps;
    }

    public void setVerifierPolicy(PolicyReference verifierPolicy)
    {
        this.verifierPolicy = verifierPolicy;
    }

    public void setSignerPolicy(PolicyReference signerPolicy)
    {
        this.signerPolicy = signerPolicy;
    }

    public void setTrustedTime(boolean value)
    {
        this.trustedTime = value;
    }

    /**
     * The parameter name differs from the field, but the value is stored unchanged in
     * baselineProfileLevel.
     */
    public void setBaselineProfileLevel(String baselineProfile)
    {
        this.baselineProfileLevel = baselineProfile;
    }

    public void setSignatureType(SignatureType signatureType)
    {
        this.signatureType = signatureType;
    }

    public void setSignatureStatus(SignatureValidationStatus signatureStatus)
    {
        this.signatureStatus = signatureStatus;
    }

    public void setSignedAttributes(List<OidAttribute> signedAttributes)
    {
        this.signedAttributes = signedAttributes;
    }

    public void setSignatureValue(byte[] signatureValue)
    {
        this.signatureValue = signatureValue;
    }

    public void setValidationTime(Date validationTime)
    {
        this.validationTime = validationTime;
    }

    public void setTimeFromTS(boolean timeFromTS)
    {
        this.timeFromTS = timeFromTS;
    }

}
