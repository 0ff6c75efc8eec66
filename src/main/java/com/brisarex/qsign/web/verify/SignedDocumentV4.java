/*
 * Extends SignatureAttachment with the details checked for one signed document: an identifier, a
 * content validation result, and optional XML schema and transformation items. The constructors
 * only forward name, content and encoding to the superclass, leaving the four fields of this class
 * null.
 */
package com.brisarex.qsign.web.verify;

import com.brisarex.qsign.web.common.SignatureAttachment;

import javax.xml.bind.annotation.XmlType;

/**
 * Lists only the properties declared in this class, in XML order; contentValidation comes second
 * although it is declared last.
 */
@XmlType(propOrder =
{ "identifier", "contentValidation", "schema", "transformation" })
public class SignedDocumentV4 extends SignatureAttachment
{

    private String identifier;
    private XmlDescriptionItemV4 schema;
    private XmlDescriptionItemV4 transformation;

    private DocumentContentValidationInfoV4 contentValidation;

    // Needed by JAXB, which creates beans through a no-argument constructor; all fields start
    // null.
    public SignedDocumentV4()
    {
    }

    public SignedDocumentV4(byte[] content)
    {
        super(content);
    }

    public SignedDocumentV4(String name, byte[] content)
    {
        super(name, content);
    }

    public SignedDocumentV4(String name, byte[] content, String encoding)
    {
        super(name, content, encoding);
    }

    public String getIdentifier()
    {
        return identifier;
    }

    public void setIdentifier(String identifier)
    {
        this.identifier = identifier;
    }

    public XmlDescriptionItemV4 getSchema()
    {
        return schema;
    }

    public void setSchema(XmlDescriptionItemV4 schema)
    {
        this.schema = schema;
    }

    public XmlDescriptionItemV4 getTransformation()
    {
        return transformation;
    }

    public void setTransformation(XmlDescriptionItemV4 transformation)
    {
        this.transformation = transformation;
    }

    public DocumentContentValidationInfoV4 getContentValidation()
    {
        return contentValidation;
    }

    public void setContentValidation(DocumentContentValidationInfoV4 contentValidation)
    {
        this.contentValidation = contentValidation;
    }

}
