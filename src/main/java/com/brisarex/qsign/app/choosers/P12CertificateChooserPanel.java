/*
 * Panel for choosing a file token and one of its certificates: a path field with a browse button
 * on top and a CertificateListView below. The button and the field are wired through
 * SwingSafeListeners to the helper action classes, which set the path on the list's
 * Pkcs12DeviceTable model. The inner ViewModel maps the field text to the model name and the
 * list's selected certificate to its info, reading both live. tokenFileField and
 * certificatesListComponent are package-private so those helper classes can reach them.
 */
package com.brisarex.qsign.app.choosers;

import com.brisarex.qsign.app.interfaces.models.CertificateInfo;
import com.brisarex.qsign.app.interfaces.models.NamedModel;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.app.utils.SwingSafeListeners;

import app.controllers.CertificateListController;

import app.listview.CertificateListView;

import java.awt.Font;

import javax.swing.JTextField;

import resources.ApplicationResources;

public class P12CertificateChooserPanel extends javax.swing.JPanel {

	public final ViewModel viewModel = new ViewModel();

	/**
	 * The action classes cast this list's model to Pkcs12DeviceTable to set the token path.
	 */
	CertificateListView certificatesListComponent;

	public CertificateListView getCertificatesListComponent() {
		return certificatesListComponent;
	}

	/**
	 * Live adapter over the widgets: the name is the token field text and the title equals the
	 * name, so both follow the field's current text. setInfo throws UnsupportedOperationException.
	 */
	public class ViewModel implements NamedModel {

		@Override
		public CertificateInfo getInfo() {
			return (CertificateInfo) ((CertificateListController) certificatesListComponent.getController()).getSelectedItem();
		}

		@Override
		public void setInfo(CertificateInfo info) {
			throw new UnsupportedOperationException("Not supported.");
		}

		@Override
		public String getName() {
			return tokenFileField.getText();
		}

		@Override
		public void setName(String name) {
			tokenFileField.setText(name);
		}

		@Override
		public String getTitle() {
			return getName();
		}
	}

	public boolean isCertificateSelected() {
		// Selection is read from the view's selected rows. With no row selected, the chooser's
		// value is null.
		return certificatesListComponent.getView().getSelectedRows().length > 0;
	}

	public P12CertificateChooserPanel() {
		initComponents();
		customInitComponents();
		initResourceBundles();
		// Listeners are attached last, once the button, the field and the list exist.
		initEvents();
	}
	private void customInitComponents() {
		certificatesListComponent = new CertificateListView();
		deviceCertificatesPanel.add(certificatesListComponent.getView());
	}

	private void initResourceBundles() {
		fileTokenLabel.setText(ApplicationResources.config.settings.fileToken() + ":");
		tokenCertificatesLabel.setText(ApplicationResources.config.settings.tokenCertificates() + ":");
	}

	private void initEvents() {
		SwingSafeListeners.addSafeActionListener(browseButton, new P12CertificateChooserPanel$1(this));
		// The field handler loads from the typed text, while the browse handler also fills the
		// field from the chosen file.
		SwingSafeListeners.addSafeFieldActionListener(tokenFileField, new P12CertificateChooserPanel$2(this));
	}

	private void initComponents() {
		jPanel1 = new javax.swing.JPanel();
		jPanel3 = new javax.swing.JPanel();
		fileTokenLabel = new javax.swing.JLabel();
		tokenCertificatesLabel = new javax.swing.JLabel();
		topPanel = new javax.swing.JPanel();
		tokenFileField = new javax.swing.JTextField();
		browseButton = new javax.swing.JButton();
		deviceCertificatesPanel = new javax.swing.JPanel();
		setBorder(javax.swing.BorderFactory.createEmptyBorder(8, 8, 8, 8));
		setFont((Font) AppSwingUtils.DEFAULT_FONT.get());
		// Same 8-pixel border and 460 by 316 preferred size as the device certificate panel.
		setPreferredSize(new java.awt.Dimension(460, 316));
		setLayout(new java.awt.BorderLayout());
		jPanel1.setLayout(new java.awt.BorderLayout());
		jPanel3.setPreferredSize(new java.awt.Dimension(391, 55));
		fileTokenLabel.setFont(getFont());
		// initResourceBundles later overwrites this label and the next with localized text plus a
		// colon.
		fileTokenLabel.setText("Súborový token");
		tokenCertificatesLabel.setFont(getFont());
		tokenCertificatesLabel.setText("Certifikáty v súborovom tokene");
		topPanel.setLayout(new java.awt.BorderLayout());
		// The text field takes the center of topPanel and absorbs extra width, while the browse
		// button sits on the east side.
		topPanel.add(tokenFileField, java.awt.BorderLayout.CENTER);
		browseButton.setText("Prehľadávať...");
		topPanel.add(browseButton, java.awt.BorderLayout.EAST);
		javax.swing.GroupLayout jPanel3Layout = new javax.swing.GroupLayout(jPanel3);
		jPanel3.setLayout(jPanel3Layout);
		// First header row pairs fileTokenLabel with topPanel, which stretches from a default of
		// 346 pixels. tokenCertificatesLabel sits alone in the second row.
		jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				jPanel3Layout
						.createSequentialGroup()
						.addGroup(
								jPanel3Layout
										.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
										.addGroup(
												jPanel3Layout
														.createSequentialGroup()
														.addComponent(fileTokenLabel)
														.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
														.addComponent(topPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 346, Short.MAX_VALUE))
										.addComponent(tokenCertificatesLabel)).addGap(0, 0, 0)));
		// Both rows are fixed at 23 pixels with a related gap between them, and a container gap
		// absorbs any leftover height.
		jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				jPanel3Layout
						.createSequentialGroup()
						.addGroup(
								jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
										.addComponent(fileTokenLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
										.addComponent(topPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(tokenCertificatesLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		jPanel1.add(jPanel3, java.awt.BorderLayout.PAGE_START);
		deviceCertificatesPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
		deviceCertificatesPanel.setLayout(new java.awt.BorderLayout());
		jPanel1.add(deviceCertificatesPanel, java.awt.BorderLayout.CENTER);
		add(jPanel1, java.awt.BorderLayout.CENTER);
	}

	// Variables declaration - do not modify
	private javax.swing.JButton browseButton;
	private javax.swing.JPanel deviceCertificatesPanel;
	private javax.swing.JLabel fileTokenLabel;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jPanel3;
	private javax.swing.JLabel tokenCertificatesLabel;
	JTextField tokenFileField;
	private javax.swing.JPanel topPanel;
	// End of variables declaration
}
