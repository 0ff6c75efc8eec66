/*
 * Static factories that pick a SignerToken implementation. createPkcs11() chooses by the runtime
 * platform from PlatformFactory, and createForKeyStore() chooses between the Windows certificate
 * store and a file handed to Pkcs12TokenLoader.
 */
package app.signer;

import com.google.common.base.Optional;

import app.crypto.Password;
import app.signing3.Pkcs12TokenLoader;
import app.token.Pkcs11Signer;
import com.brisarex.crypto.certificatePath.CertificateChain;
import com.brisarex.crypto.signerToken.p11.Pkcs11SignerToken;
import com.brisarex.crypto.signerToken.p11.Pkcs11DriverPath;
import platform.DefaultPlatform;
import platform.IbmPlatform;
import platform.Platform;
import platform.PlatformFactory;

public final class SignerTokenFactory {

   public static SignerToken createPkcs11(CertificateChain certificatePath, String lib, Password pin, Optional<Long> slot) throws Exception {
      final Pkcs11DriverPath p11Driver = new Pkcs11DriverPath(lib);
      final Platform platform = PlatformFactory.createPlatform();

      // An IBM platform gets a Pkcs11DriverPath built from lib, the default platform receives the
      // library string directly, and any other platform raises UnsupportedOperationException.
      if (platform instanceof IbmPlatform) {
         return new Pkcs11Signer(certificatePath, p11Driver, pin, slot);
      } else if (platform instanceof DefaultPlatform) {
         return new Pkcs11SignerToken(certificatePath, lib, pin, slot);
      } else {
         throw new UnsupportedOperationException("Not supported java platform " + platform.getClass());
      }
   }

   public static SignerToken createForKeyStore(CertificateChain certificatePath, String fileName, String storeType, Password password) throws Exception {
      SignerToken signer;
      // Only the exact name "Windows-MY" selects the Windows store, which takes no password. Any
      // other value is passed as a file name, with the password, to Pkcs12TokenLoader.
      if ("Windows-MY".equals(fileName)) {
         signer = new MscapiSignerToken(certificatePath);
      } else {
         signer = new Pkcs12TokenLoader(certificatePath, fileName, password);
      }
      return signer;
   }
}
