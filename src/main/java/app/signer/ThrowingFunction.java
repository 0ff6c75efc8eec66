package app.signer;

import app.certificate.CertificateWrapper;

public interface ThrowingFunction<S, P> {

   P apply(S signer, CertificateWrapper certificate) throws Exception;

}
