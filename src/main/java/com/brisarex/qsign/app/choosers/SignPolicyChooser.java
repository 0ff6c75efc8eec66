/*
 * Shows the signature policy table of a SignDeviceSettingsController and returns the policy
 * selected in it. The controller's panel serves as the chooser component. Each selection change,
 * and the end of the constructor, calls onChooseValue. getChoosedValue casts the controller's
 * selected item to SignaturePolicySettingsInterface.
 */
package com.brisarex.qsign.app.choosers;

import com.brisarex.components.choosers.AbstractChooser;
import com.brisarex.components.table.TableMvcController;
import com.brisarex.components.table.views.TablePanel;
import com.brisarex.qsign.app.Startup;
import com.brisarex.qsign.app.settings.interfaces.SignaturePolicySettingsInterface;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.google.common.base.Optional;

import java.awt.Window;

import model.list.SelectionListener;
import app.settingsui.SignDeviceSettingsController;
import app.resources.application.StringRegistry;

public class SignPolicyChooser extends AbstractChooser<TablePanel<TableMvcController>, SignaturePolicySettingsInterface> {
	/**
	 * Kept so getChoosedValue reads from the same controller whose panel is shown.
	 */
	private final SignDeviceSettingsController signPolicies;
	
	private SignPolicyChooser(final SignDeviceSettingsController signPolicies) {
		super(signPolicies.getPanel(), StringRegistry.dialogs.signPolicyTitle(),
				AppSwingUtils.GoldenRatioDimensions.fixedWidthDimension(470));
		this.signPolicies = signPolicies;
		getChooserComponent().getController().setSelectionListener(new SelectionListener() {
			@Override
			public void selectionChanged(final Object itemId) {
				onChooseValue();
			}
		});
		onChooseValue();
	}
	
	@Override
	protected SignaturePolicySettingsInterface getChoosedValue() {
		// The cast assumes the selected item is a policy settings object; a null selection passes
		// through as null.
		return (SignaturePolicySettingsInterface) signPolicies.getController().getSelectedItem();
	}
	
	public static Optional<SignaturePolicySettingsInterface> choosePolicy(final Window owner) {
		// false is passed to the controller's constructor, and the result comes back wrapped in
		// Optional by choose.
		return new SignPolicyChooser(new SignDeviceSettingsController(false)).choose(owner);
	}
	
	public static void main(final String[] args) {
		Startup.initSettings();
		// Services are started as well as settings before the policy table is built.
		Startup.startServices();
		
		System.out.println(choosePolicy(null));
	}
	
}
