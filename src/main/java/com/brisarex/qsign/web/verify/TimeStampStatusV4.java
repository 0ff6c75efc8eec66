/*
 * Reports one time stamp in the V4 result: its time and validation time, its signature status, its
 * certificate path and whether it is qualified. SignatureStatusV4 holds lists of these. Warnings
 * can be added one at a time through addWarning, or the whole list can be replaced through
 * setWarnings.
 */
package com.brisarex.qsign.web.verify;

import com.brisarex.qsign.web.common.ThreeStateEnum;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlType;

/**
 * Fixes the XML order of all six properties; qualified comes before certificatePathInfo although
 * it is declared after it.
 */
@XmlType(propOrder =
{ "timestampTime", "timestampValidationTime", "signatureStatus", "qualified", "certificatePathInfo", "warnings" })
public class TimeStampStatusV4
{
    private Date timestampTime;

    private Date timestampValidationTime;

    private SignatureValidationStatus signatureStatus;
    private CertificatePathInfoV4 certificatePathInfo;

    // Starts empty, so addWarning works without a call to setWarnings. setWarnings replaces the
    // list by reference, and after setWarnings(null) addWarning throws NullPointerException.
    private List<String> warnings = new LinkedList<>();

    // Defaults to UNKNOWN rather than null, so an unset value is still a defined state;
    // setQualified(null) would store null.
    private ThreeStateEnum qualified = ThreeStateEnum.UNKNOWN;

    public Date getTimestampTime()
    {
        return timestampTime;
    }

    public void setTimestampTime(Date timestampTime)
    {
        this.timestampTime = timestampTime;
    }

    public Date getTimestampValidationTime()
    {
        return timestampValidationTime;
    }

    public void setTimestampValidationTime(Date timestampValidationTime)
    {
        this.timestampValidationTime = timestampValidationTime;
    }

    public SignatureValidationStatus getSignatureStatus()
    {
        return signatureStatus;
    }

    public void setSignatureStatus(SignatureValidationStatus signatureStatus)
    {
        this.signatureStatus = signatureStatus;
    }

    public CertificatePathInfoV4 getCertificatePathInfo()
    {
        return certificatePathInfo;
    }

    public void setCertificatePathInfo(CertificatePathInfoV4 certificatePathInfo)
    {
        this.certificatePathInfo = certificatePathInfo;
    }

    public List<String> getWarnings()
    {
        return warnings;
    }

    public void setWarnings(List<String> warnings)
    {
        this.warnings = warnings;
    }

    public void addWarning(String message)
    {
        warnings.add(message);
    }

    public ThreeStateEnum getQualified()
    {
        return qualified;
    }

    public void setQualified(ThreeStateEnum qualified)
    {
        this.qualified = qualified;
    }
}
