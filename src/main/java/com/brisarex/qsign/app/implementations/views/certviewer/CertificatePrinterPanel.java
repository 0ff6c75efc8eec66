/*
 * Shows one certificate as a tree table in the top half of a vertical split pane, with a read-only
 * text area below it. The constructor builds the components, sets the tree icons, and formats the
 * certificate into a tree model. It then attaches a selection listener that fills the text area
 * through CertificateViewerPanel.onTreeItemClick, passing the certificate's encoded bytes. The
 * certificate is kept in a final field so the listener can read it whenever a row is selected.
 */
package com.brisarex.qsign.app.implementations.views.certviewer;

import resources.ApplicationResources;

import certificate.CertificateWrapper;

import com.brisarex.crypto.formatters.CertificateTextFormatter;
import com.brisarex.qsign.app.implementations.views.modelsAndRenderers.TreeNodeBuilder;
import com.brisarex.qsign.app.implementations.views.modelsAndRenderers.TreeNodeTableModel;
import com.brisarex.qsign.app.utils.AppSwingUtils;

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
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CertificatePrinterPanel extends JPanel {

    private static final Logger log = LoggerFactory.getLogger(CertificatePrinterPanel.class);
    private final CertificateWrapper certHolder;
    private JTextArea detailsTextArea;
    private JXTreeTable detailsTreeTable;
    private JSplitPane mainSplitPane;
    private JScrollPane scrollPane1;
    private JScrollPane scrollPane2;

    /**
     * initComponents must run first because initResourceBundles and initEvents use
     * detailsTreeTable. certHolder is assigned before initEvents because the listener reads the
     * field. The caret's NEVER_UPDATE policy keeps the text area from moving its caret, and so its
     * scroll position, when onTreeItemClick replaces the text.
     */
    public CertificatePrinterPanel(CertificateWrapper certHolder) {
        initComponents();
        initResourceBundles();
        this.certHolder = certHolder;
        initCertificateTab(certHolder);
        initEvents();
        ((DefaultCaret) detailsTextArea.getCaret()).setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
    }

    /**
     * This returns the split pane, not this panel. The split pane is already added to this panel,
     * and a Swing component has only one parent, so adding it to another container removes it from
     * here.
     */
    public JSplitPane getPanel() {
        return mainSplitPane;
    }

    private void initResourceBundles() {
        detailsTreeTable.setLeafIcon(ApplicationResources.icons.leafIcon());
        detailsTreeTable.setClosedIcon(ApplicationResources.icons.folderIcon());
        detailsTreeTable.setOpenIcon(ApplicationResources.icons.folderIcon());
    }

    private void initEvents() {
        // Each selection change re-encodes the certificate and passes the table and text area to
        // onTreeItemClick.
        detailsTreeTable.addTreeSelectionListener(event -> {
            try {
                CertificateViewerPanel.onTreeItemClick(detailsTreeTable, detailsTextArea, certHolder.getEncoded());
            } catch (IOException e) {
                // If encoding or the click handler throws IOException, the error is logged and the
                // text area is cleared, so no details from an earlier selection remain.
                log.error(e.getMessage(), e);
                detailsTextArea.setText("");
            }
        });
    }

    private void initCertificateTab(CertificateWrapper certHolder) {

        CertificateTextFormatter formatter = new CertificateTextFormatter();
        final TreeNodeBuilder builder = new TreeNodeBuilder(ApplicationResources.settings.certificate);
        // The formatter writes the certificate's fields into the builder, and the builder's root
        // node then backs the table model.
        formatter.write(certHolder, builder);
        TreeNodeTableModel model = new TreeNodeTableModel(builder.getRoot());

        detailsTreeTable.setTreeTableModel(model);
        detailsTreeTable.expandAll();
    }

    private void initComponents() {

        mainSplitPane = new JSplitPane();
        scrollPane1 = new JScrollPane();
        detailsTreeTable = new JXTreeTable();
        scrollPane2 = new JScrollPane();
        detailsTextArea = new JTextArea();

        //======== this ========
        setMinimumSize(new Dimension(300, 55));
        setPreferredSize(new Dimension(300, 509));
        setLayout(new BorderLayout());

        //======== mainSplitPane ========
        {
            mainSplitPane.setBorder(null);
            // Puts the divider 270 px from the top, giving the tree roughly half of the panel's
            // 509 px preferred height.
            mainSplitPane.setDividerLocation(270);
            mainSplitPane.setDividerSize(3);
            mainSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);

            //======== scrollPane1 ========
            {
                scrollPane1.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

                //---- detailsTreeTable ----
                detailsTreeTable.setFont(AppSwingUtils.DEFAULT_FONT.get());
                scrollPane1.setViewportView(detailsTreeTable);
            }
            // In a VERTICAL_SPLIT, the left component is the top pane, so the tree table sits
            // above the text area.
            mainSplitPane.setLeftComponent(scrollPane1);

            //======== scrollPane2 ========
            {
                scrollPane2.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
                scrollPane2.setPreferredSize(new Dimension(168, 80));

                //---- detailsTextArea ----
                detailsTextArea.setEditable(false);
                detailsTextArea.setColumns(20);
                detailsTextArea.setFont(AppSwingUtils.DEFAULT_FONT.get());
                // Line wrap keeps long values readable inside the text area's width, without
                // horizontal scrolling.
                detailsTextArea.setLineWrap(true);
                detailsTextArea.setRows(5);
                scrollPane2.setViewportView(detailsTextArea);
            }
            mainSplitPane.setRightComponent(scrollPane2);
        }
        add(mainSplitPane, BorderLayout.CENTER);
    }

}
