package signverify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brisarex.conformance.eidas.BaselineConformanceCheck;
import com.brisarex.crypto.signcontainers.xades.exceptions.XadesInvalidSignatureHashException;
import com.brisarex.crypto.signcontainers.xades.validator.XadesValidator;
import com.brisarex.model.document.SignedDocument;

import conformance.cades.CadesConformance;
import signature.SignedDataWrapper;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.xml.crypto.dom.DOMStructure;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.XMLObject;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.ess.ESSCertIDv2;
import org.bouncycastle.asn1.ess.SigningCertificateV2;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.DefaultSignedAttributeTableGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Verifies signatures the test makes with its own certificate: XAdES through the XAdES verifier's validator
 * (XadesValidator, as app/verify2 runs it) and CAdES through the baseline rules the CAdES result reports
 * (CadesConformance over the program's SignedDataWrapper).
 */
class VerifySignedDocumentsTest {

    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 3600 * 1000;
    /**
     * XAdES 1.3.2 namespace for QualifyingProperties and every element child() creates.
     */
    private static final String XADES = "http://uri.etsi.org/01903/v1.3.2#";
    private static final byte[] CONTENT = "Zmluva o dielo c. 42".getBytes(StandardCharsets.UTF_8);

    /**
     * One RSA key pair serves both the signer and the TSA; both certificates are self-signed with
     * it.
     */
    private static KeyPair keys;
    private static X509Certificate signer;

    @BeforeAll
    static void makeSigner() throws Exception {
        KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
        rsa.initialize(2048);
        keys = rsa.generateKeyPair();
        signer = certificate("CN=Jozef Testovac, O=QSign, C=SK", false);
    }

    private static X509Certificate certificate(String name, boolean tsa) throws Exception {
        X500Name subject = new X500Name(name);
        Date now = new Date();
        // nanoTime serials keep the signer and TSA certificates apart; validity runs from one day
        // before now to one day after.
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(subject, BigInteger.valueOf(System.nanoTime()),
                new Date(now.getTime() - DAY), new Date(now.getTime() + DAY), subject, keys.getPublic());
        if (tsa) {
            // RFC 3161 requires the TSA certificate to carry timeStamping as a critical extended
            // key usage; BouncyCastle's TimeStampTokenGenerator rejects a certificate without it.
            builder.addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping));
        }
        return new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
    }

    /** An enveloping XAdES-BES: the document in a ds:Object, SigningTime and SigningCertificate in SignedProperties. */
    private static byte[] xades(byte[] content) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        Document doc = dbf.newDocumentBuilder().newDocument();
        XMLSignatureFactory fac = XMLSignatureFactory.getInstance("DOM");

        Element qp = doc.createElementNS(XADES, "xades:QualifyingProperties");
        // The declarations are set as attributes so exclusive canonicalization at signing sees the
        // same namespaces a parser of the written document sees; otherwise the SignedProperties
        // digest may not verify.
        qp.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:xades", XADES);
        qp.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:ds", XMLSignature.XMLNS);
        // Target must point at the signature Id "sig" given to newXMLSignature below.
        qp.setAttribute("Target", "#sig");
        Element sp = child(qp, "SignedProperties");
        sp.setAttribute("Id", "sp");
        Element ssp = child(sp, "SignedSignatureProperties");
        // A fixed signing time keeps the signed properties identical on every run.
        child(ssp, "SigningTime").setTextContent("2024-05-02T10:15:30Z");
        Element cert = child(child(child(ssp, "SigningCertificate"), "Cert"), "CertDigest");
        Element dm = doc.createElementNS(XMLSignature.XMLNS, "ds:DigestMethod");
        dm.setAttribute("Algorithm", DigestMethod.SHA256);
        cert.appendChild(dm);
        Element dv = doc.createElementNS(XMLSignature.XMLNS, "ds:DigestValue");
        // SHA-256 of the signer certificate's DER encoding, Base64 encoded, as CertDigest expects.
        dv.setTextContent(Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(signer.getEncoded())));
        cert.appendChild(dv);

        // Id "obj" is what the reference "#obj" points to; the content is carried as a text node.
        XMLObject data = fac.newXMLObject(Collections.singletonList(new DOMStructure(doc.createTextNode(new String(content, StandardCharsets.UTF_8)))),
                "obj", "text/plain", null);
        XMLObject properties = fac.newXMLObject(Collections.singletonList(new DOMStructure(qp)), null, null, null);
        DigestMethod sha256 = fac.newDigestMethod(DigestMethod.SHA256, null);
        List<Reference> references = Arrays.asList(
                fac.newReference("#obj", sha256, null, "http://www.w3.org/2000/09/xmldsig#Object", null),
                fac.newReference("#sp", sha256, null, "http://uri.etsi.org/01903#SignedProperties", null));
        KeyInfoFactory kif = fac.getKeyInfoFactory();
        XMLSignature signature = fac.newXMLSignature(
                fac.newSignedInfo(fac.newCanonicalizationMethod(CanonicalizationMethod.EXCLUSIVE, (C14NMethodParameterSpec) null),
                        fac.newSignatureMethod("http://www.w3.org/2001/04/xmldsig-more#rsa-sha256", null), references),
                kif.newKeyInfo(Collections.singletonList(kif.newX509Data(Collections.singletonList(signer)))),
                Arrays.asList(data, properties), "sig", null);
        // Signing under the empty document makes ds:Signature the root, so it envelops both
        // ds:Object elements.
        DOMSignContext context = new DOMSignContext(keys.getPrivate(), doc);
        // A DOM built in memory has no ID-typed attributes, so "#sp" resolves only once Id on
        // SignedProperties is registered.
        context.setIdAttributeNS(sp, null, "Id");
        // Elements the signature creates get the ds prefix, matching the one declared on
        // QualifyingProperties.
        context.setDefaultNamespacePrefix("ds");
        signature.sign(context);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
        return out.toByteArray();
    }

    private static Element child(Element parent, String name) {
        Element element = parent.getOwnerDocument().createElementNS(XADES, "xades:" + name);
        parent.appendChild(element);
        return element;
    }

    @Test
    void xadesSignatureIsValidAndAlteredContentIsFound() throws Exception {
        byte[] signed = xades(CONTENT);
        XadesValidator validator = new XadesValidator(signed);
        validator.validate();
        // The validator must report the certificate embedded in KeyInfo's X509Data.
        assertEquals(signer, validator.getSigningCertificate());
        assertTrue(validator.getWarnings().isEmpty(), validator.getWarnings().toString());
        List<SignedDocument> documents = validator.getDocuments();
        assertEquals(1, documents.size());
        assertTrue(new String(documents.get(0).getContent(), StandardCharsets.UTF_8).contains("Zmluva o dielo c. 42"));

        // the signed text changed after signing: the reference to it no longer matches
        byte[] altered = new String(signed, StandardCharsets.UTF_8).replace("c. 42", "c. 43").getBytes(StandardCharsets.UTF_8);
        XadesValidator tampered = new XadesValidator(altered);
        XadesInvalidSignatureHashException e = assertThrows(XadesInvalidSignatureHashException.class, tampered::validate);
        assertEquals("Reference validation failed", e.getMessage());
        // A failed reference is also reported as a warning.
        assertFalse(tampered.getWarnings().isEmpty());
    }

    /** A CAdES signature of CONTENT made by BouncyCastle, with the signed attributes the test asks for. */
    private static CMSSignedData cades(boolean signingCertificate) throws Exception {
        ASN1EncodableVector attributes = new ASN1EncodableVector();
        if (signingCertificate) {
            // An ESSCertIDv2 built from a hash alone defaults to SHA-256, matching this digest.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(signer.getEncoded());
            attributes.add(new Attribute(PKCSObjectIdentifiers.id_aa_signingCertificateV2,
                    new DERSet(new SigningCertificateV2(new ESSCertIDv2[] { new ESSCertIDv2(hash) }))));
        }
        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
        // The default generator adds content type, signing time and message digest to the
        // attributes given here.
        generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
                .setSignedAttributeGenerator(new DefaultSignedAttributeTableGenerator(new AttributeTable(attributes)))
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate()), signer));
        generator.addCertificates(new JcaCertStore(Collections.singletonList(signer)));
        // true encapsulates CONTENT inside the CMS.
        return generator.generate(new CMSProcessableByteArray(CONTENT), true);
    }

    /** Adds an RFC 3161 signature time stamp over the signature value, as a TSA would issue it. */
    private static CMSSignedData timestamped(CMSSignedData cms) throws Exception {
        // cades always makes exactly one signer.
        SignerInformation si = cms.getSignerInfos().getSigners().iterator().next();
        X509Certificate tsaCert = certificate("CN=Test TSA, O=QSign, C=SK", true);
        TimeStampTokenGenerator tsa = new TimeStampTokenGenerator(new JcaSimpleSignerInfoGeneratorBuilder()
                .build("SHA256withRSA", keys.getPrivate(), tsaCert), new JcaDigestCalculatorProviderBuilder().build()
                .get(new AlgorithmIdentifier(TSPAlgorithms.SHA256)), new ASN1ObjectIdentifier("1.2.3.4"));
        tsa.addCertificates(new JcaCertStore(Collections.singletonList(tsaCert)));
        // A signature time stamp covers the hash of the signature value, not of the content.
        byte[] imprint = MessageDigest.getInstance("SHA-256").digest(si.getSignature());
        byte[] token = tsa.generate(new TimeStampRequestGenerator().generate(TSPAlgorithms.SHA256, imprint), BigInteger.ONE, new Date())
                .getEncoded();
        // The new table holds only the time stamp token; replaceUnsignedAttributes drops any
        // earlier unsigned attributes.
        AttributeTable unsigned = new AttributeTable(new ASN1EncodableVector()).add(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken,
                ASN1Primitive.fromByteArray(token));
        SignerInformation stamped = SignerInformation.replaceUnsignedAttributes(si, unsigned);
        // replaceSigners returns a new CMSSignedData; the one passed in keeps no time stamp.
        return CMSSignedData.replaceSigners(cms, new SignerInformationStore(stamped));
    }

    private static BaselineConformanceCheck baseline(CMSSignedData cms) throws Exception {
        // the CMS as it is read from the file, the way the CAdES verifier parses it
        return new CadesConformance(new SignedDataWrapper(new CMSSignedData(cms.getEncoded()))).getBaseline();
    }

    @Test
    void cadesBaselineLevelFollowsSignedAndUnsignedAttributes() throws Exception {
        CMSSignedData bes = cades(true);
        // The signing-certificate-v2 attribute plus the default signed attributes reach level B.
        assertEquals("B", baseline(bes).getLevelName());
        // without signing-certificate(-v2) the signature is not even B-B
        assertEquals("NONE", baseline(cades(false)).getLevelName());
        // a signature time stamp raises it to B-T; there is no revocation data for B-LT
        assertEquals("T", baseline(timestamped(bes)).getLevelName());
    }
}
