/*
 * Minimal controller that only stores the model and view handed to its setters; there are no null
 * checks, and both getters return null until set.
 */
package com.brisarex.components.mvcpattern;

public class BaseController<Model extends ObservableModel, View extends MvcView>
        implements MvcController<Model, View> {

    private View view;
    private Model model;

    public Model getModel() {
        return model;
    }

    @Override
    public void setModel(Model model) {
        this.model = model;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void setView(View view) {
        this.view = view;
    }
}
