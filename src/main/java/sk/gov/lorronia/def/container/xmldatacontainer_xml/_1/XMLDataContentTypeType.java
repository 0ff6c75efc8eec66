/*
 * JAXB enum with a single content-type constant, whose XML form is application/xml; charset=UTF-8.
 */
package sk.gov.lorronia.def.container.xmldatacontainer_xml._1;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "XMLDataContentTypeType")
@XmlEnum
public enum XMLDataContentTypeType {
  @XmlEnumValue("application/xml; charset=UTF-8")
  APPLICATION_XML_CHARSET_UTF_8("application/xml; charset=UTF-8");
  private final String value;

  XMLDataContentTypeType(final String v) {
    value = v;
  }

  public String value() {
    return value;
  }

  /**
   * Matching is exact and case-sensitive, so application/xml without the charset part, or null,
   * throws IllegalArgumentException.
   */
  public static XMLDataContentTypeType fromValue(final String v) {
    for (final XMLDataContentTypeType c : XMLDataContentTypeType.values()) {
      if (c.value.equals(v)) {
        return c;
      }
    }
    throw new IllegalArgumentException(v);
  }
}
