/*
 * Identifiable model that keeps listeners and can notify them of changes.
 */
package com.brisarex.components.mvcpattern;

public interface ObservableModel<IdType>
        extends Identifiable<IdType> {

    public void addListener(ModelListener modelListener);

    public void notifyListeners();
}
