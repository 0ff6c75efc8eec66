/*
 * Table panel for certificate lists that defaults to six columns from ListColumns, with top-right
 * paging and a file-style top-left toolbar holding add, remove, export and refresh buttons.
 */
package com.brisarex.qsign.app.listcomponents;

import com.brisarex.components.table.TableColumns;
import com.brisarex.components.table.views.AbstractPanel;
import com.brisarex.components.table.views.TablePanel;
import com.google.common.collect.ImmutableList;

import java.util.LinkedList;
import java.util.List;

class DefaultListPanel extends TablePanel {

    /**
     * Built once in the static block and made unmodifiable by ImmutableList.copyOf, so every panel
     * shares the same default list.
     */
    private static final List<TableColumns.Column2> defaultColumns;

    static {
        // A raw list lets the differently declared column fields be added without casts; the order
        // of the add calls is the on-screen column order.
        List columns = new LinkedList<>();
        columns.add(ListColumns.iconColumn);
        columns.add(ListColumns.nameColumn);
        columns.add(ListColumns.sizeColumn);
        columns.add(ListColumns.dateColumn);
        columns.add(ListColumns.typeColumn);
        columns.add(ListColumns.pathColumn);
        defaultColumns = ImmutableList.copyOf(columns);
    }

    public DefaultListPanel() {
        this(defaultColumns);
    }

    /**
     * Package-private, so only this package can pass a custom column list; the paging and toolbar
     * setup applies to any columns given.
     */
    DefaultListPanel(List<TableColumns.Column2> columns) {
        super(columns);
        this.paging.show(AbstractPanel.POSITION.TOP_RIGHT);
        this.toolbar
                .show(AbstractPanel.POSITION.TOP_LEFT)
                .addAddButton()
                .addRemoveButton()
                .addExportButton()
                .addRefreshButton();
        this.setToolbarStyle(AbstractPanel.TOOLBAR_STYLE.FILE);
    }
}
