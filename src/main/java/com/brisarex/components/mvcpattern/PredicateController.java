/*
 * Controller for views that produce a model value, which is checked against a filter before the
 * view closes. One completion method loads the model from the view and closes only if the filter
 * accepts the value; the other clears the model and closes. The outcome is read afterwards through
 * getModel2.
 */
package com.brisarex.components.mvcpattern;

import app.document2.Completion;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import java.awt.Component;

public abstract class PredicateController<Model extends ObservableModel, View extends MvcView>
        extends BaseController<Model, View> implements Completion {

    protected abstract Model loadModel(View view);

    /**
     * Separate from BaseController's model; holds the outcome returned by getModel2, and is absent
     * until a load is accepted.
     */
    private Optional<Model> model = Optional.absent();

    public final Optional<Model> getModel2() {
        return model;
    }

    public final Predicate<Model> getFilter() {
        return filter;
    }

    public final void setFilter(Predicate<Model> filter) {
        this.filter = filter;
    }

    /**
     * By default the filter accepts every model.
     */
    private Predicate<Model> filter = Predicates.alwaysTrue();

    @Override
    public Void onCancel() {
        // A null from loadModel becomes absent and skips the filter, so the view still closes with
        // no model. If the filter rejects a loaded value, the model is cleared and the view stays
        // open.
        model = Optional.fromNullable(loadModel(getView()));
        if (model.isPresent() && !getFilter().apply(model.get())) {
            model = Optional.absent();
            return null;
        }
        if (getView() instanceof Component) {
            AppSwingUtils.closeComponent((Component) getView());
        }
        return null;
    }

    @Override
    public Void onConfirm() {
        model = Optional.absent();
        if (getView() instanceof Component) {
            AppSwingUtils.closeComponent((Component) getView());
        }
        return null;
    }

}
