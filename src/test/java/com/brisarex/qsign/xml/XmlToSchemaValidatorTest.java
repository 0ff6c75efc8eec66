/*
 * Checks that XmlToSchemaValidator.validateXmlToSchema accepts XML matching a given schema,
 * rejects XML that breaks it, and follows its third argument when no schema is passed.
 */
package com.brisarex.qsign.xml;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import com.google.common.base.Optional;

class XmlToSchemaValidatorTest {

    /**
     * One form element holding a single amount of type xs:int.
     */
    private static final byte[] XSD = ("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:form' "
            + "xmlns='urn:form' elementFormDefault='qualified'><xs:element name='form'><xs:complexType><xs:sequence>"
            + "<xs:element name='amount' type='xs:int'/></xs:sequence></xs:complexType></xs:element></xs:schema>")
            .getBytes(StandardCharsets.UTF_8);

    @Test
    void formIsCheckedAgainstItsSchema() {
        byte[] valid = "<form xmlns='urn:form'><amount>12</amount></form>".getBytes(StandardCharsets.UTF_8);
        // "dvanast" does not parse as xs:int, while "12" does.
        byte[] invalid = "<form xmlns='urn:form'><amount>dvanast</amount></form>".getBytes(StandardCharsets.UTF_8);
        assertTrue(XmlToSchemaValidator.validateXmlToSchema(valid, XSD, false, false));
        assertFalse(XmlToSchemaValidator.validateXmlToSchema(invalid, XSD, false, false));
        // With an absent schema the third argument decides: true passes the same valid XML, and
        // false fails it.
        assertTrue(XmlToSchemaValidator.validateXmlToSchema(valid, Optional.<byte[]>absent(), true, false));
        assertFalse(XmlToSchemaValidator.validateXmlToSchema(valid, Optional.<byte[]>absent(), false, false));
    }
}
