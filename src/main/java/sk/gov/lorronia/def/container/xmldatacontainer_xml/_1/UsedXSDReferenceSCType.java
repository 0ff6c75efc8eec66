package sk.gov.lorronia.def.container.xmldatacontainer_xml._1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Element whose text is a schema URI with digest attributes. Because it has a value property, it
 * cannot hold child elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UsedXSDReferenceSCType", propOrder = {
    "value"
})
public class UsedXSDReferenceSCType {

    // Element text; declared anyURI but held as a String that is not checked.
    @XmlValue
    @XmlSchemaType(name = "anyURI")
    protected String value;
    // Required attributes are schema-level only. Nothing here rejects null.
    @XmlAttribute(name = "TransformAlgorithm", required = true)
    protected String transformAlgorithm;
    // Collapsed on unmarshal: outer whitespace is trimmed and inner runs shrink to one space, so "
    // x  y" becomes "x y".
    @XmlAttribute(name = "DigestMethod", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String digestMethod;
    // byte[] binds to base64Binary, so the attribute carries base64 text and this field the
    // decoded bytes.
    @XmlAttribute(name = "DigestValue", required = true)
    protected byte[] digestValue;

    public UsedXSDReferenceSCType() {
    }

    // Stores arguments as given. The digest array stays shared with the caller.
    public UsedXSDReferenceSCType(String value, String transformAlgorithm, String digestMethod, byte[] digestValue) {
        this.value = value;
        this.transformAlgorithm = transformAlgorithm;
        this.digestMethod = digestMethod;
        this.digestValue = digestValue;
    }

    /**
     * Gets the value of the value property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Gets the value of the transformAlgorithm property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getTransformAlgorithm() {
        return transformAlgorithm;
    }

    /**
     * Sets the value of the transformAlgorithm property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setTransformAlgorithm(String value) {
        this.transformAlgorithm = value;
    }

    /**
     * Gets the value of the digestMethod property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getDigestMethod() {
        return digestMethod;
    }

    /**
     * Sets the value of the digestMethod property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setDigestMethod(String value) {
        this.digestMethod = value;
    }

    /**
     * Gets the value of the digestValue property.
     *
     * @return possible object is byte[]
     */
    public byte[] getDigestValue() {
        // Returns the stored array, not a copy.
        return digestValue;
    }

    /**
     * Sets the value of the digestValue property.
     *
     * @param value allowed object is byte[]
     */
    public void setDigestValue(byte[] value) {
        this.digestValue = value;
    }

}
