/*
 * Finds a hash that identifies the signer's certificate. It first takes the signer identifier form
 * from the SignerInfo version. It then tries, in order, the SigningCertificate,
 * SigningCertificateV2 and OtherSigningCertificate attributes, and finally digests a matching
 * certificate from the SignedData certificate set with SHA-256. getCertificateList separately
 * wraps every SEQUENCE entry of the certificate set.
 */
package archive.timestamp;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.ess.ESSCertID;
import org.bouncycastle.asn1.ess.ESSCertIDv2;
import org.bouncycastle.asn1.ess.OtherCertID;
import org.bouncycastle.asn1.ess.OtherSigningCertificate;
import org.bouncycastle.asn1.ess.SigningCertificate;
import org.bouncycastle.asn1.ess.SigningCertificateV2;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

import certificate.CertificateWrapper;
import app.crypto.DigestResult;
import app.crypto.DigestUtils;
import signature.SignerInfoWrapper;

public class SigningCertificateHelper {
    private static final XLogger logger = XLoggerFactory.getXLogger(SigningCertificateHelper.class);

    public static Optional<DigestResult> findSigningCertificateHash(SignedData signedData, SignerInfoWrapper signerInfo) throws Exception {
        IssuerAndSerialNumber signerIssuerAndSn = null;
        SubjectKeyIdentifier subjectKeyId = null;
        // Version 1 names the signer by issuer and serial number, version 3 by subject key
        // identifier. Any other version throws before any attribute is read.
        int versionInt = signerInfo.getVersion().getPositiveValue().intValue();
        switch (versionInt) {
            case 1: signerIssuerAndSn = IssuerAndSerialNumber.getInstance(signerInfo.getSignerIdentifier().toASN1Primitive());
                break;
            case 3:
                subjectKeyId = SubjectKeyIdentifier.getInstance(signerInfo.getSignerIdentifier().toASN1Primitive());
                break;
            default:
                throw new UnsupportedOperationException("Not supported SignerInfo version " + versionInt);
        }

        // Once an attribute is present, its answer is final: an empty entry list returns absent
        // without falling through to the later sources.
        SigningCertificate signCert = signerInfo.getAuthenticatedAttributes().getSigningCertificate();
        if (signCert != null) {
            //prefer SigningCertificate
            for (ESSCertID essCertId: signCert.getCerts()) {
                // A fixed algorithm OID is supplied, because ESSCertID carries no algorithm field.
                return Optional.of(new DigestResult("1.3.14.3.2.26", essCertId.getCertHash()));
            }
            return Optional.absent();
        }
        SigningCertificateV2 signingCertificateV2 = signerInfo.getAuthenticatedAttributes().getSigningCertificateV2();
        if (signingCertificateV2 != null) {
            ESSCertIDv2[] certs = null;
            try {
                // A malformed entry list is logged and reported as no hash rather than thrown.
                certs = signingCertificateV2.getCerts();
            } catch (Exception e) {
                logger.error("Invalid SigningCertificateV2 format", e);
                return Optional.absent();
            }
            for (ESSCertIDv2 essCert: certs) {
                // Unlike the previous case, the hash algorithm comes from the entry itself.
                return Optional.of(new DigestResult(essCert.getHashAlgorithm().getAlgorithm().getId(), essCert.getCertHash()));
            }
            return Optional.absent();
        }

        OtherSigningCertificate otherSigningCertificate = signerInfo.getAuthenticatedAttributes().getOtherSigningCertificate();
        if (otherSigningCertificate != null) {
            OtherCertID[] certs = otherSigningCertificate.getCerts();
            for (OtherCertID otherCertId: certs) {
                // entries whose issuer/serial does not name the signer certificate are skipped
                if (signerIssuerAndSn != null && otherCertId.getIssuerSerial() != null
                        && !(signerIssuerAndSn.getSerialNumber().equals(otherCertId.getIssuerSerial().getSerial())
                        && signerIssuerAndSn.getName().equals(otherCertId.getIssuerSerial().getIssuer().getNames()[0].getName()))) {
                    continue;
                }

                // An entry without issuer/serial is accepted as is, and so is every entry when the
                // signer is named by key identifier. Only the first issuer name is compared.
                return Optional.of(new DigestResult(otherCertId.getAlgorithmHash().getAlgorithm().getId(), otherCertId.getCertHash()));
            }
            return Optional.absent();
        }

        // With no signing-certificate attribute, the signer's certificate is looked up in the
        // SignedData and hashed here.
        if (signedData.getCertificates()!=null && signedData.getCertificates().getObjects() != null) {
            for (Enumeration certEnumeration = signedData.getCertificates().getObjects(); certEnumeration.hasMoreElements(); ) {
                ASN1Encodable object = (ASN1Encodable) certEnumeration.nextElement();
                ASN1Primitive asn1Object = object.toASN1Primitive();
                // Entries that are not SEQUENCEs, such as tagged certificate choices, are passed
                // over.
                if (asn1Object instanceof ASN1Sequence) {
                    CertificateWrapper certWrapper = new CertificateWrapper(Certificate.getInstance(asn1Object));

                    if (signerIssuerAndSn != null){
                        if (signerIssuerAndSn.getSerialNumber().equals(certWrapper.getSerialNumber()) &&
                                signerIssuerAndSn.getName().equals(certWrapper.getIssuer().toX500Name())
                                ) {
                            // The digest covers the certificate's full encoding.
                            return Optional.of(new DigestResult(DigestUtils.sha256Oid(), DigestUtils.sha256(certWrapper.getEncoded())));
                        }
                    }else if (subjectKeyId != null){
                        if (Arrays.equals(subjectKeyId.getKeyIdentifier(), certWrapper.getSubjectKeyIdentifier())){
                            return Optional.of(new DigestResult(DigestUtils.sha256Oid(),
                                    DigestUtils.sha256(certWrapper.getEncoded())));
                        }
                    }

                }
            }
        }
        // Reached when the certificate set is missing or no entry matches the signer identifier.
        return Optional.absent();
    }

    public static List<CertificateWrapper> getCertificateList(SignedData signedData) {
        ASN1Set certs = signedData.getCertificates();
        if (certs!=null) {
            List<CertificateWrapper> certList = new ArrayList<>(certs.size());
            for (Enumeration certEnumeration = certs.getObjects(); certEnumeration.hasMoreElements(); ) {
                ASN1Encodable object = (ASN1Encodable) certEnumeration.nextElement();
                ASN1Primitive asn1Object = object.toASN1Primitive();
                if (asn1Object instanceof ASN1Sequence) {
                    CertificateWrapper certWrapper = new CertificateWrapper(Certificate.getInstance(asn1Object));
                    certList.add(certWrapper);
                }
            }
            return certList;
        }
        // A missing certificate set gives an empty list rather than null.
        return new ArrayList<>();
    }

}
