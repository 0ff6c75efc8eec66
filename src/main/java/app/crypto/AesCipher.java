/*
 * Encrypts and decrypts byte arrays with AES in GCM mode under a raw key supplied by the caller.
 * encrypt returns the IV followed by the cipher text and its 128-bit tag, and decrypt expects
 * exactly that layout, so the two must be used as a pair. Checked JCA exceptions, including a
 * failed tag check, are rethrown unchecked.
 */
package app.crypto;

import com.google.common.base.Throwables;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

	// each encryption has its own random IV, written ahead of the cipher text
	private static final int IV_LENGTH = 12;

	public static byte[] encrypt(byte[] plainData, byte[] secret_key) {
		try {
			byte[] iv = new byte[IV_LENGTH];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secret_key, "AES"), new GCMParameterSpec(128, iv));
			byte[] encrypted = cipher.doFinal(plainData);
			// Copying the IV into a longer array leaves room after it for the cipher text. For
			// example, 10 plaintext bytes give 26 encrypted bytes (10 plus the 16-byte tag), so
			// the result is 38 bytes.
			byte[] result = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
			System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
			return result;
		} catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException e) {
			throw Throwables.propagate(e);
		}
	}

	public static byte[] decrypt(byte[] encryptedData, byte[] secret_key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			// The IV is read back from the first IV_LENGTH bytes, and only the remainder (cipher
			// text plus tag) is decrypted.
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret_key, "AES"), new GCMParameterSpec(128, encryptedData, 0, IV_LENGTH));
			return cipher.doFinal(encryptedData, IV_LENGTH, encryptedData.length - IV_LENGTH);
		} catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException e) {
			throw Throwables.propagate(e);
		}
	}

}
