/*
 * Shows a list model as a JTree with a hidden root, building a new tree structure model from the
 * columns, the list model and a chosen grouping column on each model change. Leaves are drawn with
 * the value column's tree renderer, non-leaf nodes one level below the root with the grouping
 * column's renderer, and any other node with the default renderer. Every tree selection event is
 * passed on to the controller when one is set.
 */
package com.brisarex.components.table.views;

import com.brisarex.components.table.TableMvcController;
import com.brisarex.components.table.TableColumns.Column2;
import com.brisarex.components.table.models.TreeStructureModel;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.app.utils.SwingSafeListeners;
import com.google.common.base.Optional;
import model.list.ItemListModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

public class TreePanel<Controller extends TableMvcController> extends AbstractPanel<Controller> {


    private JTree mainTree;


    private JScrollPane scrollPane;

    private TreeStructureModel customTreeModel;

    private final Column2 groupbyColumn;
    private final Column2 valueColumn;


    public JTree getMainTree() {
        return mainTree;
    }

    @Override
    public int getSelectedRow() {
        // Takes the first of the selected row indexes, or -1 when the array is empty.
        int[] r = mainTree.getSelectionRows();
        if (r.length > 0)
            return r[0];
        else
            return -1;
    }

    @Override
    public int[] getSelectedRows() {
        return mainTree.getSelectionRows();
    }

    @Override
    public void setSelectedRow(int row) {
    }

    /**
     * Gives the node object at the end of the selection path, absent when nothing is selected.
     */
    public Optional<Object> getSelectedNode() {
        TreePath path = mainTree.getSelectionPath();
        if (path == null)
            return Optional.absent();

        return Optional.fromNullable(path.getLastPathComponent());
    }

    @Override
    public void modelChanged(ItemListModel listModel)  {
        super.modelChanged(listModel);

        // A fresh model is built on every call, unlike the table panel, which keeps its first one.
        customTreeModel = new TreeStructureModel(getColumns(), listModel, groupbyColumn);
        mainTree.setModel(customTreeModel);

    }

    public TreePanel(List<Column2> columns, Column2 col, Column2 valCol) {
        super(columns);
        groupbyColumn = col;
        valueColumn = valCol;
        customInitComponents();
        customInitEvents();
    }

    public void expandAllRows() {
        // getRowCount is reread on each pass and grows as rows open, so children revealed by
        // expanding row i are reached later and every level ends up expanded.
        for (int i = 0; i < mainTree.getRowCount(); i++) {
            mainTree.expandRow(i);
        }
    }

    private void customInitComponents() {


        scrollPane = new JScrollPane();
        mainTree = new JTree();

        mainTree.setFont(AppSwingUtils.DEFAULT_FONT.get());
        mainTree.setRootVisible(false);
        mainTree.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        mainTree.setComponentPopupMenu(getPopupMenu());

        DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer() {
            @Override
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
                // Path length counts the hidden root, so a node directly under it has length 2:
                // root, group.
                int level = -1;
                try {
                    level = mainTree.getPathForRow(row).getPath().length;
                } catch (NullPointerException ex) {
                    // row has no path, keep level -1
                }
                // Leaf is tested first, so a childless node under the root gets the value
                // renderer, not the grouping one.
                if (leaf == true) {
                    return valueColumn.getTreeCellRenderer().getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
                } else if (level == 2)
                    return groupbyColumn.getTreeCellRenderer().getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

                return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            }
        };

        mainTree.setCellRenderer(renderer);
        scrollPane.getViewport().setBackground(mainTree.getBackground());
        scrollPane.setViewportView(mainTree);

        getMainPanel().add(scrollPane, BorderLayout.CENTER);


    }

    private void customInitEvents() {

        SwingSafeListeners.addSafeTreeSelectionListener(mainTree, new TreeSelectionListener() {
            @Override
            public void valueChanged(TreeSelectionEvent e) {
                if (getController() != null)
                    getController().onSelectionChanged();
            }
        });


    }

}
