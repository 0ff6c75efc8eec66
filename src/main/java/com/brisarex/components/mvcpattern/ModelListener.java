/*
 * Callback interface invoked with the model whenever it reports a change.
 */
package com.brisarex.components.mvcpattern;

public interface ModelListener<Model extends ObservableModel> {

    public void modelChanged(Model model);
}
