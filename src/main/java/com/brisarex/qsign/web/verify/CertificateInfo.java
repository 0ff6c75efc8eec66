/*
 * Holds the details reported for one certificate: its encoded data, status, digest, subject, trust
 * flag and expiry. Values are filled in through setters, and CertificatePathInfo keeps an array of
 * these objects.
 */
package com.brisarex.qsign.web.verify;

import com.brisarex.qsign.web.common.CertificateStatusEnum;

import java.util.Date;

public class CertificateInfo
{
    private byte[] certificateData;

    private CertificateStatusEnum status;

    private byte[] content = null;

    private Date expiryDate = null;

    private byte[] digest;

    /**
     * Boolean rather than boolean, so null can mean the trust state was never set, as distinct
     * from true or false.
     */
    private Boolean trusted;

    private String subject;

    public void setCertificateData(byte[] certificateData)
    {
        this.certificateData = certificateData;
    }

    public void setStatus(CertificateStatusEnum status)
    {
        this.status = status;
    }

    public void setContent(byte[] content)
    {
        this.content = content;
    }

    public void setExpiryDate(Date expiryDate)
    {
        this.expiryDate = expiryDate;
    }

    public void setDigest(byte[] digest)
    {
        this.digest = digest;
    }

    public void setTrusted(Boolean trusted)
    {
        this.trusted = trusted;
    }

    public void setSubject(String subject)
    {
        this.subject = subject;
    }
}
