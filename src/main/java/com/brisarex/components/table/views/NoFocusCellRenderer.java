/*
 * Wraps another table cell renderer and forwards each call with the focus flag forced to false, so
 * a focused cell is painted like any other cell in its row.
 */
package com.brisarex.components.table.views;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class NoFocusCellRenderer implements TableCellRenderer {


    TableCellRenderer renderer;

    public NoFocusCellRenderer(TableCellRenderer r) {
        renderer = r;
    }


    @Override
    public Component getTableCellRendererComponent(JTable jtable, Object obj, boolean selected, boolean focus, int row, int column) {
        return renderer.getTableCellRendererComponent(jtable, obj, selected, false, row, column);
    }


}
