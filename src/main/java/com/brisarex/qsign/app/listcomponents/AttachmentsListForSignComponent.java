/*
 * Files list used to attach files before signing: a single name column, no paging or header, and a
 * small bottom-left toolbar with only add and remove.
 */
package com.brisarex.qsign.app.listcomponents;

import com.brisarex.components.table.views.AbstractPanel;

import java.util.Arrays;

public class AttachmentsListForSignComponent extends FilesListComponent {

    public static class Panel extends FilesListTablePanel {
        public Panel() {
            super(Arrays.asList(new NameColumn()));
            this.paging.hide();
            // Clears the toolbar that FilesListTablePanel set up with remove and export, then
            // offers add and remove at the bottom left.
            this.toolbar.clear().show(AbstractPanel.POSITION.BOTTOM_LEFT).addAddButton().addRemoveButton();
            this.setToolbarStyle(AbstractPanel.TOOLBAR_STYLE.SMALL);
            this.table.hideHeader();
        }

    }

    public AttachmentsListForSignComponent() {
        super(new Panel());
    }
}
