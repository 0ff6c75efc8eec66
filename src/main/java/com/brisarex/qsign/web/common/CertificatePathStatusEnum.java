/*
 * Certificate path statuses, bound by JAXB to the XML type certificatePathStatus with the constant
 * names as values.
 */
package com.brisarex.qsign.web.common;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlEnum()
@XmlType(name = "certificatePathStatus")
public enum CertificatePathStatusEnum {
    Valid,
    IncompleteValidation,
    InvalidCertificate,
    InvalidTrustPoint,
    IncompleteAutomaticValidation
}
