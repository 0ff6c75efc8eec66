/*
 * Signs through a DSS SignatureTokenConnection whose keys a subclass loads in loadKeys().
 * initialize() runs on first use and after failures: it reopens the connection, picks the private
 * key whose leaf certificate matches the configured or requested chain, and caches that key
 * together with a chain built from it. signData() then signs with the cached connection and key.
 * It chooses between document-level signing, signing raw content and signing a precomputed SHA-256
 * digest, and setAltSigning() switches the first two paths to digest signing.
 */
package app.signer;

import com.brisarex.crypto.exceptions.CannotFindPrivateKeyException;
import com.brisarex.qsign.qsigncommons.exceptions.QSignRuntimeException;
import com.google.common.base.Optional;
import com.google.common.base.Throwables;

import eu.europa.esig.dss.enumerations.DigestAlgorithm;
import eu.europa.esig.dss.model.Digest;
import eu.europa.esig.dss.model.SignatureValue;
import eu.europa.esig.dss.model.ToBeSigned;
import eu.europa.esig.dss.model.x509.CertificateToken;
import eu.europa.esig.dss.token.DSSPrivateKeyEntry;
import eu.europa.esig.dss.token.SignatureTokenConnection;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

import certificate.CertificateWrapper;
import app.crypto.Password;
import app.digest.DigestedContent;
import app.signer.info.CertificateWithPath;
import com.brisarex.crypto.certificatePath.CertificateChain;
import signing.DocumentSigner;

public abstract class DssSignerToken extends BaseSignerToken implements SignerToken {
   private static final XLogger logger = XLoggerFactory.getXLogger(DssSignerToken.class);
   /**
    * Filled by loadKeys(); the connection is closed and replaced on each initialize().
    */
   protected SignatureTokenConnection connection = null;
   protected List<DSSPrivateKeyEntry> keyEntries = null;
   /**
    * Key, DSS chain and rebuilt CertificateChain chosen by the last successful initialize(); all
    * three are reset to null when initialization fails.
    */
   private DSSPrivateKeyEntry selectedKey;
   private CertificateToken[] certificateChain;
   private CertificateChain certificatePath2;
   private boolean altSigning = false;

   public DssSignerToken(CertificateChain certificatePath) {
      super(certificatePath);
      // Forces initialize() on the first sign(), because the connection and keys are not loaded
      // until then.
      reinitRequired = true;
   }

   public DssSignerToken(CertificateChain certificatePath, Password pin, Optional<Long> slot) {
      super(certificatePath, pin, slot);
      reinitRequired = true;
   }

   protected abstract void loadKeys(CertificateWithPath certificateWithPath);

   @Override
   public void close() {
      if (connection != null) {
         try {
            connection.close();
         } catch (Exception e) {
            logger.warn("Chyba pri uzatvarani dss tokenu.", e);
         }
      }
   }

   @Override
   protected void initialize(CertificateWithPath certificateWithPath) {
      try {
         // The previous connection is released before loadKeys() replaces it, so each
         // re-initialization holds a single open connection.
         close();
         loadKeys(certificateWithPath);

         selectedKey = null;

         // A chain given at construction takes precedence over the one carried by the request.
         Optional<CertificateChain> certChain = getCertificatePath().or(Optional.fromNullable(certificateWithPath.getCertificatePath()));
         if (certChain.isPresent()) {
            // Compares the DER encoding of each entry's first certificate with the chain's first
            // certificate. With several matches the first in load order wins; with none,
            // selectedKey stays null.
            selectedKey = keyEntries.stream().filter(entry -> matchesCertificate(entry.getCertificateChain(), certChain.get())).findFirst().orElse(null);
         } else {
            // With no chain to match, the first key the store reports is used.
            if (keyEntries.size() > 0) {
               selectedKey = keyEntries.get(0);
            } else {
               selectedKey = null;
            }
         }

         if (selectedKey == null) {
            throw new CannotFindPrivateKeyException("Nepodarilo sa nájsť súkromný kľúč pre požadovaný certifikát.");
         }
         certificateChain = selectedKey.getCertificateChain();
         certificatePath2 = buildCertificatePath(certificateChain);
      } catch (QSignRuntimeException e) {
         logger.error("Chyba pri inicializácii podpisovacieho tokenu.", e);
         close();
         connection = null;
         selectedKey = null;
         certificateChain = null;
         certificatePath2 = null;
         throw e;
      } catch (Exception e) {
         logger.error("Chyba pri inicializácii podpisovacieho tokenu.", e);
         close();
         connection = null;
         selectedKey = null;
         certificateChain = null;
         certificatePath2 = null;
         throw new QSignRuntimeException(e);
      }
   }

   /**
    * An IOException while encoding counts as a mismatch, so that entry is skipped and key
    * selection goes on.
    */
   private boolean matchesCertificate(CertificateToken[] cert, CertificateChain certificatePath) {
      try {
         return Arrays.equals(cert[0].getEncoded(), certificatePath.getFirstCertificate().getEncoded());
      } catch (IOException e) {
         logger.error("Chyba pri kontrole, či je zvolený korektný podpisovací certifikát.", e);
         return false;
      }
   }

   @Override
   protected byte[] signData(DigestedContent digest, CertificateWithPath certificateWithPath) {
      SignatureValue signature;
      if (digest.getDocuments().isPresent() && digest.getFallback().isPresent()) {
         DocumentSigner documentSigner = digest.getFallback().get();
         if (altSigning) {
            signature = documentSigner.signDigest(digest.getDocuments().get(), connection, selectedKey);
         } else {
            signature = documentSigner.sign(digest.getDocuments().get(), connection, selectedKey);
         }
      } else if (digest.getContent() != null && !altSigning) {
         signature = connection.sign(new ToBeSigned(digest.getContent()), DigestAlgorithm.SHA256, selectedKey);
      } else {
         signature = connection.signDigest(new Digest(DigestAlgorithm.SHA256, digest.getDigest()), selectedKey);
      }
      return signature.getValue();
   }

   @Override
   public CertificateChain getSigningCertificate() {
      if (getCertificatePath().isPresent()) {
         return getCertificatePath().get();
      }
      return certificatePath2;
   }

   @Override
   public void setCertificatePath(CertificateChain certificatePath) {
      // nop
   }

   /**
    * Puts the leaf first, then the remaining certificates in the order the key entry lists them,
    * and passes the current time to the chain.
    */
   private CertificateChain buildCertificatePath(CertificateToken[] certificateChain) {
      CertificateChain certchain = new CertificateChain(toCertificate(certificateChain[0]), new Date());
      for (int i = 1; i < certificateChain.length; i++) {
         try {
            certchain.addCertificate(toCertificate(certificateChain[i]));
         } catch (IOException e) {
            throw Throwables.propagate(e);
         }
      }
      return certchain;
   }

   private CertificateWrapper toCertificate(CertificateToken certificateToken) {
      return CertificateWrapper.of(certificateToken.getEncoded());
   }

   /**
    * Takes effect on the next signData() call and needs no re-initialization.
    */
   public void setAltSigning(boolean altSigning) {
      this.altSigning = altSigning;
   }
}
