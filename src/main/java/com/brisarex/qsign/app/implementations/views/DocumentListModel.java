/*
 * A read-only list model over signature info entries, which a JList reads by index for display.
 */
package com.brisarex.qsign.app.implementations.views;

import com.brisarex.qsign.app.implementations.models.SignatureInfoModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

class DocumentListModel extends AbstractListModel {

    List<SignatureInfoModel> items = new ArrayList<>();

    public DocumentListModel(List<SignatureInfoModel> items) {
        // The model keeps the caller's list itself, so later changes to that list fire no list
        // events from this model.
        this.items = items;
    }

    @Override
    public int getSize() {
        return items.size();
    }

    public SignatureInfoModel getItem(int index) {
        return items.get(index);
    }

    @Override
    public Object getElementAt(int index) {
        return getItem(index);
    }

}
