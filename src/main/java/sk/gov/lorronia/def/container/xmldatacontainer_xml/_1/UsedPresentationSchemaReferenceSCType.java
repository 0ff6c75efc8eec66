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
 * Element whose text is a URI, carrying digest and presentation attributes. Because it has a value
 * property, it can hold no child elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UsedPresentationSchemaReferenceSCType", propOrder = {
    "value"
})
public class UsedPresentationSchemaReferenceSCType {

    // Element text; typed anyURI in the schema but held as a String that is not checked.
    @XmlValue
    @XmlSchemaType(name = "anyURI")
    protected String value;
    // Required attributes here are schema-level only. Nothing in this class rejects null.
    @XmlAttribute(name = "TransformAlgorithm", required = true)
    protected String transformAlgorithm;
    // Collapsed on unmarshal: leading and trailing whitespace is dropped and inner runs become one
    // space, so " a   b " reads as "a b".
    @XmlAttribute(name = "DigestMethod", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String digestMethod;
    // byte[] binds to base64Binary, so the attribute holds base64 text and this field holds the
    // decoded bytes.
    @XmlAttribute(name = "DigestValue", required = true)
    protected byte[] digestValue;
    // Limited to the constants of UsedPresentationSchemaContentTypeType, which has a single value.
    @XmlAttribute(name = "ContentType", required = true)
    protected UsedPresentationSchemaContentTypeType contentType;
    @XmlAttribute(name = "MediaDestinationTypeDescription", required = true)
    protected String mediaDestinationTypeDescription;
    // Optional, null when the attribute is absent.
    @XmlAttribute(name = "Language")
    protected String language;
    @XmlAttribute(name = "TargetEnvironment")
    protected String targetEnvironment;

    public UsedPresentationSchemaReferenceSCType() {
    }

    // Stores references as given. The digest array is shared with the caller, so later changes to
    // it show up here.
    public UsedPresentationSchemaReferenceSCType(String value, String transformAlgorithm, String digestMethod, byte[] digestValue, UsedPresentationSchemaContentTypeType contentType, String mediaDestinationTypeDescription, String language, String targetEnvironment) {
        this.value = value;
        this.transformAlgorithm = transformAlgorithm;
        this.digestMethod = digestMethod;
        this.digestValue = digestValue;
        this.contentType = contentType;
        this.mediaDestinationTypeDescription = mediaDestinationTypeDescription;
        this.language = language;
        this.targetEnvironment = targetEnvironment;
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
        // Returns the stored array itself, so writes through it change this object.
        return digestValue;
    }

    /**
     * Sets the value of the digestValue property.
     *
     * @param value allowed object is byte[]
     */
    public void setDigestValue(byte[] value) {
        // Keeps the caller's array, not a copy.
        this.digestValue = value;
    }

    /**
     * Gets the value of the contentType property.
     *
     * @return possible object is {@link UsedPresentationSchemaContentTypeType }
     *
     */
    public UsedPresentationSchemaContentTypeType getContentType() {
        return contentType;
    }

    /**
     * Sets the value of the contentType property.
     *
     * @param value allowed object is {@link UsedPresentationSchemaContentTypeType }
     *
     */
    public void setContentType(UsedPresentationSchemaContentTypeType value) {
        this.contentType = value;
    }

    /**
     * Gets the value of the mediaDestinationTypeDescription property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getMediaDestinationTypeDescription() {
        return mediaDestinationTypeDescription;
    }

    /**
     * Sets the value of the mediaDestinationTypeDescription property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setMediaDestinationTypeDescription(String value) {
        this.mediaDestinationTypeDescription = value;
    }

    /**
     * Gets the value of the language property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getLanguage() {
        return language;
    }

    /**
     * Sets the value of the language property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setLanguage(String value) {
        this.language = value;
    }

    /**
     * Gets the value of the targetEnvironment property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getTargetEnvironment() {
        return targetEnvironment;
    }

    /**
     * Sets the value of the targetEnvironment property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setTargetEnvironment(String value) {
        this.targetEnvironment = value;
    }

}
