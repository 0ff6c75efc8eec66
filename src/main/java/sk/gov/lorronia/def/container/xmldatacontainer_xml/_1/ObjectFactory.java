/*
 * JAXB registry for this binding package. It hands out empty instances of the package's complex
 * types and wraps an XMLDataContainerCType in the root element whose namespace and local name are
 * held in _XMLDataContainer_QNAME. JAXB reads the @XmlRegistry and @XmlElementDecl annotations to
 * learn which element maps to which type.
 */
package sk.gov.lorronia.def.container.xmldatacontainer_xml._1;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _XMLDataContainer_QNAME = new QName("http://lorronia.gov.sk/def/container/xmldatacontainer+xml/1.1", "XMLDataContainer");

    public ObjectFactory() {
    }

    /**
     * Each create method returns a new instance with every field null, since the no-argument
     * constructors set no defaults.
     */
    public XMLDataContainerCType createXMLDataContainerCType() {
        return new XMLDataContainerCType();
    }

    public XMLDataCType createXMLDataCType() {
        return new XMLDataCType();
    }

    public UsedSchemasEmbeddedCType createUsedSchemasEmbeddedCType() {
        return new UsedSchemasEmbeddedCType();
    }

    public UsedSchemasReferencedCType createUsedSchemasReferencedCType() {
        return new UsedSchemasReferencedCType();
    }

    public UsedXSDEmbeddedCType createUsedXSDEmbeddedCType() {
        return new UsedXSDEmbeddedCType();
    }

    public UsedPresentationSchemaEmbeddedCType createUsedPresentationSchemaEmbeddedCType() {
        return new UsedPresentationSchemaEmbeddedCType();
    }

    public UsedXSDReferenceSCType createUsedXSDReferenceSCType() {
        return new UsedXSDReferenceSCType();
    }

    public UsedPresentationSchemaReferenceSCType createUsedPresentationSchemaReferenceSCType() {
        return new UsedPresentationSchemaReferenceSCType();
    }

    /**
     * Wraps the value as the root XMLDataContainer element. Passing null as the scope marks the
     * element as global rather than local to another type.
     */
    @XmlElementDecl(namespace = "http://lorronia.gov.sk/def/container/xmldatacontainer+xml/1.1", name = "XMLDataContainer")
    public JAXBElement<XMLDataContainerCType> createXMLDataContainer(XMLDataContainerCType value) {
        return new JAXBElement<XMLDataContainerCType>(_XMLDataContainer_QNAME, XMLDataContainerCType.class, null, value);
    }

}
