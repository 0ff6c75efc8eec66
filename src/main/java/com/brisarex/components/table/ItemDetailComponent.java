package com.brisarex.components.table;

import com.brisarex.components.mvcpattern.MvcBinding;
import com.brisarex.components.mvcpattern.MvcTriad;
import com.brisarex.components.mvcpattern.MvcView;
import com.brisarex.components.mvcpattern.ObservableModel;
import com.brisarex.components.mvcpattern.PredicateController;

/**
 * The detail (edit) dialog of one item of a table: its controller loads the edited item from the view when the
 * dialog is confirmed (see {@link PredicateController#getModel2()}).
 */
public class ItemDetailComponent<Model extends ObservableModel, View extends MvcView, Controller extends PredicateController> extends MvcBinding<Model, View, Controller>
        implements MvcTriad<Model, View, Controller> {

    /**
     * Adds nothing to MvcBinding; the three parts are handed over unchanged, and only the generic
     * bounds fix their types.
     */
    public ItemDetailComponent(final Model model, final View view, final Controller controller) {
        super(model, view, controller);
    }
}
