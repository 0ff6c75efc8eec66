/*
 * Unit checks of the password holder and the AES helper: a Password can be revealed only as many
 * times as its multiplicity allows, and ciphertext round-trips with its key, differs on each
 * encryption and does not decrypt to the data with another key.
 */
package app.crypto;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class PasswordTest {

    @Test
    void revealsWhatWentInAndExpiresAfterItsUses() throws Exception {
        char[] secret = "tsa-heslo-čžá".toCharArray();
        // A copy goes in so the test keeps the original to compare against; with multiplicity 2
        // the loop's two reveals succeed and the third must throw.
        Password password = Password.of(secret.clone()).setMultiplicity(2);
        for (int i = 0; i < 2; i++) {
            try (Password.Revealed revealed = password.reveal()) {
                assertArrayEquals(secret, revealed.getChars());
            }
        }
        assertThrows(RuntimeException.class, password::reveal);
    }

    @Test
    void wrongKeyDoesNotDecrypt() {
        byte[] key = new byte[16];
        byte[] otherKey = new byte[16];
        otherKey[0] = 1;
        byte[] data = "heslo".getBytes();
        byte[] encrypted = AesCipher.encrypt(data, key);
        assertArrayEquals(data, AesCipher.decrypt(encrypted, key));
        // the same data encrypted again does not give the same bytes
        assertFalse(Arrays.equals(encrypted, AesCipher.encrypt(data, key)));
        try {
            assertFalse(Arrays.equals(data, AesCipher.decrypt(encrypted, otherKey)));
        } catch (RuntimeException refused) {
            // a bad padding is the usual answer to a wrong key
        }
    }
}
