/*
 * Chooser for a certificate on a signing device, built around P11CertificateChooserPanel. Each
 * selection change in the device-certificate list triggers onChooseValue, and so does one direct
 * call at construction. getChoosedValue yields a SigningModel filled from the panel's viewModel
 * only while a certificate row is selected, and null otherwise. chooserPredicate rejects
 * certificates whose status CertUtils reports as invalid, and shows an error built with the expiry
 * date.
 */
package com.brisarex.qsign.app.choosers;

import com.brisarex.components.actionspanel.ActionsPanel;
import com.brisarex.components.choosers.AbstractChooser;
import com.brisarex.qsign.app.Startup;
import com.brisarex.qsign.app.implementations.models.SigningModel;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.app.utils.CertUtils;
import com.brisarex.qsign.app.utils.MessageDialogs;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import app.controllers.CertificateListController;

import model.list.SelectionListener;

import resources.ApplicationResources;

import app.resources.application.StringRegistry;

import app.versioning.ProjectVersionUpdater;

public class P11CertificateChooser extends AbstractChooser<P11CertificateChooserPanel, SigningModel> {

	public P11CertificateChooser() {
		super(new P11CertificateChooserPanel(), ApplicationResources.config.chooserTitles.p11Chooser(), AppSwingUtils.GoldenRatioDimensions
				.fixedWidthDimension(590), Predicates.<SigningModel> alwaysTrue());
		// chooserPredicate is an instance field whose initializer runs after super returns but
		// before this line, so it is non-null here. It is installed after the always-true
		// predicate given to super.
		setChooserFunction(chooserPredicate);
		((CertificateListController) getChooserComponent().getDeviceCertificatesComponent().getController()).setSelectionListener(new SelectionListener() {
			@Override
			public void selectionChanged(Object item) {
				onChooseValue();
			}
		});
		onChooseValue();
	}

	@Override
	protected SigningModel getChoosedValue() {
		if (getChooserComponent().isCertificateSelected()) {
			// A fresh SigningModel is passed to copyFields together with the panel's viewModel,
			// whose getters read the current device and certificate selections.
			return SigningModel.copyFields(getChooserComponent().viewModel, new SigningModel());
		} else {
			return null;
		}
	}

	@Override
	public ActionsPanel.LAYOUT_TYPE getLayoutType() {
		return ActionsPanel.LAYOUT_TYPE.SIMPLE;
	}

	@Override
	public int getButtonsAlign() {
		return 2;
	}

	private final Predicate chooserPredicate = new Predicate() {

		/**
		* Check certificate status, if it is valid and return true or false
		*/
		public boolean checkCertificate(SigningModel viewModel) {
			// Precondition: viewModel.getInfo() must be non-null. When the status is invalid, the
			// error text is built from the certificateInvalid message with the formatted expiry
			// date.
			if (!CertUtils.isValid(viewModel.getInfo().getStatus())) {
				MessageDialogs.showError(getChooserComponent(), String.format(StringRegistry.error.certificateInvalid(), AppSwingUtils.formatDate(viewModel.getInfo()
						.getExpiryDate())));
				return false;
			}
			return true;
		}

		@Override
		public boolean apply(Object viewModel) {
			// The raw Predicate receives an Object, so any argument that is not a SigningModel
			// fails the cast with ClassCastException.
			return checkCertificate((SigningModel) viewModel);
		}
	};

	public static void main(String[] args) {
		com.brisarex.qsign.projectversions.updates.ProjectVersionUpdater.setStrategy(new ProjectVersionUpdater());
		Startup.initSettings();
		Startup.startServices();
		System.out.println(new P11CertificateChooser().choose(null));
	}
}
