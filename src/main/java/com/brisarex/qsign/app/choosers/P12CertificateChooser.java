/*
 * Chooser for a certificate stored in a file token, built around P12CertificateChooserPanel. It
 * follows the device chooser's flow: selection changes in the token's certificate list trigger
 * onChooseValue. getChoosedValue returns a LabelModel filled from the panel's viewModel only while
 * a row is selected. chooserPredicate rejects certificates with an invalid status after showing an
 * error that carries the expiry date.
 */
package com.brisarex.qsign.app.choosers;

import com.brisarex.components.actionspanel.ActionsPanel;
import com.brisarex.components.choosers.AbstractChooser;
import com.brisarex.qsign.app.Startup;
import com.brisarex.qsign.app.implementations.models.LabelModel;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.app.utils.CertUtils;
import com.brisarex.qsign.app.utils.MessageDialogs;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import app.controllers.CertificateListController;

import model.list.SelectionListener;

import resources.ApplicationResources;

import app.resources.application.StringRegistry;

public class P12CertificateChooser extends AbstractChooser<P12CertificateChooserPanel, LabelModel> {

	public P12CertificateChooser() {
		super(new P12CertificateChooserPanel(), ApplicationResources.config.chooserTitles.p12Chooser(), AppSwingUtils.GoldenRatioDimensions
				.fixedWidthDimension(590), Predicates.<LabelModel> alwaysTrue());
		// The initializer of the chooserPredicate field has already run by this point, so a
		// non-null predicate is installed after the always-true one.
		setChooserFunction(chooserPredicate);
		((CertificateListController) getChooserComponent().getCertificatesListComponent().getController()).setSelectionListener(new SelectionListener() {
			@Override
			public void selectionChanged(Object item) {
				onChooseValue();
			}
		});
		onChooseValue();
	}

	@Override
	protected LabelModel getChoosedValue() {
		if (getChooserComponent().isCertificateSelected()) {
			// The viewModel supplies the token file path as its name and the selected certificate
			// as its info.
			return LabelModel.copyFields(getChooserComponent().viewModel, new LabelModel());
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
		public boolean checkCertificate(LabelModel viewModel) {
			if (!CertUtils.isValid(viewModel.getInfo().getStatus())) {
				MessageDialogs.showError(getChooserComponent(), String.format(StringRegistry.error.certificateInvalid(), AppSwingUtils.formatDate(viewModel.getInfo()
						.getExpiryDate())));
				return false;
			}
			return true;
		}

		@Override
		public boolean apply(Object viewModel) {
			// Raw Predicate: any argument that is not a LabelModel fails the cast with
			// ClassCastException.
			return checkCertificate((LabelModel) viewModel);
		}
	};

	public static void main(String[] args) {
		Startup.initSettings();
		System.out.println(new P12CertificateChooser().choose(null));
	}
}
