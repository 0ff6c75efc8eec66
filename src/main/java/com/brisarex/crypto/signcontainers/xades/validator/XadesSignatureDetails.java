/*
 * Declares the read-only view of one XAdES signature: a validity flag, two validation steps, and
 * accessors for its certificates, timestamps, digests, signed documents, revocation data,
 * commitment types and attachments. Counter-signatures come back as the same interface, so nested
 * signatures can be walked with the same calls.
 */
package com.brisarex.crypto.signcontainers.xades.validator;

import com.brisarex.crypto.signcontainers.xades.exceptions.XadesInvalidSignatureHashException;
import com.brisarex.qsign.web.common.SignatureType;

import java.security.cert.X509Certificate;
import java.util.List;

import javax.xml.crypto.dsig.SignedInfo;

import org.etsi.uri._01903.v1_3.CommitmentTypeIndicationType;
import org.w3c.dom.Document;

import certificate.CertificateWrapper;
import pki.CrlData;
import com.brisarex.model.document.SignedDocument;
import com.brisarex.model.verify.DocumentAttachment;
import com.brisarex.model.verify.SignerDetails;
import ocsp.OcspResponse;
import xades3.QualifyingPropertiesWrapper;
import xades3.SignaturePolicyWrapper;

public interface XadesSignatureDetails {

  boolean isValid();

  /**
   * XadesInvalidSignatureHashException is declared beside the broader Exception, so a caller can
   * catch a hash mismatch in its own clause before the general case.
   */
  void validate() throws XadesInvalidSignatureHashException, Exception;

  void validateStructure() throws Exception;

  X509Certificate getSigningCertificate();

  List<X509Certificate> getCertificates();

  List<CertificateWrapper> getTimestamps();

  List<String> getWarnings();

  SignatureType getSignatureType();

  String getSignatureId();

  QualifyingPropertiesWrapper getAlgorithms();

  Document getXmlDocument();

  SignerDetails getVerificationResult();

  SignedInfo getSignedInfo();

  byte[] getSignatureValue();

  byte[] getSignedPropertiesDigest();

  byte[] getKeyInfoDigest();

  byte[] getDocumentDigest();

  List<SignedDocument> getDocuments();

  List<byte[]> getRawCertificates();

  /**
   * The element type is CrlData.
   */
  List<CrlData> getSignedReferences();

  /**
   * The element type is OcspResponse.
   */
  List<OcspResponse> getCertificateReferences();

  List<CommitmentTypeIndicationType> getCommitmentTypes();

  SignaturePolicyWrapper getSignerInfo();

  List<XadesSignatureDetails> getCounterSignatures();

  List<DocumentAttachment> getAttachments();
}
