/*
 * Fills the string templates of an XAdES signature for a PDF attachment. The attachment bytes go
 * into the signed properties as base64. The verification references come either from a supplied
 * signature element or from a bundled template. Each manifest reference then gets the base64
 * digest of its target, and the reference's transform algorithm decides what is hashed. Every step
 * uses String.replace, which replaces all occurrences, so a placeholder must be filled before the
 * text is parsed or hashed.
 */
package app.xades;

import com.brisarex.crypto.signcontainers.xades.xades_sk.XadesSkContainer;
import com.brisarex.crypto.signcontainers.xades.xades_sk.XadesSkSignOptions;
import com.brisarex.qsign.qsigncommons.resource.QResources;
import com.brisarex.qsign.xml.XmlTransformer;
import com.brisarex.qsign.xml.XmlUtil;

import java.io.IOException;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import app.crypto.DigestUtils;
import app.crypto.XmlCanonicalizer;
import org.sourceforge.migbase64.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PdfVerificationTemplate extends XadesSignatureBuilder {
    public PdfVerificationTemplate(XadesSkContainer container, XadesSkSignOptions input) throws ParserConfigurationException, SAXException, IOException, TransformerException, JAXBException, SignatureException {
        super(container, input);
    }

    @Override
    protected String prepareSignedProperties(String signedProperties) throws Exception {

        // The false flag asks MiGBase64 for one unbroken base64 string, with no line separators
        // inserted.
        String attachmentBase64 = Base64.encodeToString(input.getData(), false);

        // The attachment goes in as base64 text, and the Encoding attribute carries the XML-DSig
        // base64 URI to mark it as such.
        String properties = signedProperties
                .replace("{encoding_attribute}", " Encoding=\"http://www.w3.org/2000/09/xmldsig#base64\"")
                .replace("{data_signed_document}", attachmentBase64);

        return properties;
    }

    @Override
    protected String prepareSignatureProperties(String properties) throws Exception {
        String signatureProperties;

        // A caller-supplied signature element is serialized and used as it is, and the bundled
        // template and its placeholder values are then skipped.
        if(input.getSignatureElement() != null)
            signatureProperties = XmlTransformer.convertToString(input.getSignatureElement(), true);
        else
        {
            byte[] bytes = QResources.resourceAsBytes(getClass().getClassLoader().getResourceAsStream("XAdES_VERIFICATION_REFERENCES_PDF_TEMPLATE_v1x.xml"));
            signatureProperties = new String(bytes, "UTF-8");

            // validateSchema returns a fixed conformance label, and that label fills both the
            // conformance slot and the schema URI slot of this fragment.
            signatureProperties = signatureProperties
                    .replace("{id_object_SignedDocument}", signatureObjectId)
                    .replace("{pdf_conformance}", validateSchema())
                    .replace("{uri_xsd}", validateSchema())
                    .replace("{pdfVerificationData_namespace}", input.getNamespace());
        }

        // The fragment is inserted first so that its own placeholders, such as the mime type, are
        // also filled by the replacements that follow.
        String result2 = properties
                .replace("{verification_data_references_placeholder}", signatureProperties)
                .replace("{signed_document_name}", "PDF")
                .replace("{signed_document_mimetype}", input.getMimeType())
                .replace("{verification_data_mimetype}", "application/xml")
                .replace("{verification_data_identifier}", input.getNamespace())
                .replace("{signed_document_encoding}", "<xades:Encoding>http://www.w3.org/2000/09/xmldsig#base64</xades:Encoding>");

        String result;
        // Only {uri_xsd} occurrences still left in the text are affected here, because any that
        // came from the bundled fragment were already replaced above.
        if(signatureId != null)
        {
            result = result2.replace("{uri_xsd}", signatureId);
        }
        else
            result = result2.replace("{uri_xsd}", "http://schemas.gov.sk/attachment/pdf");

        return result;
    }

    @Override
    protected String insertDataObjects(String properties) throws Exception {

        String PDF_SIGNED_DATA_ALGORITHM = XmlCanonicalizer.DEFAULT_ALGORITHM;
        String PDF_SIGNED_DATA_ALGORITHM2 = "http://www.w3.org/2000/09/xmldsig#base64";

        List<String> manifestObjectsDataPlaceholders = new ArrayList<>();
        manifestObjectsDataPlaceholders.add("{base64_manifest_object_signed_data_hash}");
        manifestObjectsDataPlaceholders.add("{base64_manifest_object_verification_references_hash}");

        // The transform slot must be filled before parsing, because the loop below reads each
        // reference's Transform Algorithm from the parsed document to choose how to hash it.
        String properties2 = properties.replace("{manifest_signed_object_transform}", PDF_SIGNED_DATA_ALGORITHM2);

        // The document is parsed once and the digests are written into the string only, so each
        // referenced element is hashed as it stood before any digest placeholder was filled.
        Document document = XmlUtil.loadDocument(properties2);

        Element manifest = null;
        NodeList elementsByTagName = document.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "Manifest");
        // The i-th Manifest fills the i-th placeholder, so at most two manifests are expected; a
        // third would make get(2) throw IndexOutOfBoundsException.
        for (int i = 0; i < elementsByTagName.getLength(); i++) {

            manifest = (Element) elementsByTagName.item(i);

            // kazdy ma len jeden reference
            Element reference = XmlUtil.getFirstElement(manifest, "Reference", "http://www.w3.org/2000/09/xmldsig#");
            String uri = reference.getAttribute("URI");
            // Removes every '#', so a same-document URI such as "#obj1" becomes the id "obj1" for
            // the lookup.
            uri = uri.replace("#", "");

            Element transform = XmlUtil.getFirstElement(reference, "Transform", "http://www.w3.org/2000/09/xmldsig#");
            String algorithm = XmlUtil.getAttributeValue(transform, "Algorithm");
            Element elementById = XmlUtil.getElementById(document.getDocumentElement(), uri);

            // For the base64 transform the raw input bytes are digested directly, and the element
            // looked up above is not used.
            if(algorithm.equalsIgnoreCase(PDF_SIGNED_DATA_ALGORITHM2))
            {
                byte[] attachmentData = input.getData();

                byte[] digest = DigestUtils.digest2(context.getDigestAlgorithm(), attachmentData);
                String base64Attachment = Base64.encodeToString(digest, false);

                properties2 = properties2.replace(manifestObjectsDataPlaceholders.get(i), base64Attachment);
            }
            else
            if(algorithm.equalsIgnoreCase(PDF_SIGNED_DATA_ALGORITHM))
            {
                // Otherwise the referenced element is canonicalized, and its bytes are decoded and
                // re-encoded as UTF-8 before hashing, which leaves valid UTF-8 output byte for
                // byte the same.
                byte[] canonicalizedData = XmlCanonicalizer.canonicalizeNode(elementById);
                String hash = new String(canonicalizedData, "UTF-8");

                byte[] digest1 = DigestUtils.digest2(context.getDigestAlgorithm(), hash.getBytes("UTF-8"));
                String base641 = Base64.encodeToString(digest1, false);

                properties2 = properties2.replace(manifestObjectsDataPlaceholders.get(i), base641);
            }
            else
                throw new UnsupportedOperationException("Algorithm is not supported. Algorithm: " + algorithm);

        }

        return properties2;
    }

    /**
     * Always returns the same fixed label, whatever the input.
     */
    private String validateSchema() {
        return "No_PDF/A-1_Conformance";
    }


    @Override
    protected Map<String, String> buildPlaceholders(String content){
        // Adds the base64 transform URI as the signed-data reference algorithm, overwriting any
        // value the superclass map already holds for that key.
        Map<String, String> placeholders = super.buildPlaceholders(content);

        placeholders.put("{id_reference_manifest_object_signed_data_algorithm}", "http://www.w3.org/2000/09/xmldsig#base64");

        return placeholders;
    }

}
