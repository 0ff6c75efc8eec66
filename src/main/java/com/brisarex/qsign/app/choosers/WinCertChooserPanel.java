/*
 * Hosts a certificate list in a bordered panel below an "about" label and a title label. The
 * constructor builds the generated layout first, then puts the list's view into the bordered
 * panel, and finally replaces the labels' built-in text with configured strings.
 * getWinCertsComponent exposes the embedded list so other code can read its selection.
 */
package com.brisarex.qsign.app.choosers;

import com.brisarex.qsign.app.listcomponents.UnsignedCertificateListPanel;
import com.brisarex.qsign.app.utils.AppSwingUtils;

import resources.ApplicationResources;

import java.awt.BorderLayout;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.LayoutStyle.ComponentPlacement;

public class WinCertChooserPanel extends javax.swing.JPanel {

	/**
	 * Created in customInitComponents, so it is null until the constructor has finished.
	 */
	private UnsignedCertificateListPanel winCertsComponent;

	/**
	 * Creates new form WinCertChooserPanel
	 */
	public WinCertChooserPanel() {
		// The order matters: initComponents creates winCertsPanel and both labels, so
		// customInitComponents and initResourceBundles would fail with a NullPointerException if
		// they ran first.
		initComponents();
		customInitComponents();
		initResourceBundles();
	}

	private void customInitComponents() {
		this.winCertsComponent = new UnsignedCertificateListPanel();
		// winCertsPanel uses a BorderLayout, so CENTER lets the list fill all the space inside the
		// etched border.
		winCertsPanel.add(this.winCertsComponent.getView(), BorderLayout.CENTER);
	}

	private void initResourceBundles() {
		// Overwrites the fixed Slovak text set in initComponents with the configured text, so the
		// configuration decides what is shown.
		aboutLabel.setText(ApplicationResources.config.chooser.getAbout());
		titleLabel.setText(ApplicationResources.config.chooser.getTitle());
	}

	public UnsignedCertificateListPanel getWinCertsComponent() {
		return winCertsComponent;
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		mainPanel = new javax.swing.JPanel();
		topPanel = new javax.swing.JPanel();
		aboutLabel = new javax.swing.JLabel();
		titleLabel = new javax.swing.JLabel();
		winCertsPanel = new javax.swing.JPanel();

		setBorder(javax.swing.BorderFactory.createEmptyBorder(8, 8, 8, 8));
		setFont(AppSwingUtils.DEFAULT_FONT.get());
		setPreferredSize(new java.awt.Dimension(460, 316));
		setLayout(new java.awt.BorderLayout());

		mainPanel.setFont(getFont());
		mainPanel.setLayout(new java.awt.BorderLayout());

		topPanel.setFont(getFont());
		topPanel.setPreferredSize(new java.awt.Dimension(391, 90));

		aboutLabel.setFont(getFont());
		aboutLabel.setText("Podpisovacie zariadenie");
		aboutLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);

		titleLabel.setFont(getFont());
		titleLabel.setText("Certifikáty na zariadení");

		GroupLayout gl_topPanel = new GroupLayout(this.topPanel);
		// The container gap of at least 315 keeps the title at the leading edge, while aboutLabel
		// stretches to the full width.
		gl_topPanel.setHorizontalGroup(gl_topPanel.createParallelGroup(Alignment.LEADING).addGroup(
				gl_topPanel.createSequentialGroup().addComponent(this.titleLabel).addContainerGap(315, Short.MAX_VALUE))
				.addComponent(this.aboutLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
		gl_topPanel.setVerticalGroup(gl_topPanel.createParallelGroup(Alignment.LEADING).addGroup(
				gl_topPanel.createSequentialGroup()
						.addComponent(this.aboutLabel, GroupLayout.DEFAULT_SIZE, 61, Short.MAX_VALUE)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(this.titleLabel, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)));
		this.topPanel.setLayout(gl_topPanel);

		this.mainPanel.add(this.topPanel, java.awt.BorderLayout.PAGE_START);

		this.winCertsPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
		this.winCertsPanel.setFont(getFont());
		this.winCertsPanel.setLayout(new java.awt.BorderLayout());
		this.mainPanel.add(this.winCertsPanel, java.awt.BorderLayout.CENTER);

		add(this.mainPanel, java.awt.BorderLayout.CENTER);
	}// </editor-fold>//GEN-END:initComponents

	// Variables declaration//GEN-BEGIN:variables
	private javax.swing.JLabel aboutLabel;
	private javax.swing.JPanel mainPanel;
	private javax.swing.JLabel titleLabel;
	private javax.swing.JPanel topPanel;
	private javax.swing.JPanel winCertsPanel;
	// End of variables declaration//GEN-END:variables
}
