/*
 * A Swing list renderer that draws each cell with the standard text, colors and selection look,
 * then puts the application's default icon beside it.
 */
package com.brisarex.qsign.app.implementations.views.mainpanels;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

import resources.ApplicationResources;

class IconListCellRenderer extends DefaultListCellRenderer {

    public IconListCellRenderer() {
        // NOP
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected,
                cellHasFocus);
        // Set on every call because the parent renderer hands back the same label for every cell,
        // whatever the value.
        label.setIcon(ApplicationResources.icons.getDefaultIcon());
        return label;
    }
}
