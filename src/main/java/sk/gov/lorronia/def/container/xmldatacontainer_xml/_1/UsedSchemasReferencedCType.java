package sk.gov.lorronia.def.container.xmldatacontainer_xml._1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UsedSchemasReferencedCType", propOrder = {
    "usedXSDReference",
    "usedPresentationSchemaReference"
})
public class UsedSchemasReferencedCType {

    // Required only in the schema. The constructor and setters accept null, and a null child is
    // omitted on output.
    @XmlElement(name = "UsedXSDReference", required = true)
    protected UsedXSDReferenceSCType usedXSDReference;
    @XmlElement(name = "UsedPresentationSchemaReference", required = true)
    protected UsedPresentationSchemaReferenceSCType usedPresentationSchemaReference;

    public UsedSchemasReferencedCType() {
    }

    // Stores both references as given; the objects are shared, not copied.
    public UsedSchemasReferencedCType(UsedXSDReferenceSCType usedXSDReference, UsedPresentationSchemaReferenceSCType usedPresentationSchemaReference) {
        this.usedXSDReference = usedXSDReference;
        this.usedPresentationSchemaReference = usedPresentationSchemaReference;
    }

    /**
     * Gets the value of the usedXSDReference property.
     *
     * @return possible object is {@link UsedXSDReferenceSCType }
     *
     */
    public UsedXSDReferenceSCType getUsedXSDReference() {
        return usedXSDReference;
    }

    /**
     * Sets the value of the usedXSDReference property.
     *
     * @param value allowed object is {@link UsedXSDReferenceSCType }
     *
     */
    public void setUsedXSDReference(UsedXSDReferenceSCType value) {
        this.usedXSDReference = value;
    }

    /**
     * Gets the value of the usedPresentationSchemaReference property.
     *
     * @return possible object is {@link UsedPresentationSchemaReferenceSCType }
     *
     */
    public UsedPresentationSchemaReferenceSCType getUsedPresentationSchemaReference() {
        return usedPresentationSchemaReference;
    }

    /**
     * Sets the value of the usedPresentationSchemaReference property.
     *
     * @param value allowed object is {@link UsedPresentationSchemaReferenceSCType }
     *
     */
    public void setUsedPresentationSchemaReference(UsedPresentationSchemaReferenceSCType value) {
        this.usedPresentationSchemaReference = value;
    }

}
