/*
 * Stand-in for the JAXB package of the Slovak ZEP XAdES profile's XML verification data schema, v2.0
 * (sk.ditec.ep.signature_formats.xades_zep_xml.v2; no schema is served). Own code: namespace as the program names it.
 */
@XmlSchema(namespace = "http://www.ditec.sk/ep/signature_formats/xades_zep_xml/v2.0", elementFormDefault = XmlNsForm.QUALIFIED)
package sk.ditec.ep.signature_formats.xades_zep_xml.v2;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
