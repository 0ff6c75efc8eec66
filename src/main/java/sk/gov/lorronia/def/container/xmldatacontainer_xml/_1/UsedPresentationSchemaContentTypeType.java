/*
 * Binds the ContentType attribute of presentation schemas to a Java enum with a single allowed
 * value. value() gives the XML text, and fromValue maps text back to the constant.
 */
package sk.gov.lorronia.def.container.xmldatacontainer_xml._1;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "UsedPresentationSchemaContentTypeType")
@XmlEnum
public enum UsedPresentationSchemaContentTypeType {

    @XmlEnumValue("application/xslt+xml")
    APPLICATION_XSLT_XML("application/xslt+xml");
    private final String value;

    UsedPresentationSchemaContentTypeType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching uses equals, so it is exact and case-sensitive. Any other string, for example
     * "text/xsl", throws IllegalArgumentException carrying that string, and so does null.
     */
    public static UsedPresentationSchemaContentTypeType fromValue(String v) {
        for (UsedPresentationSchemaContentTypeType c: UsedPresentationSchemaContentTypeType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
