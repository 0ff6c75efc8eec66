/*
 * Template for checking signed data against a signature policy. If the policy or its inner policy
 * structure is absent, validate returns a valid result without running any check. Otherwise it
 * resets the error list, runs the three signer-rule hooks when signer rules exist, and runs the
 * algorithm hook when policy references exist. It then reports certificate validity as the
 * conjunction of all results, together with the collected messages.
 */
package app.verify.policy;

import com.brisarex.crypto.certificatePath.CertificatePathValidator;
import com.brisarex.qsign.crypto.policy.AlgorithmRef;
import com.brisarex.qsign.crypto.policy.SignaturePolicy2;
import com.brisarex.qsign.crypto.policy.SignerRules;

import java.util.LinkedList;
import java.util.List;

public abstract class SignaturePolicyRule<T> implements PolicyValidator<T> {
	
	/**
	 * Recreated at each validate call that reaches the checks, so subclass hooks should only
	 * append to it during that call.
	 */
	protected List<String> errors;
	
	@Override
	public PolicyValidationResult validate(SignaturePolicy2 signaturePolicy, T signedData, CertificatePathValidator certificateValidator) throws Exception
	{
		if (signaturePolicy == null || signaturePolicy.getPolicyInfo() == null
                || signaturePolicy.getPolicyInfo().getDetails() == null
                || signaturePolicy.getPolicyInfo().getDetails().getPolicy() == null) {
            // In this early exit only signatureValid is set, and the message list is empty.
            PolicyValidationResult result =
                    new PolicyValidationResult(signaturePolicy);
            result.setSignatureValid(true);
            result.setMessages(new LinkedList<String>());
            return result;
        }		
		errors = new LinkedList<>();
		
		boolean certValidationResult = true;
		
		if (signaturePolicy.getPolicyInfo().getDetails().getPolicy().getSignerPolicy() != null
                 && signaturePolicy.getPolicyInfo().getDetails().getPolicy().getSignerPolicy().getRules() != null) {
             SignerRules rules = signaturePolicy.getPolicyInfo().getDetails().getPolicy().getSignerPolicy().getRules();

             // All three hooks run even if an earlier one fails, so every failing signer check
             // adds its messages.
             boolean signedAttributesValidationResult = checkSignerRules(rules, signedData);
             boolean chainValidationResult = checkSignerCertificate(rules, signedData);
             boolean pathValidationResult = checkCertificatePath(rules, signedData, certificateValidator);
             
             certValidationResult = signedAttributesValidationResult && chainValidationResult && pathValidationResult;
         }
		
		boolean algorithmsValidationResult = true;
		
		if (signaturePolicy.getPolicyInfo().getDetails().getPolicy().getConstraints() != null
                 && signaturePolicy.getPolicyInfo().getDetails().getPolicy().getConstraints().getPolicyRefs() != null) {
			algorithmsValidationResult = checkAlgorithms(signaturePolicy.getPolicyInfo().getDetails().getPolicy().getConstraints().getPolicyRefs(), signedData);
		}
		
		PolicyValidationResult result = new PolicyValidationResult(signaturePolicy);
		// Missing signer rules or constraints leave their flags true, so a policy with neither
		// yields a valid result with no messages.
		result.setCertificateValid(certValidationResult && algorithmsValidationResult);
		result.setMessages(errors);
		
		return result;
	}
	
	protected abstract boolean checkSignerRules(SignerRules rules, T signedData);
    
    protected abstract boolean checkSignerCertificate(SignerRules rules, T signedData) throws Exception;
    
    protected abstract boolean checkCertificatePath(SignerRules rules, T signedData, CertificatePathValidator certificateValidator) throws Exception;
    
    protected abstract boolean checkAlgorithms(LinkedList<AlgorithmRef> algorithms, T signedData);
}
