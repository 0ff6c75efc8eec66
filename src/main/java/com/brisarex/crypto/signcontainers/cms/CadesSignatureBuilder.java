/*
 * Builds a CAdES (CMS SignedData) signature fluently: create takes the options, the with-methods
 * store the data, the signer chain, an optional existing signature to extend, and the optional
 * signing time, policy, location and commitment type. sign first appends all signed attributes to
 * the shared signedAttributes vector, then builds a Bouncy Castle generator around them and stores
 * the result in cmsResult. addTimestamp and getSignerInformation read cmsResult, so they work only
 * after sign. signedAttributes is never cleared, so each builder is meant for a single sign call;
 * a second call would add every attribute again.
 */
package com.brisarex.crypto.signcontainers.cms;

import com.brisarex.crypto.certificatePath.CertificateChain;
import com.brisarex.crypto.exceptions.CadesBuilderException;
import com.brisarex.model.verify.SignerDetails;
import com.brisarex.qsign.crypto.policy.SignaturePolicy2;
import com.brisarex.qsign.crypto.policy.InvalidAsn1SignPolicy;
import com.brisarex.qsign.exceptions.InvalidASN1Exception;
import com.brisarex.qsign.exceptions.UnknownAlgorithmNameException;
import com.brisarex.qsign.web.common.CommitmentEnum;
import com.itextpdf.text.DocumentException;

import certificate.CertificateParser;
import certificate.CertificateWrapper;
import app.crypto.AlgorithmNames;
import app.crypto.DigestAlgorithms;
import signature.SignedDataWrapper;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.esf.CommitmentTypeIndication;
import org.bouncycastle.asn1.esf.SignerLocation;
import org.bouncycastle.asn1.ess.ESSCertID;
import org.bouncycastle.asn1.ess.ESSCertIDv2;
import org.bouncycastle.asn1.ess.SigningCertificate;
import org.bouncycastle.asn1.ess.SigningCertificateV2;
import org.bouncycastle.asn1.x500.DirectoryString;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.IssuerSerial;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSAttributeTableGenerator;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInfoGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SimpleAttributeTableGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TimeStampToken;

/**
 * Trieda pre vytvorenie elektronicky podpisu
 */
public class CadesSignatureBuilder {

    /**
     * Supplies the packaging and, through getPolicy, the OID of the digest algorithm used for the
     * message digest, the signing-certificate hash and the signature algorithm.
     */
    private CadesOptions options = null;
    private CertificateChain signerCertificate = null;
    private byte[] data = null;
    /**
     * Parsed existing signature to extend; its signers, certificates, CRLs and attribute
     * certificates are carried into the new container.
     */
    private CMSSignedData signedData = null;
    private SignaturePolicy2 signaturePolicy = null;
    private Date signingTime = null;
    private SignerDetails signerLocation = null;
    private CommitmentEnum commitmentType = null;
    /**
     * Set only by sign; null until then.
     */
    private SignedDataWrapper cmsResult = null;
    /**
     * Collects every signed attribute in the order they are added; createGenerator turns it into
     * the attribute table of the new signer.
     */
    final ASN1EncodableVector signedAttributes = new ASN1EncodableVector();

    private CadesSignatureBuilder(CadesOptions options) {
        this.options = options;
    }

    /**
     * Vytvorenie priebežne uložených nastavení
     * @param options Objekt obsahujúci nastavenia
     * @return CadesSignatureBuilder
     */
    public static CadesSignatureBuilder create(CadesOptions options) {
        return new CadesSignatureBuilder(options);
    }

    /**
     * Nastavenie dát, nad ktorými sa má vytvoriť podpis
     * @param data Dáta pre podpis
     * @return CadesSignatureBuilder
     */
    public CadesSignatureBuilder withData(byte[] data) {
        this.data = data;
        return this;
    }
    /**
     * Nastavenie na rozšírenie existujúceho podpisu.
     * @param signedData Rozšírenie existujúcej podpisu
     * @return CadesSignatureBuilder
     */
    public CadesSignatureBuilder withSignedData(byte[] signedData) {
        // Parsing happens immediately and uses options.getPackaging(), which create has already
        // set; unreadable CMS input throws IllegalArgumentException here.
        this.signedData = parseSignedData(signedData);
        return this;
    }

    /**
     * Nastavenie certifikátu pre podpis
     * @param certPath Objekt reŕazca certifikátu
     * @return CadesSignatureBuilder
     */
    public CadesSignatureBuilder withSigner(CertificateChain certPath) {
        this.signerCertificate = certPath;
        return this;
    }

    /**
     * Nastavenie politiky (iba ak je CAdes-EPES)
     * @param signaturePolicy Bytove pole obsahujuce nastavenie politiky
     * @return CadesSignatureBuilder
     * @throws InvalidAsn1SignPolicy not correct ASN1 for signature policy
     * @throws Exception
     */
    public CadesSignatureBuilder withSignaturePolicy(byte[] signaturePolicy) throws InvalidAsn1SignPolicy, Exception {
        // A null policy is ignored, so no policy attribute is added.
        if (signaturePolicy != null) {
            this.signaturePolicy = new SignaturePolicy2(signaturePolicy);
        }
        return this;
    }

    /**
     * Nstavuje čas podpisu.
     * @param signingTime Čas, kedy bol podpis vytvorený
     * @return CadesSignatureBuilder
     */
    public CadesSignatureBuilder withSigningTime(Date signingTime) {
        this.signingTime = signingTime;
        return this;
    }

    /**
     * Nastavenie miesta podpisu.
     * @param signerLocation Adresa, kde bol podpis vytvorený
     * @return CadesSignatureBuilder
     */
    public CadesSignatureBuilder withSignerLocation(SignerDetails signerLocation) {
        this.signerLocation = signerLocation;
        return this;
    }

    /**
     * Nastavenie typu potvrdzovacia informácia priložená k podpisu
     * (napr. Doručenie, Prijatie, Súhlas...)
     * @param commitmentType CommitmentEnum
     * @return CadesSignatureBuilder
     */
    public CadesSignatureBuilder withCommitmentType(CommitmentEnum commitmentType) {
        this.commitmentType = commitmentType;
        return this;
    }

    /**
     * Zostavenie podpisového kontajnera
     * @param privateKey Súkromnný kľúč podpisovateľa
     * @return SignedDataWrapper
     * @throws IOException
     * @throws DocumentException
     * @throws CertificateEncodingException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     * @throws OperatorCreationException
     * @throws CMSException
     * @throws Exception
     */
    public SignedDataWrapper sign(PrivateKey privateKey) throws IOException, DocumentException, CertificateEncodingException, NoSuchAlgorithmException, NoSuchProviderException, OperatorCreationException, CMSException, Exception {
        // Attributes must exist before the generator is built, because createGenerator fixes them
        // into the attribute table; this step also throws if the data, the signer chain or a
        // required signing time is missing.
        addSignedAttributes();
        final CMSSignedDataGenerator generator = createGenerator(signedData, privateKey, signedAttributes);
        final CMSProcessableByteArray content = new CMSProcessableByteArray(data);
        // Content is encapsulated for every packaging except Detached, including a null packaging.
        final boolean encapsulate = CadesPackagingEnum.Detached != options.getPackaging();
        cmsResult = new SignedDataWrapper(generator.generate(content, encapsulate));
        return cmsResult;
    }

    /**
     * Pridanie časovej pečiatky
     * Musí nasledovať po vytvorení podpisu metódou sign
     * @param token TimeStampToken
     * @return SignedDataWrapper
     * @throws IOException
     * @throws CadesBuilderException
     */
    public SignedDataWrapper addTimestamp(TimeStampToken token) throws IOException, CadesBuilderException {
        // Extends cmsResult, so sign must have run first; the returned wrapper is new and
        // cmsResult itself is not replaced.
        return new SignatureTimestampExtender(cmsResult)
                .extend(new SignatureTimestampParameters(true, null, token));
    }

    public CertificateWrapper getSigner() {
        return signerCertificate.getFirstCertificate();
    }

    public SignedDataWrapper getCmsResult() {
        return cmsResult;
    }

    /**
     * Vráti informácie o podpisovateľovi
     * @return SignerInformation
     * @throws CadesBuilderException
     */
    public SignerInformation getSignerInformation() throws CadesBuilderException {
        // Before sign there is no result to inspect.
        if (this.cmsResult == null) {
            throw new CadesBuilderException("Podpis ešte nebol vytvorený.");
        } else {
            SignerInformation si = null;
            Iterator iter = this.cmsResult.getSignerInfos().getSigners().iterator();

            // Walks through every signer and keeps the last one in iteration order, so with
            // several signers only that one is returned; an empty signer set gives null.
            while(iter.hasNext()) {
                si = (SignerInformation)iter.next();
            }

            return si;
        }
    }

    /**
     * Vytvorenie CMS kontajneru
     * @param signedData CMSSignedData
     * @param privateKey Súkromný kľúč
     * @param signedAttrs ASN1EncodableVector
     * @return CMSSignedDataGenerator
     * @throws OperatorCreationException
     * @throws CertificateEncodingException
     * @throws IOException
     * @throws CMSException
     * @throws UnknownAlgorithmNameException
     */
    private CMSSignedDataGenerator createGenerator(CMSSignedData signedData, PrivateKey privateKey, final ASN1EncodableVector signedAttrs) throws OperatorCreationException, CertificateEncodingException, IOException, CMSException, UnknownAlgorithmNameException {
        // Assembles the generator: the new signer with fixed signed attributes, then, when
        // extending, everything from the old container, and finally one certificate store holding
        // the old certificates plus the whole signer chain.
        CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
        JcaSignerInfoGeneratorBuilder builder = new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().setProvider("BC").build());
        CMSAttributeTableGenerator signedAttrGen = new SimpleAttributeTableGenerator(new AttributeTable(signedAttrs));
        builder.setSignedAttributeGenerator(signedAttrGen);

        // The signature algorithm name is derived from the digest OID together with the key
        // algorithm of the first certificate in the chain.
        String algorithmName = AlgorithmNames.toJcaName(options.getPolicy(), signerCertificate.getFirstCertificate().getKeyAlgorithm());

        String securityProvider = "BRISAREX_Provider";

        ContentSigner cs = (new JcaContentSignerBuilder(algorithmName)).setProvider(securityProvider).build(privateKey);
        // The first certificate in the chain is treated as the signer certificate, matching the
        // one hashed into the signing-certificate attribute.
        SignerInfoGenerator sig = builder.build(cs, CertificateParser.parse((signerCertificate.getFirstCertificate().getEncoded("DER"))));
        gen.addSignerInfoGenerator(sig);
        List<CertificateWrapper> certList = new ArrayList<CertificateWrapper>();

        if (signedData != null) {
            // Copying the existing signer infos keeps earlier signatures beside the new one,
            // giving a parallel signature rather than a replacement.
            gen.addSigners(signedData.getSignerInfos());
            gen.addAttributeCertificates(signedData.getAttributeCertificates());
            gen.addCRLs(signedData.getCRLs());
            Iterator iter = signedData.getCertificates().getMatches(null).iterator();
            while (iter.hasNext()) {
                X509CertificateHolder holder = (X509CertificateHolder) iter.next();
                certList.add(new CertificateWrapper(holder));
            }
        }

        // The full chain is added after any existing certificates, without removing duplicates.
        for (int i = 0; i < signerCertificate.getCertificates().size(); i++) {
            certList.add(signerCertificate.getCertificates().get(i));
        }

        gen.addCertificates( buildCertStore(certList) );
        return gen;
    }

    /**
     * Converts each wrapper to an X509Certificate by re-parsing its DER encoding, since
     * JcaCertStore takes JCA certificates.
     */
    private JcaCertStore buildCertStore(List<CertificateWrapper> certList) throws IOException, CertificateEncodingException {
        ArrayList<X509Certificate> tmpCertList = new ArrayList<X509Certificate>();
        for (int i = 0; i < certList.size(); i++) {
            tmpCertList.add(CertificateParser.parse(certList.get(i).getEncoded("DER")));
        }
        return new JcaCertStore(tmpCertList);
    }

    /**
     * Vytvorenie a pridanie atributov
     *
     * @return ASN1EncodableVector
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     * @throws CertificateEncodingException
     * @throws IOException
     * @throws InvalidASN1Exception
     * @throws CadesBuilderException
     * @throws UnknownAlgorithmNameException
     */
    protected ASN1EncodableVector addSignedAttributes() throws NoSuchAlgorithmException, NoSuchProviderException, CertificateEncodingException, IOException, InvalidASN1Exception, CadesBuilderException, UnknownAlgorithmNameException {

        // The content-type attribute is always added first and is fixed to one OID whatever data
        // is signed.
        addAttribute(CMSAttributes.contentType.getId(), new ASN1ObjectIdentifier("1.2.840.113549.1.7.1"));

        // When the options demand a signing time, it must have been set with withSigningTime, or
        // signing fails.
        if (options.isIncludeSigningTime()) {
            if (signingTime == null) {
                throw new CadesBuilderException("Nie je nastavený čas podpisu");
            }
            addAttribute(CMSAttributes.signingTime.getId(), new Time(signingTime));

        }

        // Checked after the attributes above are already appended, so a failed call still leaves
        // them in the shared vector.
        if (data == null) {
            throw new CadesBuilderException("Nie sú nastavené dáta na podpísanie");
        }

        // The "policy" value from the options is a digest OID; it is turned into an algorithm name
        // for MessageDigest with the Bouncy Castle provider.
        String algName = DigestAlgorithms.digestNameFromOid(options.getPolicy());

        String provider = "BC";

        MessageDigest dataDigest = MessageDigest.getInstance(algName, provider);

        // The digest is taken over the raw data, so a detached signature still binds the content.
        addAttribute(CMSAttributes.messageDigest.getId(), new DEROctetString(dataDigest.digest(data)));

        // The same MessageDigest is reused for the certificate hash; digest() resets it after the
        // data hash, so the two hashes do not mix.
        addSigningCertificate(algName, dataDigest);

        addSignaturePolicy();

        addSignerLocation();

        addCommitmentType();

        return signedAttributes;
    }

    /**
     * Parsovanie výrobenho podpisu uloženého do bajtového poľa späť na objekt
     * @param encoded Bajtové pole
     * @return CMSSignedData
     */
    private CMSSignedData parseSignedData(byte[] encoded) {
        // No existing signature means a fresh container with only the new signer.
        if (encoded == null) {
            return null;
        }
        CMSSignedData data = null;
        try {
            data = new CMSSignedData(encoded);

            // With Enveloping packaging, a parsed container without encapsulated content is
            // dropped and null is returned, so nothing from it is extended.
            if (CadesPackagingEnum.Enveloping == options.getPackaging() && data.getSignedContent().getContent() == null) {
                data = null;
            }

        } catch (CMSException e) {
            // An unreadable signature is reported as an invalid argument to withSignedData.
            throw new IllegalArgumentException("The signature to extend could not be read.", e);
        } catch (Exception e) {
        }
        return data;
    }

    /**
     * Konverzia reazca na formát podporovaný v certifikátoch
     * @param s Vstupný reťazec
     * @return DERUTF8String
     * @throws IOException
     */
    private DERUTF8String toUtf8String(String s) throws IOException {
        // DirectoryString picks the UTF-8 string form, and its encoding is re-read as
        // DERUTF8String for the SignerLocation fields.
        DirectoryString ds = new DirectoryString(s);
        return (DERUTF8String) DERUTF8String.getInstance(ds.getEncoded());
    }

    /**
     * Pridanie certifikátu podpisovateľa k podpisu
     * @param algName
     * @param messageDigest
     * @throws IOException
     * @throws CadesBuilderException
     */
    private void addSigningCertificate(String algName, MessageDigest messageDigest) throws IOException, CadesBuilderException {
        // The signer chain is required; without it no signing-certificate attribute can be built.
        if (signerCertificate == null) {
            throw new CadesBuilderException("Nie je nastavená cesta podpisovataľa.");
        }
        final CertificateWrapper signCert = signerCertificate.getFirstCertificate();
        // Only a digest name equal to SHA1, ignoring case, uses the version-one structure with a
        // bare certificate hash; any other name uses version two.
        if (algName.equalsIgnoreCase("SHA1")) { // budeme pouzívat puvodný signing certificate
            ESSCertID essCertID = new ESSCertID(messageDigest.digest(signCert.getCertificateData()));
            addAttribute("1.2.840.113549.1.9.16.2.12", new SigningCertificate(essCertID));
        } else { // pouzijeme novsi signing certificate v2
            X509CertificateHolder x509CertificateHolder = signCert.getCertificateHolder();
            // Version two also records the hash algorithm and the issuer name with serial number,
            // so the certificate can be identified without the SHA-1 default.
            ESSCertIDv2 essCertIDv2 = new ESSCertIDv2(
                    new AlgorithmIdentifier(new ASN1ObjectIdentifier(DigestAlgorithms.oidFromDigestName(algName))),
                    messageDigest.digest(signCert.getCertificateData()),
                    new IssuerSerial(new GeneralNames(new GeneralName(x509CertificateHolder.getIssuer())), x509CertificateHolder.getSerialNumber()));
            addAttribute("1.2.840.113549.1.9.16.2.47", new SigningCertificateV2(new ESSCertIDv2[]{essCertIDv2}));
        }

    }

    /**
     * Pridanie politiky podpisu
     * @throws InvalidASN1Exception
     * @throws NoSuchAlgorithmException
     */
    private void addSignaturePolicy() throws InvalidASN1Exception, NoSuchAlgorithmException {
        if (signaturePolicy == null) {
            return;
        }
        // The policy attribute is built by SignaturePolicy2 with a fixed OID argument, independent
        // of the options' digest OID.
        signedAttributes.add(signaturePolicy.buildAttribute("2.16.840.1.101.3.4.2.1"));

    }

    /**
     * Nastavenie miesta podpisu (krajina, súrandnice alebo adresa)
     * @throws IOException
     * @throws InvalidASN1Exception
     * @throws CadesBuilderException
     */
    private void addSignerLocation() throws IOException, InvalidASN1Exception, CadesBuilderException {
        // Location is added only when the options allow it and withSignerLocation supplied
        // details.
        if (!options.isIncludeLocation()) {
            return;
        }
        if (signerLocation != null) {
            DERUTF8String stateOrProvince = null;
            DERUTF8String postalAddress = null;
            int length = 0;
            // The serial-number field, when non-empty, becomes the first postal-address line.
            if (!StringUtils.isEmpty(signerLocation.getSerialNumber())) {
                stateOrProvince = toUtf8String(signerLocation.getSerialNumber());
                length++;
            }
            if (!StringUtils.isEmpty(signerLocation.getPolicy())) {
                // A policy value longer than 30 characters throws before the attribute is built.
                if (signerLocation.getPolicy().length() > 30) {
                    throw new CadesBuilderException("State or province must be less than 30 chars");
                }
                postalAddress = toUtf8String(signerLocation.getPolicy());
                length++;
            }

            // The array is sized to the non-empty fields only; for example, with only the policy
            // set, length is 1 and the policy goes to index 0, while with both set the serial
            // number is at 0 and the policy at 1.
            ASN1Encodable[] postalAddressEncodables = new ASN1Encodable[length];
            if (stateOrProvince != null) {
                postalAddressEncodables[0] = stateOrProvince;
            }
            if (postalAddress != null) {
                postalAddressEncodables[length == 2 ? 1 : 0] = postalAddress;
            }

            /*Sequence of 1 to 6 unbounded DirectoryStrings.
              Contiguous elements may be of different string types.
              Each element must conform to its particular string type-specific maximum string length (ub-locality-name,
              ub-state-name, ub-organization-name, ub-organizational-unit-name, ub-domain-defined-attributes).*/

            //postal address is array of max 6 utf8 strings
            DERSequence postalAddressSequence = null;
            // With both fields empty the postal address stays null, so the attribute carries no
            // address part.
            if (length > 0) {
                postalAddressSequence = new DERSequence(postalAddressEncodables);
            }

            // The attribute is added only if issuer or signer name is non-empty; otherwise any
            // postal address built above is discarded.
            if ((!StringUtils.isEmpty(signerLocation.getSignerName()) || !StringUtils.isEmpty(signerLocation.getIssuer()))) {

                // In the SignerLocation constructor, the issuer fills the first (country) slot and
                // the signer name the second (locality) slot; empty values become null.
                addAttribute("1.2.840.113549.1.9.16.2.17",
                        new SignerLocation(StringUtils.isEmpty(signerLocation.getIssuer()) ? null : toUtf8String(signerLocation.getIssuer()),
                                StringUtils.isEmpty(signerLocation.getSignerName()) ? null : toUtf8String(signerLocation.getSignerName()), postalAddressSequence));

            }

        }

    }

    /**
     * Pridanie hodnoty pre commitment type indication
     * @throws UnsupportedOperationException
     */
    private void addCommitmentType() throws UnsupportedOperationException {
        // NotSet is treated like null, so no commitment attribute is added.
        if (commitmentType == null || commitmentType == CommitmentEnum.NotSet) {
            return;
        }
        String oid = null;
        // Each supported value maps to its own commitment OID; any other value throws
        // UnsupportedOperationException.
        switch (commitmentType) {
            case Origin:
                oid = "1.2.840.113549.1.9.16.6.1";
                break;
            case Receipt:
                oid = "1.2.840.113549.1.9.16.6.2";
                break;
            case Delivery:
                oid = "1.2.840.113549.1.9.16.6.3";
                break;
            case Sender:
                oid = "1.2.840.113549.1.9.16.6.4";
                break;
            case Approval:
                oid = "1.2.840.113549.1.9.16.6.5";
                break;
            case Creation:
                oid = "1.2.840.113549.1.9.16.6.6";
                break;
            default:
                throw new UnsupportedOperationException("Not supported value for commitment: " + commitmentType);
        }

        addAttribute("1.2.840.113549.1.9.16.2.16", new CommitmentTypeIndication(new ASN1ObjectIdentifier(oid)));
    }

    /**
     * Wraps a single value in a DER set as one CMS attribute and appends it to the shared vector,
     * keeping insertion order.
     */
    private void addAttribute(String oid, ASN1Encodable object) {
        Attribute a = new Attribute(new ASN1ObjectIdentifier(oid), new DERSet(object));
        signedAttributes.add(a);
    }

}
