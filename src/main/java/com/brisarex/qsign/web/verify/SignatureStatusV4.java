/*
 * Carries the validation outcome of one signature in the V4 result, where VerifyServiceResultV4
 * holds a list of them. It is a JAXB-mapped bean: each property has a getter and a setter, and
 * @XmlType fixes the element order on output. Nested results come as V4 types, such as a
 * certificate path, lists of plain and archive time stamps, and policy info for signer and
 * verifier. Warnings are the one collection that starts non-null, so code can add to them through
 * addWarning or addWarnings without first setting a list.
 */
package com.brisarex.qsign.web.verify;

import com.brisarex.qsign.web.common.CommitmentEnum;
import com.brisarex.qsign.web.common.PlaceWebModel;
import com.brisarex.qsign.web.common.SignatureFormatEnum;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlType;

/**
 * This order, not the field order, decides the XML element order, so signatureId follows
 * basicSignature although it is declared later. Every property is listed here. A new property has
 * to be added here too, because JAXB rejects a propOrder that leaves a mapped property out.
 */
@XmlType(propOrder =
{ "signatureFormat", "baselineProfileLevel", "eidasSignatureType", "signatureStatus", "basicSignature", "signatureId",
        "signedDocumentNames", "validationTime", "timeFromTS", "signedAttributes", "signerPolicy", "verifierPolicy",
        "certificatePathInfo", "signatureTimeStamps", "signatureArchiveTimeStamps", "signaturePlace", "commitments",
        "description", "warnings" })
public class SignatureStatusV4
{
    private SignatureFormatEnum signatureFormat;
    private String baselineProfileLevel;
    private EidasSignatureTypeEnum eidasSignatureType;
    private SignatureValidationStatus signatureStatus;
    // Unlike SignatureStatusInfo, which builds a DigestInfo2 from separate arguments, this class
    // takes a ready BasicSignatureInfoV4 object.
    private BasicSignatureInfoV4 basicSignature;

    // Like every other list except warnings, this stays null until set, so callers of its getter
    // must allow for null.
    private List<String> signedDocumentNames;

    private Date validationTime;
    // Primitive, so it reads false until set; isTimeFromTS gives JAXB the property name
    // timeFromTS.
    private boolean timeFromTS;
    private List<SignatureAttributeInfo> signedAttributes;
    private SignaturePolicyInfoV4 signerPolicy;
    private SignaturePolicyInfoV4 verifierPolicy;
    private CertificatePathInfoV4 certificatePathInfo;
    private List<TimeStampStatusV4> signatureTimeStamps;
    private List<TimeStampStatusV4> signatureArchiveTimeStamps;
    private PlaceWebModel signaturePlace;

    private String signatureId;
    private List<CommitmentEnum> commitments;
    private String description;
    // Starts as an empty LinkedList so addWarning and addWarnings work on a fresh object.
    private List<String> warnings = new LinkedList<>();

    // Returns the live list, not a copy, so changes made through it alter this object's warnings.
    public List<String> getWarnings()
    {
        return warnings;
    }

    // Adds at the end; null and duplicate messages are stored as given.
    public void addWarning(String v)
    {
        warnings.add(v);
    }

    // Appends each item in order and keeps duplicates. An empty list adds nothing, and a null list
    // throws NullPointerException at the loop. Example: warnings [a] plus [b, a] gives [a, b, a].
    public void addWarnings(List<String> v)
    {
        for (String item : v)
        {
            warnings.add(item);
        }
    }

    // Stores the caller's list itself, so later adds go into that list. After setWarnings(null),
    // addWarning and addWarnings throw NullPointerException; with an unmodifiable list they throw
    // UnsupportedOperationException.
    public void setWarnings(List<String> warnings)
    {
        this.warnings = warnings;
    }

    public List<CommitmentEnum> getCommitments()
    {
        return commitments;
    }

    public void setCommitments(List<CommitmentEnum> commitments)
    {
        this.commitments = commitments;
    }

    public String getSignatureId()
    {
        return signatureId;
    }

    public void setSignatureId(String signatureId)
    {
        this.signatureId = signatureId;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public List<SignatureAttributeInfo> getSignedAttributes()
    {
        return signedAttributes;
    }

    public void setSignedAttributes(List<SignatureAttributeInfo> signedAttributes)
    {
        this.signedAttributes = signedAttributes;
    }

    public List<String> getSignedDocumentNames()
    {
        return signedDocumentNames;
    }

    // Stores the given list as signedDocumentNames; the parameter has a different name, but
    // nothing is converted.
    public void setSignedDocumentNames(List<String> signedDocuments)
    {

        this.signedDocumentNames = signedDocuments;
    }

    public boolean isTimeFromTS()
    {
        return timeFromTS;
    }

    public void setTimeFromTS(boolean timeFromTS)
    {
        this.timeFromTS = timeFromTS;
    }

    public SignatureFormatEnum getSignatureFormat()
    {
        return signatureFormat;
    }

    public void setSignatureFormat(SignatureFormatEnum signatureformat)
    {
        this.signatureFormat = signatureformat;
    }

    public String getBaselineProfileLevel()
    {
        return baselineProfileLevel;
    }

    public void setBaselineProfileLevel(String baselineProfileLevel)
    {
        this.baselineProfileLevel = baselineProfileLevel;
    }

    public BasicSignatureInfoV4 getBasicSignature()
    {
        return basicSignature;
    }

    public void setBasicSignature(BasicSignatureInfoV4 basicSignature)
    {
        this.basicSignature = basicSignature;
    }

    public Date getValidationTime()
    {
        return validationTime;
    }

    public void setValidationTime(Date validationTime)
    {
        this.validationTime = validationTime;
    }

    public SignaturePolicyInfoV4 getSignerPolicy()
    {
        return signerPolicy;
    }

    public void setSignerPolicy(SignaturePolicyInfoV4 signerPolicy)
    {
        this.signerPolicy = signerPolicy;
    }

    public SignaturePolicyInfoV4 getVerifierPolicy()
    {
        return verifierPolicy;
    }

    public void setVerifierPolicy(SignaturePolicyInfoV4 verifierPolicy)
    {
        this.verifierPolicy = verifierPolicy;
    }

    public CertificatePathInfoV4 getCertificatePathInfo()
    {
        return certificatePathInfo;
    }

    public void setCertificatePathInfo(CertificatePathInfoV4 certificatePathInfo)
    {
        this.certificatePathInfo = certificatePathInfo;
    }

    public List<TimeStampStatusV4> getSignatureTimeStamps()
    {
        return signatureTimeStamps;
    }

    public void setSignatureTimeStamps(List<TimeStampStatusV4> signatureTimeStamps)
    {
        this.signatureTimeStamps = signatureTimeStamps;
    }

    public List<TimeStampStatusV4> getSignatureArchiveTimeStamps()
    {
        return signatureArchiveTimeStamps;
    }

    public void setSignatureArchiveTimeStamps(List<TimeStampStatusV4> signatureArchiveTimeStamps)
    {
        this.signatureArchiveTimeStamps = signatureArchiveTimeStamps;
    }

    public PlaceWebModel getSignaturePlace()
    {
        return signaturePlace;
    }

    public void setSignaturePlace(PlaceWebModel signaturePlace)
    {
        this.signaturePlace = signaturePlace;
    }

    public SignatureValidationStatus getSignatureStatus()
    {
        return signatureStatus;
    }

    public void setSignatureStatus(SignatureValidationStatus signatureStatus)
    {
        this.signatureStatus = signatureStatus;
    }

    public EidasSignatureTypeEnum getEidasSignatureType()
    {
        return eidasSignatureType;
    }

    public void setEidasSignatureType(EidasSignatureTypeEnum eidasSignatureType)
    {
        this.eidasSignatureType = eidasSignatureType;
    }
}
