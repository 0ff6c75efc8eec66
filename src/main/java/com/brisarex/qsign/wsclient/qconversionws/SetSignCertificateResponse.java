/*
 * Empty JAXB bean for the setSignCertificate reply, which carries no data because the operation
 * returns void.
 */
package com.brisarex.qsign.wsclient.qconversionws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "setSignCertificateResponse")
public class SetSignCertificateResponse {


}
