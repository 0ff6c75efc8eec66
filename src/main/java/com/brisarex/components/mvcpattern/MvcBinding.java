/*
 * Wires a model, view and controller together and can display the view. The constructor gives the
 * view its controller, then gives the controller the model and view, and finally registers the
 * view as a model listener. With BaseModel, that registration immediately calls the view's
 * modelChanged. show chooses how to display the view from its runtime type.
 */
package com.brisarex.components.mvcpattern;

import com.brisarex.components.PanelToWindowAdapter;
import java.awt.Dialog;
import java.awt.Frame;
import javax.swing.JPanel;

public class MvcBinding<
        Model extends ObservableModel,
        View extends MvcView,
        Controller extends MvcController

        >
        implements MvcTriad<Model, View, Controller> {

    private final Model model;
    private final View view;
    private final Controller controller;

    public MvcBinding(Model model, View view, Controller controller) {
        this.model = model;
        this.view = view;
        this.controller = controller;

        // The view gets its controller first, so a JPanelView's button wiring and initEvents run
        // before the controller has its model and view.
        this.view.setController(this.controller);
        this.controller.setModel(this.model);
        this.controller.setView(this.view);

        this.model.addListener(this.view);
    }

    public Model getModel() {
        return model;
    }

    /**
     * getView2, getView and getPanel all return the same view.
     */
    public View getView2() {
        return view;
    }

    public View getView() {
        return view;
    }

    public View getPanel() {
        return view;
    }

    /**
     * JPanel views are wrapped in a modal frame titled with the view's class name; Dialog and
     * Frame views are made visible directly; any other view type is not shown. Returns this for
     * chaining.
     */
    public MvcTriad<Model, View, Controller> show() {
        if (getView2() instanceof JPanel) {
            PanelToWindowAdapter.builder()
                    .setComponent((JPanel) getView2())
                    .setWindowType(PanelToWindowAdapter.WINDOW_TYPE.FRAME)
                    .setModal(true)
                    .setTitle(getView2().getClass().getName())
                    .build()
                    .show();
        } else if (getView2() instanceof Dialog) {
            ((Dialog) getView2()).setVisible(true);
        } else if (getView2() instanceof Frame) {
            ((Frame) getView2()).setVisible(true);
        }
        return this;
    }

    public Controller getController2() {
        return controller;
    }

    public Controller getController() {
        return controller;
    }

}
