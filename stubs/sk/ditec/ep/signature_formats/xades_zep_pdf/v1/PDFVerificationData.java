/*
 * Stand-in for PDFVerificationData of the Slovak ZEP XAdES profile's PDF verification data schema, v1.0
 * (no schema is served). Own code: the element names the signed PDF object (DataTarget attribute, "#" + its Id)
 * and carries the PDF/A conformance level the document claims (PDFAConformanceLevel element).
 */
package sk.ditec.ep.signature_formats.xades_zep_pdf.v1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "PDFVerificationData")
public class PDFVerificationData {

	@XmlElement(name = "PDFAConformanceLevel")
	protected String pdfaConformanceLevel;

	@XmlAttribute(name = "DataTarget")
	protected String dataTarget;

	public String getPDFAConformanceLevel() {
		return pdfaConformanceLevel;
	}

	public String getDataTarget() {
		return dataTarget;
	}
}
