/*
 * Shows a list model in a JTable whose table model, widths, renderers and editors are set up once
 * on the first model change; later changes only signal that the data changed. Header clicks ask
 * the controller to sort by a sortable column, cell clicks become cell updates or refreshes, and
 * settled selection changes are reported to it. A file-handling controller also gets a drop target
 * on the table and its scroll pane.
 */
package com.brisarex.components.table.views;

import com.brisarex.components.table.TableMvcController;
import com.brisarex.components.table.TableMvcControllerForFiles;
import com.brisarex.components.table.TableColumns.Column2;
import com.brisarex.components.table.models.CustomTableModel;
import com.brisarex.components.table.models.CustomTreeTableModel;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.app.utils.SwingSafeListeners;
import model.list.ItemListModel;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTreeTable;

public class TablePanel<Controller extends TableMvcController> extends AbstractPanel<Controller> {


    private JTable mainTable;


    private JScrollPane tableScrollPane;

    private TableModel tableModel = null;

    /**
     * Cell last seen under the mouse, compared in the motion listener so the panel repaints only
     * when the hovered cell changes; -1 means none yet.
     */
    private int lastColumnIndex = -1;
    private int lastRowIndex = -1;

    private final Boolean viewAsTree = false;

    @Override
    public void modelChanged(ItemListModel listModel)  {
        super.modelChanged(listModel);
        // The table model is built only on the first call; setModel makes the table create its
        // columns from it, which the three init calls then configure by index.
        if (tableModel == null) {
            if (viewAsTree) {
                tableModel = new CustomTreeTableModel(getColumns(), listModel);
                ((JXTreeTable) mainTable).setTreeTableModel((CustomTreeTableModel) tableModel);
            } else {
                tableModel = new CustomTableModel(getColumns(), listModel);
                mainTable.setModel(tableModel);
            }

            initColumnWidths(getColumns(), mainTable);
            initRenderers(getColumns(), mainTable);
            initEditors(getColumns(), mainTable);
        }

        ((AbstractTableModel) mainTable.getModel()).fireTableDataChanged();
    }


    /**
     * Every setter returns this same object so calls chain on the public table field; table
     * settings take effect at once, while column flags affect this panel only where it reads them
     * later.
     */
    public class TableOptions {

        public TableOptions setColumnReordering(boolean reordering) {
            if (mainTable.getTableHeader() != null)
                mainTable.getTableHeader().setReorderingAllowed(reordering);
            return TableOptions.this;
        }

        public TableOptions setSelectionMode(SELECTION_MODE selMode) {
            switch (selMode) {
                case SINGLE:
                    mainTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                    break;
                case MULTI:
                    mainTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                    break;
            }
            return TableOptions.this;
        }


        public TableOptions setRowHeight(int height) {
            mainTable.setRowHeight(height);
            return TableOptions.this;
        }

        public TableOptions setFillsViewportHeight(boolean fills) {
            mainTable.setFillsViewportHeight(fills);
            return TableOptions.this;
        }

        public TableOptions setShowGrid(boolean show) {
            mainTable.setShowGrid(show);
            return TableOptions.this;
        }

        /** Cells of required columns are the editable ones (see CustomTableModel#isCellEditable). */
        public TableOptions setEditable(boolean editable) {
            for (Column2 col : getColumns())
                col.withRequired(editable);
            return TableOptions.this;
        }

        public TableOptions hideHeader() {
            mainTable.setTableHeader(null);
            return TableOptions.this;
        }

        public TableOptions setColumnsSortable(boolean sortable) {
            // The header click listener checks this flag before asking the controller to sort.
            for (Column2 col : getColumns())
                col.withSortable(sortable);
            return TableOptions.this;
        }

        public TableOptions setColumnsFilterable(boolean filterable) {
            for (Column2 col : getColumns())
                col.withFilterable(filterable);
            return TableOptions.this;
        }

        public TableOptions setColumnsVisible(boolean visible) {
            // Within this panel visibility is read only by initColumnWidths, which runs once on
            // the first model change, so calling this afterwards does not change the widths.
            for (Column2 col : getColumns())
                col.withVisible(visible);
            return TableOptions.this;
        }

    }

    public final TableOptions table = new TableOptions();

    @Override
    public int getSelectedRow() {
        return mainTable.getSelectedRow();
    }

    @Override
    public int[] getSelectedRows() {
        return mainTable.getSelectedRows();
    }

    @Override
    public void setSelectedRow(int row) {
        // Negative rows and an empty table leave the selection alone; otherwise the row must be
        // below the row count, and the view scrolls so that row's first cell is visible.
        if (row >= 0 && tableModel.getRowCount() > 0) {
            mainTable.setRowSelectionInterval(row, row);
            mainTable.scrollRectToVisible(new Rectangle(mainTable.getCellRect(row, 0, true)));
        }
    }

    public JTable getMainTable() {
        return mainTable;
    }


    public JScrollPane getTableScrollPane() {
        return tableScrollPane;
    }


    public TablePanel(List<Column2> columns) {
        super(columns);
        customInitComponents();
        customInitEvents();
    }


    @Override
    protected void initEvents() {
        super.initEvents();
        // Only a file-handling controller gets drop support; the same target is set on the table
        // and on the scroll pane so drops land both on rows and on the empty viewport area below
        // them.
        if (getController() instanceof TableMvcControllerForFiles) {
            TableMvcControllerForFiles.FilesDropTarget target = ((TableMvcControllerForFiles) getController()).createDropTarget();
            getMainTable().setDropTarget(target);
            getTableScrollPane().setDropTarget(target);

        }
    }

    public void clearDropTargets() {
        getMainTable().setDropTarget(null);
        getTableScrollPane().setDropTarget(null);
    }

    private void customInitComponents() {


        tableScrollPane = new JScrollPane();


        if (viewAsTree) {
            mainTable = new JXTreeTable();
            ((JXTreeTable) mainTable).setLeafIcon(null);
        } else {
            mainTable = new JTable();

        }


        mainTable.setFont(AppSwingUtils.DEFAULT_FONT.get());
        // Header font is the panel's own font in bold, while cells use the application default
        // font.
        mainTable.getTableHeader().setFont(getFont().deriveFont(Font.BOLD));


        // Matches the viewport to the table so the area below the last row has the table's colour.
        tableScrollPane.getViewport().setBackground(mainTable.getBackground());

        mainTable.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        mainTable.setComponentPopupMenu(getPopupMenu());
        tableScrollPane.setViewportView(mainTable);
        mainTable.setShowGrid(false);


        getMainPanel().add(tableScrollPane, BorderLayout.CENTER);


    }

    private void customInitEvents() {

        SwingSafeListeners.addSafeMouseListener(mainTable.getTableHeader(), new MouseAdapter() {

            @Override
            public void mouseClicked(final MouseEvent e) {
                if (getController() == null)
                    return;// controller is not set so nothing todo here

                // The x position is mapped to a view column and then to a model column, so sorting
                // follows reordered columns; a point past the last column gives -1, which the
                // check below rejects.
                int column = mainTable.convertColumnIndexToModel(mainTable.getTableHeader().getColumnModel().getColumnIndexAtX(e.getX()));
                if (column >= 0 && getColumns().get(column).isSortable()) {
                    getController().sortBy(getColumns().get(column));
                }
            }
        });

        SwingSafeListeners.addSafeMouseListener(mainTable, new MouseAdapter() {

            @Override
            public void mouseClicked(final MouseEvent e) {
                if (getController() == null)
                    return;// controller is not set so nothing todo here

                final Point mousePoint = e.getPoint();
                // Row and column are -1 when the click is outside the cells and are still passed
                // to the controller as is.
                final int column = mainTable.columnAtPoint(mousePoint);
                final int row = mainTable.rowAtPoint(mousePoint);
                if (e.getClickCount() == 1) {
                    getController().updateCell(column, row);
                }
                // A double click delivers a click count of 1 and then 2, so the controller gets
                // updateCell followed by refreshCell for the same cell.
                if (e.getClickCount() == 2) {
                    getController().refreshCell(column, row);

                }
            }

            @Override
            public void mouseExited(final MouseEvent e) {
                repaint();
            }
        });

        // Checked once during construction, when the table still has the header JTable creates by
        // default, so a later hideHeader does not remove this listener.
        if (mainTable.getTableHeader() != null)
            mainTable.addMouseMotionListener(new MouseMotionAdapter() {
                @Override
                public void mouseMoved(final MouseEvent e) {
                    final int column = mainTable.columnAtPoint(e.getPoint());
                    final int row = mainTable.rowAtPoint(e.getPoint());
                    // Each view column shows the cursor its model column asks for; outside any
                    // column the cursor is left unchanged.
                    if (column >= 0)
                        mainTable.setCursor(getColumns().get(mainTable.convertColumnIndexToModel(column)).getCursor());
                    if (lastColumnIndex != column || lastRowIndex != row) {
                        repaint();
                        lastColumnIndex = column;
                        lastRowIndex = row;
                    }
                }
            });

        SwingSafeListeners.addSafeSelectionListener(mainTable, new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Skips the intermediate events of a drag, so the controller hears of a selection
                // once it has settled.
                if (e.getValueIsAdjusting() == false) {
                    if (getController() != null)
                        getController().onSelectionChanged();
                }
            }
        });

    }

    private static void initColumnWidths(final List<Column2> columns,
                                         final JTable table) {
        // Stops the table from rebuilding its columns from the model later, which would drop the
        // widths, renderers and editors set here.
        table.setAutoCreateColumnsFromModel(false);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        // View column i is paired with columns.get(i), which holds because the columns were just
        // created from the model in order; the list needs at least as many entries as the table
        // has columns.
        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
            final TableColumn tableColumn = table.getColumnModel().getColumn(i);
            final Column2 column = columns.get(i);

            tableColumn.setResizable(column.isVisible());
            tableColumn.setPreferredWidth(column.getWidth());
            if (!column.isVisible()) {
                // pin the column to its configured width
                tableColumn.setMaxWidth(column.getWidth());
                tableColumn.setMinWidth(column.getWidth());
            } else {
                tableColumn.setMaxWidth(Integer.MAX_VALUE);
                tableColumn.setMinWidth(24);
            }


        }
    }


    private static void initRenderers(final List<Column2> columns,
                                      final JTable table) {
        for (int i = 0; i < table.getColumnCount(); i++) {
            // Each column's own renderer is wrapped so no cell draws a focus mark.
            table.getColumnModel().getColumn(i).setCellRenderer(new NoFocusCellRenderer(columns.get(i).getCellRenderer()));
        }
    }

    private static void initEditors(final List<Column2> columns,
                                    final JTable table) {
        for (int i = 0; i < table.getColumnCount(); i++) {
            table.getColumnModel().getColumn(i).setCellEditor(columns.get(i).getCellEditor());
        }
    }


}
