/*
 * Builds a XAdES XML signature over the documents held in `params`, in enveloping or detached
 * form, with the javax.xml.crypto.dsig API, and signs it into `params.getDocument()`.
 * `prepareSign` must run first. It checks the policy, creates the sign context and then builds the
 * KeyInfo, the references and the objects, including QualifyingProperties, before assembling the
 * XMLSignature in `signature`. `verify` and `getSignature` then call `sign`, which registers Id
 * attributes across the document and signs into it. `verify` also reparses the result and
 * validates its first Signature element. Every id except `objectIdBase` carries a suffix taken
 * from the signature id.
 */
package app.xades;

import app.crypto.AlgorithmNames;
import certificate.CertificateWrapper;
import com.brisarex.crypto.certificatePath.CertificateChain;
import com.brisarex.crypto.signcontainers.xades.X509KeySelector;
import com.brisarex.crypto.signcontainers.xades.XadesFormEnum;
import com.brisarex.crypto.signcontainers.xades.XadesNamespacePrefixMapper;
import com.brisarex.crypto.signcontainers.xades.XadesSignatureBuilder;
import com.brisarex.crypto.signcontainers.xades.exceptions.SignatureProcessError;
import com.brisarex.crypto.signcontainers.xades.exceptions.SignatureVerifyException;
import com.brisarex.crypto.signcontainers.xades.exceptions.UnknownSignaturePolicyAttr;
import com.brisarex.model.document.DocumentInfo;
import com.brisarex.model.document.SignedDocument;
import com.brisarex.qsign.crypto.policy.SignaturePolicy2;
import com.brisarex.qsign.xml.XmlSignature;
import com.brisarex.qsign.xml.XmlTransformer;
import com.brisarex.qsign.xml.XmlUtil;
import com.brisarex.qsign.xml.serialization.Serializer;
import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import app.crypto.XmlCanonicalizer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.CertificateEncodingException;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;

import javax.security.cert.CertificateException;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.crypto.MarshalException;
import javax.xml.crypto.URIDereferencer;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dom.DOMCryptoContext;
import javax.xml.crypto.dom.DOMStructure;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLObject;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import app.jaxb.JaxbMarshalling;
import org.apache.commons.lang.StringUtils;
import org.etsi.uri._01903.v1_3.CertIDListType;
import org.etsi.uri._01903.v1_3.CertIDListV2Type;
import org.etsi.uri._01903.v1_3.CommitmentTypeIndicationType;
import org.etsi.uri._01903.v1_3.DataObjectFormatType;
import org.etsi.uri._01903.v1_3.ObjectFactory;
import org.etsi.uri._01903.v1_3.QualifyingPropertiesType;
import org.etsi.uri._01903.v1_3.SignedDataObjectPropertiesType;
import org.etsi.uri._01903.v1_3.SignedPropertiesType;
import org.etsi.uri._01903.v1_3.SignedSignaturePropertiesType;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;
import org.sourceforge.migbase64.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Keeps state between calls: `signature` and `signContext` stay null until `prepareSign` succeeds,
 * and `sign` refuses to run while either is missing.
 */
public class XadesSignatureBuilder2 {
    private static final XLogger logger = XLoggerFactory.getXLogger(XadesSignatureBuilder2.class);

    /**
     * Supplies everything the signature is built from: the target DOM document, the documents to
     * sign, the form, the certificate chain, the algorithm URIs, the policy and the signing time.
     */
    protected final XadesSignatureBuilder params;
    protected ObjectFactory xadesFactory = new ObjectFactory();
    protected org.w3._2000._09.xmldsig_.ObjectFactory xmldsigFactory = new org.w3._2000._09.xmldsig_.ObjectFactory();

    /**
     * This base is final and is never suffixed, so enveloped objects are always named "objectId",
     * "objectId_1" and so on, whatever the signature id.
     */
    protected final String objectIdBase = "objectId";

    // Id attributes
    protected String keyInfoId = "signatureIdKeyInfo";
    protected String timestampId = "timestampId";
    /**
     * Field initializers run before the constructor body, so this concatenation uses the
     * unsuffixed `keyInfoId`. With suffix "s1", `appendIdSuffix` turns them into
     * "signatureIdKeyInfo_s1" and "ReferencesignatureIdKeyInfo_s1".
     */
    protected String referenceKeyInfoId = "Reference" + keyInfoId;
    protected String signedSignaturePropertiesId = "SignedSignaturePropertiesId";
    protected String signatureId = "epSignature";
    protected String signatureValueId = "epSignatureValue";
    protected String signedPropertiesId = "SignedPropertiesID";
    /**
     * Base for the per-document reference ids. `buildObjectId` adds an index from the second
     * document on, and `createSignedDataObjectProperties` must produce the same ids to point at
     * these references.
     */
    protected String referenceObjectId = "Reference_" + objectIdBase;
    protected String referenceSignedPropertiesId = "Reference_" + signedPropertiesId;

    protected XMLSignature signature;
    protected DOMSignContext signContext;
    /**
     * Only `setSignedBytes` writes this value. `getSignature` returns it after signing and does
     * not derive it from the signed XML.
     */
    private byte[] signedBytes = null;


    public XadesSignatureBuilder2(XadesSignatureBuilder params) {
        if (params == null){
            throw new IllegalArgumentException("params could not be null");
        }
        this.params = params;
        // Suffixes every id field exactly once. If the signature id is null, string concatenation
        // appends "_null".
        appendIdSuffix(params.getSignatureId());
    }

    public String getDigestAlgorithm() {
        return params.getDigestAlgorithm();
    }

    /**
     * Returns the signing certificate path
     */
    public CertificateChain getCertificatePath() {
        return params.getCertificatePath();
    }

    /**
     * Perform Canonicalization on specified signature value and return the result
     */
    public byte[] getCanonicalSignatureValue() throws Exception {
        // Canonicalize the signature value element
        NodeList signatureValueList = params.getDocument().getElementsByTagNameNS(XMLSignature.XMLNS,
                "SignatureValue");
        // Needs `signature` from `prepareSign` for its id and canonicalization algorithm, and a
        // SignatureValue element only exists in the document after `sign`.
        if (0 == signatureValueList.getLength()) {
            throw new Exception("Cannot find Signature Value element");
        }
        Element signatureValueElement = null;
        for (int i = 0; i < signatureValueList.getLength(); i++) {
            // The parent of a SignatureValue element is its Signature element, whose Id is
            // compared case-insensitively with the built signature's id. This picks the right
            // value when the document holds several signatures.
            Element sigElement = (Element) signatureValueList.item(i).getParentNode();
            if (sigElement.getAttribute("Id").equalsIgnoreCase(signature.getId())) {
                signatureValueElement = (Element) signatureValueList.item(i);
                // Canonicalize the found signature value element
                return XmlCanonicalizer.canonicalizeNodeWith(signatureValueElement,
                        signature.getSignedInfo().getCanonicalizationMethod().getAlgorithm());
            }
        }
        // Reached when SignatureValue elements exist but none belongs to this signature, for
        // example values left by other signatures.
        throw new Exception("No signature match. Id: " + signature.getId());
    }

    public String getSignatureId() {
        return this.signature.getId();
    }

    public byte[] getSignedXml() throws ParserConfigurationException,
            SAXException, JAXBException, IOException, TransformerConfigurationException, TransformerException {

        // In enveloping form the output is the document root's first grandchild rather than the
        // root element itself.
        if (params.getForm() == XadesFormEnum.Enveloping) {
            return XmlTransformer.convertToByteArray(params.getDocument().getFirstChild().getFirstChild());
        } else {
            return XmlTransformer.convertToByteArray(params.getDocument().getDocumentElement());
        }
    }

    public void prepareSign(PrivateKey key) throws SignatureProcessError, SignatureVerifyException,
            UnknownSignaturePolicyAttr, Exception {
        // Runs outside the try block, so an unsupported policy rule surfaces as
        // UnknownSignaturePolicyAttr before any XML is built.
        checkSignaturePolicy(params.getPolicy());
        try {
            // The context is created first because `createQualifyingProperties` registers its Id
            // attributes on `signContext`.
            signContext = createSignContext(key, XmlSignature.getXmlSignatureFactory().getURIDereferencer());

            KeyInfo keyInfo = createKeyInfo();

            // SignedInfo keeps this order: one reference per document first, then KeyInfo, then
            // SignedProperties. The last two use the same "#" plus id values that `createKeyInfo`
            // and `createQualifyingProperties` assign.
            List references = createReferences();
            references.add(createReference("#" + keyInfoId, referenceKeyInfoId,
                    "http://www.w3.org/2000/09/xmldsig#Object"));
            references.add(createReference("#" + signedPropertiesId, referenceSignedPropertiesId,
                    "http://uri.etsi.org/01903#SignedProperties"));

            // The base64 document objects (enveloping form only) come first and the
            // QualifyingProperties object comes last.
            List signedObjects = new LinkedList();
            signedObjects.addAll(createXmlObjects());
            signedObjects.add(createQualifyingProperties());

            signature = XmlSignature.getXmlSignatureFactory().newXMLSignature(createSignedInfo(references), keyInfo,
                    signedObjects, signatureId, signatureValueId);

        } catch (Throwable t) {
            // Only SignatureVerifyException passes through unchanged. Any other Throwable,
            // including errors and checked exceptions, is rethrown as SignatureProcessError
            // carrying just `t.toString()`.
            if (t instanceof SignatureVerifyException) {
                throw t;
            }
            throw new SignatureProcessError(t.toString());
        }
    }

    /**
     * Each call signs again through `sign`, then serializes the whole document and validates it.
     * Core validity of false raises SignatureVerifyException, and validation errors also count as
     * false.
     */
    public void verify()
            throws Exception {
        sign();

        byte[] results = XmlTransformer.convertToByteArray(params.getDocument());
        boolean coreValidity = validateSignature(results);
        if (!coreValidity) {
            throw new SignatureVerifyException("Core validation failed");
        }
    }

    /**
     * Signs on every call, as `verify` does, so calling both runs `signature.sign` twice.
     */
    public byte[] getSignature() throws Exception {
        sign();
        return signedBytes;
    }

    public void setSignedBytes(byte[] bytes){
        this.signedBytes = bytes;
    }

    public XadesSignatureBuilder getContext(){
        return params;
    }

    /**
     * Detached form uses the V2 signing-certificate and production-place types, while the other
     * forms use the v1 types. The policy identifier is added only when a policy is set, and the
     * production place only when a verify result is present.
     */
    protected SignedSignaturePropertiesType createSignedSignatureProperties() throws Exception {
        SignedSignaturePropertiesType ssp = xadesFactory.createSignedSignaturePropertiesType();
        ssp.setId(this.signedSignaturePropertiesId);

        // The calendar uses the default time zone, so the XML signing time carries that zone's
        // offset.
        GregorianCalendar c = new GregorianCalendar();
        c.setTime(params.getSigningTime());
        XMLGregorianCalendar date2 = DatatypeFactory.newInstance().newXMLGregorianCalendar(c);
        ssp.setSigningTime(date2);

        if (params.isDetached()) {
            ssp.setSigningCertificateV2((CertIDListV2Type) XadesV2Builder.buildSigningCertificateV2(
                    params.getDigestAlgorithm(), params.getCertificatePath()).getValue());
        } else {
            ssp.setSigningCertificate((CertIDListType) XadesBuilder.buildSigningCertificate(params.getDigestAlgorithm(),
                    params.getCertificatePath()).getValue());
        }

        if (params.getPolicy() != null) {
            ssp.setSignaturePolicyIdentifier(XadesBuilder.buildSignaturePolicyIdentifier(params.getDigestAlgorithm(),
                    params.getPolicy()));
        }

        if (params.getVerifyResult() != null) {
            if (params.isDetached()) {
                ssp.setSignatureProductionPlaceV2(XadesV2Builder.buildSignatureProductionPlaceV2(params
                        .getVerifyResult()));
            } else {
                ssp.setSignatureProductionPlace(XadesBuilder.buildSignatureProductionPlace(params.getVerifyResult()));
            }
        }

        return ssp;
    }

    protected KeyInfo createKeyInfo() throws JAXBException, ParserConfigurationException, SAXException, IOException,
            CertificateEncodingException, CertificateException {

        // Builds one X509Data per certificate, in chain order. Each child element is marshalled by
        // JAXB to bytes, parsed back into a DOM and wrapped as a DOMStructure. A chain of 3 gives
        // 3 X509Data with 3 children each, or 2 each in detached form, which has no issuer serial.
        KeyInfoFactory kif = XmlSignature.getXmlSignatureFactory().getKeyInfoFactory();
        List dataContent = new LinkedList();
        for (int i = 0; i < params.getCertificatePath().getCertificates().size(); i++) {
            List xd = new LinkedList();
            CertificateWrapper cert = params.getCertificatePath().getCertificates().get(i);
            Document doc = XmlUtil
                    .loadDocument(Serializer.marshal(xmldsigFactory.createX509DataTypeX509Certificate(cert.getEncoded()),
                            false, XadesNamespacePrefixMapper.getInstance()));

            xd.add(new DOMStructure(doc.getDocumentElement()));
            if (!params.isDetached()) {
                Document docIssuerSerial = XmlUtil.loadDocument(Serializer.marshal(XadesBuilder.buildX509IssuerSerial(cert), false,
                        XadesNamespacePrefixMapper.getInstance()));
                xd.add(new DOMStructure(docIssuerSerial.getDocumentElement()));
            }
            Document doc2 = XmlUtil
                    .loadDocument(Serializer.marshal(
                            xmldsigFactory.createX509DataTypeX509SubjectName(cert.getSubject().getSubjectName()),
                            false, XadesNamespacePrefixMapper.getInstance()));

            xd.add(new DOMStructure(doc2.getDocumentElement()));
            X509Data d = kif.newX509Data(xd);
            dataContent.add(d);
        }

        // This Id is the target of the "#" + `keyInfoId` reference added in `prepareSign`.
        return kif.newKeyInfo(dataContent, keyInfoId);
    }

    protected SignedInfo createSignedInfo(List references) throws NoSuchAlgorithmException,
            InvalidAlgorithmParameterException {
        // The canonicalization URI comes from `params.getPolicyIdentifier()`, the same URI
        // `createReference` uses as its transform, with no parameter spec.
        CanonicalizationMethod cm = XmlSignature.getXmlSignatureFactory().newCanonicalizationMethod(
                params.getPolicyIdentifier(), (C14NMethodParameterSpec) null);
        // The signature method URI is derived from the XAdES version and the key algorithm of the
        // first certificate in the chain.
        String signMethod = AlgorithmNames.toXmlUri(params.getXadesVersion(), params.getCertificatePath()
                .getFirstCertificate()
                .getKeyAlgorithm());
        SignatureMethod sm = XmlSignature.getXmlSignatureFactory().newSignatureMethod(signMethod, null);
        SignedInfo si = XmlSignature.getXmlSignatureFactory().newSignedInfo(cm, sm, references);
        return si;
    }

    protected Reference createReference(String uri, String id, String type) throws NoSuchAlgorithmException,
            InvalidAlgorithmParameterException {

        // Used for the KeyInfo and SignedProperties references, each with a single transform whose
        // URI is the policy identifier.
        Transform t = XmlSignature.getXmlSignatureFactory().newTransform(params.getPolicyIdentifier(),
                (TransformParameterSpec) null);
        DigestMethod dm = XmlSignature.getXmlSignatureFactory().newDigestMethod(params.getDigestAlgorithm(), null);

        return XmlSignature.getXmlSignatureFactory().newReference(uri, dm, Arrays.asList(t), type, id);

    }

    /**
     * Appends "_" plus the id to each id field except `objectIdBase`. Called once, from the
     * constructor; a second call would append again.
     */
    private void appendIdSuffix(String id) {
        keyInfoId = keyInfoId + "_" + id;
        timestampId = timestampId + "_" + id;
        referenceKeyInfoId = referenceKeyInfoId + "_" + id;
        signedSignaturePropertiesId = signedSignaturePropertiesId + "_" + id;
        signatureId = signatureId + "_" + id;
        signatureValueId = signatureValueId + "_" + id;
        signedPropertiesId = signedPropertiesId + "_" + id;

        referenceObjectId = referenceObjectId + "_" + id;
        referenceSignedPropertiesId = referenceSignedPropertiesId + "_" + id;

    }

    protected void sign() throws XMLSignatureException, MarshalException, Exception {
        if (signature != null && signContext != null && params.getDocument() != null) {
            // Same-document references such as "#SignedPropertiesID_s1" resolve only when the DOM
            // marks those attributes as IDs, so every non-empty Id in the document is registered
            // before signing.
            XadesSignatureBuilder2.registerIdAttributes(signContext, params.getDocument().getDocumentElement());

            // The Signature element is placed under the document element given to DOMSignContext
            // in `createSignContext`.
            signature.sign(signContext);
        } else {
            throw new Exception("You should call prepareSign before sign");
        }
    }

    private boolean validateSignature(byte[] bytes
    ) throws Exception {
        DOMValidateContext signatureContext;
        boolean validSig;
        try {
            // Works on a fresh parse of the bytes, so the registered ids and the dereferencer must
            // be set again on this context.
            Document doc = XmlUtil.loadDocument(bytes);
            NodeList list = doc.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");
            if (list.getLength() == 0) {
                return false;
            }
            // Only the first Signature element in document order is validated. With several
            // signatures in the document, the others are not checked here.
            signatureContext = new DOMValidateContext(new X509KeySelector(), list.item(0));
            // Caching references keeps the dereferenced data available on the context after
            // validation.
            signatureContext.setProperty("javax.xml.crypto.dsig.cacheReference", Boolean.TRUE);
            signatureContext.putNamespacePrefix("http://uri.etsi.org/02918/v1.2.1#", "asic");

            // Registration starts at the Signature element, so Id attributes outside it are not
            // registered for this validation.
            XadesSignatureBuilder2.registerIdAttributes(signatureContext, (Element) list.item(0));
            setDereferencer(signatureContext, XmlSignature.getXmlSignatureFactory().getURIDereferencer());

            XMLSignature xmlsig = XmlSignature.getXmlSignatureFactory().unmarshalXMLSignature(signatureContext);

            validSig = xmlsig.validate(signatureContext);

            return validSig;
        } catch (Throwable t) {
            logger.error("Verify signature error.", t);
            return false;
        }
    }

    public List<SignedDocument> getDocuments() {
        // Maps each DocumentInfo to a SignedDocument with its name, content and MIME type. Guava's
        // `toList` returns an immutable list.
        return FluentIterable.from(params.getDocuments()).transform(new Function<DocumentInfo, SignedDocument>() {
            @Override
            public SignedDocument apply(DocumentInfo info) {
                return new SignedDocument(info.getName(), info.getContent(), info.getMimeType());
            }
        }).toList();
    }

    private SignedDataObjectPropertiesType createSignedDataObjectProperties() {
        SignedDataObjectPropertiesType propertiesType = xadesFactory.createSignedDataObjectPropertiesType();
        // One DataObjectFormat per document, pointing at that document's reference id. With suffix
        // "s1", two documents give "#Reference_objectId_s1" and "#Reference_objectId_s1_1".
        for (int i = 0; i < params.getDocuments().size(); i++) {
            DocumentInfo info = params.getDocuments().get(i);
            DataObjectFormatType dataObjectFormat = xadesFactory.createDataObjectFormatType();
            dataObjectFormat.setMimeType(info.getMimeType());
            dataObjectFormat.setObjectReference("#" + buildObjectId(referenceObjectId, i));
            propertiesType.getDataObjectFormat().add(dataObjectFormat);
        }

        // One more entry, with MIME type "application/xml", describes the KeyInfo reference.
        DataObjectFormatType dataObjectFormat = xadesFactory.createDataObjectFormatType();
        dataObjectFormat.setMimeType("application/xml");
        dataObjectFormat.setObjectReference("#" + referenceKeyInfoId);
        propertiesType.getDataObjectFormat().add(dataObjectFormat);

        CommitmentTypeIndicationType commitmentTypeIndicationType = XadesBuilder.buildCommitmentTypeIndication(params
                .getCommitment());

        // A commitment indication is added only when the builder returns one for
        // `params.getCommitment()`.
        if (commitmentTypeIndicationType != null) {
            propertiesType.getCommitmentTypeIndication().add(commitmentTypeIndicationType);
        }
        return propertiesType;
    }

    private List createXmlObjects() {
        List xmlObjects = new LinkedList();
        // Only enveloping form embeds content; every other form gets an empty list. Each document
        // becomes a text node of its base64 content inside an Object whose id matches the URI
        // built in `createReferences`.
        if (params.getForm() == XadesFormEnum.Enveloping) {
            for (int i = 0; i < params.getDocuments().size(); i++) {
                DocumentInfo info = params.getDocuments().get(i);

                String strEncData = new String(Base64.encodeToByte(info.getContent(), false));
                DOMStructure domSD = new DOMStructure(params.getDocument().createTextNode(strEncData));
                XMLObject xmlObjects1 = XmlSignature.getXmlSignatureFactory().newXMLObject(Arrays.asList(domSD),
                        buildObjectId(objectIdBase, i), info.getMimeType(),
                        "http://www.w3.org/2000/09/xmldsig#base64");
                xmlObjects.add(xmlObjects1);
            }
        }

        return xmlObjects;
    }

    private String buildObjectId(String baseObjectId, int index) {
        String objectId = null;
        // Index 0 gets the bare base, and later indexes append "_" plus the index. "objectId" thus
        // yields "objectId", "objectId_1", "objectId_2".
        if (index == 0) {
            objectId = baseObjectId;
        } else {
            objectId = baseObjectId + "_" + index;
        }

        return objectId;
    }

    private List createReferences() throws ParserConfigurationException,
            UnsupportedOperationException, IOException, SAXException,
            InvalidAlgorithmParameterException, NoSuchAlgorithmException {

        List references = new LinkedList();
        for (int i = 0; i < params.getDocuments().size(); i++) {
            DocumentInfo info = params.getDocuments().get(i);
            String uri;
            // The reference URI depends on the form: a URL-encoded file name for detached form, or
            // a "#" link to the enveloped Object for enveloping form. Any other form throws
            // UnsupportedOperationException.
            switch (params.getForm()) {
                case Detached:
                    // URLEncoder writes spaces as "+" and a literal plus as "%2B", so only spaces
                    // become "%20". For example, "a b+c.txt" becomes "a+b%2Bc.txt" and then
                    // "a%20b%2Bc.txt".
                    uri = URLEncoder.encode(info.getName(),
                            StandardCharsets.UTF_8.name()).replace("+", "%20");
                    break;
                case Enveloping:
                    uri = "#" + buildObjectId(objectIdBase, i);
                    break;
                default:
                    throw new UnsupportedOperationException(params.getForm() + " is not supported");
            }
            references.add(createDataReference(uri, buildObjectId(referenceObjectId, i),
                    "http://www.w3.org/2000/09/xmldsig#Object"));
        }
        return references;
    }

    private Reference createDataReference(String uri, String id, String type
    ) throws NoSuchAlgorithmException,
            InvalidAlgorithmParameterException, ParserConfigurationException, SAXException, IOException {
        DigestMethod dm = XmlSignature.getXmlSignatureFactory().newDigestMethod(params.getDigestAlgorithm(), null);

        // Detached references carry a null transform list. Enveloping references decode base64
        // first, so the digest covers the original content rather than its encoded text.
        List transforms = null;
        switch (params.getForm()) {
            case Detached:
                break;
            case Enveloping:
                Transform transform = XmlSignature.getXmlSignatureFactory().newTransform(
                        "http://www.w3.org/2000/09/xmldsig#base64",
                        (TransformParameterSpec) null);
                transforms = Arrays.asList(transform);
                break;
            default:
                throw new UnsupportedOperationException(params.getForm() + " is not supported");
        }

        return XmlSignature.getXmlSignatureFactory().newReference(uri, dm, transforms, type, id);
    }

    private DOMSignContext createSignContext(PrivateKey key, URIDereferencer dereferencer
    ) {
        // The document element is the parent under which `sign` inserts the Signature element.
        DOMSignContext signContext = new DOMSignContext(key, params.getDocument().getDocumentElement());
        setDereferencer(signContext, dereferencer);
        // the key may be a signing process (SigningService): only the program's provider hands it the hash
        signContext.setProperty("org.jcp.xml.dsig.internal.dom.SignatureProvider", java.security.Security.getProvider("BRISAREX_Provider"));
        // These prefixes decide how the dsig and XAdES namespaces are written in the signature
        // output.
        signContext.putNamespacePrefix("http://www.w3.org/2000/09/xmldsig#", "ds");
        signContext.putNamespacePrefix("http://uri.etsi.org/01903/v1.3.2#", "xades");
        signContext.putNamespacePrefix("http://uri.etsi.org/01903/v1.4.1#", "xadesv141");
        signContext.putNamespacePrefix("http://uri.etsi.org/02918/v1.2.1#", "asic");

        return signContext;
    }

    private void setDereferencer(XMLCryptoContext signContext, URIDereferencer dereferencer) {
        // Only detached form replaces the dereferencer, wrapping the document list together with
        // the factory's default. Other forms keep the context's own dereferencer.
        if (params.getForm() == XadesFormEnum.Detached) {
            signContext.setURIDereferencer(new DocumentUriDereferencer(params.getDocuments(),
                    dereferencer));
        }
    }

    private XMLObject createQualifyingProperties() throws Exception {
        SignedPropertiesType signedProperties = xadesFactory.createSignedPropertiesType();
        // This Id must equal the one in the "#" + `signedPropertiesId` reference, and Target must
        // equal the signature id given to `newXMLSignature` in `prepareSign`.
        signedProperties.setId(signedPropertiesId);
        signedProperties.setSignedSignatureProperties(createSignedSignatureProperties());
        signedProperties.setSignedDataObjectProperties(createSignedDataObjectProperties());

        QualifyingPropertiesType qualifyingProperties = xadesFactory.createQualifyingPropertiesType();
        qualifyingProperties.setTarget("#" + signatureId);
        qualifyingProperties.setSignedProperties(signedProperties);

        Marshaller marshaller = JaxbMarshalling.createMarshaller("org.etsi.uri._01903.v1_3",
                xadesFactory.getClass());
        // Formatting is off, so the marshalled XML carries no added indentation whitespace.
        marshaller.setProperty("jaxb.formatted.output", Boolean.FALSE);
        marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", XadesNamespacePrefixMapper.getInstance());

        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            JAXBElement elm = xadesFactory.createQualifyingProperties(qualifyingProperties);
            marshaller.marshal(elm, baos);
            // The JAXB output is parsed into its own DOM. Its Id attributes are registered on
            // `signContext`, which must already exist, as `prepareSign` ensures.
            Document domDoc = XmlUtil.loadDocument(baos.toByteArray());
            DOMStructure domQualifyingProperties = new DOMStructure(domDoc.getDocumentElement());
            XadesSignatureBuilder2.registerIdAttributes(signContext, domDoc.getDocumentElement());
            // The Object itself has no id, MIME type or encoding; only its QualifyingProperties
            // content carries ids.
            XMLObject qualifyingPropertiesObj = XmlSignature.getXmlSignatureFactory().newXMLObject(
                    Arrays.asList(domQualifyingProperties), null, null, null);

            return qualifyingPropertiesObj;
        }
    }

    // Only the signed attribute OIDs listed here are accepted in a signature policy
    public static void checkSignaturePolicy(SignaturePolicy2 policy)
            throws UnknownSignaturePolicyAttr {
        // A null policy or a null rule list passes, as does an empty list. Otherwise every rule
        // must exactly equal one of the six listed strings, and the first rule that matches none
        // of them throws.
        if (policy != null) {
            LinkedList<String> attrs = policy.getSignerRuleIds();
            if (attrs != null) {
                for (String rule : attrs) {
                    if (!rule.equals("1.2.840.113549.1.9.3")
                            && !rule.equals("1.2.840.113549.1.9.4")
                            && !rule.equals("1.2.840.113549.1.9.16.2.12")
                            && !rule.equals("1.2.840.113549.1.9.16.2.15")
                            && !rule.equals("1.2.840.113549.1.9.5")
                            && !rule.equals("1.2.840.113549.1.9.16.2.47")) {
                        throw new UnknownSignaturePolicyAttr("Unkown signature attr " + rule);
                    }
                }

            }
        }
    }

    public static void registerIdAttributes(DOMCryptoContext context, Element element) {
        // Only an attribute spelled exactly "Id" and not empty is registered, with a null
        // namespace. The method then recurses depth-first through child elements, skipping text
        // and other non-element nodes.
        if (element.hasAttribute("Id") && !StringUtils.isEmpty(element.getAttribute("Id"))) {
            context.setIdAttributeNS(element, null, "Id");
        }
        NodeList nodeList = element.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            if (nodeList.item(i) instanceof Element) {
                registerIdAttributes(context, (Element) nodeList.item(i));
            }
        }
    }
}
