/*
 * Adapts a list of Column2 objects and an ItemListModel to Swing's table model: row i is the item
 * at index i of the data, and each column's getValue turns that item into the cell value. Titles,
 * value types and writes also come from the columns, so the table's shape follows the column list
 * exactly as it was passed in.
 */
package com.brisarex.components.table.models;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import com.brisarex.components.mvcpattern.Identifiable;
import com.brisarex.components.table.TableColumns.Column2;
import model.list.ItemListModel;

public class CustomTableModel<ItemModel extends Identifiable> extends AbstractTableModel {

    private final List<Column2> columns;
    private final ItemListModel<ItemModel> data;

    /**
     * Both the list and the data model are kept as given, not copied, so later changes to either
     * show up on the next table query.
     */
    public CustomTableModel(final List<Column2> columns, final ItemListModel data) {
        this.columns = columns;
        this.data = data;
    }

    public List<Column2> getColumns() {
        return this.columns;
    }

    public ItemListModel<ItemModel> getData() {
        return this.data;
    }

    @Override
    public int getRowCount() {
        // Reads the data's item list each time; with a PagedDataModel the first call loads the
        // items and counts only the current page.
        return getData().getItems().size();
    }

    @Override
    public Class<?> getColumnClass(final int columnIndex) {
        return getColumns().get(columnIndex).getValueType();
    }

    @Override
    public int getColumnCount() {
        return getColumns().size();
    }

    @Override
    public String getColumnName(final int columnIndex) {
        return getColumns().get(columnIndex).getTitle();
    }

    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex) {
        // The column decides the value from the whole row item, so columns can show derived data.
        return getColumns().get(columnIndex).getValue(getData().get(rowIndex));
    }

    @Override
    public boolean isCellEditable(final int rowIndex, final int columnIndex) {
        return getColumns().get(columnIndex).isRequired();
    }

    @Override
    public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex) {
        // The edit goes to the column's setValue2, which for AbstractColumn throws unless
        // overridden.
        getColumns().get(columnIndex).setValue2(getData().get(rowIndex), aValue);
    }
}
