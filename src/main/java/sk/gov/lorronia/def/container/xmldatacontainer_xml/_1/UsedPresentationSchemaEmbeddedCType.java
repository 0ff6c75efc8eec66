package sk.gov.lorronia.def.container.xmldatacontainer_xml._1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access: JAXB reads and writes the fields directly and bypasses these getters and setters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UsedPresentationSchemaEmbeddedCType", propOrder = {
    "any"
})
public class UsedPresentationSchemaEmbeddedCType {

    // With lax, a child whose type is known to the context becomes that object, and any other
    // child comes back as a DOM Element. Only one child element is held.
    @XmlAnyElement(lax = true)
    protected Object any;
    // Required affects only the schema. The constructor and setters still accept null, and nothing
    // here rejects it.
    @XmlAttribute(name = "ContentType", required = true)
    protected UsedPresentationSchemaContentTypeType contentType;
    @XmlAttribute(name = "MediaDestinationTypeDescription", required = true)
    protected String mediaDestinationTypeDescription;
    // Language and TargetEnvironment are optional and stay null when absent.
    @XmlAttribute(name = "Language")
    protected String language;
    @XmlAttribute(name = "TargetEnvironment")
    protected String targetEnvironment;

    public UsedPresentationSchemaEmbeddedCType() {
    }

    // Stores the arguments as given, with no check that the required ones are non-null.
    public UsedPresentationSchemaEmbeddedCType(Object any, UsedPresentationSchemaContentTypeType contentType, String mediaDestinationTypeDescription, String language, String targetEnvironment) {
        this.any = any;
        this.contentType = contentType;
        this.mediaDestinationTypeDescription = mediaDestinationTypeDescription;
        this.language = language;
        this.targetEnvironment = targetEnvironment;
    }

    /**
     * Gets the value of the any property.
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
