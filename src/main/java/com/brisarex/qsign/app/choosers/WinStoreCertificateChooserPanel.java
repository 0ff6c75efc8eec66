/*
 * Lays out a label above a bordered area that holds a DocumentListView listing certificates. The
 * nested WinStoreViewModel gives a live view of that list: each getInfo call reads the item
 * currently selected in the controller. isCertificateSelected checks the list's view rows so
 * callers can tell whether getInfo has a selection to report. The constructor must create the
 * generated components before the list is added and before the label text is set.
 */
package com.brisarex.qsign.app.choosers;

import com.brisarex.qsign.app.interfaces.models.BasicModel;
import com.brisarex.qsign.app.interfaces.models.CertificateInfo;
import com.brisarex.qsign.app.utils.AppSwingUtils;

import app.controllers.CertificateListController;
import app.listview.DocumentListView;
import resources.ApplicationResources;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;

public class WinStoreCertificateChooserPanel extends javax.swing.JPanel {

	/**
	 * Has no state of its own. It reads the list each time, so its values change as the user
	 * selects other rows.
	 */
	public final WinStoreViewModel viewModel = new WinStoreViewModel();

	public DocumentListView getCertificatesListComponent() {
		return this.certificatesListComponent;
	}

	/**
	 * Supports reading only; setInfo throws an exception. It therefore works as a copy source for
	 * WindowsStoreModel.copyFields but cannot be a copy target.
	 */
	public class WinStoreViewModel implements BasicModel {

		@Override
		public CertificateInfo getInfo() {
			// Casts the controller to CertificateListController and its selected item to
			// CertificateInfo; a controller or item of another type throws ClassCastException.
			return (CertificateInfo) ((CertificateListController) certificatesListComponent.getController())
					.getSelectedItem();
		}

		@Override
		public void setInfo(CertificateInfo certificate) {
			throw new UnsupportedOperationException("Not supported.");
		}

		@Override
		public String getTitle() {
			// Returns the same constant as WindowsStoreModel.getTitle.
			return "Windows-MY";
		}

	}

	public boolean isCertificateSelected() {
		// True when one or more rows are selected in the list's view.
		return certificatesListComponent.getView().getSelectedRows().length > 0;
	}

	public WinStoreCertificateChooserPanel() {
		// initComponents must run first because customInitComponents adds to
		// deviceCertificatesPanel and initResourceBundles sets certificatesLabel, both of which it
		// creates.
		initComponents();
		customInitComponents();
		initResourceBundles();
		initEvents();
	}

	private void customInitComponents() {
		this.certificatesListComponent = new DocumentListView();
		// Added without a constraint, which in a BorderLayout places the view in CENTER so it
		// fills the etched panel.
		this.deviceCertificatesPanel.add(this.certificatesListComponent.getView());
	}

	private void initResourceBundles() {
		// Replaces the fixed Slovak text with the configured label followed by a colon.
		this.certificatesLabel.setText(ApplicationResources.config.settings.getLabel() + ":");
	}

	/**
	 * Empty: no listeners are registered here.
	 */
	private void initEvents() {
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		this.jPanel1 = new javax.swing.JPanel();
		this.jPanel3 = new javax.swing.JPanel();
		this.certificatesLabel = new javax.swing.JLabel();
		this.deviceCertificatesPanel = new javax.swing.JPanel();

		setBorder(javax.swing.BorderFactory.createEmptyBorder(8, 8, 8, 8));
		setFont(AppSwingUtils.DEFAULT_FONT.get());
		setPreferredSize(new java.awt.Dimension(460, 316));
		setLayout(new java.awt.BorderLayout());

		this.jPanel1.setLayout(new java.awt.BorderLayout());

		this.jPanel3.setPreferredSize(new java.awt.Dimension(391, 23));

		this.certificatesLabel.setFont(getFont());
		this.certificatesLabel.setText("Certifikáty dostupné vo Windows úložisku");

		GroupLayout gl_jPanel3 = new GroupLayout(this.jPanel3);
		// The gap of at least 215 keeps the label at the leading edge of the header row.
		gl_jPanel3.setHorizontalGroup(
				gl_jPanel3.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_jPanel3
								.createSequentialGroup().addComponent(this.certificatesLabel).addContainerGap(215,
										Short.MAX_VALUE)));
		gl_jPanel3.setVerticalGroup(
				gl_jPanel3.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_jPanel3.createSequentialGroup()
								.addComponent(this.certificatesLabel, GroupLayout.PREFERRED_SIZE, 23,
										GroupLayout.PREFERRED_SIZE)
								.addGap(0, 0, Short.MAX_VALUE)));
		this.jPanel3.setLayout(gl_jPanel3);

		this.jPanel1.add(this.jPanel3, java.awt.BorderLayout.PAGE_START);

		this.deviceCertificatesPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
		this.deviceCertificatesPanel.setLayout(new java.awt.BorderLayout());
		this.jPanel1.add(this.deviceCertificatesPanel, java.awt.BorderLayout.CENTER);

		add(this.jPanel1, java.awt.BorderLayout.CENTER);
	}// </editor-fold>//GEN-END:initComponents

	// Variables declaration//GEN-BEGIN:variables
	private javax.swing.JLabel certificatesLabel;
	private DocumentListView certificatesListComponent;
	private javax.swing.JPanel deviceCertificatesPanel;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jPanel3;
	// End of variables declaration//GEN-END:variables
}
