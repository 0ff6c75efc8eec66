/*
 * Offers a choice of signature format for PDF signing through three radio buttons: PAdES, CAdES or
 * XAdES. A "remember choice" checkbox can store that choice as a user preference, so later calls
 * skip the dialog. choosePdfSignFormat first reads the stored profile index. When that index maps
 * to any level except LEVEL_1, the format is derived from it and no window is shown; otherwise a
 * chooser is built and displayed. Each radio click, and the end of the constructor, calls
 * onChooseValue so the base chooser reads getChoosedValue again. On proceed, onPost turns the
 * selection and the checkbox into a level and saves its index.
 */
package com.brisarex.qsign.app.choosers;

import com.brisarex.common.QConstants;
import com.brisarex.components.actionspanel.ActionsPanel;
import com.brisarex.components.actionspanel.ActionsSubpanelInterface;
import com.brisarex.components.choosers.AbstractChooser;
import com.brisarex.qsign.app.Startup;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.app.utils.SettingsProvider;
import com.brisarex.qsign.qsigncommons.exceptions.QSignRuntimeException;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableList;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.ImageIcon;

import resources.ApplicationResources;
import app.enums.SignatureFormat;
import app.enums.SignatureLevel2;
import app.resources.application.StringRegistry;

public class PdfSignFormatChooser extends AbstractChooser<PdfSignFormatChooserPanel, SignatureFormat> {
	
	public final static int PADES_SELECTION = 1;
	public final static int CADES_SELECTION = 2;
	public final static int XADES_SELECTION = 3;
	
	/**
	 * Checkbox action shown beside the proceed button. Its selected state decides in onPost
	 * whether the chosen format is stored or LEVEL_1 is saved instead.
	 */
	protected final ActionsSubpanelInterface.Action memorizeSelectionAction;
	
	/**
	 * isValid goes to the base chooser along with the panel, the title and a dimension computed
	 * for a fixed width of 492.
	 */
	public PdfSignFormatChooser(final Predicate isValid) {
		super(new PdfSignFormatChooserPanel(), StringRegistry.choosers.pdfSignFormatTitle(),
				AppSwingUtils.GoldenRatioDimensions.fixedWidthDimension(492), isValid);
		memorizeSelectionAction = new ActionsSubpanelInterface.Action(
				ApplicationResources.versionInfo.actionStrings.rememberChoice());
		// postAction is created by the base class; only its label is replaced here with the
		// proceed text.
		postAction.putValue(javax.swing.Action.NAME, ApplicationResources.versionInfo.actionStrings.proceed());
		
		this.getChooserComponent().getCadesRadio().addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(final ActionEvent actionEvent) {
				onChooseValue();
			}
		});
		this.getChooserComponent().getPadesRadio().addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(final ActionEvent actionEvent) {
				onChooseValue();
			}
		});
		this.getChooserComponent().getXadesRadio().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent actionEvent) {
				onChooseValue();
			}
		});
		// Runs once after the listeners are attached, so the base chooser starts from the current
		// selection. Right after construction no radio is selected, so the value is null.
		onChooseValue();
	}
	
	@Override
	public List<ActionsSubpanelInterface.Action> getActions() {
		// Only these two actions are exposed, with the checkbox first; no separate cancel action
		// is listed.
		return ImmutableList.of(memorizeSelectionAction, postAction);
	}
	
	public PdfSignFormatChooser() {
		// Uses a predicate that returns true for any value, null included.
		this(Predicates.alwaysTrue());
	}
	
	@Override
	public Optional<ImageIcon> getIcon() {
		return Optional.of(ApplicationResources.icons.pdfSignFormatIcon());
	}
	
	@Override
	public Color getBackground() {
		return QConstants.WHITE;
	}
	
	@Override
	protected void onPost() {
		final SignatureLevel2 level;
		// With the checkbox ticked, CAdES is saved as LEVEL_3, PAdES as LEVEL_2 and XAdES as
		// LEVEL_4. Unticked, LEVEL_1 is saved, which choosePdfSignFormat treats as "show the
		// dialog again".
		final boolean memorize = memorizeSelectionAction.asCheckbox().isSelected();
		if (memorize && getChooserComponent().getCadesRadio().isSelected()) {
			level = SignatureLevel2.LEVEL_3;
		} else if (memorize && getChooserComponent().getPadesRadio().isSelected()) {
			level = SignatureLevel2.LEVEL_2;
		} else if (memorize && getChooserComponent().getXadesRadio().isSelected()) {
			level = SignatureLevel2.LEVEL_4;
		} else {
			level = SignatureLevel2.LEVEL_1;
		}
		// The preference holds the level's position in LEVELS, not the level itself;
		// choosePdfSignFormat reads it back with LEVELS.get.
		SettingsProvider.getUserPreferences().getCommonSettings().setPdfSignProfile(SignatureLevel2.LEVELS.indexOf(level));
		SettingsProvider.disposeUserPreferences();
	}
	
	@Override
	public ActionsPanel.LAYOUT_TYPE getLayoutType() {
		return ActionsPanel.LAYOUT_TYPE.WIZARD_LEFT_CHECKBOX;
	}
	
	@Override
	protected SignatureFormat getChoosedValue() {
		// The ButtonGroup allows at most one selected radio, so the checks cannot conflict. Null
		// means none has been picked yet.
		if (getChooserComponent().getCadesRadio().isSelected()) {
			return SignatureFormat.CADES;
		} else if (getChooserComponent().getPadesRadio().isSelected()) {
			return SignatureFormat.PADES;
		} else if (getChooserComponent().getXadesRadio().isSelected()) {
			return SignatureFormat.XADES;
		} else {
			return null;
		}
	}
	
	public static Optional<SignatureFormat> choosePdfSignFormat(final Window owner) {
		// Index into SignatureLevel2.LEVELS, as written by onPost.
		final int p = SettingsProvider.getUserPreferences().getCommonSettings().getPdfSignProfile();
		final Optional<SignatureLevel2> profileType = Optional.fromNullable(SignatureLevel2.LEVELS.get(p));
		// A null entry or LEVEL_1 means no remembered format, so the dialog is shown. For example,
		// an index that maps to LEVEL_2 returns PADES without opening any window.
		if (profileType.isPresent() && !profileType.get().equals(SignatureLevel2.LEVEL_1)) {
			return Optional.of(signFormat_fromPdfProfile(profileType.get()));
		}
		
		return new PdfSignFormatChooser().choose(owner, false);
	}
	
	/**
	 * Reverse of onPost's mapping. LEVEL_1 and any unmapped level throw QSignRuntimeException, so
	 * callers must filter out LEVEL_1 first, as choosePdfSignFormat does.
	 */
	private static SignatureFormat signFormat_fromPdfProfile(final SignatureLevel2 p) {
		if (SignatureLevel2.LEVEL_1.equals(p)) {
			throw new QSignRuntimeException("Ask je neplatna volba.");
		} else if (SignatureLevel2.LEVEL_3.equals(p)) {
			return SignatureFormat.CADES;
		} else if (SignatureLevel2.LEVEL_2.equals(p)) {
			return SignatureFormat.PADES;
		} else if (SignatureLevel2.LEVEL_4.equals(p)) {
			return SignatureFormat.XADES;
		}
		throw new QSignRuntimeException("Neplatná voľba. Povolené je Cades alebo Pades.");
	}
	
	public static void main(final String[] args) {
		// Settings must be initialised before choosePdfSignFormat reads the user preferences.
		Startup.initSettings();
		
		System.out.println("aaaa = " + choosePdfSignFormat(null));
	}
	
}
