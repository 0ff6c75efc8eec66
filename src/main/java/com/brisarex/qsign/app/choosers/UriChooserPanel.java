/*
 * Lays out the URI chooser's form: an explanatory HTML label above a text field, both in one
 * GridBagLayout column that stretches horizontally. initComponents builds and places them with a
 * placeholder label text. The constructor then replaces that text with the real explanation.
 * getUriField exposes the field so the chooser can listen to it and read it.
 */
package com.brisarex.qsign.app.choosers;

import com.brisarex.qsign.app.utils.AppSwingUtils;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class UriChooserPanel extends JPanel {
	private JLabel aboutLabel;
	private JTextField uriField;
	
	/** Creates new form UriChooserPanel */
	public UriChooserPanel() {
		initComponents();
		// The HTML with line breaks makes the label wrap across three lines.
		aboutLabel.setText("<html>Zadajte URI adresu.<br>"
				+ "Táto adresa sa použije na jednoznačné priradenie<br>schémy/transformácie k podpisovanému xml súboru.</html>");
	}
	
	public JTextField getUriField() {
		return uriField;
	}
	
	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	// <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {
		aboutLabel = new javax.swing.JLabel();
		uriField = new javax.swing.JTextField();
		
		setFont(AppSwingUtils.DEFAULT_FONT.get());
		setLayout(new java.awt.GridBagLayout());
		
		aboutLabel.setFont(getFont());
		aboutLabel.setText("jLabel1"); // NOI18N
		// Clearing explicit sizes lets the label, and the field below, compute their sizes from
		// their font and content.
		aboutLabel.setMaximumSize(null);
		aboutLabel.setMinimumSize(null);
		aboutLabel.setPreferredSize(null);
		java.awt.GridBagConstraints gridBagConstraints;
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		// With weightx 1.0 and horizontal fill, both rows take the full panel width as the window
		// resizes.
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(12, 12, 12, 12);
		add(aboutLabel, gridBagConstraints);
		
		uriField.setFont(getFont());
		uriField.setMaximumSize(null);
		uriField.setMinimumSize(null);
		uriField.setPreferredSize(null);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(12, 12, 12, 12);
		add(uriField, gridBagConstraints);
	}// </editor-fold>
	
}
