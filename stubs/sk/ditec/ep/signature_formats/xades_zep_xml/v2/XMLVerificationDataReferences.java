/*
 * Stand-in for XMLVerificationDataReferences of the Slovak ZEP XAdES profile's XML verification data schema, v2.0
 * (no schema is served). Own code: the element names the signed XML object (DataTarget attribute, "#" + its Id) and
 * holds an XML-DSig Reference to its XSD schema (SchemaReference) and one to its visualisation XSLT (VisualTransformReference).
 */
package sk.ditec.ep.signature_formats.xades_zep_xml.v2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.w3._2000._09.xmldsig_.ReferenceType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "XMLVerificationDataReferences")
public class XMLVerificationDataReferences {

	@XmlElement(name = "SchemaReference")
	protected DataReference schemaReference;

	@XmlElement(name = "VisualTransformReference")
	protected DataReference visualTransformReference;

	@XmlAttribute(name = "DataTarget")
	protected String dataTarget;

	public DataReference getSchemaReference() {
		return schemaReference;
	}

	public DataReference getVisualTransformReference() {
		return visualTransformReference;
	}

	public String getDataTarget() {
		return dataTarget;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "DataReferenceType")
	public static class DataReference {

		@XmlElement(name = "Reference", namespace = "http://www.w3.org/2000/09/xmldsig#")
		protected ReferenceType reference;

		public ReferenceType getReference() {
			return reference;
		}
	}
}
