/*
 * Decides a certificate's revocation status from one CRL and records it in the shared
 * CertificateAndRevInfo instead of returning it. checkCrl handles a missing CRL first. It then
 * requires the issuer to hold cRLSign and to have signed the CRL, and checks that the CRL's update
 * window lies within the certificate's validity before looking up a revocation entry. Statuses are
 * judged against the fixed validation date.
 */
package revocation.crl;

import com.brisarex.crypto.certificatePath.CertificateAndRevInfo;
import com.brisarex.crypto.revocation.CertificateRevocationException;
import com.brisarex.qsign.web.common.CertificateStatusEnum;

import java.util.Date;

import certificate.CertificateWrapper;
import pki.CrlData;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509CRLEntryHolder;

public class CrlRevocationChecker {
  private final CertificateAndRevInfo certInfo;
  private final CertificateWrapper issuer;
  private final Date validationDate;

  public CrlRevocationChecker(CertificateAndRevInfo certInfo, CertificateWrapper issuer, Date validationDate) {
    this.certInfo = certInfo;
    this.issuer = issuer;
    this.validationDate = validationDate;
  }

  /**
   * Returns thisUpdate, or null when no CRL is given. Every exception raised inside, including the
   * specific ones thrown below, leaves with reason Unknown and the original exception as its
   * cause.
   */
  public Date checkCrl(CrlData crl) throws CertificateRevocationException {
    try {
      if (crl == null) {
        // Without a CRL the status can only be incomplete, and the current clock, not
        // validationDate, picks which incomplete status applies.
        if (new Date().before(certInfo.getCertificate().getNotAfter().getDate())) {
          certInfo.updateFromCrl((CrlData) null, CertificateStatusEnum.INCOMPLETE_VALIDATION);
        } else {
          certInfo.updateFromCrl((CrlData) null, CertificateStatusEnum.INCOMPLETE_AUTOMATIC_VALIDATION);
        }
        return null;
      }

      // An issuer certificate without a KeyUsage extension passes; one that has the extension must
      // include cRLSign.
      if (issuer.getExtensions().getKeyUsage() != null && !issuer.getExtensions().getKeyUsage().hasUsages(KeyUsage.cRLSign)) {
        throw new CertificateRevocationException(CertificateRevocationException.Reason.CrlIssuerDoesNotHaveKeyUsageCRLSign);
      }

      if (!crl.isSignedBy(issuer)) {
        throw new CertificateRevocationException(CertificateRevocationException.Reason.CrlIsNotSignedByIssuer);
      }

      // Sentinel instance, compared by identity, marking a CRL without nextUpdate
      Date noNextUpdate = new Date(0);
      Date nextUpdate = noNextUpdate;
      Time nu = crl.getNextUpdate();
      if (nu != null) {
        nextUpdate = nu.getDate();
      }

      // Example: for a certificate valid from day 0 to day 365, a thisUpdate of day 100 with
      // nextUpdate day 107 qualifies, nextUpdate day 400 does not, and with no nextUpdate a
      // thisUpdate of day 100 is enough.
      if (certInfo.getCertificate().getNotBefore().getDate().before(crl.getThisUpdate().getDate()) &&
        ((nextUpdate.before(certInfo.getCertificate().getNotAfter().getDate()) && nextUpdate != noNextUpdate)
          || (crl.getThisUpdate().getDate().before(certInfo.getCertificate().getNotAfter().getDate()) && nextUpdate == noNextUpdate))) {
        X509CRLEntryHolder flag = crl.getRevokedEntry(certInfo.getCertificate());
        if (flag == null) {
          // When the certificate is not listed, the status is VALID only if validationDate is
          // strictly before thisUpdate.
          if (validationDate.before(crl.getThisUpdate().getDate())) {
            certInfo.updateFromCrl(crl, CertificateStatusEnum.VALID);
          } else {
            certInfo.updateFromCrl(crl, CertificateStatusEnum.INCOMPLETE_VALIDATION);
          }
        } else {
          // When the certificate is listed, a revocation dated after validationDate still leaves
          // it VALID at that date; otherwise the entry is passed to updateFromCrlEntry.
          if (validationDate.before(flag.getRevocationDate())) {
            certInfo.updateFromCrl(crl, CertificateStatusEnum.VALID);
          } else {
            certInfo.updateFromCrlEntry(flag);
          }
        }
      } else {
        certInfo.updateFromCrl(crl, CertificateStatusEnum.INCOMPLETE_AUTOMATIC_VALIDATION);
      }
      return crl.getThisUpdate().getDate();
    } catch (Exception e) {
      throw new CertificateRevocationException(CertificateRevocationException.Reason.Unknown, e);
    }
  }
}
