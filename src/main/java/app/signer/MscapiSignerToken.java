/*
 * Loads keys from the Windows certificate store through DSS's MSCAPI token; key selection and
 * signing come from DssSignerToken.
 */
package app.signer;

import com.brisarex.crypto.certificatePath.CertificateChain;
import eu.europa.esig.dss.token.MSCAPISignatureToken;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

import app.signer.info.CertificateWithPath;

/**
 * Signer token over the Windows certificate store (MSCAPI).
 */
public class MscapiSignerToken extends DssSignerToken {
      private static final XLogger logger = XLoggerFactory.getXLogger(MscapiSignerToken.class);

      public MscapiSignerToken(CertificateChain certificatePath) {
         super(certificatePath);
      }

      @Override
      protected void loadKeys(CertificateWithPath certificateWithPath) {
         // Called by each initialize() after the previous connection has been closed, so every
         // call opens a new one.
         connection = new MSCAPISignatureToken();
         keyEntries = connection.getKeys();
      }
}
