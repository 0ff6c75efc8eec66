/*
 * Controller contract: the controller receives its model and view through setters and exposes the
 * view.
 */
package com.brisarex.components.mvcpattern;

public interface MvcController<Model extends ObservableModel, View extends MvcView> {

    public View getView();

    public void setModel(Model model);

    public void setView(View view);
}
