/*
 * Stand-in for the JAXB ObjectFactory of the Slovak ZEP XAdES profile's PDF verification data schema, v1.0
 * (no schema is served). Own code: registers PDFVerificationData for JAXBContext.newInstance(package).
 */
package sk.ditec.ep.signature_formats.xades_zep_pdf.v1;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

	public PDFVerificationData createPDFVerificationData() {
		return new PDFVerificationData();
	}
}
