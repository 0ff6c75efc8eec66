/*
 * Declares a throwing Long-to-Long function plus a transform that also takes a certificate
 * wrapper.
 */
package app.converter;

import app.signer.ThrowingFunction;
import certificate.CertificateWrapper;

public interface LongTransformer extends ThrowingFunction<Long, Long> {

    Long transform(Long extendTimestamp, CertificateWrapper extendValidationResult) throws Exception;
}
