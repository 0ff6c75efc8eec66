/*
 * Stand-in for the JAXB ObjectFactory of the Slovak ZEP XAdES profile's PNG verification data schema, v1.0
 * (no schema is served). Own code: registers PNGVerificationData for JAXBContext.newInstance(package).
 */
package sk.ditec.ep.signature_formats.xades_zep_png.v1;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

	public PNGVerificationData createPNGVerificationData() {
		return new PNGVerificationData();
	}
}
