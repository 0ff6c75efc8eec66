/*
 * Panel for picking a signing device and one of its certificates. A SignDeviceTable lists the
 * devices, and this panel is registered as that table's selection listener, so it loads the chosen
 * device into a SignDeviceListView of certificates. The inner ViewModel gives the chooser the
 * current device and certificate, reading both live from the two controllers. At construction,
 * smartcard detection is handed to BackgroundTasks; when exactly one known card is found, the
 * matching device is selected.
 */
package com.brisarex.qsign.app.choosers;

import com.brisarex.qsign.app.interfaces.models.CertificateInfo;
import com.brisarex.qsign.app.interfaces.models.DocumentHolderModel;
import com.brisarex.qsign.app.interfaces.models.FileEntryModel;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.app.utils.BackgroundTasks;
import com.brisarex.qsign.app.utils.SmartcardDetector;
import com.google.common.base.Functions;

import app.controllers.CertificateListController;
import app.controllers.SignatureTableController;

import app.keystore.DeviceModel;

import model.list.ItemListModel;
import model.list.SelectionListener;

import app.listview.SignDeviceListView;
import app.listview.SignDeviceTable;

import resources.ApplicationResources;

import java.awt.Font;
import java.util.List;
import java.util.Optional;

public class P11CertificateChooserPanel extends javax.swing.JPanel implements SelectionListener<DeviceModel> {

	/**
	 * Read by P11CertificateChooser in getChoosedValue. It holds no state of its own and only
	 * forwards to the list controllers.
	 */
	public final ViewModel viewModel = new ViewModel();

	private SignDeviceTable signDevicesComponent;
	private SignDeviceListView deviceCertificatesComponent;

	/**
	 * Read-only adapter: getInfo and getDocument cast the controllers' current selected items.
	 * setInfo, setDocument and getTitle throw UnsupportedOperationException, so callers may use
	 * only the two getters.
	 */
	public class ViewModel implements DocumentHolderModel {

		@Override
		public CertificateInfo getInfo() {
			return (CertificateInfo) ((CertificateListController) deviceCertificatesComponent.getController()).getSelectedItem();
		}

		@Override
		public FileEntryModel getDocument() {
			return ((SignatureTableController) signDevicesComponent.getController()).getSelectedItem();
		}

		@Override
		public void setInfo(CertificateInfo info) {
			throw new UnsupportedOperationException("Not supported.");
		}

		@Override
		public void setDocument(FileEntryModel document) {
			throw new UnsupportedOperationException("Not supported.");
		}

		@Override
		public String getTitle() {
			throw new UnsupportedOperationException("Not supported.");
		}
	}

	@Override
	public void selectionChanged(DeviceModel device) {
		// If loading the device into the certificate list throws, the list model is cleared before
		// the exception is rethrown. This leaves an empty list rather than whatever the list held
		// before.
		try {
			deviceCertificatesComponent.select(device);
		} catch (RuntimeException ex) {
			deviceCertificatesComponent.getModel().clear();
			throw ex;
		}
	}

	public boolean isCertificateSelected() {
		// Reads the view's selected rows, so zero selected rows gives false, and the chooser's
		// getChoosedValue then returns null.
		return deviceCertificatesComponent.getView().getSelectedRows().length > 0;
	}

	public P11CertificateChooserPanel() {
		initComponents();
		customInitComponents();
		initResourceBundles();

		// Detection starts only after the device table exists, because detectSmartcard reads that
		// table's model and controller.
		BackgroundTasks.runInBackground(this, () -> detectSmartcard(), Functions.identity());
	}
	private void customInitComponents() {
		signDevicesComponent = new SignDeviceTable();
		((SignatureTableController) signDevicesComponent.getController()).setSelectionListener(this);
		signDevicesPanel.add(signDevicesComponent.getView(), java.awt.BorderLayout.CENTER);

		deviceCertificatesComponent = new SignDeviceListView();
		// deviceCertificatesComponent is created before this call. If selecting row 0 notifies
		// this panel, selectionChanged then has a list to load the device into.
		signDevicesComponent.getView().setSelectedRow(0);
		deviceCertificatesPanel.add(deviceCertificatesComponent.getView());

	}

	private void initResourceBundles() {
		signDeviceLabel.setText(ApplicationResources.config.settings.signDevice() + ":");
		deviceCertificatesLabel.setText(ApplicationResources.config.settings.deviceCertificates() + ":");

	}

	private void detectSmartcard() {
		List<String> atrs = SmartcardDetector.detectAtrs();
		// Only a single detected ATR is acted on. With none, or with cards in two readers, nothing
		// is auto-selected and row 0 stays selected.
		if (atrs.size() == 1) {
			// An ATR with no matching SmartcardEnu yields an empty Optional and is ignored.
			Optional<SmartcardDetector.SmartcardEnu> smartcard = SmartcardDetector.SmartcardEnu.valueOfAtr(atrs.get(0));
			if (smartcard.isPresent()) {
				// The device is matched by exact, case-sensitive equality of its file name with
				// the smartcard's name. If several devices match, findAny returns one of them.
				Optional foundDevice = ((ItemListModel) signDevicesComponent.getModel()).getItems().stream()
						.filter(device -> ((FileEntryModel) device).getFileName().equals(smartcard.get().getName())).findAny();
				if (foundDevice.isPresent()) {
					((SignatureTableController) signDevicesComponent.getController()).selectItem((DeviceModel) foundDevice.get());
				}
			}
		}
	}

	public SignDeviceListView getDeviceCertificatesComponent() {
		return deviceCertificatesComponent;
	}

	private void initComponents() {
		jPanel1 = new javax.swing.JPanel();
		jPanel3 = new javax.swing.JPanel();
		signDeviceLabel = new javax.swing.JLabel();
		deviceCertificatesLabel = new javax.swing.JLabel();
		signDevicesPanel = new javax.swing.JPanel();
		deviceCertificatesPanel = new javax.swing.JPanel();
		setBorder(javax.swing.BorderFactory.createEmptyBorder(8, 8, 8, 8));
		setFont((Font) AppSwingUtils.DEFAULT_FONT.get());
		setPreferredSize(new java.awt.Dimension(460, 316));
		setLayout(new java.awt.BorderLayout());
		jPanel1.setLayout(new java.awt.BorderLayout());
		jPanel3.setPreferredSize(new java.awt.Dimension(391, 55));
		signDeviceLabel.setFont(getFont());
		// initResourceBundles replaces this and the next label with localized text followed by a
		// colon.
		signDeviceLabel.setText("Podpisovacie zariadenie");
		deviceCertificatesLabel.setFont(getFont());
		deviceCertificatesLabel.setText("Certifikáty na zariadení");
		signDevicesPanel.setLayout(new java.awt.BorderLayout());
		javax.swing.GroupLayout jPanel3Layout = new javax.swing.GroupLayout(jPanel3);
		jPanel3.setLayout(jPanel3Layout);
		// First header row: signDeviceLabel, then the device table panel, which stretches from a
		// default of 297 pixels up to Short.MAX_VALUE. The certificates label sits alone in the
		// second row.
		jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				jPanel3Layout
						.createSequentialGroup()
						.addGroup(
								jPanel3Layout
										.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
										.addGroup(
												jPanel3Layout
														.createSequentialGroup()
														.addComponent(signDeviceLabel)
														.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
														.addComponent(signDevicesPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 297,
																Short.MAX_VALUE))
										.addComponent(deviceCertificatesLabel)).addGap(0, 0, 0)));
		// Vertically the layout holds two rows fixed at 23 pixels with a related gap between them,
		// within jPanel3's preferred height of 55. A container gap absorbs any leftover space.
		jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				jPanel3Layout
						.createSequentialGroup()
						.addGroup(
								jPanel3Layout
										.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
										.addComponent(signDeviceLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 23,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addComponent(signDevicesPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 23,
												javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(deviceCertificatesLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 23,
								javax.swing.GroupLayout.PREFERRED_SIZE).addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		jPanel1.add(jPanel3, java.awt.BorderLayout.PAGE_START);
		deviceCertificatesPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
		deviceCertificatesPanel.setLayout(new java.awt.BorderLayout());
		jPanel1.add(deviceCertificatesPanel, java.awt.BorderLayout.CENTER);
		add(jPanel1, java.awt.BorderLayout.CENTER);
	}

	// Variables declaration - do not modify
	private javax.swing.JLabel deviceCertificatesLabel;
	private javax.swing.JPanel deviceCertificatesPanel;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jPanel3;
	private javax.swing.JLabel signDeviceLabel;
	private javax.swing.JPanel signDevicesPanel;
	// End of variables declaration
}
