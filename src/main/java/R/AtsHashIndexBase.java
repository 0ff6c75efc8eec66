/*
 * Holds the common model of a hash index: subclasses fill the certificate, CRL and data hash lists
 * and the backing sequence, either by parsing an existing sequence or by hashing signed data with
 * hashEncodings. isValidTo compares two indexes, and the sequence is what gets encoded.
 */
package R;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;
import java.util.List;

import app.crypto.DigestUtils;
import signature.SignedDataWrapper;

import com.brisarex.common.arrays.ByteArrayLists;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;

public abstract class AtsHashIndexBase extends ASN1Object {
    /**
     * Each subclass constructor sets this, and getSequence and toASN1Primitive return it
     * unchanged.
     */
    protected ASN1Sequence sequence;
    protected List<byte[]> certHashes;
    protected List<byte[]> crlHashes;

    public abstract List<byte[]> getDataHashes();

    public abstract String getHashAlgorithmOid();

    public abstract ASN1ObjectIdentifier getOid();

    public abstract AtsHashIndexBase rebuild(SignedDataWrapper signedData, ASN1Set signedAttributes) throws IOException, NoSuchAlgorithmException;

    /**
     * Returns true only when both indexes use the same algorithm OID and every cert, CRL and data
     * hash of this index also occurs in the matching list of validateTo. This is a subset test:
     * extra hashes in validateTo are allowed, and an empty index matches any index with the same
     * algorithm.
     */
    public boolean isValidTo(AtsHashIndexBase validateTo){
        if(validateTo == null) {
            throw new IllegalArgumentException("validateTo could not be null");
        }
        if(!getHashAlgorithmOid().equals(validateTo.getHashAlgorithmOid())){
            return false;
        }

        for (byte[] cd : this.certHashes) {
            if(!ByteArrayLists.contains(validateTo.certHashes, cd)){
                return false;
            }
        }

        for (byte[] cd : this.crlHashes) {
            if(!ByteArrayLists.contains(validateTo.crlHashes, cd)){
                return false;
            }
        }

        for (byte[] cd : this.getDataHashes()) {
            if(!ByteArrayLists.contains(validateTo.getDataHashes(), cd)){
                return false;
            }
        }
        return true;
    };

    /**
     * Digests the encoding of each element of set, in set order. A null set gives an empty list
     * rather than null.
     */
    protected static List<byte[]> hashEncodings(String hashAlgOid, ASN1Set set) throws IOException, NoSuchAlgorithmException {
        List<byte[]> result = new LinkedList<byte[]>();
        if (set != null) {
            for (int i = 0; i < set.size(); i++)
                result.add(DigestUtils.digest2(hashAlgOid, set.getObjectAt(i).toASN1Primitive().getEncoded()));
        }
        return result;
    };

    public ASN1Sequence getSequence() {
        return sequence;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        return getSequence();
    }
}
