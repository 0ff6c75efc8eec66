/*
 * Shows a dialog for picking a certificate from a list and returns a copy of the selection as a
 * WindowsStoreModel. A selection listener on the list's controller calls onChooseValue on every
 * change. The chooser predicate rejects a certificate whose status fails CertUtils.isValidStatus
 * and shows an error instead.
 */
package com.brisarex.qsign.app.choosers;

import com.brisarex.components.actionspanel.ActionsPanel;
import com.brisarex.components.choosers.AbstractChooser;
import com.brisarex.qsign.app.Startup;
import com.brisarex.qsign.app.implementations.models.WindowsStoreModel;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.app.utils.CertUtils;
import com.brisarex.qsign.app.utils.MessageDialogs;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import app.controllers.CertificateListController;
import resources.ApplicationResources;
import model.list.SelectionListener;

public class WinStoreCertificateChooser
		extends AbstractChooser<WinStoreCertificateChooserPanel, WindowsStoreModel> {

	/**
	 * Returns false and shows an error with the formatted expiry date when the status is not
	 * valid; it returns true otherwise.
	 */
	private final Predicate chooserPredicate = new Predicate<WindowsStoreModel>() {
		@Override
		public boolean apply(WindowsStoreModel input) {
			if (!CertUtils.isValidStatus(input.getInfo().getStatus())) {
				MessageDialogs.showError(getChooserComponent(),
						String.format(ApplicationResources.config.error.getInvalidCertificate(),
								AppSwingUtils.formatDate(input.getInfo().getExpiryDate())));
				return false;
			}
			return true;
		}
	};

	@SuppressWarnings("unchecked")
	public WinStoreCertificateChooser() {
		// Predicates.alwaysTrue is passed because an instance field such as chooserPredicate
		// cannot be used in the super(...) arguments. The line below then replaces it with the
		// real check.
		super(new WinStoreCertificateChooserPanel(), ApplicationResources.config.certificateChooser.getTitle(),
				AppSwingUtils.GoldenRatioDimensions.fixedWidthDimension(590), Predicates.alwaysTrue());
		this.setChooserFunction(chooserPredicate);
		((CertificateListController) this.getChooserComponent().getCertificatesListComponent().getController())
				.setSelectionListener(new SelectionListener() {
					@Override
					public void selectionChanged(Object selected) {
						// Every change of selection in the list re-runs onChooseValue.
						onChooseValue();
					}
				});
		// Called once during construction so the chooser's state reflects the initial selection
		// before any selection event fires.
		this.onChooseValue();
	}

	@Override
	protected WindowsStoreModel getChoosedValue() {
		if (getChooserComponent().isCertificateSelected()) {
			// Copies the CertificateInfo that is selected now into a new model, so the result does
			// not follow later selection changes in the live viewModel.
			return WindowsStoreModel.copyFields(getChooserComponent().viewModel, new WindowsStoreModel());
		}
		// Nothing is selected.
		return null;
	}

	@Override
	public ActionsPanel.LAYOUT_TYPE getLayoutType() {
		return ActionsPanel.LAYOUT_TYPE.SIMPLE;
	}

	@Override
	public int getButtonsAlign() {
		return 2;
	}

	/**
	 * Runs the chooser by hand: it loads the settings, shows the dialog with no parent and prints
	 * the chosen model or null.
	 */
	public static void main(String[] args) {
		Startup.initSettings();
		WindowsStoreModel model = new WinStoreCertificateChooser().choose(null).orNull();
		System.out.println(model);
	}
}
