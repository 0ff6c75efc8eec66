/*
 * View contract: a model listener that is also given its controller.
 */
package com.brisarex.components.mvcpattern;

public interface MvcView<
        Model extends ObservableModel,
        Controller extends MvcController>
        extends ModelListener<Model> {

    public void setController(Controller controller);
}
