/*
 * Paged table model for signature policies kept in the certificate store that
 * ApplicationContext.signerHolder supplies. Loading wraps each stored policy in a SignPolicyItem.
 * Removal deletes by policy id, and creation adds the policy rules and wraps the stored result.
 * Any exception is rethrown through Throwables.propagate, which passes runtime exceptions through
 * and wraps checked ones in a RuntimeException.
 */
package app.settings.forms;

import app.database.CertificateStore;
import com.brisarex.components.table.models.PagedDataModel;
import com.brisarex.qsign.app.settings.interfaces.SignaturePolicySettingsInterface;
import com.brisarex.qsign.app.utils.ApplicationContext;
import com.brisarex.qsign.database.entity.SignaturePolicy;
import com.brisarex.qsign.qsigncommons.exceptions.QSignUserException;
import com.google.common.base.Throwables;

import java.util.LinkedList;
import java.util.List;

import static resources.ApplicationResources.config;

public class SignaturePolicyTableModel extends PagedDataModel<SignaturePolicySettingsInterface> {

	public SignaturePolicyTableModel() {
		super();
	}

	@Override
	protected List<SignaturePolicySettingsInterface> loadItems() {
		try {
			final CertificateStore store = ApplicationContext.signerHolder.getSigner();
			// The store is fetched on every call rather than kept in a field, so each load reads
			// the current signer's store.
			final List<SignaturePolicySettingsInterface> items = new LinkedList<>();
			for (final SignaturePolicy policy : store.listSignaturePolicies()) {
				items.add(SignPolicyItem.createFromPolicy(policy));
			}

			return items;
		} catch (final Exception e) {
			throw Throwables.propagate(e);
		}
	}

	@Override
	protected boolean removeItem(final SignaturePolicySettingsInterface policy) {
		try {
			final CertificateStore store = ApplicationContext.signerHolder.getSigner();
			// The store identifies a policy by the id inside its rules' policy info, not by the
			// table row.
			store.deleteSignaturePolicy(policy.getPolicyRules().getPolicyInfo().getPolicyId());
			return true;
		} catch (final Exception e) {
			throw Throwables.propagate(e);
		}
	}

	@Override
	protected SignaturePolicySettingsInterface createItem(final SignaturePolicySettingsInterface policy) {
		try {
			final CertificateStore store = ApplicationContext.signerHolder.getSigner();
			final SignaturePolicy signaturePolicy = store.addSignaturePolicy(policy.getPolicyRules());
			// A null result from the store is turned into a user error; it passes through the
			// catch below and Throwables.propagate like any other exception.
			if (signaturePolicy == null) {
				throw new QSignUserException(config.info.notFound());
			}
			return SignPolicyItem.createFromPolicy(signaturePolicy);
		} catch (final Exception e) {
			throw Throwables.propagate(e);
		}
	}

}
