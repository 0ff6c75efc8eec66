/*
 * Contract for checking a signature of type T against a policy with a certificate path validator.
 */
package app.verify.policy;

import com.brisarex.crypto.certificatePath.CertificatePathValidator;
import com.brisarex.qsign.crypto.policy.SignaturePolicy2;

public interface PolicyValidator<T> {

	PolicyValidationResult validate(SignaturePolicy2 policy, T signature,
			CertificatePathValidator certificatePathValidator) throws Exception;

}
