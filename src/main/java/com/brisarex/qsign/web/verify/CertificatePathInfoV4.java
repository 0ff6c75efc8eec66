/*
 * JAXB bean that pairs a certificate path status with the ordered list of CertificateInfoV4
 * entries on that path; in XML the status comes first.
 */
package com.brisarex.qsign.web.verify;

import com.brisarex.qsign.web.common.CertificatePathStatusEnum;

import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlType;

@XmlType(propOrder = {
        "certificatePathStatus",
        "certificatePath",
})
public class CertificatePathInfoV4 {
    private CertificatePathStatusEnum certificatePathStatus;
    // Starts as an empty LinkedList, so a caller can add to getCertificatePath() straight away.
    // setCertificatePath replaces the whole list, and a null passed there is stored as it is.
    private List<CertificateInfoV4> certificatePath = new LinkedList<CertificateInfoV4>();

    public CertificatePathStatusEnum getCertificatePathStatus() {
        return certificatePathStatus;
    }

    public void setCertificatePathStatus(CertificatePathStatusEnum certificatePathStatus) {
        this.certificatePathStatus = certificatePathStatus;
    }

    // Returns the live list, not a copy, so additions made by the caller land in this bean.
    public List<CertificateInfoV4> getCertificatePath() {
        return certificatePath;
    }

    public void setCertificatePath(List<CertificateInfoV4> certificatePath) {
        this.certificatePath = certificatePath;
    }
}
