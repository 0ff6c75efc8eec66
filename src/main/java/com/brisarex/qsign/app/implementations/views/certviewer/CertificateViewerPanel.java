/*
 * Shows a certificate chain as a tree of certificates above a tabbed pane of details for the
 * selected certificate. modelChanged stores the CertificatePathModel, rebuilds the tree from the
 * certificates of its entries, expands it and selects the first row. After that, each selection
 * change rebuilds the tabs through updateView under a busy indicator. Collapsing the tree is
 * always vetoed, and getSelectedCertificate treats a row number as the index of an entry in the
 * model. Double-clicking a row opens another viewer for that certificate, and the two export
 * buttons pass the request to the controller.
 */
package com.brisarex.qsign.app.implementations.views.certviewer;

import app.controllers.CertificateViewerController;

import com.brisarex.components.mvcpattern.JPanelView;
import com.brisarex.components.swing.buttons.CloseButton;
import com.brisarex.components.swing.buttons.CustomButton;
import com.brisarex.qsign.app.CertificateViewerComponent;
import com.brisarex.qsign.app.implementations.models.CertificatePathModel;
import com.brisarex.qsign.app.implementations.models.CertificatePathModel.CertificateEntry;
import com.brisarex.qsign.app.implementations.views.modelsAndRenderers.CertificateTreeNode;
import com.brisarex.qsign.app.implementations.views.modelsAndRenderers.ChainTreeModel;
import com.brisarex.qsign.app.utils.BackgroundTasks;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.app.utils.SwingSafeListeners;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.JTextArea;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import certificate.CertificateWrapper;
import pki.CrlData;
import ocsp.OcspResponse;
import resources.ApplicationResources;

/**
 * The model is pushed in through modelChanged, and the controller receives the export requests
 * from the bottom buttons.
 */
@SuppressWarnings("serial")
public class CertificateViewerPanel extends JPanelView<CertificatePathModel, CertificateViewerController> {

	private static final Logger log = LoggerFactory.getLogger(CertificateViewerPanel.class);

	/**
	 * Holds the model last passed to modelChanged and is null until then. getSelectedCertificate
	 * and initOverviewTab both read it, so neither may run before the first modelChanged.
	 */
	private CertificatePathModel dataContext;

	@Override
	public void modelChanged(CertificatePathModel dataContext) {
		this.dataContext = dataContext;

		certificateRouteTree.setModel(null);
		// The tree gets only the certificates, in entry order, so once the tree is fully expanded,
		// row n shows the certificate of entry n.
		certificateRouteTree.setModel(new ChainTreeModel(dataContext.getEntries().stream()
				.map(e -> e.certificate)
				.collect(Collectors.toList())));
		// Expanding every node puts each entry on its own visible row. The collapse veto set in
		// the constructor keeps it that way.
		certificateRouteTree.expandAll();
		// Selecting the first row can also fire the selection listener from initEvents. The direct
		// updateView call below rebuilds the tabs immediately either way.
		certificateRouteTree.setSelectionRow(0);

		updateView();
	}

	/**
	 * initComponents must run first because initResourceBundles retitles, by index, the five tabs
	 * that it adds.
	 */
	public CertificateViewerPanel() {
		initComponents();
		initResourceBundles();

		certificateRouteTree.addTreeWillExpandListener(new TreeWillExpandListener() {

			@Override
			public void treeWillExpand(TreeExpansionEvent event) {
			}

			@Override
			public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
				// Every collapse is refused, so all rows stay visible and row numbers keep
				// matching entry indexes.
				throw new ExpandVetoException(event, "strom certifikatov sa neda collapsovat");
			}
		});
	}

	/**
	 * Indexes 0 to 4 assume the five tabs added by initComponents. updateView later replaces these
	 * tabs with new ones titled from the same resources.
	 */
	private void initResourceBundles() {
		certificateTabbedPane.setTitleAt(0, ApplicationResources.config.common.overview());
		certificateTabbedPane.setTitleAt(1, ApplicationResources.config.common.certificate());
		certificateTabbedPane.setTitleAt(2, ApplicationResources.settings.certificate.crl());
		certificateTabbedPane.setTitleAt(3, ApplicationResources.settings.certificate.ocsp());
		certificateTabbedPane.setTitleAt(4, ApplicationResources.settings.certificate.certificateData());

		certificateRouteLabel.setText(ApplicationResources.settings.certificate.certificationPath());
		exportCertificateButton.setText(ApplicationResources.settings.certificate.exportCertificate());
		exportCrlButton.setText(ApplicationResources.settings.crl.exportCrl());

		certificateRouteTree.setOpenIcon(ApplicationResources.icons.certificateIcon());
		certificateRouteTree.setLeafIcon(ApplicationResources.icons.certificateIcon());
		certificateRouteTree.setClosedIcon(ApplicationResources.icons.certificateIcon());
	}

	/**
	 * Returns the tree node on the selected row. It returns empty when no row is selected, where
	 * getSelectedRow gives -1, or when the row has no path.
	 */
	private static Optional<Object> getSelectedItem(JXTreeTable treeTable) {
		int row = treeTable.getSelectedRow();
		if (row >= 0) {
			TreePath p = treeTable.getPathForRow(row);
			if (p != null) {
				return Optional.ofNullable(p.getLastPathComponent());
			}
		}
		return Optional.empty();
	}

	/**
	 * Fills textArea for the current selection. The first row shows a hash report of the raw data
	 * bytes, and any other row shows the details of its node. When the report fails or nothing is
	 * selected, the text is cleared so no details from the previous row remain.
	 */
	public static void onTreeItemClick(JXTreeTable treeTable, JTextArea textArea, byte[] data) {
		if (treeTable.getSelectedRow() == 0) { // root row
			try {
				textArea.setText(AppSwingUtils.hashReport(data));
			} catch (Exception e2) {
				log.error(e2.getMessage(), e2);
				textArea.setText("");
			}
		} else {
			Optional<Object> selected = getSelectedItem(treeTable);
			if (selected.isPresent()) {
				// Every node below the root row is expected to be a CertificateTreeNode, and a
				// node of another type would fail this cast.
				textArea.setText(((CertificateTreeNode)selected.get()).getDetails());
			} else {
				textArea.setText("");
			}
		}
	}


	@Override
	protected void initEvents() {
		// Each selection change rebuilds all tabs for the newly selected entry while the busy
		// indicator covers this panel.
		certificateRouteTree.addTreeSelectionListener(new TreeSelectionListener() {

			@Override
			public void valueChanged(TreeSelectionEvent arg0) {
				BackgroundTasks.runWithBusyIndicator(CertificateViewerPanel.this, new Runnable() {

					@Override
					public void run() {
						updateView();
					}
				});
			}
		});

		SwingSafeListeners.addSafeMouseListener(certificateRouteTree, new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				// Only double clicks act. The new viewer gets a path model built for the selected
				// certificate alone, not this chain.
				if (e.getClickCount() == 2) {
					new CertificateViewerComponent(CertificatePathModel.buildFor(getSelectedCertificate().certificate)).show();
				}
			}
		});

		SwingSafeListeners.addSafeActionListener(exportCertificateButton, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Without a controller, the export buttons do nothing.
				if (getController() != null) {
					getController().saveSelectedCertificate();
				}
			}
		});

		SwingSafeListeners.addSafeActionListener(exportCrlButton, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (getController() != null) {
					getController().saveSelectedIssuer();
				}
			}
		});
	}

	/**
	 * Rebuilds the tab pane from scratch for the selected entry. It removes all tabs, refills each
	 * content panel, then adds the tabs back in a fixed order. With no selection the pane stays
	 * empty. The CRL and OCSP tabs are added only when the entry holds that data, so an entry with
	 * neither shows three tabs: overview, certificate and certificate data.
	 */
	private void updateView() {
		certificateTabbedPane.removeAll();

		CertificateEntry currentCertificate = getSelectedCertificate();
		if (currentCertificate == null) {
			return;
		}

		initOverviewTab(currentCertificate.certificate);
		initCertificateTab(currentCertificate.certificate);
		initCrlTab(currentCertificate.crl);
		initOcspTab(currentCertificate.ocsp);
		initCertificateDataTab(currentCertificate.certificate);

		certificateTabbedPane.repaint();

		certificateTabbedPane.addTab(ApplicationResources.config.common.overview(), overviewPanel);
		certificateTabbedPane.addTab(ApplicationResources.config.common.certificate(), certPrinterPanel);

		if (currentCertificate.crl.isPresent()) {
			certificateTabbedPane.addTab(ApplicationResources.settings.certificate.crl(), crlPrinterPanel);
		}

		if (currentCertificate.ocsp.isPresent()) {
			certificateTabbedPane.addTab(ApplicationResources.settings.certificate.ocsp(), ocspPrinterPanel);
		}
		certificateTabbedPane.addTab(ApplicationResources.settings.certificate.certificateData(), certificateDataPanel);
	}

	/**
	 * Each init*Tab method empties its host panel and puts a newly built view in the centre, so
	 * repeated selections never stack views.
	 */
	private void initCertificateTab(CertificateWrapper certificate) {
		certPrinterPanel.removeAll();
		certPrinterPanel.repaint();
		certPrinterPanel.add(new CertificatePrinterPanel(certificate).getPanel(), BorderLayout.CENTER);
	}

	/**
	 * An empty Optional leaves this panel blank, and updateView then also leaves out its tab.
	 */
	private void initCrlTab(Optional<CrlData> crl) {
		crlPrinterPanel.removeAll();
		crlPrinterPanel.repaint();
		if (crl.isPresent()) {
			crlPrinterPanel.add(new CrlPrinterPanel(crl.get()).getPanel(), BorderLayout.CENTER);
		}
	}

	/**
	 * Like the CRL tab, an absent OCSP response leaves the panel empty and its tab is not added.
	 */
	private void initOcspTab(Optional<OcspResponse> ocsp) {
		ocspPrinterPanel.removeAll();
		ocspPrinterPanel.repaint();
		if (ocsp.isPresent()) {
			ocspPrinterPanel.add(new OcspPrinterPanel(ocsp.get()).getPanel(), BorderLayout.CENTER);
		}
	}

	private void initCertificateDataTab(CertificateWrapper certificate) {
		certificateDataPanel.removeAll();
		certificateDataPanel.repaint();
		certificateDataPanel.add(new CertificateDataPanel(certificate), BorderLayout.CENTER);
	}

	/**
	 * The certificate status comes from the current model, so dataContext must already be set.
	 */
	private void initOverviewTab(CertificateWrapper certificate) {
		overviewPanel.removeAll();
		overviewPanel.repaint();

		overviewPanel.add(new CertificateOverviewPanel(certificate, dataContext.getStatusOf(certificate)), BorderLayout.CENTER);
	}

	/**
	 * Uses the first selected row as an index into the model's entries and returns null when
	 * nothing is selected. For example, row 2 gives entry 2. This holds because the tree is built
	 * from the entries in order and kept fully expanded.
	 */
	public CertificateEntry getSelectedCertificate() {
		int[] selectionRows = certificateRouteTree.getSelectionRows();
		if (selectionRows == null || selectionRows.length == 0) {
			return null;
		}
		int selectedIndex = selectionRows[0];
		CertificateEntry currentCertificate = dataContext.getEntries().get(selectedIndex);
		return currentCertificate;
	}

	/**
	 * This method is called from within the constructor to initialize the panel.
	 */
	private void initComponents() {
		// Builds the layout: the path label and tree in a top area 130 px high, the tabbed pane
		// with five placeholder tabs in the centre, and a bottom row of buttons.
		// initResourceBundles replaces the placeholder tab titles and the export button texts.
		mainPanel = new javax.swing.JPanel();
		topPanel = new javax.swing.JPanel();
		certificateRouteLabel = new javax.swing.JLabel();
		jScrollPane3 = new javax.swing.JScrollPane();
		certificateRouteTree = new org.jdesktop.swingx.JXTree();
		certificateTabbedPane = new javax.swing.JTabbedPane();
		overviewPanel = new javax.swing.JPanel();
		certPrinterPanel = new javax.swing.JPanel();
		crlPrinterPanel = new javax.swing.JPanel();
		ocspPrinterPanel = new javax.swing.JPanel();
		certificateDataPanel = new javax.swing.JPanel();
		bottomPanel = new javax.swing.JPanel();
		exportCertificateButton = new CustomButton();
		closeButton = new CloseButton();
		exportCrlButton = new CustomButton();

		setFont(AppSwingUtils.DEFAULT_FONT.get());
		setLayout(new java.awt.BorderLayout());

		mainPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(8, 8, 0, 8));
		mainPanel.setFont(AppSwingUtils.DEFAULT_FONT.get());
		mainPanel.setLayout(new BorderLayout());

		topPanel.setFont(mainPanel.getFont());
		topPanel.setPreferredSize(new java.awt.Dimension(100, 130));
		topPanel.setLayout(new BorderLayout());

		certificateRouteLabel.setFont(getFont());
		certificateRouteLabel.setText("Certifika\u010dn\u00e1 cesta:");
		topPanel.add(certificateRouteLabel, BorderLayout.NORTH);

		jScrollPane3.setPreferredSize(new java.awt.Dimension(74, 150));

		certificateRouteTree.setFont(getFont());
		certificateRouteTree.setOpenIcon(null);
		jScrollPane3.setViewportView(certificateRouteTree);

		topPanel.add(jScrollPane3, BorderLayout.CENTER);

		mainPanel.add(topPanel, BorderLayout.NORTH);

		certificateTabbedPane.setFont(mainPanel.getFont());
		certificateTabbedPane.setMaximumSize(null);

		overviewPanel.setLayout(new BorderLayout());
		certificateTabbedPane.addTab("overviewPanel", overviewPanel);

		certPrinterPanel.setLayout(new BorderLayout());
		certificateTabbedPane.addTab("certPrinterPanel", certPrinterPanel);

		crlPrinterPanel.setLayout(new BorderLayout());
		certificateTabbedPane.addTab("crlPrinterPanel", crlPrinterPanel);

		ocspPrinterPanel.setLayout(new BorderLayout());
		certificateTabbedPane.addTab("ocspPrinterPanel", ocspPrinterPanel);

		certificateDataPanel.setLayout(new BorderLayout());
		certificateTabbedPane.addTab("certificateDataPanel", certificateDataPanel);

		mainPanel.add(certificateTabbedPane, BorderLayout.CENTER);

		certificateTabbedPane.getAccessibleContext().setAccessibleName("");

		bottomPanel.setFont(mainPanel.getFont());
		bottomPanel.setPreferredSize(new java.awt.Dimension(379, 47));
		bottomPanel.setLayout(new java.awt.GridBagLayout());

		exportCertificateButton.setFont(mainPanel.getFont());
		exportCertificateButton.setText("exportCertificateButton");
		exportCertificateButton.setMaximumSize(new java.awt.Dimension(145, 25));
		exportCertificateButton.setMinimumSize(new java.awt.Dimension(145, 25));
		exportCertificateButton.setPreferredSize(new java.awt.Dimension(145, 25));
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		// Column 0 puts the certificate export button at the left of the bottom row.
		gridBagConstraints.insets = new java.awt.Insets(12, 0, 10, 3);
		bottomPanel.add(exportCertificateButton, gridBagConstraints);

		closeButton.setFont(mainPanel.getFont());
		closeButton.setText("closeButton");
		closeButton.setAlignmentX(1.0F);
		closeButton.setMaximumSize(new java.awt.Dimension(100, 25));
		closeButton.setMinimumSize(new java.awt.Dimension(100, 25));
		closeButton.setPreferredSize(new java.awt.Dimension(100, 25));
		closeButton.addActionListener(new java.awt.event.ActionListener() {

			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				closeButtonActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints_1 = new java.awt.GridBagConstraints();
		gridBagConstraints_1.gridx = 2;
		gridBagConstraints_1.gridy = 0;
		gridBagConstraints_1.anchor = java.awt.GridBagConstraints.EAST;
		// A weightx of 1.0 gives the close button's column all spare width, and the EAST anchor
		// pushes the button to the right edge.
		gridBagConstraints_1.weightx = 1.0;
		gridBagConstraints_1.insets = new java.awt.Insets(12, 3, 10, 0);
		bottomPanel.add(closeButton, gridBagConstraints_1);

		exportCrlButton.setFont(mainPanel.getFont());
		exportCrlButton.setText("exportCrlButton");
		exportCrlButton.setMaximumSize(new java.awt.Dimension(103, 25));
		exportCrlButton.setMinimumSize(new java.awt.Dimension(103, 25));
		exportCrlButton.setPreferredSize(new java.awt.Dimension(103, 25));
		java.awt.GridBagConstraints gridBagConstraints_2 = new java.awt.GridBagConstraints();
		// Column 1 places the CRL export button between the certificate export button in column 0
		// and the close button in column 2.
		gridBagConstraints_2.gridx = 1;
		gridBagConstraints_2.gridy = 0;
		gridBagConstraints_2.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints_2.insets = new java.awt.Insets(12, 3, 10, 3);
		bottomPanel.add(exportCrlButton, gridBagConstraints_2);

		mainPanel.add(bottomPanel, BorderLayout.SOUTH);

		add(mainPanel, BorderLayout.CENTER);
	}

	private void closeButtonActionPerformed(java.awt.event.ActionEvent evt) {
	}

	// Variables declaration - do not modify
	private javax.swing.JButton exportCrlButton;
	private javax.swing.JButton closeButton;
	private javax.swing.JLabel certificateRouteLabel;
	private javax.swing.JPanel bottomPanel;
	private org.jdesktop.swingx.JXTree certificateRouteTree;
	private javax.swing.JPanel certPrinterPanel;
	private javax.swing.JTabbedPane certificateTabbedPane;
	private javax.swing.JPanel certificateDataPanel;
	private javax.swing.JButton exportCertificateButton;
	private javax.swing.JScrollPane jScrollPane3;
	private javax.swing.JPanel mainPanel;
	private javax.swing.JPanel overviewPanel;
	private javax.swing.JPanel topPanel;
	private javax.swing.JPanel ocspPrinterPanel;
	private javax.swing.JPanel crlPrinterPanel;

	// End of variables declaration
}
