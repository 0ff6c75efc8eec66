package app.crypto;

import java.io.Closeable;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Arrays;

public class Password {

    public static Password of(char[] value) {
        return (value == null) ? null : new Password(value);
    }

    private byte[] encrypted;

    private int length;

    private boolean expired;

    private int multiplicity = 1;

    private static final byte[] key = generateKey();

    public Password(char[] credential) {
        byte[] data = toBytes(credential);
        try {
            encrypted = AesCipher.encrypt(data, key);
            length = credential.length;
            expired = false;
        } finally {
            Arrays.fill(credential, '\u0000');
            Arrays.fill(data, (byte) 0);
        }
    }

    public Password setMultiplicity(int val) {
        if (multiplicity > 1) {
            throw new RuntimeException("Multiplicity has been already enabled.");
        }
        multiplicity = val;
        return this;
    }

    public Password setUnlimited() {
        if (multiplicity > 1) {
            throw new RuntimeException("Multiplicity has been already enabled.");
        }
        multiplicity = -1;
        return this;
    }

    public class Revealed implements Closeable {

        private final char[] chars;

        public Revealed() {
            byte[] decrypted = AesCipher.decrypt(encrypted, key);
            chars = toChars(decrypted);
            Arrays.fill(decrypted, (byte) 0);
            multiplicity--;
            if (multiplicity == 0) {
                expired = true;
            }
        }

        public char[] getChars() {
            return chars;
        }

        @Override
        public void close() throws IOException {
            Arrays.fill(chars, '\u0000');
            if (expired) {
                Arrays.fill(encrypted, (byte) 0);
            }
        }
    }

    public Revealed reveal() {
        if (expired) {
            throw new RuntimeException("This password is expired!");
        } else {
            return new Revealed();
        }
    }

    public int getLength() {
        return length;
    }

    private static byte[] generateKey() {
        SecureRandom random = new SecureRandom();
        byte bytes[] = new byte[16];
        random.nextBytes(bytes);
        return bytes;
    }

    private static byte[] toBytes(char[] chars) {
        byte[] result = new byte[chars.length * 2];
        for (int i = 0; i < chars.length; i++) {
            result[2 * i] = (byte) (chars[i] >> 8);
            result[2 * i + 1] = (byte) chars[i];
        }
        return result;
    }

    private static char[] toChars(byte[] bytes) {
        char[] result = new char[bytes.length / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (char) (((bytes[2 * i] & 0xff) << 8) | (bytes[2 * i + 1] & 0xff));
        }
        return result;
    }

    public void wipe() {
        expired = true;
        multiplicity = 0;
        Arrays.fill(encrypted, (byte) 0);
    }

    @Override
    protected void finalize() throws Throwable {
        Arrays.fill(encrypted, (byte) 0);
    }

}
