/*
 * Dialog chooser that lets the user pick one certificate from the default-certificates list shown
 * by DefaultCertificatesChooserPanel. The constructor links the list controller's selection
 * listener to onChooseValue, and getChoosedValue reads that controller's selected item, so the
 * offered value follows the list selection.
 */
package com.brisarex.qsign.app.choosers;

import com.brisarex.components.actionspanel.ActionsPanel;
import com.brisarex.components.choosers.AbstractChooser;
import com.brisarex.qsign.app.Startup;
import com.brisarex.qsign.app.interfaces.models.CertificateForSignModelInterface;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.google.common.base.Predicates;

import app.controllers.CertificateChooserController;

import model.list.SelectionListener;

import resources.ApplicationResources;

public class DefaultCertificatesChooser extends AbstractChooser<DefaultCertificatesChooserPanel, CertificateForSignModelInterface> {

	public DefaultCertificatesChooser() {
		// The predicate handed to the base class accepts every value. Unlike the P11 and P12
		// choosers, no other predicate is installed afterwards.
		super(new DefaultCertificatesChooserPanel(), ApplicationResources.config.chooserTitles.defaultCertificates(), AppSwingUtils.GoldenRatioDimensions
				.dimensionFor(335, AppSwingUtils.GoldenRatioDimensions.FLAG_FIXED_WIDTH | AppSwingUtils.GoldenRatioDimensions.FLAG_SHORT_SIDE),
				Predicates.<CertificateForSignModelInterface> alwaysTrue());

		((CertificateChooserController) getChooserComponent().getDefaultCertificates().getController()).setSelectionListener(new SelectionListener() {
			@Override
			public void selectionChanged(Object item) {
				onChooseValue();
			}
		});
		// Called once directly, so the chooser state matches whatever is already selected before
		// any selection event arrives.
		onChooseValue();
	}

	@Override
	public ActionsPanel.LAYOUT_TYPE getLayoutType() {
		return ActionsPanel.LAYOUT_TYPE.SIMPLE;
	}

	@Override
	public int getButtonsAlign() {
		return 2;
	}

	@Override
	protected CertificateForSignModelInterface getChoosedValue() {
		return getChooserComponent().getDefaultCertificates().getController().getSelectedItem();
	}

	/**
	 * Standalone entry point: it initializes settings, opens the chooser with a null argument and
	 * prints whatever choose returns.
	 */
	public static void main(String[] args) {
		Startup.initSettings();
		System.out.println(new DefaultCertificatesChooser().choose(null));
	}
}
