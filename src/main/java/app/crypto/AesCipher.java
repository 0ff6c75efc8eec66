package app.crypto;

import com.google.common.base.Throwables;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES helpers built on the JCA "AES" transformation. Mode and padding are left to the provider
 * default, so decryption must run with the same provider defaults as encryption.
 */
public class AesCipher {

	public static byte[] encrypt(byte[] plainData, byte[] secret_key) {
		try {
			Cipher cipher = Cipher.getInstance("AES");
			// The key length picks the AES variant. A length that AES does not accept throws
			// InvalidKeyException, which the catch below rethrows.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secret_key, "AES"));
			return cipher.doFinal(plainData);
		} catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
			// Checked JCA exceptions are rethrown unchecked, so callers never handle them. A wrong
			// key or corrupted data on decrypt surfaces this way.
			throw Throwables.propagate(e);
		}
	}

	public static byte[] decrypt(byte[] encryptedData, byte[] secret_key) {
		try {
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret_key, "AES"));
			return cipher.doFinal(encryptedData);
		} catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
			throw Throwables.propagate(e);
		}
	}

}
