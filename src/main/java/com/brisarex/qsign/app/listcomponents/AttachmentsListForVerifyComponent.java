/*
 * Read-only files list for attachments found during verification: a name column plus open and save
 * link columns, with paging, toolbar and header hidden.
 */
package com.brisarex.qsign.app.listcomponents;

import com.brisarex.components.table.views.AbstractPanel;

import java.util.Arrays;

public class AttachmentsListForVerifyComponent extends FilesListComponent {

    public static class Panel extends FilesListTablePanel {
        public Panel() {
            // The open and save columns start hidden and unsortable, as set in their own
            // constructors.
            super(Arrays.asList(new NameColumn(), new OpenFileColumn(), new SaveFileColumn()));
            this.paging.hide();
            this.toolbar.hide();
            this.setToolbarStyle(AbstractPanel.TOOLBAR_STYLE.SMALL);
            this.table.hideHeader();
        }

    }

    public AttachmentsListForVerifyComponent() {
        super(new Panel());
    }
}
