/*
 * Stand-in for the JAXB ObjectFactory of the Slovak ZEP XAdES profile's TXT verification data schema, v1.0
 * (no schema is served). Own code: registers TXTVerificationData for JAXBContext.newInstance(package).
 */
package sk.ditec.ep.signature_formats.xades_zep_txt.v1;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

	public TXTVerificationData createTXTVerificationData() {
		return new TXTVerificationData();
	}
}
