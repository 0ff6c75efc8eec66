package com.brisarex.components.table;

import com.brisarex.components.mvcpattern.MvcBinding;
import com.brisarex.components.mvcpattern.MvcView;
import com.brisarex.components.mvcpattern.ObservableModel;
import com.brisarex.components.mvcpattern.PredicateController;
import model.list.ItemSelectionListener;

public class TableComponent<Model extends ObservableModel, View extends MvcView, Controller extends PredicateController> extends MvcBinding<Model, View, Controller>
        implements ItemSelectionListener<Model, View, Controller> {

    public TableComponent(final Model model, final View view, final Controller controller) {
        super(model, view, controller);
    }
}
