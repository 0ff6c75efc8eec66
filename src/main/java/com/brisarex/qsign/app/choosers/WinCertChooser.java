/*
 * Lets the user pick a signing certificate from a list in WinCertChooserPanel and returns the
 * selected CertificateForSignModelInterface. The panel component's controller is cast to
 * CertificateChooserController so a selection listener can be attached. Each selection change, and
 * the end of the constructor, calls onChooseValue. getChoosedValue reads the selected item from
 * the same controller.
 */
package com.brisarex.qsign.app.choosers;

import com.brisarex.components.actionspanel.ActionsPanel;
import com.brisarex.components.choosers.AbstractChooser;
import com.brisarex.qsign.app.Startup;
import com.brisarex.qsign.app.interfaces.models.CertificateForSignModelInterface;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.google.common.base.Optional;

import app.controllers.CertificateChooserController;

import java.awt.FlowLayout;
import java.awt.Window;

import model.list.SelectionListener;
import app.resources.application.StringRegistry;

public class WinCertChooser extends AbstractChooser<WinCertChooserPanel, CertificateForSignModelInterface> {
	
	private WinCertChooser() {
		// The size comes from GoldenRatioDimensions.dimensionFor with 349 and two flags combined
		// by bitwise OR.
		super(new WinCertChooserPanel(), StringRegistry.choosers.winCertTitle(),
				AppSwingUtils.GoldenRatioDimensions.dimensionFor(349,
						AppSwingUtils.GoldenRatioDimensions.FLAG_FIXED_WIDTH | AppSwingUtils.GoldenRatioDimensions.FLAG_SHORT_SIDE));
		((CertificateChooserController) getChooserComponent().getWinCertsComponent().getController())
				.setSelectionListener(new SelectionListener() {
					@Override
					public void selectionChanged(final Object itemId) {
						onChooseValue();
					}
				});
		onChooseValue();
	}
	
	@Override
	protected CertificateForSignModelInterface getChoosedValue() {
		// Reads from the controller that the selection listener was attached to.
		return getChooserComponent().getWinCertsComponent().getController().getSelectedItem();
	}
	
	@Override
	public ActionsPanel.LAYOUT_TYPE getLayoutType() {
		return ActionsPanel.LAYOUT_TYPE.SIMPLE;
	}
	
	@Override
	public int getButtonsAlign() {
		// Places the action buttons on the right of the actions panel.
		return FlowLayout.RIGHT;
	}
	
	public static Optional<CertificateForSignModelInterface> chooseCertificate(final Window owner) {
		return new WinCertChooser().choose(owner);
	}
	
	public static void main(final String[] args) {
		// Settings must be initialised before the chooser is built; the subject name of the chosen
		// certificate is then printed.
		Startup.initSettings();
		
		final CertificateForSignModelInterface operatorCertificate = chooseCertificate(null).get();
		System.out.println(operatorCertificate.getCertificate().getSubjectName());
	}
	
}
