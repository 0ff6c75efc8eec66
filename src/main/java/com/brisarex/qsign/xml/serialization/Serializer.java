package com.brisarex.qsign.xml.serialization;

import app.jaxb.JaxbMarshalling;

import com.sun.xml.bind.marshaller.NamespacePrefixMapper;

import java.io.ByteArrayOutputStream;
import java.io.StringWriter;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlSchema;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Writes JAXB objects as XML (UTF-8).
 */
public final class Serializer {

    /**
     * This is the property name of the JAXB reference implementation the imported
     * NamespacePrefixMapper belongs to. An implementation that does not know it makes setProperty
     * throw PropertyException.
     */
    private static final String PREFIX_MAPPER = "com.sun.xml.bind.namespacePrefixMapper";

    private Serializer() {
    }

    private static Marshaller marshaller(Class<?> type) throws JAXBException {
        Marshaller marshaller = JaxbMarshalling.createMarshaller(JaxbContexts.contextPath(type), type);
        marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
        return marshaller;
    }

    /**
     * Marshals a JAXB element (or a root element object).
     *
     * @param formatted     odsadeny vystup
     * @param prefixMapper  prefixy namespace, moze byt null
     */
    public static byte[] marshal(Object element, boolean formatted, NamespacePrefixMapper prefixMapper)
            throws JAXBException {
        // The context comes from the class that declares the element, so that package's
        // ObjectFactory is used.
        Marshaller marshaller = marshaller(JaxbContexts.boundClass(element));
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, formatted);
        if (prefixMapper != null) {
            marshaller.setProperty(PREFIX_MAPPER, prefixMapper);
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // element must be a JAXBElement or an instance of an @XmlRootElement class, otherwise JAXB
        // rejects it.
        marshaller.marshal(element, output);
        return output.toByteArray();
    }

    /**
     * Marshals the value as the root element {namespace}name (settings files: formatted).
     */
    public static <T> byte[] marshal(String namespace, String name, T value, Class<T> type) throws JAXBException {
        Marshaller marshaller = marshaller(type);
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The root element is built here, so the value's class needs no @XmlRootElement. Its name
        // comes only from the arguments.
        marshaller.marshal(new JAXBElement<T>(new QName(namespace == null ? "" : namespace, name), type, value), output);
        return output.toByteArray();
    }

    /**
     * Marshals the value as an XML fragment (no XML declaration) whose root element has the given local name
     * in the XML namespace of the value's type.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static String marshal(Object value, String name) throws JAXBException {
        // Raw types are needed because getClass yields Class<? extends Object>, which the
        // JAXBElement constructor does not accept as Class<T>.
        Class type = value.getClass();
        Marshaller marshaller = marshaller(type);
        // JAXB_FRAGMENT leaves out the XML declaration, so the string can be embedded in other
        // markup.
        marshaller.setProperty(Marshaller.JAXB_FRAGMENT, Boolean.TRUE);
        StringWriter writer = new StringWriter();
        marshaller.marshal(new JAXBElement(new QName(namespaceOf(type), name), type, value), writer);
        return writer.toString();
    }

    private static String namespaceOf(Class<?> type) {
        XmlType xmlType = type.getAnnotation(XmlType.class);
        if (xmlType != null && !"##default".equals(xmlType.namespace())) {
            return xmlType.namespace();
        }
        XmlSchema schema = type.getPackage() == null ? null : type.getPackage().getAnnotation(XmlSchema.class);
        return schema == null ? "" : schema.namespace();
    }
}
