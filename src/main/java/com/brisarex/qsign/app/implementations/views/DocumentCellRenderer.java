/*
 * Renders each list entry as the default label, with the entry's text and colours, and adds an
 * icon chosen from that entry's signature status.
 */
package com.brisarex.qsign.app.implementations.views;

import com.brisarex.qsign.app.implementations.models.SignatureInfoModel;
import com.brisarex.qsign.app.utils.AppSwingUtils;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class DocumentCellRenderer extends DefaultListCellRenderer {

    public DocumentCellRenderer() {
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object action, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel ret = (JLabel) super.getListCellRendererComponent(list, action, index, isSelected, cellHasFocus);

        // The value must be a SignatureInfoModel, or the cast throws ClassCastException. The icon
        // is set on every call because the same label is reused for all rows.
        ret.setIcon(AppSwingUtils.statusIcon(((SignatureInfoModel) action).getSignatureStatus().getSignatureStatus(), false));
        return ret;
    }
}
