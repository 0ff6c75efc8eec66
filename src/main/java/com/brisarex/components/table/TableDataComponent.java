package com.brisarex.components.table;

import com.brisarex.components.mvcpattern.MvcBinding;
import com.brisarex.components.mvcpattern.MvcView;
import model.list.ItemListModel;
import model.list.ListSelectionListener2;

public class TableDataComponent<Model extends ItemListModel, View extends MvcView, Controller extends TableMvcController> extends MvcBinding<Model, View, Controller>
        implements ListSelectionListener2<Model, View, Controller> {

    public TableDataComponent(final Model model, final View view, final Controller controller) {
        super(model, view, controller);
    }

}
