/*
 * Builds the Swing form behind the format chooser: a bold heading label and three radio buttons
 * for PAdES, CAdES and XAdES, stacked in one column by a GridBagLayout. The radios share one
 * ButtonGroup, so at most one can be selected, and none is selected at first. initComponents
 * creates and places the widgets with placeholder texts. initResourceBundles then replaces those
 * texts with strings from StringRegistry. The getters expose the radios so the chooser can listen
 * to them and read their state.
 */
package com.brisarex.qsign.app.choosers;

import com.brisarex.qsign.app.utils.AppSwingUtils;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import app.resources.application.StringRegistry;

public class PdfSignFormatChooserPanel extends JPanel {
	/**
	 * Ties the three radios together so selecting one clears the others.
	 */
	private ButtonGroup buttonGroup1;
	private JLabel jLabel1;
	private JRadioButton padesRadio;
	private JRadioButton cadesRadio;
	private JRadioButton xadesRadio;
	
	public JRadioButton getCadesRadio() {
		return cadesRadio;
	}
	
	public JRadioButton getPadesRadio() {
		return padesRadio;
	}
	
	public JRadioButton getXadesRadio() {
		return xadesRadio;
	}
	
	/** Creates new form PdfSignFormatChooserPanel */
	public PdfSignFormatChooserPanel() {
		// Order matters: initResourceBundles sets texts on fields that initComponents creates, and
		// before that call they are null.
		initComponents();
		initResourceBundles();
	}
	
	private void initResourceBundles() {
		// Overwrites the placeholder texts set in initComponents.
		jLabel1.setText(StringRegistry.choosers.pdfSignFormatLabel());
		
		padesRadio.setText(StringRegistry.choosers.padesOption());
		cadesRadio.setText(StringRegistry.choosers.cadesOption());
		xadesRadio.setText(StringRegistry.choosers.xadesOption());
	}
	
	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	// <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {
		
		buttonGroup1 = new javax.swing.ButtonGroup();
		jLabel1 = new javax.swing.JLabel();
		padesRadio = new javax.swing.JRadioButton();
		cadesRadio = new javax.swing.JRadioButton();
		xadesRadio = new javax.swing.JRadioButton();
		
		setFont(AppSwingUtils.DEFAULT_FONT.get());
		setLayout(new java.awt.GridBagLayout());
		
		jLabel1.setFont(AppSwingUtils.BOLD_FONT.get());
		jLabel1.setText("jLabel1"); // NOI18N
		java.awt.GridBagConstraints gridBagConstraints;
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		// A gridwidth of 0 equals GridBagConstraints.REMAINDER, so each component ends its row and
		// the next one starts a new row.
		gridBagConstraints.gridwidth = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		// Every row has weighty 1.0, so extra vertical space is shared evenly among the four rows.
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(14, 14, 0, 14);
		add(jLabel1, gridBagConstraints);
		
		buttonGroup1.add(padesRadio);
		padesRadio.setFont(getFont());
		padesRadio.setText("jRadioButton1"); // NOI18N
		padesRadio.setBorder(BorderFactory.createEtchedBorder(new Color(79, 244, 49), null));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 0;
		// ipadx widens the radio by 364 pixels beyond its minimum width; the XAdES row uses 378.
		gridBagConstraints.ipadx = 364;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(18, 14, 0, 14);
		add(padesRadio, gridBagConstraints);
		
		buttonGroup1.add(cadesRadio);
		cadesRadio.setFont(getFont());
		cadesRadio.setText("jRadioButton2"); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 0;
		gridBagConstraints.ipadx = 364;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(18, 14, 0, 14);
		add(cadesRadio, gridBagConstraints);
		
		buttonGroup1.add(xadesRadio);
		xadesRadio.setFont(getFont());
		xadesRadio.setText("xadesRadio"); // NOI18N
		xadesRadio.setActionCommand("jRadioButton3");
		xadesRadio.setName("xadesRadio"); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 0;
		gridBagConstraints.ipadx = 378;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.weighty = 1.0;
		// Only the last row has a bottom inset, 12, which leaves a margin below the final option.
		gridBagConstraints.insets = new java.awt.Insets(18, 14, 12, 14);
		add(xadesRadio, gridBagConstraints);
	}// </editor-fold>
	
}
