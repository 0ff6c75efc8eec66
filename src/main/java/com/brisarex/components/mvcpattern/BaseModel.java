/*
 * Observable model base with a write-once ID and a listener list: each listener is notified when
 * it is added and again on every notifyListeners call.
 */
package com.brisarex.components.mvcpattern;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class BaseModel<IdType>
        implements ObservableModel<IdType> {

    private IdType id = null;

    @Override
    public IdType getId3() {
        return id;
    }

    @Override
    public void setId(IdType id) {
        // Setting the same ID again, or any ID while the current one is null, is allowed. For
        // example, after setId(5), setId(5) passes but setId(6) or setId(null) throws.
        if (getId3() != null && !Objects.equals(this.id, id)) {
            throw new RuntimeException("Entity ID can be setted only once!");
        }
        this.id = id;
    }

    private final List<ModelListener> listeners = new LinkedList<>();

    @Override
    public void addListener(ModelListener listener) {
        // Duplicates by equals are ignored. A new listener immediately receives modelChanged so it
        // can reflect the current state.
        if (!listeners.contains(listener)) {
            listeners.add(listener);

            notifyListener(listener);
        }
    }

    @Override
    public void notifyListeners() {
        for (ModelListener listener : listeners) {
            notifyListener(listener);
        }
    }

    @SuppressWarnings("unchecked")
    protected void notifyListener(ModelListener listener) {
        listener.modelChanged(this);
    }
}
