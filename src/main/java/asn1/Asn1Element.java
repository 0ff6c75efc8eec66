/*
 * Decodes BER/DER bytes into a tree of elements: decode reads the first tag with Asn1Tag, then
 * parse reads the length, and constructed elements recurse through parseChildren while primitive
 * ones copy their content bytes. parse returns the bytes consumed after the tag so a parent can
 * advance its cursor. Indefinite lengths are found by scanning for the first pair of zero bytes,
 * whose two end-of-content bytes are added to the total size.
 */
package asn1;

import com.brisarex.qsign.exceptions.InvalidASN1Exception;

import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Asn1Element {

    private static final Logger log = LoggerFactory.getLogger(Asn1Element.class);

    Asn1Tag tag;
    LinkedList<Asn1Element> children;
    /**
     * Size of the length field itself: 1 for short and indefinite forms, 1 plus the count of
     * length bytes for long form.
     */
    long headerLength;
    long length;
    boolean definiteLength;
    /**
     * Tag bytes plus length field plus content, plus 2 end-of-content bytes when the length is
     * indefinite.
     */
    long totalLength;
    /**
     * Set only for primitive elements with nonzero length; children likewise stays null for
     * primitives.
     */
    byte content[];

    public Asn1Element(Asn1Tag tag) {
        this.tag = tag;
    }

    public LinkedList<Asn1Element> getChildren() {
        return children;
    }

    /**
     * Copies the complete encoding, tag and length field included, starting at the tag offset, not
     * just the content bytes.
     */
    public byte[] getContent() {
        byte[] src = tag.getSource();
        int initialOffset = tag.getOffset();
        byte[] c = new byte[(int) totalLength];
        for (int i = 0; i < totalLength; i++) {
            c[i] = src[initialOffset + i];
        }
        return c;
    }

    /**
     * method parse length from the offset position. In case of success the
     * result is sent in the class field
     *
     * @param src - array contains source asn1 element
     * @param offset - offset position of the length
     */
    private void parseLength(byte[] src, int offset) throws InvalidASN1Exception {
        int x, y, z;
        int W;
        x = src[offset] & 0xFF;
        y = (~0x00);
        W = (x & y);
        if (W == 0x80) { //indefinite length
            definiteLength = false;
            headerLength = 1;
            boolean finished = false;
            // Content starts right after the 0x80 byte, so a zero pair at offset+i gives i-1
            // content bytes; e.g. 80 AA BB 00 00 gives length 2.
            for (int i = 1; !finished && offset + i + 1 < src.length; i++) {
                if (src[offset + i] == 0x00 && src[offset + i + 1] == 0x00) {
                    boolean test = true;
                    length = i - 1;
                    finished = true;
                }
            }
            if (!finished) {
                throw new InvalidASN1Exception();
            }
        } else if (W > 0x80) { //definite length
            y = (~0x80);
            W = 0 | (x & y);
            headerLength = 1 + W;
            if (W > 4) {
                throw new InvalidASN1Exception();
            }
            if (src.length < headerLength) {
                throw new InvalidASN1Exception();
            }
            z = 0;
            byte val[] = {0x00, 0x00, 0x00, 0x00};
            // Bytes are stored reversed so val[0] is least significant; e.g. 82 01 2C gives W=2,
            // headerLength 3 and length 0x012C = 300. Each byte is ORed into the length field,
            // which starts at 0 for a new element.
            for (int i = 0; i < W; i++) {
                val[i] = src[offset + W - z];
                z = z + 1;
            }
            length = length | (val[0] & 0xFF);
            length = length | ((long) (val[1] & 0xFF) << 8);
            length = length | ((long) (val[2] & 0xFF) << 16);
            length = length | ((long) (val[3] & 0xFF) << 24);
            definiteLength = true;
        } else if (W <= 0x7F) { //short length
            headerLength = 1;
            definiteLength = true;
            length = W;
        } else {
            throw new InvalidASN1Exception();
        }
    }

    /**
     * method parse children elements
     *
     * @param src - array contains source asn1 element
     * @param offset - offset position of the element
     */
    private void parseChildren(byte[] src, int offset) throws InvalidASN1Exception {
        int read = 0;
        children = new LinkedList<Asn1Element>();
        boolean reachEnd = false;
        int c = (int) length;
        int overallHeader = 0;
        // overallHeader is the cursor within this element's content: each child's tag, then its
        // length and body are consumed until exactly length bytes are read. For content 02 01 05
        // 02 01 07 the cursor goes 1, 3, 4, 6; a tag ending at or past the content end throws.
        while (!reachEnd && read != length) {
            Asn1Tag asn1tag = new Asn1Tag();
            asn1tag.parse(src, offset + overallHeader);
            overallHeader = (int) (overallHeader + asn1tag.getTagLength());
            Asn1Element elem = new Asn1Element(asn1tag);
            children.add(elem);
            if (overallHeader < c) {
                overallHeader = overallHeader + elem.parse(src, offset + overallHeader);
            } else {
                throw new InvalidASN1Exception();
            }
            read = overallHeader;
        }
    }

    /**
     * method decode asn1 elements
     *
     * @param src - array contains source asn1 element
     */
    public static Asn1Element decode(byte[] src) throws InvalidASN1Exception {
        Asn1Element e = new Asn1Element(null);
        Asn1Tag t = new Asn1Tag();

        t.parse(src, 0);
        e.tag = t;
        e.parse(src, (int) e.tag.getTagLength());
        return e;
    }

    /**
     * method parse asn1 elements from given position
     *
     * @param src - array contains source asn1 element
     * @param offset - offset position of the element
     */
    public int parse(byte[] src, int offset) throws InvalidASN1Exception {
        parseLength(src, offset);
        totalLength = this.tag.getTagLength()
                + headerLength + length
                + ((definiteLength) ? 0 : 2);
        if (tag.isConstructed()) {
            parseChildren(src, (int) (offset + headerLength));
        } else {
            if (length > 0) {
                content = new byte[(int) length];
                for (int i = 0; i < length; i++) {
                    content[i] = src[offset + (int) headerLength + i];
                }
            }
        }
        // The tag bytes are excluded because the caller has already moved past the tag.
        return (int) totalLength - (int) tag.getTagLength();
    }

}
