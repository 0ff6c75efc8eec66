/**
 * Binds this package's classes to the container namespace, with qualified elements.
 */
@XmlSchema(namespace = "http://lorronia.gov.sk/def/container/xmldatacontainer+xml/1.1", elementFormDefault = XmlNsForm.QUALIFIED)
package sk.gov.lorronia.def.container.xmldatacontainer_xml._1;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
