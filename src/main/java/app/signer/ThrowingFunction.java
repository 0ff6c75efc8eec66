/*
 * Lookup from a signer and certificate to a parameter, allowed to throw checked exceptions.
 */
package app.signer;

import certificate.CertificateWrapper;

public interface ThrowingFunction<S, P> {

   P apply(S signer, CertificateWrapper certificate) throws Exception;

}
