/*
 * Sign action whose start check applies readiness and edition-license rules for INTEGRITY_SIGN,
 * but whose runSigning always throws, so a run that passes canStart and gets a password ends in
 * UnsupportedOperationException.
 */
package app.signing4;

import app.controllers.SigningHelper;
import app.crypto.Password;
import app.document2.Document2;
import app.enums.SignOperation;

import com.brisarex.qsign.app.interfaces.models.MainModel;
import com.brisarex.qsign.app.utils.LicenseUtils;

import java.util.List;

public class NotSupportedSignAction extends AbstractSignAction {

	@Override
	protected void runSigning(Password password, List<Document2> files, MainModel model) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	protected boolean canStart() {
		SigningHelper.ensureSignReady(getView(), SignOperation.INTEGRITY_SIGN, getDocumentData());
		return LicenseUtils.supportsEdition(SignOperation.INTEGRITY_SIGN);
	}

}
