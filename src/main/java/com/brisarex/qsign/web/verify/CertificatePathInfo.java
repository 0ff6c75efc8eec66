/*
 * Pairs a path status with the certificates of that path, kept as a CertificateInfo array;
 * TimeStampInfo and SignatureStatusInfo each hold one.
 */
package com.brisarex.qsign.web.verify;

import com.brisarex.qsign.web.common.CertificatePathStatusEnum;

public class CertificatePathInfo
{
    private CertificatePathStatusEnum status;

    private CertificateInfo[] certificates;

    public void setStatus(CertificatePathStatusEnum status)
    {
        this.status = status;
    }

    public void setCertificates(CertificateInfo[] certificates)
    {
        this.certificates = certificates;
    }
}
