/*
 * Asks for a license key in four fields of four characters and returns it as one dash-joined
 * string. Each field's document listener re-checks the key on every edit, so the activate action
 * is enabled only once the key is complete; the predicate then validates it on post.
 */
package com.brisarex.components.choosers;

import resources.ApplicationResources;

import com.brisarex.components.actionspanel.ActionsPanel;
import com.brisarex.qsign.app.utils.ParentWindows;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import java.awt.Window;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class LicenseKeyChooser extends AbstractChooser<LicenseKeyPanel, String> {
	public LicenseKeyChooser(Predicate choosedFunction) {
		super(new LicenseKeyPanel(new LicenseKeyPanel.FieldLength(4), new LicenseKeyPanel.FieldLength(4),
				new LicenseKeyPanel.FieldLength(4), new LicenseKeyPanel.FieldLength(4)),
				ApplicationResources.config.activation.title(), null, choosedFunction);

		for (JTextField field : getChooserComponent().getFieldsComponents()) {
			field.getDocument().addDocumentListener(new DocumentListener() {
				@Override
				public void changedUpdate(DocumentEvent e) {
					onChooseValue();
				}

				@Override
				public void insertUpdate(DocumentEvent e) {
					onChooseValue();
				}

				@Override
				public void removeUpdate(DocumentEvent e) {
					onChooseValue();
				}
			});

		}

		// Runs the check once while the fields are still empty, so the post action starts
		// disabled.
		onChooseValue();
	}

	public LicenseKeyChooser() {
		this(Predicates.alwaysTrue());
	}

	@Override
	protected String getPostActionName() {
		return ApplicationResources.config.activation.activate();
	}

	@Override
	protected String getChoosedValue() {
		String selctedValue = getChooserComponent().getWholeLicenseNumber();
		// 19 is four groups of four plus three dashes; empty fields are dropped by the join, so
		// three filled fields give at most 14 characters and only four full fields reach 19. A
		// partly filled key yields null.
		return selctedValue.trim().length() == 19 ? selctedValue : null;
	}

	@Override
	public ActionsPanel.LAYOUT_TYPE getLayoutType() {
		return ActionsPanel.LAYOUT_TYPE.SIMPLE;
	}

	@Override
	public boolean isWindowResizable() {
		return true;
	}

	public static Optional<String> chooseLicensenNumber(Window parent) {
		LicenseKeyChooser chooser = new LicenseKeyChooser();
		return chooser.choose(parent, false);
	}

	public static Optional<String> chooseLicensenNumber(Window parent, Predicate<String> choosedFunction) {
		LicenseKeyChooser chooser = new LicenseKeyChooser(choosedFunction);
		return chooser.choose(parent, false);
	}

	public static void main(String[] args) {
		ParentWindows.initLookAndFeel();
		chooseLicensenNumber(null);
	}
}
