/*
 * Stand-in for the JAXB ObjectFactory of the Slovak ZEP XAdES profile's data-signatures schema (no schema is served).
 * Own code: declares the DataEnvelopeAttributes element (type DataEnvAttrsType), so unmarshalling it gives a JAXBElement.
 */
package sk.ditec.ep.signature_formats.xades_zep_data_signatures.v1;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

	private static final QName DATA_ENVELOPE_ATTRIBUTES =
			new QName("http://www.ditec.sk/ep/signature_formats/xades_zep_data_signatures/v1.1", "DataEnvelopeAttributes");

	@XmlElementDecl(namespace = "http://www.ditec.sk/ep/signature_formats/xades_zep_data_signatures/v1.1", name = "DataEnvelopeAttributes")
	public JAXBElement<DataEnvAttrsType> createDataEnvelopeAttributes(DataEnvAttrsType value) {
		return new JAXBElement<>(DATA_ENVELOPE_ATTRIBUTES, DataEnvAttrsType.class, null, value);
	}
}
