/*
 * Shows one CRL as an expandable tree table with a details text area beneath it. The constructor
 * turns the CrlData into tree nodes through CrlFormatter and TreeNodeBuilder and wraps them in a
 * TreeNodeTableModel. It then hooks selection so that the details area shows a hash report of the
 * encoded CRL for the root row, or the details of the selected node. getPanel returns the split
 * pane so it can be embedded in CertificateViewerPanel, and showWindow opens the panel in its own
 * window.
 */
package com.brisarex.qsign.app.implementations.views.certviewer;

import pki.CrlData;

import com.brisarex.components.PanelToWindowAdapter;
import com.brisarex.crypto.formatters.CrlFormatter;
import com.brisarex.qsign.app.Startup;
import com.brisarex.qsign.app.implementations.views.modelsAndRenderers.TreeNodeBuilder;
import com.brisarex.qsign.app.implementations.views.modelsAndRenderers.TreeNodeTableModel;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.qsigncommons.file.QFiles;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.text.DefaultCaret;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.DefaultTreeTableModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import resources.ApplicationResources;

@SuppressWarnings("serial")
public class CrlPrinterPanel extends JPanel {

	private static final Logger log = LoggerFactory.getLogger(CrlPrinterPanel.class);

	/**
	 * Kept for the selection listener, which encodes it again on every selection to build the hash
	 * report for the root row.
	 */
	private final CrlData crlHolder;

	/**
	 * Order matters here. The components must exist before icons are set, and crlHolder must be
	 * assigned before initEvents registers the listener that reads it. The caret's NEVER_UPDATE
	 * policy stops the details area from moving its caret when new text is set.
	 */
	public CrlPrinterPanel(CrlData crlHolder) {
		initComponents();
		initResourceBundles();

		this.crlHolder = crlHolder;

		initCrlTab(crlHolder);
		initEvents();
		((DefaultCaret) detailsTextArea.getCaret()).setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
	}

	/**
	 * Returns the inner split pane rather than this panel, so the caller can place it in its own
	 * container.
	 */
	public JSplitPane getPanel() {
		return mainSplitPane;
	}

	private void initResourceBundles() {
		crlLogTreeTable.setLeafIcon(ApplicationResources.icons.leafIcon());
		crlLogTreeTable.setClosedIcon(ApplicationResources.icons.folderIcon());
		crlLogTreeTable.setOpenIcon(ApplicationResources.icons.folderIcon());
	}

	/**
	 * A CRL with fewer than 100 entries is fully expanded, so one with 99 entries shows every
	 * node. One with 100 or more expands only the first row. A null CRL gives an empty model.
	 */
	private void initCrlTab(CrlData crl) {
		if (crl != null) {
			CrlFormatter crlFormatter = new CrlFormatter();

			TreeNodeBuilder treeNodeBuilder = new TreeNodeBuilder(ApplicationResources.settings.crl);
			crlFormatter.write(crl, treeNodeBuilder);

			TreeNodeTableModel treeTableModel = new TreeNodeTableModel(treeNodeBuilder.getRoot());
			crlLogTreeTable.setTreeTableModel(treeTableModel);
			if (crl.getEntries().size() < 100) {
				crlLogTreeTable.expandAll();
			} else {
				crlLogTreeTable.expandRow(0);
			}
		} else {
			crlLogTreeTable.setTreeTableModel(new DefaultTreeTableModel());
		}
	}

	/**
	 * Opens the panel in a standalone window sized from a fixed height of 468 and titled with the
	 * given text after a CRL prefix.
	 */
	public static void showWindow(String title, CrlData crl) {
		PanelToWindowAdapter.builder().setComponent(new CrlPrinterPanel(crl)).setSize(AppSwingUtils.GoldenRatioDimensions.fixedHeightPrimaryDimension(468))
				.setTitle("CRL - " + title).build().show();
	}

	private void initEvents() {
		crlLogTreeTable.addTreeSelectionListener(e -> {
			try {
				// If getEncoded throws an IOException, the details are cleared so nothing from the
				// previous selection remains.
				CertificateViewerPanel.onTreeItemClick(crlLogTreeTable, detailsTextArea, crlHolder.getEncoded());
			} catch (IOException e2) {
				log.error(e2.getMessage(), e2);
				detailsTextArea.setText("");
			}
		});
	}

	/**
	 * Standalone launcher that loads the settings, then reads a CRL file from disk and shows it in
	 * a window.
	 */
	public static void main(String[] args) throws Exception {
		Startup.initSettings();
		showWindow("CRL", CrlData.fromBytes(QFiles.loadByteData_unchecked("/home/jdoe/tmp/crl.crl")));
	}

	private void initComponents() {
		mainSplitPane = new JSplitPane();
		scrollPane1 = new JScrollPane();
		crlLogTreeTable = new JXTreeTable();
		scrollPane2 = new JScrollPane();
		detailsTextArea = new JTextArea();
		setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		setLayout(new BorderLayout());
		mainSplitPane.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		// In this vertical split the tree table is the top component and the details area the
		// bottom one, with the divider 270 px from the top.
		mainSplitPane.setDividerLocation(270);
		mainSplitPane.setDividerSize(3);
		mainSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		scrollPane1.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		crlLogTreeTable.setFont(AppSwingUtils.DEFAULT_FONT.get());
		scrollPane1.setViewportView(crlLogTreeTable);
		mainSplitPane.setLeftComponent(scrollPane1);
		scrollPane2.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		scrollPane2.setPreferredSize(new Dimension(168, 80));
		detailsTextArea.setEditable(false);
		detailsTextArea.setColumns(20);
		detailsTextArea.setFont(AppSwingUtils.DEFAULT_FONT.get());
		detailsTextArea.setLineWrap(true);
		detailsTextArea.setRows(5);
		detailsTextArea.setMaximumSize(null);
		scrollPane2.setViewportView(detailsTextArea);
		mainSplitPane.setRightComponent(scrollPane2);
		add(mainSplitPane, BorderLayout.CENTER);
	}

	// Variables declaration - do not modify
	private JScrollPane scrollPane1;
	private JTextArea detailsTextArea;
	private JSplitPane mainSplitPane;
	private JScrollPane scrollPane2;
	private JXTreeTable crlLogTreeTable;
	// End of variables declaration
}
