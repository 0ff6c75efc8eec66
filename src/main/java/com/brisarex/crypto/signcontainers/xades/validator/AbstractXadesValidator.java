/*
 * Parses a byte array that holds exactly one XML-DSig signature with XAdES qualifying properties,
 * then checks its signature value and every reference in SignedInfo and in any Manifest. The
 * constructor only builds the DOM. parseAndValidate must run next: it unmarshals the signature,
 * registers Id attributes, canonicalizes SignatureValue, loads manifests, signed and unsigned
 * properties and KeyInfo, and gives the signing-certificate digest to the key selector.
 * setDocumentsByUri can then install a dereferencer for detached documents. validate then checks
 * the signature, collects warnings and builds the signed document list from cached reference data,
 * with subclasses turning each reference into bytes through readReferenceBytes.
 */
package com.brisarex.crypto.signcontainers.xades.validator;

import app.xades.XadesSignatureBuilder2;

import com.brisarex.crypto.signcontainers.xades.DigestKeySelector;
import com.brisarex.crypto.signcontainers.xades.exceptions.InvalidXadesFormat;
import com.brisarex.crypto.signcontainers.xades.exceptions.XadesInvalidSignatureHashException;
import com.brisarex.model.document.SignedDocument;
import com.brisarex.model.verify.DocumentAttachment;
import com.brisarex.model.verify.SignerDetails;
import com.brisarex.qsign.qsigncommons.Mimetypes;
import com.brisarex.qsign.xml.XmlSignature;
import com.brisarex.qsign.xml.XmlToSchemaValidator;
import com.brisarex.qsign.xml.XmlUtil;
import com.google.common.base.Optional;
import com.google.common.collect.FluentIterable;
import com.google.common.io.ByteStreams;

import app.jaxb.JaxbMarshalling;
import app.crypto.XmlCanonicalizer;
import localization.Localization;
import text.TextDetector;
import certificate.CertificateWrapper;
import pki.CrlData;
import ocsp.OcspResponse;
import xades3.KeyInfoHolder;
import xades3.QualifyingPropertiesWrapper;
import xades3.SignaturePolicyWrapper;
import xades3.SignedDataObjectPropertiesWrapper;
import xades3.SignedSignaturePropertiesWrapper;
import xades3.UnsignedSignatureValues;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.Unmarshaller;
import javax.xml.crypto.Data;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.OctetStreamData;
import javax.xml.crypto.URIDereferencer;
import javax.xml.crypto.URIReference;
import javax.xml.crypto.URIReferenceException;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dom.DOMStructure;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.Manifest;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.XMLObject;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.commons.lang.StringUtils;
import org.etsi.uri._01903.v1_3.CommitmentTypeIndicationType;
import org.etsi.uri._01903.v1_3.DataObjectFormatType;
import org.etsi.uri._01903.v1_3.DigestAlgAndValueType;
import org.etsi.uri._01903.v1_3.ObjectFactory;
import org.etsi.uri._01903.v1_3.QualifyingPropertiesType;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;
import org.sourceforge.migbase64.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Holds mutable parse and validation state, so one instance serves one signature, and its methods
 * rely on parseAndValidate having run first.
 */
public abstract class AbstractXadesValidator implements XadesSignatureDetails {
  
  private static final XLogger logger = XLoggerFactory.getXLogger(AbstractXadesValidator.class);
  
  protected Document document = null;
  
  /**
   * Raw input kept as given and returned by getSignatureValue; document is parsed from it and
   * later edited in place by fixXmlVerificationDataId.
   */
  protected final byte[] originalBytes;
  
  /**
   * Shared by unmarshalling, signature and reference validation and subclass transforms;
   * setDocumentsByUri can replace its dereferencer.
   */
  protected DOMValidateContext validateContext;
  protected XMLSignature xmlSignature;
  
  // READ FROM SIGNATURE
  
  protected X509Certificate signingCertificate = null;
  
  // UnsignedProperties/UnsignedSignatureProperties/SignatureTimeStamp/EncapsulatedTimeStamp
  protected List<byte[]> timestamps = new LinkedList<>();
  
  /**
   * SignatureValue element canonicalized with the SignedInfo canonicalization algorithm.
   */
  protected byte[] signatureValue = null;
  /**
   * The same element canonicalized with exclusive canonicalization, whatever SignedInfo declares.
   */
  protected byte[] signatureValueC14n = null;
  protected byte[] canonicalSignatureValue = null;
  
  /**
   * These lists start empty and are replaced wholesale by the lists from the unsigned signature
   * properties when those elements exist.
   */
  protected List<byte[]> certificateValues = new LinkedList<>();
  protected List<byte[]> crlValues = new LinkedList<>();
  protected List<byte[]> ocspValues = new LinkedList<>();
  protected TextDetector textDetector = null;
  
  private final List<SignedDocument> documents = new LinkedList<>();
  /**
   * Read by the dereferencer installed in setDocumentsByUri; keys are compared with URL-decoded
   * reference URIs.
   */
  private Map<String, SignedDocument> documentsByUri = new HashMap<>();
  private final List<DocumentAttachment> attachments = new LinkedList<>();
  /**
   * Keyed by manifest Id, so a repeated Id keeps only the last manifest.
   */
  private final Map<String, Manifest> manifests = new HashMap<>();
  
  protected List<XadesSignatureDetails> counterSignatures;
  protected boolean valid;
  protected KeyInfoHolder keyInfoProperties;
  protected QualifyingPropertiesWrapper qualifyingProperties;
  
  // QualifyingProperties -> QualifyingPropertiesType -> SignedProperties -> SigningTime
  private Date signingTime = null;
  private SignerDetails signerDetails = null;
  // QualifyingProperties -> QualifyingPropertiesType -> SignedProperties -> SignaturePolicyIdentifier
  private SignaturePolicyWrapper signaturePolicy = null;
  /**
   * Signing-certificate digest from SignedSignatureProperties; handed to the DigestKeySelector at
   * the end of parseAndValidate.
   */
  private DigestAlgAndValueType digestAlgAndValue = null;
  
  private List<CommitmentTypeIndicationType> commitmentTypes;
  private List<DataObjectFormatType> dataObjectFormats = null;
  
  /**
   * Localized warnings filled during validate and exposed by getWarnings; they are added before
   * validate throws, so a caller can still read them after catching.
   */
  private final List<String> errors = new LinkedList<>();
  
  protected AbstractXadesValidator(final byte[] originalBytes) throws ParserConfigurationException, SAXException, Exception, InvalidXadesFormat {
    this.originalBytes = originalBytes;
    // Only the DOM is built here; nothing is unmarshalled until parseAndValidate runs.
    document = XmlUtil.loadDocument(originalBytes);
  }
  
  /**
   * Package-private and final: subclass constructors call it right after super, and validate,
   * setDocumentsByUri and most getters depend on the state it sets.
   */
  final void parseAndValidate() throws Exception {
    
    // Searches the whole document, so nested Signature elements such as counter-signatures also
    // count toward the limit of one.
    final NodeList nl = document.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "Signature");
    
    if (nl.getLength() == 0) {
      throw new Exception("Cannot find Signature element");
    }
    
    if (nl.getLength() > 1) {
      throw new Exception("Multisign is not supported");
    }
    
    final Element signatureElement = (Element) nl.item(0);
    
    // Must run before registerIdAttributes below so that the renamed Id is the value registered.
    fixXmlVerificationDataId();
    
    final DigestKeySelector keySelector = new DigestKeySelector();
    validateContext = new DOMValidateContext(keySelector, signatureElement);
    // This standard property makes each Reference keep its dereferenced data and digest input
    // after validation; getDigestInputStream and getDereferencedData return content only when it
    // is set, which readReferenceBytes and getSignedObjects rely on.
    validateContext.setProperty("javax.xml.crypto.dsig.cacheReference", Boolean.TRUE);
    // Until setDocumentsByUri replaces it, only empty and "#"-fragment URIs resolve and any
    // external URI fails.
    validateContext.setURIDereferencer(AbstractXadesValidator::dereferenceSameDocument);
    
    // Registers Id attributes across the whole document so that "#"-fragment references can be
    // resolved during dereferencing.
    XadesSignatureBuilder2.registerIdAttributes(validateContext, document.getDocumentElement());
    
    final XMLSignatureFactory signatureFactory = XmlSignature.getXmlSignatureFactory();
    xmlSignature = signatureFactory.unmarshalXMLSignature(validateContext);
    
    loadSignatureValue(signatureElement, xmlSignature);
    
    loadManifests(xmlSignature);
    
    loadQualifyingProperties(xmlSignature);
    loadKeyInfo(xmlSignature);
    
    // Done last because digestAlgAndValue is known only after the qualifying properties are
    // loaded; the selector uses it when validate triggers key selection.
    keySelector.setDigestAlgAndValue(digestAlgAndValue);
  }
  
  protected void loadSignatureValue(final Element signatureElement, final XMLSignature xmlSignature) throws Exception {
    
    // Descendants come in document order, so item 0 is the first SignatureValue under this
    // Signature element.
    final NodeList elementsByTagNameNS = signatureElement.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "SignatureValue");
    
    if (0 == elementsByTagNameNS.getLength()) {
      throw new Exception("Cannot find Signature Value element");
    }
    
    final CanonicalizationMethod canonicalizationMethod = xmlSignature.getSignedInfo().getCanonicalizationMethod();
    
    final Node item = elementsByTagNameNS.item(0);
    // getDocumentDigest returns these bytes.
    signatureValue = XmlCanonicalizer.canonicalizeNodeWith(item, canonicalizationMethod.getAlgorithm());
    
    // getKeyInfoDigest returns these bytes.
    signatureValueC14n = XmlCanonicalizer.canonicalizeNodeWith(item, "http://www.w3.org/2001/10/xml-exc-c14n#");
    
  }
  
  /**
   * Records each Manifest found directly in any ds:Object so validateManifestReferences can later
   * check its references.
   */
  private void loadManifests(final XMLSignature xmlSignature) throws Exception {
    for (final XMLObject xmlObject : (List<XMLObject>) xmlSignature.getObjects()) {
      
      for (final Object object : xmlObject.getContent()) {
        if (object instanceof Manifest) {
          final Manifest manifest = (Manifest) object;
          manifests.put(manifest.getId(), manifest);
        }
      }
    }
  }
  
  /**
   * Returns the first QualifyingProperties element in the v1.3.2 namespace found in any ds:Object,
   * unmarshalled with JAXB; the namespace check ignores case, the local name check does not.
   * Throws InvalidXadesFormat when no ds:Object holds one.
   */
  private QualifyingPropertiesWrapper findQualifyingProperties(final XMLSignature xmlSignature) throws Exception {
    for (final XMLObject xmlObject : (List<XMLObject>) xmlSignature.getObjects()) {
      for (final Object object : xmlObject.getContent()) {
        if (object instanceof DOMStructure) {
          final DOMStructure domStructure = (DOMStructure) object;
          final Node node = domStructure.getNode();
          // Nodes without a namespace, such as text, are skipped.
          if (node.getNamespaceURI() != null) {
            if (node.getNamespaceURI().equalsIgnoreCase("http://uri.etsi.org/01903/v1.3.2#") && node.getLocalName()
                    .equals("QualifyingProperties")) {
              final Unmarshaller unmarshaller = JaxbMarshalling.createUnmarshaller("org.etsi.uri._01903.v1_3",
                      ObjectFactory.class);
              final JAXBElement qualifyingPropertiesElement = (JAXBElement) unmarshaller.unmarshal(node);
              return new QualifyingPropertiesWrapper((QualifyingPropertiesType) qualifyingPropertiesElement.getValue());
            }
          }
        }
      }
    }
    throw new InvalidXadesFormat("Could not find element QualifyingProperties");
  }
  
  /**
   * Fills signing time, policy, production-place details, certificate digest, commitment types and
   * data object formats from the signed properties, and the timestamp, certificate, CRL and OCSP
   * lists from the unsigned properties; each group keeps its initial value when its container
   * element is missing.
   */
  protected void loadQualifyingProperties(final XMLSignature xmlSignature) throws Exception {
    
    qualifyingProperties = findQualifyingProperties(xmlSignature);
    if (qualifyingProperties.hasSignedProperties()) {
      if (qualifyingProperties.getSignedProperties().hasSignedSignatureProperties()) {
        final SignedSignaturePropertiesWrapper signedSignaturePropertiesWrapper = qualifyingProperties.getSignedProperties()
                .getSignedSignatureProperties();
        signingTime = signedSignaturePropertiesWrapper.getSigningTime();
        signaturePolicy = new SignaturePolicyWrapper(signedSignaturePropertiesWrapper.getSignaturePolicyIdentifier());
        signerDetails = signedSignaturePropertiesWrapper.getProductionPlaceDetails();
        digestAlgAndValue = signedSignaturePropertiesWrapper.getSigningCertificateDigest();
        
      }
      if (qualifyingProperties.getSignedProperties().hasSignedDataObjectProperties()) {
        final SignedDataObjectPropertiesWrapper dataObjectProperties = qualifyingProperties.getSignedProperties().getSignedDataObjectProperties();
        if (dataObjectProperties != null) {
          commitmentTypes = dataObjectProperties.getCommitmentTypeIndications();
          dataObjectFormats = dataObjectProperties.getDataObjectFormats();
        }
      }
    }
    
    if (qualifyingProperties.hasUnsignedProperties()) {
      if (qualifyingProperties.getUnsignedProperties().hasUnsignedSignatureProperties()) {
        if (qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().hasSignatureElements()) {
          final UnsignedSignatureValues unsignedValues = qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties()
                  .getSignatureElements();
          // Replaces the initial empty lists; if the wrapper returns null for one kind, the
          // matching getter below returns null.
          timestamps = unsignedValues.getTimeStampValues();
          certificateValues = unsignedValues.getCertificateValues();
          crlValues = unsignedValues.getCrlValues();
          ocspValues = unsignedValues.getOcspValues();
        }
      }
    }
  }
  
  private void loadKeyInfo(final XMLSignature xmlSignature) {
    keyInfoProperties = new KeyInfoHolder(xmlSignature.getKeyInfo());
  }
  
  /**
   * Meaningful only after validation, because the key selector result is set during the validation
   * call; the cast assumes DigestKeySelector produced it.
   */
  private void loadSigningCertificate() {
    final KeySelectorResult keySelectorResult = xmlSignature.getKeySelectorResult();
    final DigestKeySelector.PublicKeySelectorResult result = (DigestKeySelector.PublicKeySelectorResult) keySelectorResult;
    signingCertificate = result.getCertificate();
  }
  
  /**
   * Returns the live list, so warnings added by a later validate call appear in it.
   */
  @Override
  public List<String> getWarnings() {
    return errors;
  }
  
  @Override
  public final boolean isValid() {
    return valid;
  }
  
  public KeyInfoHolder getKeyInfoProperties() {
    return keyInfoProperties;
  }
  
  /* XadesSignatureDetails methods */
  @Override
  public QualifyingPropertiesWrapper getAlgorithms() {
    return qualifyingProperties;
  }
  
  @Override
  public List<XadesSignatureDetails> getCounterSignatures() {
    return counterSignatures;
  }
  
  /**
   * Returns the canonicalized SignatureValue element bytes; no digest is computed here.
   */
  @Override
  public byte[] getDocumentDigest() {
    return signatureValue;
  }
  
  @Override
  public SignaturePolicyWrapper getSignerInfo() {
    return this.signaturePolicy;
  }
  
  /**
   * Returns the exclusively canonicalized SignatureValue bytes.
   */
  @Override
  public byte[] getKeyInfoDigest() {
    return signatureValueC14n;
  }
  
  @Override
  public byte[] getSignedPropertiesDigest() {
    return canonicalSignatureValue;
  }
  
  /**
   * Falls back to a new empty list when KeyInfo has no content or no certificates, so this getter
   * does not return null.
   */
  @Override
  public List<X509Certificate> getCertificates() {
    
    if (keyInfoProperties.hasContent() && keyInfoProperties.getContent().hasCertificates()) {
      return keyInfoProperties.getContent().getCertificates();
    }
    
    return new LinkedList<>();
  }
  
  /**
   * Parses each stored CRL byte array into CrlData; returns null only when the unsigned properties
   * supplied a null list.
   */
  @Override
  public List<CrlData> getSignedReferences() {
    
    if (crlValues == null) {
      return null;
    }
    
    final List<CrlData> objects = new LinkedList<>();
    for (final byte[] crlValue : crlValues) {
      objects.add(CrlData.fromBytes(crlValue));
    }
    
    return objects;
  }
  
  /**
   * Same pattern as above, for the stored OCSP responses.
   */
  @Override
  public List<OcspResponse> getCertificateReferences() {
    
    if (ocspValues == null) {
      return null;
    }
    
    final List<OcspResponse> objects = new LinkedList<>();
    for (final byte[] ocspValue : ocspValues) {
      objects.add(new OcspResponse(ocspValue));
    }
    
    return objects;
  }
  
  /**
   * Wraps each certificate value from the unsigned properties in a CertificateWrapper; returns
   * null when that list is null.
   */
  @Override
  public List<CertificateWrapper> getTimestamps() {
    
    if (certificateValues == null) {
      return null;
    }
    
    final List<CertificateWrapper> objects = new LinkedList<>();
    for (final byte[] certificateValue : certificateValues) {
      objects.add(CertificateWrapper.of(certificateValue));
    }
    
    return objects;
  }
  
  @Override
  public List<SignedDocument> getDocuments() {
    return documents;
  }
  
  /**
   * Needs parseAndValidate to have run, since it reads the SignedInfo references, and must be
   * called before validate for detached documents to be found. It first sets each supplied
   * document's MIME type through the DataObjectFormat that points at the reference whose URI
   * equals the document name, then installs a dereferencer for external files.
   */
  public void setDocumentsByUri(final Map<String, SignedDocument> documentsByUri) {
    this.documentsByUri = documentsByUri;
    
    final Map<String, String> idsByUri = new HashMap<>();
    // When several references share a URI, the Id of the last one wins.
    for (final Reference reference : (List<Reference>) xmlSignature.getSignedInfo().getReferences()) {
      idsByUri.put(reference.getURI(), reference.getId());
    }
    
    final Map<String, String> mimeTypesById = new HashMap<>();
    if (dataObjectFormats != null) {
      for (final org.etsi.uri._01903.v1_3.DataObjectFormatType dataObjectFormatType : dataObjectFormats) {
        mimeTypesById.put(dataObjectFormatType.getObjectReference(), dataObjectFormatType.getMimeType());
      }
    }
    
    for (final SignedDocument document : documentsByUri.values()) {
      
      // Example: a reference with URI "a.txt" and Id "r1" gives the document named "a.txt" the
      // MIME type of the format whose ObjectReference is "#r1".
      final String id = idsByUri.get(document.getName());
      if (id != null) {
        // Sets null when no DataObjectFormat refers to "#" plus the Id.
        document.setMimeType(mimeTypesById.get("#" + id));
      }
    }
    
    validateContext.setURIDereferencer(new URIDereferencer() {
      @Override
      public Data dereference(final URIReference uriReference, final XMLCryptoContext xmlCryptoContext) throws URIReferenceException {
        final String name;
        try {
          // Percent-escapes are decoded before lookup, so URI "my%20file.pdf" finds the document
          // named "my file.pdf".
          name = URLDecoder.decode(uriReference.getURI(), "UTF-8");
        } catch (final UnsupportedEncodingException e) {
          logger.error(e.getMessage(), e);
          return null;
        }
        
        final SignedDocument document = AbstractXadesValidator.this.documentsByUri.getOrDefault(name, null);
        if (document != null) {
          
          // ByteArrayInputStream.close has no effect, so the stream given to OctetStreamData stays
          // readable after this block.
          try (final ByteArrayInputStream in = new ByteArrayInputStream(document.getContent())) { //auto-close
            return new OctetStreamData(in, document.getName(), document.getMimeType());
          } catch (final IOException e) {
            AbstractXadesValidator.logger.error("Could not dereference data", e);
            throw new URIReferenceException("Could not read reference to: " + uriReference.getURI());
          }
          
        }
        // Names not in the map fall through to same-document resolution, which rejects external
        // URIs.
        return dereferenceSameDocument(uriReference, xmlCryptoContext);
      }
    });
  }
  
  /**
   * Allows only null, empty or "#"-fragment URIs and passes them to the factory's default
   * dereferencer; for example "#obj1" resolves within the document, while "doc.xml" throws
   * URIReferenceException.
   */
  private static Data dereferenceSameDocument(final URIReference uriReference, final XMLCryptoContext xmlCryptoContext)
          throws URIReferenceException {
    final String uri = uriReference.getURI();
    if (uri != null && !uri.isEmpty() && !uri.startsWith("#")) {
      throw new URIReferenceException("Could not resolve reference to: " + uri);
    }
    return XmlSignature.getXmlSignatureFactory().getURIDereferencer().dereference(uriReference, xmlCryptoContext);
  }
  
  @Override
  public List<DocumentAttachment> getAttachments() {
    return attachments;
  }
  
  @Override
  public SignedInfo getSignedInfo() {
    return xmlSignature.getSignedInfo();
  }
  
  @Override
  public List<byte[]> getRawCertificates() {
    return timestamps;
  }
  
  @Override
  public X509Certificate getSigningCertificate() {
    return signingCertificate;
  }
  
  @Override
  public List<CommitmentTypeIndicationType> getCommitmentTypes() {
    return commitmentTypes;
  }
  
  @Override
  public SignerDetails getVerificationResult() {
    return signerDetails;
  }
  
  @Override
  public String getSignatureId() {
    return xmlSignature.getId();
  }
  
  @Override
  public byte[] getSignatureValue() {
    return originalBytes;
  }
  
  @Override
  public Document getXmlDocument() {
    return document;
  }
  
  /**
   * Rejects archive timestamps, then checks the SignatureValue, then checks every reference and
   * collects documents, then loads the signing certificate, and only then throws for failures.
   * Because of this order, warnings, documents and the certificate are filled in even when
   * validation fails.
   */
  @Override
  public void validate() throws XadesInvalidSignatureHashException, Exception {
    final XMLSignature.SignatureValue sigVal = xmlSignature.getSignatureValue();
    
    boolean hasArchiveTimeStamp = false;
    if (qualifyingProperties != null && qualifyingProperties.hasUnsignedProperties()) {
      if (qualifyingProperties.getUnsignedProperties().hasUnsignedSignatureProperties()) {
        if (qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().hasSignatureElements()) {
          final UnsignedSignatureValues unsignedValues = qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties()
                  .getSignatureElements();
          // Either an archive timestamp or its V2 form is enough to refuse the signature before
          // any cryptographic check.
          if (!unsignedValues.getArchiveTimeStamps().isEmpty() || !unsignedValues.getArchiveTimeStampsV2().isEmpty()) {
            hasArchiveTimeStamp = true;
          }
        }
      }
      
      if (hasArchiveTimeStamp) {
        throw new UnsupportedOperationException("Document contains archive time stamp, which is not yet supported.");
      }
    }
    logger.trace("Verify start XAdES_SK");
    logger.trace("AbstractXadesValidator {}: " + Base64.encodeToString(sigVal.getValue(), false));
    
    // Checks the SignatureValue over SignedInfo with the key chosen by DigestKeySelector; the
    // references are checked separately below.
    boolean coreValidity = sigVal.validate(validateContext);
    
    if (!coreValidity) {
      errors.add(Localization.messages.warnings.signatureInvalid());
    }
    
    // Runs even when core validation failed, so every reference warning is recorded.
    boolean allValuesOK = validateManifestReferences();
    
    // Must follow sigVal.validate, which sets the key selector result read there.
    loadSigningCertificate();
    
    if (!coreValidity) {
      throw new XadesInvalidSignatureHashException("Core validation failed");
    }
    
    if (!allValuesOK) {
      throw new XadesInvalidSignatureHashException("Reference validation failed");
    }
  }
  
  /**
   * Validates each SignedInfo reference, then each reference of every loaded manifest, adding a
   * SignedDocument for each one that yields content; returns false if any reference failed. Each
   * manifest must be referenced from SignedInfo by "#" plus its Id, compared ignoring case, or
   * InvalidXadesFormat is thrown.
   */
  private boolean validateManifestReferences() throws IOException, InvalidXadesFormat, ParserConfigurationException, XMLSignatureException,
                                               TransformerException, SAXException {
    boolean ok = true;
    
    List<Reference> referencesByXmlSignature = new LinkedList<>();
    
    for (final Reference reference : (List<Reference>) xmlSignature.getSignedInfo().getReferences()) {
      referencesByXmlSignature.add(reference);
      // The non-short-circuit &= still validates every reference after a failure.
      ok &= validateReference(reference);
      
      // The reference Id selects its DataObjectFormat, with "application/unknown" when none
      // matches.
      final String mimeType = findMimeType(reference.getId());
      // Comes after validateReference because the bytes are read from the digest input cached
      // during validation.
      addDocumentFromReference(reference, mimeType);
    }
    
    for (final Manifest manifest : manifests.values()) {
      for (final Reference reference : (List<Reference>) manifest.getReferences()) {
        ok &= validateReference(reference);
        // A manifest reference takes the MIME type of the SignedInfo reference pointing at the
        // manifest; for example, a manifest with Id "m1" needs a SignedInfo reference with URI
        // "#m1", and that reference's Id selects the format.
        Optional<Reference> findFirstMatch = FluentIterable.from(referencesByXmlSignature)
                .firstMatch(currentReference -> ("#" + manifest.getId()).equalsIgnoreCase(currentReference.getURI()));
        if (findFirstMatch.isPresent()) {
          Reference findFirstMatchVal = findFirstMatch.get();
          final String mimeType = findMimeType(findFirstMatchVal.getId());
          addDocumentFromReference(reference, mimeType);
        } else {
          throw new InvalidXadesFormat("Could not find reference to manifest. Manifest id: " + manifest.getId());
        }
      }
    }
    return ok;
  }
  
  /**
   * Checks one reference's digest. On failure it reads the cached digest input to the end inside a
   * try block that logs any error, adds a localized warning with the reference Id and URI, and
   * returns false.
   */
  private boolean validateReference(final Reference reference) throws XMLSignatureException {
    final boolean referenceValidity = reference.validate(validateContext);
    
    if (!referenceValidity) {
      try {
        ByteStreams.toByteArray(reference.getDigestInputStream());
        logger.warn("Reference {} {} is not valid.", reference.getId(), reference.getURI());
      } catch (Exception e) {
        logger.error(e.getMessage(), e);
      }
      errors.add(String.format(Localization.messages.warnings.referenceInvalid(), reference.getId(), reference.getURI()));
    }
    
    return referenceValidity;
  }
  
  /**
   * Validates the bytes against the given schema through XmlToSchemaValidator; both flags are
   * passed as false.
   */
  protected static boolean validateAgainstSchema(final byte[] bytes, final byte[] xsd) throws Exception {
    
    return XmlToSchemaValidator.validateXmlToSchema(bytes, Optional.<byte[]> of(xsd), false, false);
  }
  
  /**
   * Only references typed as ds:Object, or with no type, become documents, and only when
   * readReferenceBytes returns non-empty bytes.
   */
  private void addDocumentFromReference(final Reference reference, final String mimeType)
          throws IOException, ParserConfigurationException, SAXException, TransformerException {
    
    if ("http://www.w3.org/2000/09/xmldsig#Object".equalsIgnoreCase(reference.getType()) || StringUtils.isEmpty(reference.getType())) {
      
      final byte[] data = readReferenceBytes(reference);
      
      if (data != null && data.length != 0) {
        
        String id = null;
        String name;
        
        // Example: URI "#obj1" gives id "obj1" and the name "obj1" plus the extension Mimetypes
        // maps from the MIME type; URI "a%20b.xml" keeps the raw URI as id and gets the name "a
        // b.xml".
        if (reference.getURI().startsWith("#")) {
          name = reference.getURI().substring(1) + Mimetypes.mimetypeToExt(mimeType);
          id = reference.getURI().substring(1);
        } else {
          id = reference.getURI();
          name = URLDecoder.decode(reference.getURI(), "UTF-8");
        }
        SignedDocument signedDocument = new SignedDocument(name, data, mimeType);
        signedDocument.setUri(id);
        documents.add(signedDocument);
      }
    }
  }
  
  /**
   * Returns a reference's content after validation, or null or empty bytes so that no document is
   * added.
   */
  protected abstract byte[] readReferenceBytes(Reference reference) throws IOException, ParserConfigurationException, SAXException, TransformerException;
  
  /**
   * Matches the stored URI ignoring case; returns null when no document matches.
   */
  protected SignedDocument findDocument(final String id) {
    for (final SignedDocument signedDocument : documents) {
      if (signedDocument.getUri().equalsIgnoreCase(id)) {
        return signedDocument;
      }
    }
    return null;
  }
  
  /**
   * Matches "#" plus the given value against each DataObjectFormat ObjectReference, ignoring case,
   * and returns the first hit; for example "r1" matches "#R1". Returns "application/unknown" when
   * there are no formats or no match.
   */
  protected String findMimeType(String uri) {
    if (dataObjectFormats == null || dataObjectFormats.isEmpty()) {
      return "application/unknown";
    }
    
    for (final org.etsi.uri._01903.v1_3.DataObjectFormatType dataObjectFormat : dataObjectFormats) {
      
      if (("#" + uri).equalsIgnoreCase(dataObjectFormat.getObjectReference())) {
        
        return dataObjectFormat.getMimeType();
      }
    }
    return "application/unknown";
  }
  
  /**
   * Tries three namespaces in turn for the first XMLVerificationDataValues element and stops at
   * the first found. It then appends "_1" to the Id attribute of that element's parent; with no
   * such element the document stays unchanged.
   */
  private void fixXmlVerificationDataId() {
    
    final ArrayList<String> zepVersions = new ArrayList<>();
    zepVersions.add("http://www.ditec.sk/ep/signature_formats/xades_zep_xml/v1.0");
    zepVersions.add("http://www.ditec.sk/ep/signature_formats/xades_zep_xml/v1.1");
    zepVersions.add("http://www.ditec.sk/ep/signature_formats/xades_zep_xml/v2.0");
    
    Element xmlVerificationData = null;
    
    for (final String zepVersion : zepVersions) {
      xmlVerificationData = XmlUtil.getFirtsElement(document, "XMLVerificationDataValues", zepVersion);
      if (xmlVerificationData != null) {
        break;
      }
    }
    
    // Fix Id to unique
    if (xmlVerificationData != null) {
      final Node xmlVerificationDataRoot = xmlVerificationData.getParentNode();
      if (xmlVerificationDataRoot != null) {
        final String originalName = XmlUtil.getAttributeValue(xmlVerificationDataRoot, "Id");
        XmlUtil.setAttributeValue(xmlVerificationDataRoot, "Id", originalName + "_1");
      }
    }
  }
}
