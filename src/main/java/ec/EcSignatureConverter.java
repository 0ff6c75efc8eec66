package ec;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.util.BigIntegers;

/**
 * Converts an ECDSA signature between its two encodings: DER (SEQUENCE { r INTEGER, s INTEGER }, as JCA and CMS
 * write it) and r||s (r and s as unsigned numbers of the curve's size, as XML signatures and PKCS#11 write it).
 * {@link #convert()} turns a DER signature into r||s and r||s into DER.
 */
public class EcSignatureConverter {

    /** byte sizes of r and s for the usual curves (P-192 ... P-521, brainpool) */
    private static final int[] FIELD_SIZES = {20, 24, 28, 32, 40, 48, 64, 66};

    private final byte[] signature;

    public EcSignatureConverter(byte[] signature) {
        if (signature == null || signature.length == 0) {
            throw new IllegalArgumentException("signature could not be empty");
        }
        this.signature = signature;
    }

    /** @return the signature in the other encoding */
    public byte[] convert() {
        ASN1Sequence der = asDer(signature);
        // Data that parses as an exact two-integer DER sequence is taken as DER. Anything else,
        // including a malformed DER, is read as r||s.
        return der != null ? toConcatenated(der) : toDer(signature);
    }

    /** @return the signature in the other encoding (see {@link #convert()}) */
    public static byte[] convert(byte[] signature) {
        return new EcSignatureConverter(signature).convert();
    }

    /** @return the signature as a DER sequence of two integers, or null when it is not one */
    private static ASN1Sequence asDer(byte[] data) {
        // 0x30 is the SEQUENCE tag. The constructor refuses empty data, so data[0] always exists.
        if (data[0] != 0x30) {
            return null;
        }
        try {
            ASN1Primitive primitive = ASN1Primitive.fromByteArray(data);
            if (!(primitive instanceof ASN1Sequence)) {
                return null;
            }
            ASN1Sequence sequence = (ASN1Sequence) primitive;
            if (sequence.size() != 2 || !(sequence.getObjectAt(0) instanceof ASN1Integer)
                    || !(sequence.getObjectAt(1) instanceof ASN1Integer)
                    || !Arrays.equals(sequence.getEncoded(ASN1Encoding.DER), data)) {
                return null;
            }
            return sequence;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static byte[] toConcatenated(ASN1Sequence der) {
        BigInteger r = ((ASN1Integer) der.getObjectAt(0)).getPositiveValue();
        BigInteger s = ((ASN1Integer) der.getObjectAt(1)).getPositiveValue();
        // Pads both numbers to the smallest listed size that holds the longer one. For example, r
        // of 31 bytes and s of 32 bytes give 32 each, 64 in all. This restores the leading zeros
        // that DER drops.
        int length = fieldSize(Math.max(BigIntegers.getUnsignedByteLength(r), BigIntegers.getUnsignedByteLength(s)));
        byte[] result = new byte[2 * length];
        BigIntegers.asUnsignedByteArray(r, result, 0, length);
        BigIntegers.asUnsignedByteArray(s, result, length, length);
        return result;
    }

    private static int fieldSize(int length) {
        for (int size : FIELD_SIZES) {
            if (size >= length) {
                return size;
            }
        }
        // Numbers longer than 66 bytes keep their own length, unpadded.
        return length;
    }

    private static byte[] toDer(byte[] concatenated) {
        if (concatenated.length % 2 != 0) {
            throw new IllegalArgumentException("r||s signature has an odd length: " + concatenated.length);
        }
        int half = concatenated.length / 2;
        // Sign 1 reads each half as unsigned, so a half whose top bit is set does not turn
        // negative.
        BigInteger r = new BigInteger(1, Arrays.copyOfRange(concatenated, 0, half));
        BigInteger s = new BigInteger(1, Arrays.copyOfRange(concatenated, half, concatenated.length));
        try {
            return new DERSequence(new ASN1Integer[] {new ASN1Integer(r), new ASN1Integer(s)}).getEncoded(ASN1Encoding.DER);
        } catch (IOException e) {
            throw new IllegalStateException("Could not encode ECDSA signature", e);
        }
    }
}
