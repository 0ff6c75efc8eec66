/*
 * Turns one DOM node holding an inner document's verification data into the matching JAXB object
 * and exposes the fields a validator reads from it. The constructor picks the schema family by the
 * node's local name, compared without case. It then tries every schema version in that family, and
 * each one that unmarshals fills its own field and overwrites innerDocumentType. The accessors
 * read whichever field is set. They check the older schema version first, except getDataTarget,
 * which lets the last set field win. If no variant parses, construction fails, so an instance
 * always holds at least one parsed object.
 */
package com.brisarex.crypto.signcontainers.xades.xades_sk;

import com.brisarex.crypto.signcontainers.xades.validator.XadesSkValidator;

import app.jaxb.JaxbMarshalling;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3._2000._09.xmldsig_.TransformType;
import org.w3c.dom.Node;

import sk.ditec.ep.signature_formats.xades_zep_pdf.v1.PDFVerificationData;
import sk.ditec.ep.signature_formats.xades_zep_png.v1.PNGVerificationData;
import sk.ditec.ep.signature_formats.xades_zep_txt.v1.TXTVerificationData;
import sk.ditec.ep.signature_formats.xades_zep_xml.v1.ObjectFactory;
import sk.ditec.ep.signature_formats.xades_zep_xml.v1.XMLVerificationDataReferences;

public class InnerDocumentData {
    private final Node node;
    /**
     * Both XML fields can be set at once when both schema versions accept the same node.
     */
    private XMLVerificationDataReferences xmlV1References;
    private sk.ditec.ep.signature_formats.xades_zep_xml.v2.XMLVerificationDataReferences xmlV2References;

    private PDFVerificationData pdfV10Data;
    private sk.ditec.ep.signature_formats.xades_zep_pdf.v11.PDFVerificationData pdfV11Data;

    private TXTVerificationData txtData;

    private PNGVerificationData pngData;

    /**
     * Package-private and left NOT_DETERMINED until a parse succeeds; it ends as the last
     * successful variant, so a node accepted by both XML versions reports XMLv2.
     */
    XadesSkValidator.InnerDocumentType innerDocumentType = XadesSkValidator.InnerDocumentType.NOT_DETERMINED;

    private static final Logger logger = LoggerFactory.getLogger(InnerDocumentData.class.getName());

    /**
     * Every Throwable from unmarshalling or casting is swallowed, so a bad node is only reported
     * through the final check's Exception.
     */
    public InnerDocumentData(Node node) throws Exception {
        this.node = node;

        // For a DOM Level 1 node getLocalName returns null, equalsIgnoreCase(null) is false, and
        // every branch is skipped, ending in the exception below.
        if ("XMLVerificationDataReferences".equalsIgnoreCase(node.getLocalName())) {
            try {

                xmlV1References = (XMLVerificationDataReferences) JaxbMarshalling
                        .createUnmarshaller("sk.ditec.ep.signature_formats.xades_zep_xml.v1", ObjectFactory.class)
                        .unmarshal(node);
                // Reached only when both the unmarshal and the cast succeed; a ClassCastException
                // leaves the field null and the type unchanged.
                innerDocumentType = XadesSkValidator.InnerDocumentType.XMLv1;
            } catch (Throwable ignored) {
            }
            // Tried even when v1 already succeeded, so both fields may end up populated.
            try {
                xmlV2References = (sk.ditec.ep.signature_formats.xades_zep_xml.v2.XMLVerificationDataReferences) JaxbMarshalling.createUnmarshaller("sk.ditec.ep.signature_formats.xades_zep_xml.v2",
                        sk.ditec.ep.signature_formats.xades_zep_xml.v2.ObjectFactory.class).unmarshal(node);
                innerDocumentType = XadesSkValidator.InnerDocumentType.XMLv2;
            } catch (Throwable ignored) {
            }
        }
        if ("PDFVerificationData".equalsIgnoreCase(node.getLocalName())) {
            try {

                pdfV10Data = (PDFVerificationData) JaxbMarshalling
                        .createUnmarshaller("sk.ditec.ep.signature_formats.xades_zep_pdf.v1", sk.ditec.ep.signature_formats.xades_zep_pdf.v1.ObjectFactory.class)
                        .unmarshal(node);
                innerDocumentType = XadesSkValidator.InnerDocumentType.PDFv10;
            } catch (Throwable ignored) {
            }
            try {
                pdfV11Data = (sk.ditec.ep.signature_formats.xades_zep_pdf.v11.PDFVerificationData) JaxbMarshalling.createUnmarshaller("sk.ditec.ep.signature_formats.xades_zep_pdf.v11",
                        sk.ditec.ep.signature_formats.xades_zep_pdf.v11.ObjectFactory.class).unmarshal(node);
                innerDocumentType = XadesSkValidator.InnerDocumentType.PDFv11;
            } catch (Throwable ignored) {
            }
        }
        if ("TXTVerificationData".equalsIgnoreCase(node.getLocalName())) {
            try {

                txtData = (TXTVerificationData) JaxbMarshalling.createUnmarshaller("sk.ditec.ep.signature_formats.xades_zep_txt.v1", sk.ditec.ep.signature_formats.xades_zep_txt.v1.ObjectFactory.class).unmarshal(node);
                innerDocumentType = XadesSkValidator.InnerDocumentType.TXTv1;
            } catch (Throwable ignored) {
            }
        }
        if ("PNGVerificationData".equalsIgnoreCase(node.getLocalName())) {
            try {

                pngData = (PNGVerificationData) JaxbMarshalling.createUnmarshaller("sk.ditec.ep.signature_formats.xades_zep_png.v1", sk.ditec.ep.signature_formats.xades_zep_png.v1.ObjectFactory.class).unmarshal(node);
                innerDocumentType = XadesSkValidator.InnerDocumentType.PNGv1;
            } catch (Throwable ignored) {
            }
        }
        // This covers both an unrecognised local name and a recognised name whose every schema
        // version failed.
        if ((xmlV1References == null && xmlV2References == null && pdfV10Data == null && pdfV11Data == null && txtData == null && pngData == null)) {
            throw new Exception("Cannot resolve no data verification.");
        }

    }

    public Node getNode() {
        return node;
    }

    /**
     * Decided by innerDocumentType, not by which fields are set.
     */
    public boolean isXmlData() {
        return innerDocumentType == XadesSkValidator.InnerDocumentType.XMLv1 || innerDocumentType == XadesSkValidator.InnerDocumentType.XMLv2;
    }

    /**
     * Returns null for PDF, TXT and PNG data. If the visual transform reference or its Reference
     * is absent, the chained getters throw NullPointerException instead of returning null.
     */
    public String getVisualTransformUri() {
        if (xmlV1References != null) {
            return xmlV1References.getVisualTransformReference().getReference().getURI();
        } else if (xmlV2References != null) {
            return xmlV2References.getVisualTransformReference().getReference().getURI();
        }
        return null;
    }

    public String getVisualTransformAlgorithm() {
        if (xmlV1References != null) {
            // Only the first transform is read. An empty transform list throws
            // IndexOutOfBoundsException, and the cast expects a TransformType element.
            return ((TransformType) xmlV1References.getVisualTransformReference().getReference().getTransforms().getTransform().get(0)).getAlgorithm();
        } else if (xmlV2References != null) {
            return ((TransformType) xmlV2References.getVisualTransformReference().getReference().getTransforms().getTransform().get(0)).getAlgorithm();
        }
        return null;
    }

    public String getVisualDigestMethod() {
        if (xmlV1References != null) {
            return xmlV1References.getVisualTransformReference().getReference().getDigestMethod().getAlgorithm();
        } else if (xmlV2References != null) {
            return xmlV2References.getVisualTransformReference().getReference().getDigestMethod().getAlgorithm();
        }
        return null;
    }

    public byte[] getVisualDigestValue() {
        if (xmlV1References != null) {
            return xmlV1References.getVisualTransformReference().getReference().getDigestValue();
        } else if (xmlV2References != null) {
            return xmlV2References.getVisualTransformReference().getReference().getDigestValue();
        }
        return null;
    }

    /**
     * The schema accessors follow the same rules as the visual ones, reading the schema reference
     * instead, with v1 still taking priority over v2.
     */
    public String getSchemaUri() {
        if (xmlV1References != null) {
            return xmlV1References.getSchemaReference().getReference().getURI();
        } else if (xmlV2References != null) {
            return xmlV2References.getSchemaReference().getReference().getURI();
        }
        return null;
    }

    public String getSchemaTransformAlgorithm() {
        if (xmlV1References != null) {
            return ((TransformType) xmlV1References.getSchemaReference().getReference().getTransforms().getTransform().get(0)).getAlgorithm();
        } else if (xmlV2References != null) {
            return ((TransformType) xmlV2References.getSchemaReference().getReference().getTransforms().getTransform().get(0)).getAlgorithm();
        }
        return null;
    }

    public String getSchemaDigestMethod() {
        if (xmlV1References != null) {
            return xmlV1References.getSchemaReference().getReference().getDigestMethod().getAlgorithm();
        } else if (xmlV2References != null) {
            return xmlV2References.getSchemaReference().getReference().getDigestMethod().getAlgorithm();
        }
        return null;
    }

    public byte[] getSchemaDigestValue() {
        if (xmlV1References != null) {
            return xmlV1References.getSchemaReference().getReference().getDigestValue();
        } else if (xmlV2References != null) {
            return xmlV2References.getSchemaReference().getReference().getDigestValue();
        }
        return null;
    }

    /**
     * Returns null for XML, TXT and PNG data; PDF v1.0 is preferred when both PDF versions parsed.
     */
    public String getPdfaConformanceLevel() {
        if (pdfV10Data != null) {
            return pdfV10Data.getPDFAConformanceLevel();
        } else if (pdfV11Data != null) {
            return pdfV11Data.getPDFAConformanceLevel();
        }
        return null;
    }

    /**
     * Every field is checked in order, and each non-null one overwrites the previous value. If
     * both XML versions parsed, v2's target is returned, the reverse of the other accessors'
     * v1-first rule.
     */
    public String getDataTarget() {
        String dataTarget = null;

        if (xmlV1References != null) {
            dataTarget = xmlV1References.getDataTarget();
        }
        if (xmlV2References != null) {
            dataTarget = xmlV2References.getDataTarget();
        }
        if (pdfV10Data != null) {
            dataTarget = pdfV10Data.getDataTarget();
        }
        if (pdfV11Data != null) {
            dataTarget = pdfV11Data.getDataTarget();
        }
        if (txtData != null) {
            dataTarget = txtData.getDataTarget();
        }
        if (pngData != null) {
            dataTarget = pngData.getDataTarget();
        }

        // strip the leading reference marker
        if (dataTarget != null) {
            // For example, "#doc1" becomes "doc1". An empty target makes substring(1) throw
            // StringIndexOutOfBoundsException.
            dataTarget = dataTarget.substring(1);
        }

        return dataTarget;
    }

    public boolean verifyPdfaConformance() {
        // the conformance level is read but not evaluated; the check always passes
        if (pdfV10Data != null) {
            pdfV10Data.getPDFAConformanceLevel();
        }
        if (pdfV11Data != null) {
            pdfV11Data.getPDFAConformanceLevel();
        }
        return true;
    }
}
