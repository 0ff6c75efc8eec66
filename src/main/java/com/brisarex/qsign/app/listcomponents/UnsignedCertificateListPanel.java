/*
 * Certificate list filled from WinstoreCertificatesTableModel, whose inherited toolbar is rebuilt
 * with details, add and refresh buttons and no remove button.
 */
package com.brisarex.qsign.app.listcomponents;

import com.brisarex.components.table.views.AbstractPanel;
import com.brisarex.qsign.app.implementations.models.WinstoreCertificatesTableModel;

public class UnsignedCertificateListPanel extends CertificateListPanel {

    public UnsignedCertificateListPanel() {
        super(new WinstoreCertificatesTableModel());
        // The CertificateSourcePanel constructor has already added its buttons, so clearing first
        // keeps them from appearing alongside the new ones.
        getView().toolbar.clear();
        getView().toolbar
                .show(AbstractPanel.POSITION.BOTTOM_LEFT)
                .addShowDetailsButton()
                .addSeparator()
                .addAddButton()
                .addRefreshButton();
        getView().setToolbarStyle(AbstractPanel.TOOLBAR_STYLE.NORMAL);
    }

}
