/*
 * Reads one ASN.1 identifier: the class from the top two bits, the constructed flag from bit 0x20,
 * and the tag number either from the low five bits or, when those are all set, from up to five
 * following base-128 bytes through readTagNumber. parse records the source array and offset for
 * Asn1Element.getContent and sets tagLength, which callers use to step past the tag.
 */
package asn1;

import com.brisarex.qsign.exceptions.InvalidASN1Exception;

public class Asn1Tag {

    byte tagClass;
    boolean constructed;
    long tagNumber;
    long tagLength;
    byte[] source;
    int offset;

    public byte[] getSource() {
        return source;
    }

    public int getOffset() {
        return offset;
    }

    public long getTagLength() {
        return tagLength;
    }

    public boolean isConstructed() {
        return constructed;
    }

    /**
     * method read ASN1 tag number
     *
     * @param src - array contains source asn1 element
     * @param offset - offset position of the element
     */
    long readTagNumber(byte[] src, int offset, int length) throws InvalidASN1Exception {
        // Bytes are copied in reverse so tag[0] holds the last one, then 7 bits are taken from
        // each byte to fill 32 result bits, dropping the continuation bit; e.g. 81 01 gives 1*128
        // + 1 = 129.
        if (length >= 6) {
            throw new InvalidASN1Exception();
        }
        if (length == 0) {
            return 0;
        }
        long tagNumber = 0L;
        long y, x;
        byte tag[] = {0x00, 0x00, 0x00, 0x00, 0x00};
        y = length;
        x = length;
        for (int i = 0; i < y; i++) {
            tag[(int) (x - 1 - i)] = src[i + offset];
        }
        byte bitValue = 0;
        byte byteIndex = 0;
        int test;
        for (int m = 0; m < 32; m++) {
            if (bitValue == 7) {
                bitValue = 0;
                byteIndex = (byte) (byteIndex + 1);
            }
            y = ~0;
            x = ((tag[byteIndex] & 0xFF));
            test = (int) (x & y & (1L << bitValue));
            y = (int) ((1 << bitValue));
            if (test == y) {
                tagNumber |= (1L << m);
            } else {
                tagNumber |= (0L << m);
            }
            bitValue = (byte) (bitValue + 1);
        }
        return tagNumber;
    }

    /**
     * method read parse ASN1 tag from given position
     *
     * @param src - array contains source asn1 element
     * @param offset - offset position of the element
     */
    public int parse(byte[] src, int offset) throws InvalidASN1Exception {
        // Returns the offset just past the tag, though Asn1Element relies on getTagLength instead.
        this.offset = offset;
        source = src;
        //read tag class
        if ((src[offset] & 0xC0) == 0xC0) {
            tagClass = (byte) 0xC0;
        } else if ((src[offset] & 0x80) == 0x80) {
            tagClass = (byte) 0x80;
        } else if ((src[offset] & 0x40) == 0x40) {
            tagClass = (byte) 0x40;
        } else if ((src[offset] & 0x00) == 0x00) {
            tagClass = (byte) 0x00;
        }
        constructed = (src[offset] & 0x20) == 0x20;
        // Low-number form; e.g. 0x30 gives class 0, constructed, number 16.
        if ((src[offset] & 0x1F) != 0x1F) {
            tagNumber = src[offset];
            tagNumber = tagNumber & 0x1F;
            tagLength = 1;
            return offset + 1;
        } else {
            boolean reachEnd = false;
            int k = 1;
            // k counts the following bytes up to and including the first without bit 0x80; five
            // bytes that all carry bit 0x80 cause a throw.
            while (!reachEnd && k < 6) {
                if ((src[offset + k] & 0x80) != 0x80) {
                    reachEnd = true;
                } else {
                    k = k + 1;
                }
            }
            if (!reachEnd) {
                throw new InvalidASN1Exception();
            }
            tagNumber = readTagNumber(src, offset + 1, k);
            tagLength = k + 1;
            return offset + k + 1;
        }
    }

}
