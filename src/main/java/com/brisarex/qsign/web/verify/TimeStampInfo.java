/*
 * Holds one time stamp's time, validation status and certificate path for SignatureStatusInfo,
 * which keeps arrays of these for plain and archive time stamps.
 */
package com.brisarex.qsign.web.verify;

import java.util.Date;

public class TimeStampInfo
{

    private CertificatePathInfo certificatePathInfo;

    private Date timestampTime;

    private SignatureValidationStatus signatureStatus;

    public void setCertificatePathInfo(CertificatePathInfo certificatePathInfo)
    {
        this.certificatePathInfo = certificatePathInfo;
    }

    public void setTimestampTime(Date timestampTime)
    {
        this.timestampTime = timestampTime;
    }

    public void setSignatureStatus(SignatureValidationStatus signatureStatus)
    {
        this.signatureStatus = signatureStatus;
    }

}
