/*
 * Stand-in for the JAXB package of the Slovak ZEP XAdES profile's PDF verification data schema, v1.1
 * (sk.ditec.ep.signature_formats.xades_zep_pdf.v11; no schema is served). Own code: namespace as the program names it.
 */
@XmlSchema(namespace = "http://www.ditec.sk/ep/signature_formats/xades_zep_pdf/v1.1", elementFormDefault = XmlNsForm.QUALIFIED)
package sk.ditec.ep.signature_formats.xades_zep_pdf.v11;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
