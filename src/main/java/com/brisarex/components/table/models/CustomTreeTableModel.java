/*
 * Shows the items as a SwingX tree table with two levels: the root has one child per distinct
 * value of the first column, and each such group node has the items with that value as its
 * children. The grouping is built once in the constructor into a multimap keyed by parent node,
 * and the tree navigation methods all read from that map. Cells for group nodes show only the
 * group value, in column 0, while item nodes show every column except column 0. Listeners are not
 * kept and edits are refused, so the tree does not follow later changes to the data.
 */
package com.brisarex.components.table.models;

import com.brisarex.components.mvcpattern.Identifiable;
import com.brisarex.components.table.TableColumns.Column2;
import com.google.common.collect.ArrayListMultimap;

import java.util.List;
import java.util.Set;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import model.list.ItemListModel;

import org.jdesktop.swingx.treetable.TreeTableModel;

public class CustomTreeTableModel<ItemModel extends Identifiable> extends CustomTableModel<ItemModel> implements TreeTableModel {

    private static final Object ROOT;
    /**
     * Index of the column used for grouping; the same column is shown as the hierarchical column.
     */
    private final int GROUPED_COLUMN_ID = 0;
    /**
     * Maps each parent node to its ordered children: ROOT to the group values and each group value
     * to its items.
     */
    private final ArrayListMultimap treeStructure;

    static {
        ROOT = "Root";
    }

    @SuppressWarnings("unchecked")
    public CustomTreeTableModel(final List<Column2> columnList, final ItemListModel<ItemModel> data) {
        super(columnList, data);

        // The column list must not be empty, since its first column supplies the group key.
        final Column2 groupColumn = columnList.get(GROUPED_COLUMN_ID);

        // items grouped by the first column's value; the groups hang under the root
        final ArrayListMultimap multimap = ArrayListMultimap.create();
        // Example: items A, B and C with first-column values x, y and x give x to [A, C] and y to
        // [B].
        for (final Identifiable item : data.getItems()) {
            multimap.put(groupColumn.getValue(item), item);
        }

        // Root entries are collected in a separate map and merged afterwards, because adding them
        // to multimap while iterating its keySet would change the map during the iteration.
        final ArrayListMultimap multimapTmp = ArrayListMultimap.create();

        final Set keySet = multimap.keySet();
        // Root children follow the multimap's key order, which is not the order the items came in.
        for (final Object key : keySet) {
            multimapTmp.put(ROOT, key);
        }

        multimap.putAll(multimapTmp);

        this.treeStructure = multimap;
    }

    @Override
    public int getHierarchicalColumn() {
        return 0;
    }

    @Override
    public boolean isCellEditable(final Object node, final int column) {
        return false;
    }

    @Override
    public void setValueAt(final Object aValue, final Object node, final int column) {
        throw new UnsupportedOperationException("Editing not supported.");
    }

    @Override
    public void addTreeModelListener(final TreeModelListener l) {
    }

    @Override
    public void removeTreeModelListener(final TreeModelListener l) {
    }

    @Override
    public Object getRoot() {
        return ROOT;
    }

    @Override
    public Object getChild(final Object parent, final int index) {
        final List children = this.treeStructure.get(parent);
        // ArrayListMultimap.get returns an empty list for an unknown parent, so a bad index throws
        // IndexOutOfBoundsException rather than failing on null.
        return children.get(index);
    }

    @Override
    public int getChildCount(final Object parent) {
        final List children = this.treeStructure.get(parent);
        return children.size();
    }

    @Override
    public boolean isLeaf(final Object node) {
        final List children = this.treeStructure.get(node);
        // Items are never keys, so their child list is empty and they count as leaves.
        return children.isEmpty();
    }

    @Override
    public int getIndexOfChild(final Object parent, final Object child) {
        final List children = this.treeStructure.get(parent);
        return children.indexOf(child);
    }

    @Override
    public void valueForPathChanged(final TreePath path, final Object newValue) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Object getValueAt(final Object node, final int column) {
        // Item nodes leave column 0 blank because their group node already shows that value.
        if (node instanceof Identifiable) {
            if (column != GROUPED_COLUMN_ID) {
                final Column2 userColumn = this.getColumns().get(column);
                return userColumn.getValue((Identifiable) node);
            }
            else {
                return null;
            }
        }
        else if (column == GROUPED_COLUMN_ID) {
            // Group nodes show their value as text in column 0 only; a null group value shows as
            // "null".
            return String.valueOf(node);
        }
        else {
            return null;
        }
    }
}
