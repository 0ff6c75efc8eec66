/*
 * Stand-in for the JAXB package of the Slovak ZEP XAdES profile's data-signatures schema
 * (sk.ditec.ep.signature_formats.xades_zep_data_signatures.v1; no schema is served). Own code: the elements
 * live in the v1.1 namespace, the one XadesSkContainer unmarshals DataEnvelopeAttributes from.
 */
@XmlSchema(namespace = "http://www.ditec.sk/ep/signature_formats/xades_zep_data_signatures/v1.1", elementFormDefault = XmlNsForm.QUALIFIED)
package sk.ditec.ep.signature_formats.xades_zep_data_signatures.v1;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
