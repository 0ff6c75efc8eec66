/*
 * Shows a decoded OCSP response as an expandable tree table above a read-only text area, inside a
 * vertical split pane. The constructor first builds the widgets, then sets the tree icons, then
 * fills the tree from the response, so each step finds the table it configures already created.
 * The response is turned into tree nodes by an OcspResponseFormatter writing into a
 * TreeNodeBuilder, whose root backs the table model. The static showWindow wraps a new panel in a
 * titled window, and getPanel hands out the split pane for embedding elsewhere.
 */
package com.brisarex.qsign.app.implementations.views.certviewer;

import ocsp.OcspResponse;

import resources.ApplicationResources;

import com.brisarex.components.PanelToWindowAdapter;
import com.brisarex.crypto.formatters.OcspResponseFormatter;
import com.brisarex.qsign.app.implementations.views.modelsAndRenderers.TreeNodeTableModel;
import com.brisarex.qsign.app.implementations.views.modelsAndRenderers.TreeNodeBuilder;
import com.brisarex.qsign.app.utils.AppSwingUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;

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

public class OcspPrinterPanel extends JPanel {

	private static final Logger log = LoggerFactory.getLogger(OcspPrinterPanel.class);
	private final OcspResponse ocspHolder;
	private JTextArea detailsTextArea;
	private JSplitPane mainSplitPane;
	private JScrollPane scrollPane1;
	private JScrollPane scrollPane2;
	private JXTreeTable treeTable;

	/**
	 * The final ocspHolder field is assigned only after the widgets are built and filled, so none
	 * of the init methods may read it. The caret policy NEVER_UPDATE stops the details area from
	 * scrolling to its caret whenever its text is replaced.
	 */
	public OcspPrinterPanel(OcspResponse ocspHolder) {
		initComponents();
		initResourceBundles();
		initCrlTab(ocspHolder);
		initEvents();
		this.ocspHolder = ocspHolder;

		((DefaultCaret) detailsTextArea.getCaret()).setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
	}


	/**
	 * Returns the split pane, not this panel, so callers embedding it skip the panel's 1-pixel
	 * empty border.
	 */
	public JSplitPane getPanel() {
		return mainSplitPane;
	}

	private void initResourceBundles() {
		treeTable.setLeafIcon(ApplicationResources.icons.getLeafIcon());
		treeTable.setClosedIcon(ApplicationResources.icons.getFolderIcon());
		treeTable.setOpenIcon(ApplicationResources.icons.getFolderIcon());
	}

	/**
	 * With a null response the table gets an empty DefaultTreeTableModel and shows nothing.
	 * Otherwise the formatter fills a builder configured with the crl display settings, and
	 * expandAll opens every node of the tree.
	 */
	private void initCrlTab(OcspResponse ocspResponse) {
		if (ocspResponse != null) {
			OcspResponseFormatter formatter = new OcspResponseFormatter();
			TreeNodeBuilder builder = new TreeNodeBuilder(ApplicationResources.settings.crl);
			formatter.write(ocspResponse, builder);
			treeTable.setTreeTableModel(new TreeNodeTableModel(builder.getRoot()));
			treeTable.expandAll();
		} else {
			treeTable.setTreeTableModel(new DefaultTreeTableModel());
		}
	}


	/**
	 * The window title is the given title prefixed with "OCSP - ", and its size comes from a
	 * golden-ratio dimension with a fixed height of 468.
	 */
	public static void showWindow(String title, OcspResponse ocspResponse) {
		PanelToWindowAdapter.builder().
				setComponent(new OcspPrinterPanel(ocspResponse)).setSize(AppSwingUtils.GoldenRatioDimensions.fixedHeightPrimaryDimension(468)).
				setTitle("OCSP - " + title).build().show();
	}

	private void initEvents() {
	}

	/**
	 * The split is vertical, so the "left" component is the top pane (tree table) and the "right"
	 * component is the bottom pane (details text). The divider starts 270 pixels from the top and
	 * is 3 pixels thick.
	 */
	private void initComponents() {
		mainSplitPane = new JSplitPane();
		scrollPane1 = new JScrollPane();
		treeTable = new JXTreeTable();
		scrollPane2 = new JScrollPane();
		detailsTextArea = new JTextArea();

		//======== this ========
		setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		setLayout(new BorderLayout());

		//======== mainSplitPane ========
		{
			mainSplitPane.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
			mainSplitPane.setDividerLocation(270);
			mainSplitPane.setDividerSize(3);
			mainSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);

			//======== scrollPane1 ========
			{
				scrollPane1.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

				//---- treeTable ----
				treeTable.setFont(AppSwingUtils.DEFAULT_FONT.get());
				scrollPane1.setViewportView(treeTable);
			}
			mainSplitPane.setLeftComponent(scrollPane1);

			//======== scrollPane2 ========
			{
				scrollPane2.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
				scrollPane2.setPreferredSize(new Dimension(168, 80));

				//---- detailsTextArea ----
				detailsTextArea.setEditable(false);
				detailsTextArea.setColumns(20);
				detailsTextArea.setFont(AppSwingUtils.DEFAULT_FONT.get());
				detailsTextArea.setLineWrap(true);
				detailsTextArea.setRows(5);
				detailsTextArea.setMaximumSize(null);
				scrollPane2.setViewportView(detailsTextArea);
			}
			mainSplitPane.setRightComponent(scrollPane2);
		}
		add(mainSplitPane, BorderLayout.CENTER);
	}

}
