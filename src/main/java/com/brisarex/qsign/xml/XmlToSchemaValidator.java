package com.brisarex.qsign.xml;

import com.google.common.base.Optional;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;
import org.xml.sax.SAXException;

/**
 * Validates an XML document against a W3C XML schema (XSD).
 */
public final class XmlToSchemaValidator {

    private static final XLogger LOG = XLoggerFactory.getXLogger(XmlToSchemaValidator.class);

    private XmlToSchemaValidator() {
    }

    public static boolean validateXmlToSchema(byte[] xml, byte[] xsd, boolean validWithoutSchema, boolean logErrors) {
        // A null schema is treated the same as a missing one.
        return validateXmlToSchema(xml, Optional.fromNullable(xsd), validWithoutSchema, logErrors);
    }

    /**
     * @param xml                 validovany dokument
     * @param xsd                 schema; ak chyba alebo je prazdna, vysledok je {@code validWithoutSchema}
     * @param validWithoutSchema  vysledok, ked schema nie je k dispozicii
     * @param logErrors           zapisat dovod neplatnosti do logu ako varovanie (inak len debug)
     * @return true, ak dokument zodpoveda scheme
     */
    public static boolean validateXmlToSchema(byte[] xml, Optional<byte[]> xsd, boolean validWithoutSchema, boolean logErrors) {
        // A missing or empty schema decides the result before the document is looked at, so even a
        // null xml returns validWithoutSchema.
        if (!xsd.isPresent() || xsd.get().length == 0) {
            return validWithoutSchema;
        }
        // When a schema is present, a null document is always invalid.
        if (xml == null) {
            return false;
        }
        try {
            // The schema is compiled again on every call. Nothing is cached between calls.
            Schema schema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
                    .newSchema(new StreamSource(new ByteArrayInputStream(xsd.get())));
            schema.newValidator().validate(new StreamSource(new ByteArrayInputStream(xml)));
            return true;
        } catch (SAXException | IOException e) {
            if (logErrors) {
                LOG.warn("XML dokument nie je platny podla XSD: " + e.getMessage());
            } else {
                LOG.debug("XML dokument nie je platny podla XSD: " + e.getMessage());
            }
            return false;
        }
    }
}
