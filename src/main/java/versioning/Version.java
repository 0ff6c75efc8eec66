/*
 * Gives Version an ordering, equality, and two string forms. The first is the dotted text written
 * by toString and read by parse. The second encrypts that text with AesCipher under the class key
 * and then Base64-encodes it; decode reverses this by decoding, decrypting and parsing. hashCode
 * hashes the dotted text, which stays consistent with equals because equal parts give equal text.
 */
package versioning;

import com.google.common.base.Joiner;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.ImmutableList;

import java.util.StringTokenizer;

import org.sourceforge.migbase64.Base64;

/**
 * Version in the form major.minor.patch[.build]; the build part is omitted when zero.
 * Can be encoded as an AES-encrypted Base64 string.
 */
public class Version implements Comparable {
    // placeholder AES-128 key (16 bytes)
    private static final byte[] cipherKey = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    public static final Version initial = Version.parse("0.0.1");

    public final int major;
    public final int minor;
    public final int patch;
    public final int build;

    public Version(int major, int minor, int patch, int build) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.build = build;
    }

    public String toEncodedString() {
        // The false flag asks the Base64 encoder for no line separators; getBytes here and new
        // String in decode both use the platform charset.
        return Base64.encodeToString(AesCipher.encrypt(this.toString().getBytes(), cipherKey), false);
    }

    @Override
    public String toString() {
        return Joiner.on(".").skipNulls().join(major, minor, patch, build>0?build:null);
    }

    public static Version decode(String string) {
        byte[] decrypt = AesCipher.decrypt(Base64.decodeFast(string), cipherKey);
        return parse(new String(decrypt));
    }

    public static Version parse(String i) {
        // StringTokenizer treats a run of dots as one separator and ignores leading and trailing
        // dots, so "1..2.3" counts as 3 tokens.
        StringTokenizer st = new StringTokenizer(i, ".");
        if (!ImmutableList.of(3, 4).contains(st.countTokens())) {
            throw new RuntimeException("neplatna verzia");
        }

        // Integer.valueOf throws NumberFormatException on a non-numeric part such as "1.a.3".
        int major = Integer.valueOf(st.nextToken());
        int minor = Integer.valueOf(st.nextToken());
        int patch = Integer.valueOf(st.nextToken());
        int build = st.hasMoreTokens() ? Integer.valueOf(st.nextToken()):0;
        return new Version(major, minor, patch, build);
    }

    @Override
    public int compareTo(Object o) {
        if(o instanceof Version) {
            Version other = (Version) o;
            // Parts are compared left to right and the first difference decides, so 1.10.0 sorts
            // after 1.9.5.
            return ComparisonChain
                    .start()
                    .compare(this.major, other.major)
                    .compare(this.minor, other.minor)
                    .compare(this.patch, other.patch)
                    .compare(this.build, other.build)
                    .result();
        } else {
            // Anything that is not a Version, null included, yields -1.
            return -1;
        }
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if(obj != null && (obj instanceof Version)) {
            Version other = (Version) obj;
            return this.compareTo(other) == 0;
        }
        return false;
    }
}
