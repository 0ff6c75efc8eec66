/*
 * Stand-in for DataEnvAttrsType of the Slovak ZEP XAdES profile's data-signatures schema (no schema is served).
 * Own code: the attributes of a data envelope (signature it belongs to, envelope Id, URI, description),
 * bound by JAXB to the attributes of a DataEnvelopeAttributes element.
 */
package sk.ditec.ep.signature_formats.xades_zep_data_signatures.v1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataEnvAttrsType")
public class DataEnvAttrsType {

	@XmlAttribute(name = "TargetSignatureId")
	protected String targetSignatureId;

	@XmlAttribute(name = "DataEnvelopeId")
	protected String dataEnvelopeId;

	@XmlAttribute(name = "DataEnvelopeURI")
	protected String dataEnvelopeURI;

	@XmlAttribute(name = "DataEnvelopeDescr")
	protected String dataEnvelopeDescr;

	public void setTargetSignatureId(String value) {
		this.targetSignatureId = value;
	}

	public void setDataEnvelopeId(String value) {
		this.dataEnvelopeId = value;
	}

	public void setDataEnvelopeURI(String value) {
		this.dataEnvelopeURI = value;
	}

	public void setDataEnvelopeDescr(String value) {
		this.dataEnvelopeDescr = value;
	}
}
