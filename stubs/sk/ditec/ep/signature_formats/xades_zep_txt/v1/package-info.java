/*
 * Stand-in for the JAXB package of the Slovak ZEP XAdES profile's TXT verification data schema, v1.0
 * (sk.ditec.ep.signature_formats.xades_zep_txt.v1; no schema is served). Own code: namespace after the profile's naming.
 */
@XmlSchema(namespace = "http://www.ditec.sk/ep/signature_formats/xades_zep_txt/v1.0", elementFormDefault = XmlNsForm.QUALIFIED)
package sk.ditec.ep.signature_formats.xades_zep_txt.v1;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
