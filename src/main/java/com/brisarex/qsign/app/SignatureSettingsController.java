/*
 * Prepares the signature settings panel when it is created. The constructor fills a new
 * SigningModel2 with the currently selected signing certificate, if there is one, and with a new
 * SignPlaceModel as sign options. It then selects the first sign reason in the panel.
 */
package com.brisarex.qsign.app;

import com.brisarex.components.mvcpattern.MvcBinding;
import com.brisarex.components.table.views.AbstractPanel;
import com.brisarex.qsign.app.implementations.models.SignPlaceModel;
import com.brisarex.qsign.app.implementations.models.SigningModel2;
import com.brisarex.qsign.app.implementations.views.mainpanels.SignatureSettingsPanel;
import com.brisarex.qsign.app.interfaces.models.CertificateForSignModelInterface;
import com.brisarex.qsign.app.utils.SignCertificateUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SignatureSettingsController
	extends MvcBinding<SigningModel2, SignatureSettingsPanel, app.controllers.SignatureSettingsController> {

	private static final Logger LOGGER = LoggerFactory.getLogger(SignatureSettingsController.class);

	public SignatureSettingsController() {
		super(new SigningModel2(), new SignatureSettingsPanel(), new app.controllers.SignatureSettingsController());
		initialize();
	}

	/**
	 * Listeners are notified after each model change, so views see the certificate before the sign
	 * options arrive. If no certificate is selected, only the sign options are set. The reasons
	 * view is cast to AbstractPanel to pick row 0.
	 */
	private void initialize() {
		CertificateForSignModelInterface cfsmi = SignCertificateUtils.getSelectedSignCertificate();
		if (cfsmi != null) {
			getModel().setCertificateModel(cfsmi);
			getModel().notifyListeners();
		}
		getModel().setSignOptions(new SignPlaceModel());
		getModel().notifyListeners();
		((AbstractPanel) getView().getSignReasonsComponent()
		         .getView())
		         .setSelectedRow(0);

	}

}
