/*
 * Holds the outcome of checking one signature against one signature policy: the policy, separate
 * signature and certificate verdicts, and the collected messages.
 */
package app.verify.policy;

import com.brisarex.qsign.crypto.policy.SignaturePolicy2;
import com.google.common.base.Joiner;

import java.util.List;

public class PolicyValidationResult {
	private final SignaturePolicy2 policy;

	/**
	 * Boxed Booleans start as null, which keeps "not yet set" apart from an explicit false.
	 */
	private Boolean signatureValid = null;
	private Boolean certificateValid = null;

	private List<String> messages;

	public PolicyValidationResult(SignaturePolicy2 policy) {
		this.policy = policy;
	}

	public Boolean getSignatureValid() {
		return signatureValid;
	}

	public void setSignatureValid(Boolean signatureValid) {
		this.signatureValid = signatureValid;
	}

	public Boolean getCertificateValid() {
		return certificateValid;
	}

	public void setCertificateValid(Boolean certificateValid) {
		this.certificateValid = certificateValid;
	}

	public List<String> getMessages() {
		return messages;
	}

	public void setMessages(List<String> messages) {
		this.messages = messages;
	}

	public SignaturePolicy2 getPolicy() {
		return policy;
	}

	public String joinMessages() {
		// Null or empty messages give an empty string; otherwise entries are joined with CRLF,
		// e.g. [a, b] gives "a\r\nb".
		return messages != null && !messages.isEmpty() ? Joiner.on("\r\n").join(messages) : "";
	}
}
