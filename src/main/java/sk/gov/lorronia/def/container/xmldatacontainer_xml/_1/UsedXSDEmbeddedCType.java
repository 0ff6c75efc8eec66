package sk.gov.lorronia.def.container.xmldatacontainer_xml._1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB reads and writes the field directly, not through the accessors.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UsedXSDEmbeddedCType", propOrder = {
    "any"
})
public class UsedXSDEmbeddedCType {

    // With lax, a known element becomes its bound class and any other becomes a DOM Element.
    // TextDetector only reads the Element case.
    @XmlAnyElement(lax = true)
    protected Object any;

    public UsedXSDEmbeddedCType() {
    }

    public UsedXSDEmbeddedCType(Object any) {
        this.any = any;
    }

    /**
     * Gets the value of the any property (the embedded XML schema).
     *
     */
    public Object getAny() {
        return any;
    }

    /**
     * Sets the value of the any property.
     *
     */
    public void setAny(Object value) {
        this.any = value;
    }

}
