/*
 * Files list for batch documents with name and path columns, a remove-only toolbar and a
 * non-editable table. Its panel appends two popup menu entries that act on the controller's
 * selected item. One opens the document's file in an external application, the other loads the
 * document in a new window. Both actions cast the selection to FileItem, so the list must hold
 * FileItem rows.
 */
package com.brisarex.qsign.app.listcomponents;

import com.brisarex.components.table.views.AbstractPanel;
import com.brisarex.qsign.app.DocumentActions;
import com.brisarex.qsign.app.utils.ParentWindows;
import com.brisarex.qsign.app.utils.SwingSafeListeners;

import resources.ApplicationResources;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class BatchDocumentsListComponent extends FilesListComponent {

    public static class Panel extends FilesListTablePanel {

        /**
         * Labels and icons come from application resources; initPopupMenu adds both items to the
         * popup.
         */
        private final JMenuItem openInExternalEditorMI = new JMenuItem(ApplicationResources.versionInfo.menuItems.openInExternalEditor(), ApplicationResources.icons.externalEditor());
        private final JMenuItem openInNewWindowMI = new JMenuItem(ApplicationResources.versionInfo.menuItems.openInNewWindow(), ApplicationResources.icons.newWindow());

        public Panel() {
            super(Arrays.asList(new NameColumn(), new PathColumn()));
            this.paging.hide();
            this.toolbar.clear().show(AbstractPanel.POSITION.BOTTOM_LEFT).addRemoveButton();
            this.setToolbarStyle(AbstractPanel.TOOLBAR_STYLE.SMALL);
            this.table.setEditable(false);

            initPopupMenu();
            customInitEvents();
        }

        private void initPopupMenu() {
            // Adds a separator and then the two items after whatever entries the inherited popup
            // already holds.
            final JPopupMenu popupMenu = getPopupMenu();
            popupMenu.addSeparator();
            popupMenu.add(openInExternalEditorMI);
            popupMenu.add(openInNewWindowMI);
        }

        private void customInitEvents() {
            // Listeners go through SwingSafeListeners rather than a plain addActionListener call.
            SwingSafeListeners.addSafeActionListener(openInExternalEditorMI, new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    // Opens the file returned by the selected document itself, not the path-based
                    // file that FileItem computes.
                    ParentWindows.openFile(((FileItem) getController().getSelectedItem()).getDocument().getFile());
                }
            });
            SwingSafeListeners.addSafeActionListener(openInNewWindowMI, new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    // Hands the selected item's document to DocumentActions.loadDocument with
                    // false as its second argument.
                    DocumentActions.loadDocument(((FileItem) getController().getSelectedItem()).getDocument(), false);
                }
            });
        }

    }

    public BatchDocumentsListComponent() {
        super(new Panel());
    }
}
