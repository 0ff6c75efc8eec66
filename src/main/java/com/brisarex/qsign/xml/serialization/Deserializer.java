package com.brisarex.qsign.xml.serialization;

import app.jaxb.JaxbMarshalling;

import java.io.ByteArrayInputStream;

import javax.xml.bind.JAXBException;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Reads XML into JAXB objects. The root element is bound to the requested type whatever its name.
 */
public final class Deserializer {

    private static final XLogger LOG = XLoggerFactory.getXLogger(Deserializer.class);

    private Deserializer() {
    }

    /**
     * Null xml throws NullPointerException from ByteArrayInputStream and is not logged.
     */
    public static <T> T unmarshalXml(Class<T> type, byte[] xml) throws JAXBException {
        return unmarshalXml(type, new StreamSource(new ByteArrayInputStream(xml)), null);
    }

    /**
     * @param sourceName  popis zdroja do logu pri chybe, moze byt null
     */
    public static <T> T unmarshalXml(Class<T> type, Source source, String sourceName) throws JAXBException {
        try {
            // unmarshal(source, type) binds the root to the type whatever its element name.
            // getValue drops the JAXBElement wrapper.
            return JaxbMarshalling.createUnmarshaller(JaxbContexts.contextPath(type), type)
                    .unmarshal(source, type).getValue();
        } catch (JAXBException e) {
            // The failure is logged and rethrown unchanged, so callers still handle it. A null
            // sourceName is logged as "null".
            LOG.debug("XML ({}) sa nepodarilo nacitat ako {}", sourceName, type.getName());
            throw e;
        }
    }
}
