/*
 * Controller whose selected item is the node currently selected in its TreePanel view.
 */
package com.brisarex.components.table;

import com.brisarex.components.mvcpattern.ObservableModel;
import com.brisarex.components.table.views.TreePanel;

public class TableSelectionController extends TableMvcController {

    @Override
    public ObservableModel getSelectedItem() {
        // The view must be a TreePanel; orNull turns an empty selection into null, and the
        // selected node is cast to ObservableModel.
        return (ObservableModel) ((TreePanel) getView()).getSelectedNode().orNull();
    }

}
