/*
 * Builds a plain Swing tree from an item list with a synthetic root whose children are the
 * distinct values of a given column, each with the items holding that value beneath it. The
 * structure is computed once in the constructor into a multimap from parent node to ordered
 * children, and all navigation methods read that map. Listener registration and value edits are
 * ignored, so the tree does not track later changes to the data.
 */
package com.brisarex.components.table.models;

import com.brisarex.components.mvcpattern.Identifiable;
import com.brisarex.components.table.TableColumns.Column2;
import com.google.common.collect.ArrayListMultimap;

import java.util.LinkedList;
import java.util.List;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import model.list.ItemListModel;

public class TreeStructureModel<ItemModel extends Identifiable> implements TreeModel {

    private final List<Column2> columns;
    private final ItemListModel<ItemModel> data;
    private static final Object ROOT_NODE;
    private final ArrayListMultimap treeStructure;

    static {
        ROOT_NODE = "Root";
    }

    public TreeStructureModel(final List<Column2> columnList, final ItemListModel<ItemModel> data, final Column2 groupColumn) {
        this.columns = columnList;
        this.data = data;
        this.treeStructure = this.buildTreeStructure(data, groupColumn);
    }

    private ArrayListMultimap buildTreeStructure(final ItemListModel<ItemModel> data, final Column2 groupColumn) {
        final ArrayListMultimap multimap = ArrayListMultimap.create();
        // Remembers the distinct group values in the order they first appear, which the multimap's
        // own key set would not preserve.
        final List valuesList = new LinkedList();

        // group values in first-seen order become the root's children
        for (final Identifiable item : data.getItems()) {
            final Object value = groupColumn.getValue(item);
            multimap.put(value, item);
            if (!valuesList.contains(value)) {
                valuesList.add(value);
            }
        }

        // Root entries are added only after the loop, so the root key is never counted as a group
        // value.
        for (final Object key : valuesList) {
            multimap.put(ROOT_NODE, key);
        }

        return multimap;
    }

    @Override
    public void addTreeModelListener(final TreeModelListener l) {
    }

    @Override
    public void removeTreeModelListener(final TreeModelListener l) {
    }

    @Override
    public Object getRoot() {
        return ROOT_NODE;
    }

    @Override
    public Object getChild(final Object parent, final int index) {
        // An unknown parent yields an empty list from ArrayListMultimap, so any index fails with
        // IndexOutOfBoundsException.
        final List children = this.treeStructure.get(parent);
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
        // Items are never used as keys, so they are always leaves; group nodes always have at
        // least one item.
        return children.isEmpty();
    }

    @Override
    public int getIndexOfChild(final Object parent, final Object child) {
        final List children = this.treeStructure.get(parent);
        return children.indexOf(child);
    }

    @Override
    public void valueForPathChanged(final TreePath path, final Object newValue) {
    }
}
