/*
 * JAXB binding for an XMLDataContainer element: a required XMLData child, followed by optional
 * embedded and referenced schema elements. Each is held in a field and exposed through plain
 * getters and setters.
 */
package sk.gov.lorronia.def.container.xmldatacontainer_xml._1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * With field access, JAXB reads the fields directly, and propOrder fixes the marshalled child
 * order as XMLData, UsedSchemasEmbedded, UsedSchemasReferenced.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLDataContainerCType", propOrder = {
    "xmlData",
    "usedSchemasEmbedded",
    "usedSchemasReferenced"
})
public class XMLDataContainerCType {
  @XmlElement(name = "XMLData", required = true)
  protected XMLDataCType xmlData;
  // Unlike XMLData, this element and the one below are not marked required, so a null value is
  // left out when marshalling.
  @XmlElement(name = "UsedSchemasEmbedded")
  protected UsedSchemasEmbeddedCType usedSchemasEmbedded;
  @XmlElement(name = "UsedSchemasReferenced")
  protected UsedSchemasReferencedCType usedSchemasReferenced;

  public XMLDataContainerCType() {
    super();
  }

  // Sets all three fields at once without any checks, so null arguments are stored as given.
  public XMLDataContainerCType(final XMLDataCType xmlData, final UsedSchemasEmbeddedCType usedSchemasEmbedded,
    final UsedSchemasReferencedCType usedSchemasReferenced) {
    super();
    this.xmlData = xmlData;
    this.usedSchemasEmbedded = usedSchemasEmbedded;
    this.usedSchemasReferenced = usedSchemasReferenced;
  }

  public XMLDataCType getXMLData() {
    return xmlData;
  }

  public void setXMLData(final XMLDataCType value) {
    this.xmlData = value;
  }

  public UsedSchemasEmbeddedCType getUsedSchemasEmbedded() {
    return usedSchemasEmbedded;
  }

  public void setUsedSchemasEmbedded(final UsedSchemasEmbeddedCType value) {
    this.usedSchemasEmbedded = value;
  }

  public UsedSchemasReferencedCType getUsedSchemasReferenced() {
    return usedSchemasReferenced;
  }

  public void setUsedSchemasReferenced(final UsedSchemasReferencedCType value) {
    this.usedSchemasReferenced = value;
  }
}
