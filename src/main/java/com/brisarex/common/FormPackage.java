/*
 * Collects one form's files as the archive reader hands them over: addSchema keeps the first XSD
 * and reads its targetNamespace, addTransformation parses each XSLT, and complete adds a
 * missing-schema error once all files are in. Problems are gathered as error texts rather than
 * thrown, so isFailed is true whenever any was recorded, and the schema and transformation URIs
 * are built from the namespace.
 */
package com.brisarex.common;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

/**
 * One form of a form package archive: its XML schema and its XSLT transformations.
 * The form is known by the schema's target namespace: the schema is stored as NAMESPACE/form.xsd and the
 * transformations as NAMESPACE/form.xslt, the addresses a signed form names when it names none itself.
 */
public class FormPackage {

    private final String formName;
    private final List<Transformation> transformations = new ArrayList<>();
    private byte[] schemaBytes;
    private String schemaFileName;
    private String namespace;
    private final List<String> errors = new ArrayList<>();

    FormPackage(String formName) {
        this.formName = formName;
    }

    void addSchema(String fileName, byte[] content) {
        // A second schema is recorded as an error and ignored; the first one stays.
        if (schemaBytes != null) {
            errors.add("more than one XSD schema (" + schemaFileName + ", " + fileName + ")");
            return;
        }
        schemaFileName = fileName;
        schemaBytes = content;
        try {
            namespace = readTargetNamespace(content);
            // Without a targetNamespace, getSchemaUri would return "null/form.xsd" or "/form.xsd",
            // so the package is failed.
            if (namespace == null || namespace.isEmpty()) {
                errors.add("XSD schema " + fileName + " has no targetNamespace");
            }
        } catch (Exception e) {
            errors.add("XSD schema " + fileName + " cannot be read: " + e.getMessage());
        }
    }

    void addTransformation(String fileName, byte[] content) {
        try {
            transformations.add(new Transformation(content));
        } catch (Exception e) {
            errors.add("XSLT " + fileName + " cannot be read: " + e.getMessage());
        }
    }

    /** Checks the package once all its files are in. */
    void complete() {
        // Run after all files are added; only then does an absent schema mean the package has
        // none.
        if (schemaBytes == null) {
            errors.add("no XSD schema");
        }
    }

    public boolean isFailed() {
        return !errors.isEmpty();
    }

    List<String> getErrors() {
        return errors;
    }

    public String getFormName() {
        return formName;
    }

    public String getSchemaUri() {
        return namespace + "/form.xsd";
    }

    public byte[] getSchemaBytes() {
        return schemaBytes;
    }

    public String getTransformUri() {
        return namespace + "/form.xslt";
    }

    public List<Transformation> getTransformations() {
        return transformations;
    }

    private static String readTargetNamespace(byte[] xsd) throws Exception {
        XMLInputFactory factory = XMLInputFactory.newFactory();
        // DTDs and external entities are switched off, so reading the schema loads nothing from
        // outside it.
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        XMLStreamReader reader = factory.createXMLStreamReader(new ByteArrayInputStream(xsd));
        try {
            while (reader.hasNext()) {
                // Only the first start element, the schema's root, is read; its targetNamespace
                // attribute has no prefix, hence the null namespace URI.
                if (reader.next() == XMLStreamConstants.START_ELEMENT) {
                    return reader.getAttributeValue(null, "targetNamespace");
                }
            }
            return null;
        } finally {
            reader.close();
        }
    }
}
