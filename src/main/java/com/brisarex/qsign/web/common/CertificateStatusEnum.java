/*
 * Certificate statuses, bound by JAXB to the XML type certificateStatus with the constant names as
 * values.
 */
package com.brisarex.qsign.web.common;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlEnum()
@XmlType(name = "certificateStatus")
public enum CertificateStatusEnum {
	VALID, INVALID_SIGNATURE, REVOKED, EXPIRED, INCOMPLETE_VALIDATION, INCOMPLETE_AUTOMATIC_VALIDATION
}
