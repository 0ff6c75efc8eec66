/*
 * Wraps a signature policy entity with its parsed rules and shows the rules' header through the
 * settings interface. Several getters carry other fields than their names suggest: createdBy is
 * the policy identifier, modifiedBy the URI, note the issuer name, the created and modified dates
 * the validity bounds and the expiration date the issue date. Parsing happens once, in the
 * factories, so a policy that cannot be parsed fails there as an unchecked exception.
 */
package app.settings.forms;

import com.brisarex.components.mvcpattern.BaseModel;
import com.brisarex.qsign.app.settings.interfaces.SignaturePolicySettingsInterface;
import com.brisarex.qsign.crypto.policy.PolicyHeader;
import com.brisarex.qsign.crypto.policy.SignaturePolicy2;
import com.brisarex.qsign.crypto.policy.ValidityPeriod;
import com.brisarex.qsign.database.entity.SignaturePolicy;
import com.google.common.base.Strings;
import com.google.common.base.Throwables;

import java.util.Date;

/**
 * Podpisova politika v zozname politik: politika ulozena v lokalnej databaze a jej nacitane pravidla.
 */
public class SignPolicyItem extends BaseModel<Integer> implements SignaturePolicySettingsInterface {

	private final SignaturePolicy policy;
	private final SignaturePolicy2 policyRules;

	private SignPolicyItem(final SignaturePolicy policy, final SignaturePolicy2 policyRules) {
		this.policy = policy;
		this.policyRules = policyRules;
		// The id is copied once here; a later change to the entity's id does not reach this item.
		setId(policy.getId());
	}

	/**
	 * Politika ulozena v lokalnej databaze.
	 */
	public static SignPolicyItem createFromPolicy(final SignaturePolicy policy) {
		return new SignPolicyItem(policy, parse(policy.getData()));
	}

	/**
	 * Politika nacitana zo suboru DER; do databazy sa este neulozila.
	 */
	public static SignPolicyItem createFromBytes(final byte[] bytes) {
		final SignaturePolicy2 rules = parse(bytes);
		final SignaturePolicy policy = new SignaturePolicy();
		// The OID is filled with the rules' file name.
		policy.setOid(rules.getFileName());
		policy.setData(bytes);
		return new SignPolicyItem(policy, rules);
	}

	private static SignaturePolicy2 parse(final byte[] bytes) {
		try {
			return new SignaturePolicy2(bytes);
		} catch (final Exception e) {
			throw Throwables.propagate(e);
		}
	}

	private PolicyHeader getInfo() {
		return policyRules.getPolicyInfo();
	}

	private ValidityPeriod getValidity() {
		// Null when the header has no details, which makes both the created and the modified date
		// null.
		return getInfo().getDetails() != null ? getInfo().getDetails().getValidity() : null;
	}

	/** Adresa (URI) politiky, ak ju politika neuvadza, jej identifikator. */
	private String getLocation() {
		// A null or empty URI falls back to the policy identifier, which must then be non-null for
		// getName.
		return Strings.isNullOrEmpty(getInfo().getUri()) ? getInfo().getPolicyId() : getInfo().getUri();
	}

	/** Nazov suboru politiky (posledna cast jej adresy). */
	private String getName() {
		final String location = getLocation();
		// Keeps what follows the last slash, or the whole string when there is none:
		// a/b/policy.der gives policy.der.
		return location.substring(location.lastIndexOf('/') + 1);
	}

	@Override
	public SignaturePolicy getPolicy() {
		return policy;
	}

	@Override
	public SignaturePolicy2 getPolicyRules() {
		return policyRules;
	}

	@Override
	public String getFileName() {
		return getLocation();
	}

	@Override
	public String getName3() {
		return getName();
	}

	@Override
	public String getSignatureTitle() {
		return getName();
	}

	@Override
	public String getDescription() {
		return getInfo().getDescription();
	}

	@Override
	public String getCreatedBy() {
		return getInfo().getPolicyId();
	}

	@Override
	@SuppressWarnings("deprecation")
	public String getNote() {
		// An empty string, not null, when the header names no issuer.
		return getInfo().getIssuer() != null ? getInfo().getIssuer().getName() : "";
	}

	@Override
	public String getModifiedBy() {
		return Strings.nullToEmpty(getInfo().getUri());
	}

	@Override
	public Date getCreatedDate() {
		return getValidity() != null ? getValidity().getNotBefore() : null;
	}

	@Override
	public Date getModifiedDate() {
		return getValidity() != null ? getValidity().getNotAfter() : null;
	}

	@Override
	public Date getExpirationDate() {
		return getInfo().getIssueDate();
	}
}
