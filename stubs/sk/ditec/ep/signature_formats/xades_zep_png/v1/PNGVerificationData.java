/*
 * Stand-in for PNGVerificationData of the Slovak ZEP XAdES profile's PNG verification data schema, v1.0
 * (no schema is served). Own code: the element names the signed image object (DataTarget attribute, "#" + its Id).
 */
package sk.ditec.ep.signature_formats.xades_zep_png.v1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "PNGVerificationData")
public class PNGVerificationData {

	@XmlAttribute(name = "DataTarget")
	protected String dataTarget;

	public String getDataTarget() {
		return dataTarget;
	}
}
