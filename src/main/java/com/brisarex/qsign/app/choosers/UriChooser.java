/*
 * Asks the user for a URI in a single text field and returns it trimmed. Every insert, removal or
 * attribute change in the field's document calls onChooseValue, so the base chooser reads the
 * value again. The constructor calls it once more for the empty starting field.
 */
package com.brisarex.qsign.app.choosers;

import com.brisarex.components.actionspanel.ActionsPanel;
import com.brisarex.components.choosers.AbstractChooser;
import com.brisarex.qsign.app.Startup;
import com.google.common.base.Optional;
import com.google.common.base.Strings;

import java.awt.Window;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import app.resources.application.StringRegistry;

public class UriChooser extends AbstractChooser<UriChooserPanel, String> {
	
	private UriChooser() {
		super(new UriChooserPanel(), StringRegistry.dialogs.uriTitle());
		// Listening to the document rather than to actions updates the value on each keystroke,
		// not only when Enter is pressed.
		getChooserComponent().getUriField().getDocument().addDocumentListener(new DocumentListener() {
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
		onChooseValue();
	}
	
	@Override
	protected String getChoosedValue() {
		// Trims the text and turns an empty result into null, so "" and "  " both count as no
		// value, while " a " yields "a".
		return Strings.emptyToNull(getChooserComponent().getUriField().getText().trim());
	}
	
	@Override
	public ActionsPanel.LAYOUT_TYPE getLayoutType() {
		return ActionsPanel.LAYOUT_TYPE.SIMPLE;
	}
	
	@Override
	public boolean isWindowResizable() {
		return true;
	}
	
	/**
	 * Each call builds a new chooser with an empty field.
	 */
	public static Optional<String> chooseUri(final Window owner) {
		return new UriChooser().choose(owner);
	}
	
	public static void main(final String[] args) {
		Startup.initSettings();
		
		System.out.println(chooseUri(null).get());
	}
	
}
