package sk.gov.lorronia.def.container.xmldatacontainer_xml._1;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds arbitrary mixed XML content plus descriptive attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLDataCType", propOrder = {
    "content"
})
public class XMLDataCType {

    // Mixed and lax together: the list keeps text runs as String and child elements as bound
    // objects or DOM Elements, in document order. For example, "a<b/>c" gives "a", an element for
    // b, then "c".
    @XmlMixed
    @XmlAnyElement(lax = true)
    protected List<Object> content;
    @XmlAttribute(name = "Identifier")
    protected String identifier;
    @XmlAttribute(name = "Version")
    protected String version;
    // Required only in the schema. The constructor and setter accept null.
    @XmlAttribute(name = "ContentType", required = true)
    protected XMLDataContentTypeType contentType;

    public XMLDataCType() {
    }

    // The list is stored by reference, not copied. A null list is replaced by an empty one on the
    // first getContent call.
    public XMLDataCType(List<Object> content, String identifier, String version, XMLDataContentTypeType contentType) {
        this.content = content;
        this.identifier = identifier;
        this.version = version;
        this.contentType = contentType;
    }

    /**
     * Gets the value of the content property.
     *
     * <p> This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE>
     * method for the content property.
     *
     * <p> For example, to add a new item, do as follows:
     * <pre>
     *    getContent().add(newItem);
     * </pre>
     *
     *
     * <p> Objects of the following type(s) are allowed in the list {@link Object } {@link String }
     *
     *
     */
    public List<Object> getContent() {
        // Created on first access, so callers can always add to the returned list even when the
        // element had no content.
        if (content == null) {
            content = new ArrayList<Object>();
        }
        return this.content;
    }

    /**
     * Gets the value of the identifier property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getIdentifier() {
        return identifier;
    }

    /**
     * Sets the value of the identifier property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setIdentifier(String value) {
        this.identifier = value;
    }

    /**
     * Gets the value of the version property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setVersion(String value) {
        this.version = value;
    }

    /**
     * Gets the value of the contentType property.
     *
     * @return possible object is {@link XMLDataContentTypeType }
     *
     */
    public XMLDataContentTypeType getContentType() {
        return contentType;
    }

    /**
     * Sets the value of the contentType property.
     *
     * @param value allowed object is {@link XMLDataContentTypeType }
     *
     */
    public void setContentType(XMLDataContentTypeType value) {
        this.contentType = value;
    }

}
