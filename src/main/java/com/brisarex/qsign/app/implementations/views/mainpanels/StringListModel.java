/*
 * A read-only Swing list model over an ArrayList of strings that gives a JList its size and
 * elements.
 */
package com.brisarex.qsign.app.implementations.views.mainpanels;

import java.util.ArrayList;

import javax.swing.AbstractListModel;

class StringListModel extends AbstractListModel {

    /**
     * Kept by reference; later changes to the list fire no list events.
     */
    ArrayList<String> items;

    public StringListModel(ArrayList<String> items) {
        this.items = items;
    }

    @Override
    public int getSize() {
        return this.items.size();
    }

    public String getItem(int index) {
        return this.items.get(index);
    }

    @Override
    public Object getElementAt(int index) {
        return getItem(index);
    }
}
