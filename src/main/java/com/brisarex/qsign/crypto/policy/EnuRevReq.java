package com.brisarex.qsign.crypto.policy;

/**
 * Revocation checks a signature policy requires:
 * <pre>
 * EnuRevReq ::= ENUMERATED {
 *     clrCheck (0), ocspCheck (1), bothCheck (2), eitherCheck (3), noCheck (4), other (5) }
 * </pre>
 * The constants are in the order of their ASN.1 values.
 */
public enum EnuRevReq {
    /** CRL checks */
    ClrCheck,
    /** OCSP checks */
    OcspCheck,
    /** both CRL and OCSP checks */
    BothCheck,
    /** CRL or OCSP checks */
    EitherCheck,
    /** no check */
    NoCheck,
    /** other rules (in the policy's extensions) */
    Other
}
