/*
 * Same MVC triad as TableComponent, but the model must be an ItemListModel, so the controller and
 * view can rely on an item list as the data source.
 */
package com.brisarex.components.table;

import com.brisarex.components.mvcpattern.MvcBinding;
import com.brisarex.components.mvcpattern.MvcView;
import model.list.ItemListModel;
import com.brisarex.components.mvcpattern.MvcTriad;

public class TableDataComponent<Model extends ItemListModel, View extends MvcView, Controller extends TableMvcController> extends MvcBinding<Model, View, Controller>
        implements MvcTriad<Model, View, Controller> {

    public TableDataComponent(final Model model, final View view, final Controller controller) {
        super(model, view, controller);
    }

}
