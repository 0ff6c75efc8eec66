/*
 * A table cell renderer that draws each cell value as hyperlink-style text, using one shared
 * component for every cell.
 */
package com.brisarex.qsign.app.implementations.views;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.JXHyperlink;

class LinkCellRenderer extends JXHyperlink implements TableCellRenderer {

    public LinkCellRenderer() {
        // The component is opaque so that the background chosen for each cell is actually painted.
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
            int column) {
        // Both branches set the colours because the same component is reused across cells.
        // Selected cells take the table's own selection colours.
        if (isSelected) {
            setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
        } else {
            setForeground(Color.BLUE);
            setBackground(Color.white);
        }

        // A null value shows as empty text instead of the string "null".
        setText((value == null) ? "" : value.toString());

        return this;
    }

}
