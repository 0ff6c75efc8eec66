package com.brisarex.qsign.app.listcomponents;

import com.brisarex.components.table.TableColumns;
import com.brisarex.components.table.views.AbstractPanel;
import com.brisarex.components.table.views.TablePanel;
import com.google.common.collect.ImmutableList;

import java.util.LinkedList;
import java.util.List;

class DefaultListPanel extends TablePanel {

    private static final List<TableColumns.Column> defaultColumns;

    static {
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

    DefaultListPanel(List<TableColumns.Column> columns) {
        super(columns);
        this.paging.showAt(AbstractPanel.POSITION.TOP_RIGHT);
        this.toolbar
                .showAt(AbstractPanel.POSITION.TOP_LEFT)
                .withAddButton()
                .withImportButton()
                .withRemoveButton()
                .withExportButton()
                .withClearButton()
                .withRefreshButton();
        this.setToolbarStyle(AbstractPanel.TOOLBAR_STYLE.FILE);
    }
}
