/*
 * Binds a model, view and TableMvcController into one MVC triad through MvcBinding, adding nothing
 * beyond the superclass constructor.
 */
package com.brisarex.components.table;

import com.brisarex.components.mvcpattern.MvcBinding;
import com.brisarex.components.mvcpattern.MvcView;
import com.brisarex.components.mvcpattern.ObservableModel;
import com.brisarex.components.mvcpattern.MvcTriad;

public class TableComponent<Model extends ObservableModel, View extends MvcView, Controller extends TableMvcController> extends MvcBinding<Model, View, Controller>
        implements MvcTriad<Model, View, Controller> {

    public TableComponent(final Model model, final View view, final Controller controller) {
        super(model, view, controller);
    }
}
