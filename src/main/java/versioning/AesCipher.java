/*
 * Encrypts and decrypts byte arrays with AES under a raw key supplied by the caller, building a
 * new Cipher for each call. The bare "AES" transformation leaves mode and padding to the
 * provider's defaults, so decrypt reverses only data that encrypt produced with the same key and
 * provider. Every checked crypto exception is rethrown unchecked through Throwables.propagate.
 */
package versioning;

import com.google.common.base.Throwables;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    public static byte[] encrypt(byte[] text, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES");
            // init throws InvalidKeyException unless the key is 16, 24 or 32 bytes long.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(text);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException |
                BadPaddingException e) {
            throw Throwables.propagate(e);
        }
    }

    public static byte[] decrypt(byte[] encryptedText, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(encryptedText);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException |
                BadPaddingException e) {
            throw Throwables.propagate(e);
        }
    }
}
