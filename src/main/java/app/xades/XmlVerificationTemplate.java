/*
 * Fills the XAdES signature templates for an XML document that is signed together with its schema
 * and its transformation. The document is embedded as raw XML once its processing instructions are
 * removed. The verification references come from a supplied signature element, or from a versioned
 * template whose schema and transformation digests are computed here. Every manifest reference
 * then gets the digest of its canonicalized target. Missing identifiers or a missing form name
 * raise XadesSignatureException, and placeholders are filled with String.replace, which replaces
 * all occurrences.
 */
package app.xades;

import com.brisarex.crypto.signcontainers.xades.exceptions.XadesSignatureException;
import com.brisarex.crypto.signcontainers.xades.xades_sk.XadesSkContainer;
import com.brisarex.crypto.signcontainers.xades.xades_sk.XadesSkSignOptions;
import com.brisarex.qsign.qsigncommons.resource.QResources;
import com.brisarex.qsign.xml.XmlTransformer;
import com.brisarex.qsign.xml.XmlUtil;
import com.brisarex.qsign.xml.XsltUtils;
import com.google.common.base.Strings;

import java.io.IOException;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.JAXBException;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import app.crypto.DigestUtils;
import app.crypto.XmlCanonicalizer;
import org.apache.log4j.Logger;
import org.sourceforge.migbase64.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlVerificationTemplate extends XadesSignatureBuilder {

    Logger log = Logger.getLogger(XmlVerificationTemplate.class.toString());

    public XmlVerificationTemplate(XadesSkContainer container, XadesSkSignOptions input2) throws ParserConfigurationException, SAXException, IOException, TransformerException, JAXBException, SignatureException {
        super(container, input2);
    }

    @Override
    protected String prepareSignedProperties(String signedProperties) throws Exception {

        // The input is decoded as UTF-8 so that it can be embedded inline as XML markup rather
        // than as base64.
        String attachmentXml = new String(input.getData(), "UTF-8");

        // strip the XML declaration before embedding the document
        String regex = "([<][?].*[?][>][\r]?[\n]?)";
        Pattern pattern = Pattern.compile(regex, Pattern.MULTILINE);
        Matcher matcher = pattern.matcher(attachmentXml);
        // replaceAll resets the matcher, so every match is removed and not only the one that find
        // located; other processing instructions, such as stylesheet links, are removed as well.
        if(matcher.find())
            attachmentXml = matcher.replaceAll("");

        // No Encoding attribute is set, because the content is inline XML rather than base64.
        String properties = signedProperties
                .replace("{encoding_attribute}", "")
                .replace("{data_signed_document}", attachmentXml);

        return properties;
    }

    @Override
    protected String prepareSignatureProperties(String properties) throws Exception {
        String signatureProperties;
        if(input.getSignatureElement() != null)
            signatureProperties = XmlTransformer.convertToString(input.getSignatureElement(), true);
        else
        {
            // isXades20 picks one of two bundled reference templates, and both must contain the
            // placeholders filled below.
            String fileName = (isXades20() ? "XAdES_VERIFICATION_REFERENCES_XML_TEMPLATE_v20.xml" : "XAdES_VERIFICATION_REFERENCES_XML_TEMPLATE_v11.xml");
            byte[] bytes = QResources.resourceAsBytes(getClass().getClassLoader().getResourceAsStream(fileName));
            signatureProperties = new String(bytes, "UTF-8");

            byte[] xmlSchema = this.xmlSchema;
            // The schema id is checked before use, so a missing id fails with a message instead of
            // leaving {uri_xsd} in place.
            if(signatureId == null) throw new XadesSignatureException("Nie je zadaný identifikátor schémy.");
            signatureProperties = signatureProperties.replace("{uri_xsd}", signatureId);
            // The schema is canonicalized before digesting, so formatting differences that
            // canonicalization removes do not change {hash_xsd}.
            byte[] canonicalizedXmlSchema = XmlCanonicalizer.canonicalize(xmlSchema);
            signatureProperties = signatureProperties.replace("{hash_xsd}", Base64.encodeToString(DigestUtils.digest2(context.getDigestAlgorithm(), canonicalizedXmlSchema), false));

            byte[] xmlTransformation = this.attachment;
            // signatureValueId serves as the transformation's URI, paired with the digest of the
            // canonicalized attachment bytes.
            if(signatureValueId == null) throw new XadesSignatureException("Nie je zadaný identifikátor transformácie.");
            signatureProperties = signatureProperties.replace("{uri_xslt}", signatureValueId);
            byte[] canonicalizedAttachment = XmlCanonicalizer.canonicalize(xmlTransformation);
            signatureProperties = signatureProperties
                    .replace("{hash_xslt}", Base64.encodeToString(DigestUtils.digest2(context.getDigestAlgorithm(), canonicalizedAttachment), false))
                    .replace("{digest_algorithm}", context.getDigestAlgorithm())
                    .replace("{id_object_SignedDocument}", signatureObjectId);

            // This must resolve to a non-empty type such as HTML or TXT, or signing stops with an
            // exception.
            String visualTransformType = getVisualTransformType(this.attachment);
            if(Strings.isNullOrEmpty(visualTransformType)) throw new XadesSignatureException("Nepodarilo sa získať typ transformácie (či txt, html, pdf...).");
            signatureProperties = signatureProperties.replace("{visual_transform_type}", visualTransformType);
        }

        // Inserting the fragment first lets the replacements below also reach the placeholders
        // inside it.
        String result = properties.replace("{verification_data_references_placeholder}", signatureProperties);

        // The form name is required whichever branch supplied the references.
        if(context.getDataName() == null) throw new XadesSignatureException("Nie je zadaný názov formuláru.");
        result = result.replace("{signed_document_name}", context.getDataName());
        result = result.replace("{signed_document_mimetype}", input.getMimeType());
        result = result.replace("{verification_data_mimetype}", "application/xml");
        result = result.replace("{verification_data_identifier}", input.getNamespace()) ;
        // signatureId must be non-null here even when a signature element was supplied, because
        // String.replace throws NullPointerException for a null replacement.
        result = result.replace("{uri_xsd}", signatureId);
        // Left empty, since inline XML needs no Encoding element.
        result = result.replace("{signed_document_encoding}", "");

        return result;
    }

    @Override
    protected String insertDataObjects(String properties) throws Exception {

        List<String> entriesPlaceholders = new ArrayList<>();
        entriesPlaceholders.add("{base64_manifest_object_signed_data_hash}");
        entriesPlaceholders.add("{base64_manifest_object_verification_references_hash}");

        // Every reference uses Canonical XML 1.0, so unlike the PDF variant there is no
        // per-reference algorithm check.
        String properties2 = properties.replace("{manifest_signed_object_transform}", "http://www.w3.org/TR/2001/REC-xml-c14n-20010315");
        // The document is parsed once and the digests are written into the string only, so each
        // element is hashed as it stood before any placeholder was filled.
        Document document = XmlUtil.loadDocument(properties2);

        NodeList manifests = document.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "Manifest");
        // Manifest i fills placeholder i, so more than two manifests would make get(2) throw
        // IndexOutOfBoundsException.
        for (int i = 0; i < manifests.getLength(); i++) {

            Element manifest = (Element) manifests.item(i);

            // kazdy ma len jeden reference
            Element reference = XmlUtil.getFirstElement(manifest, "Reference", "http://www.w3.org/2000/09/xmldsig#");
            String uri = reference.getAttribute("URI");
            uri = uri.replace("#", "");

            // The URI with '#' removed is looked up as an element id across the whole document.
            Element element = XmlUtil.getElementById(document.getDocumentElement(), uri);
            byte[] canonicalizedData = XmlCanonicalizer.canonicalizeNode(element);

            // The canonical bytes are decoded and re-encoded as UTF-8 before hashing, which keeps
            // valid UTF-8 output byte for byte the same.
            String toHash = new String(canonicalizedData, "UTF-8");

            byte[] digest = DigestUtils.digest2(context.getDigestAlgorithm(), toHash.getBytes("UTF-8"));
            String base64 = Base64.encodeToString(digest, false);

            properties2 = properties2.replace(entriesPlaceholders.get(i), base64);

        }

        return properties2;
    }

    @Override
    protected Map<String, String> buildPlaceholders(String content){

        Map<String, String> result = super.buildPlaceholders(content);

        // Overwrites any superclass value for this key with the Canonical XML 1.0 URI.
        result.put("{id_reference_manifest_object_signed_data_algorithm}", "http://www.w3.org/TR/2001/REC-xml-c14n-20010315");

        return result;
    }

    private String getVisualTransformType(byte[] xmlTransform) {

        // A non-null document reference from the builder takes precedence over the XSLT output
        // method.
        String ref = getDocumentRef();
        if(ref != null)
            return ref;

        String outputMethod = XsltUtils.getXsltOutputMethod(xmlTransform);
        // Only html maps to HTML; xml, text, name and any other method give TXT.
        switch (outputMethod.toLowerCase()) {
            case "xml":
                return "TXT";
            case "html":
                return "HTML";
            case "text":
                return "TXT";
            case "name":
                return "TXT";
            default:
                return "TXT";
        }
    }
}
