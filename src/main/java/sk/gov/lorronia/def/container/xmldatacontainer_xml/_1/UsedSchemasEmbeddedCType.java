package sk.gov.lorronia.def.container.xmldatacontainer_xml._1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UsedSchemasEmbeddedCType", propOrder = {"usedXSDEmbedded", "usedPresentationSchemaEmbedded"})
public class UsedSchemasEmbeddedCType {

    // Both children are required by the schema only. Null is accepted here, and a null child is
    // simply left out when marshalling.
    @XmlElement(name = "UsedXSDEmbedded", required = true)
    protected UsedXSDEmbeddedCType usedXSDEmbedded;
    @XmlElement(name = "UsedPresentationSchemaEmbedded", required = true)
    protected UsedPresentationSchemaEmbeddedCType usedPresentationSchemaEmbedded;

    public UsedSchemasEmbeddedCType() {
    }

    // Stores both arguments as given, with no null check.
    public UsedSchemasEmbeddedCType(UsedXSDEmbeddedCType usedXSDEmbedded, UsedPresentationSchemaEmbeddedCType usedPresentationSchemaEmbedded) {
        this.usedXSDEmbedded = usedXSDEmbedded;
        this.usedPresentationSchemaEmbedded = usedPresentationSchemaEmbedded;
    }

    /**
     * Gets the value of the usedXSDEmbedded property.
     *
     * @return possible object is {@link UsedXSDEmbeddedCType }
     *
     */
    public UsedXSDEmbeddedCType getUsedXSDEmbedded() {
        return usedXSDEmbedded;
    }

    /**
     * Sets the value of the usedXSDEmbedded property.
     *
     * @param value allowed object is {@link UsedXSDEmbeddedCType }
     *
     */
    public void setUsedXSDEmbedded(UsedXSDEmbeddedCType value) {
        this.usedXSDEmbedded = value;
    }

    /**
     * Gets the value of the usedPresentationSchemaEmbedded property.
     *
     * @return possible object is {@link UsedPresentationSchemaEmbeddedCType }
     *
     */
    public UsedPresentationSchemaEmbeddedCType getUsedPresentationSchemaEmbedded() {
        return usedPresentationSchemaEmbedded;
    }

    /**
     * Sets the value of the usedPresentationSchemaEmbedded property.
     *
     * @param value allowed object is {@link UsedPresentationSchemaEmbeddedCType }
     *
     */
    public void setUsedPresentationSchemaEmbedded(UsedPresentationSchemaEmbeddedCType value) {
        this.usedPresentationSchemaEmbedded = value;
    }

}
