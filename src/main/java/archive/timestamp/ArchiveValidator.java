/*
 * Lets an archive timestamp check itself against signed data and attributes.
 */
package archive.timestamp;

import org.bouncycastle.asn1.ASN1Set;

import signature.SignedDataWrapper;

public interface ArchiveValidator {
    boolean verify(SignedDataWrapper signedData, ASN1Set attributes) throws Exception;
}
