/*
 * Type that ties model, view and controller types together; it declares no methods.
 */
package com.brisarex.components.mvcpattern;

public interface MvcTriad<
        Model extends ObservableModel,
        View extends MvcView,
        Controller extends MvcController> {
}
