/*
 * Swing panel showing a titled list of default certificates, with a label on top and a
 * CertificateListPanel view in the center, inside a 10-pixel empty border. The constructor builds
 * the widgets, inserts the list view and then sets the label text from ApplicationResources. That
 * order matters because the later two steps use components created by initComponents.
 */
package com.brisarex.qsign.app.choosers;

import com.brisarex.qsign.app.listcomponents.CertificateListPanel;
import com.brisarex.qsign.app.utils.AppSwingUtils;

import java.awt.Font;

import resources.ApplicationResources;

public class DefaultCertificatesChooserPanel extends javax.swing.JPanel {

	/**
	 * Created with the panel and exposed through getDefaultCertificates, so the chooser can reach
	 * its controller and selection.
	 */
	private final CertificateListPanel defaultCertificates = new CertificateListPanel();

	public CertificateListPanel getDefaultCertificates() {
		return defaultCertificates;
	}

	public DefaultCertificatesChooserPanel() {
		initComponents();
		customInitComponents();
		initResourceBundles();
	}

	private void customInitComponents() {
		// tablePanel uses BorderLayout, so adding the view without a constraint places it in the
		// center, where it fills the panel.
		tablePanel.add(defaultCertificates.getView());
	}

	private void initResourceBundles() {
		defaultCertificatesLabel.setText(ApplicationResources.security.certificate.defaultCertificatesTitle());
	}

	private void initComponents() {
		jPanel1 = new javax.swing.JPanel();
		tablePanel = new javax.swing.JPanel();
		defaultCertificatesLabel = new javax.swing.JLabel();
		setFont((Font) AppSwingUtils.DEFAULT_FONT.get());
		setMaximumSize(null);
		setPreferredSize(null);
		setLayout(new java.awt.BorderLayout());
		jPanel1.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
		jPanel1.setMaximumSize(null);
		jPanel1.setMinimumSize(null);
		jPanel1.setPreferredSize(null);
		jPanel1.setLayout(new java.awt.BorderLayout());
		tablePanel.setMaximumSize(null);
		tablePanel.setMinimumSize(null);
		tablePanel.setPreferredSize(null);
		tablePanel.setLayout(new java.awt.BorderLayout());
		jPanel1.add(tablePanel, java.awt.BorderLayout.CENTER);
		defaultCertificatesLabel.setFont(getFont());
		// initResourceBundles runs after initComponents and overwrites this text.
		defaultCertificatesLabel.setText("Predvolené certifikáty:");
		defaultCertificatesLabel.setMaximumSize(null);
		defaultCertificatesLabel.setMinimumSize(null);
		defaultCertificatesLabel.setPreferredSize(null);
		jPanel1.add(defaultCertificatesLabel, java.awt.BorderLayout.PAGE_START);
		add(jPanel1, java.awt.BorderLayout.CENTER);
	}

	// Variables declaration - do not modify
	private javax.swing.JLabel defaultCertificatesLabel;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel tablePanel;
	// End of variables declaration
}
