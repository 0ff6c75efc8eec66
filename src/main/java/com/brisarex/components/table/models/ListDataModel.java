/*
 * In-memory PagedDataModel: it starts empty with no paging, stores added items as they are and
 * lets any item be removed. Since saveItem is not overridden, set throws
 * UnsupportedOperationException.
 */
package com.brisarex.components.table.models;

import com.brisarex.components.mvcpattern.Identifiable;

import java.util.LinkedList;
import java.util.List;

public class ListDataModel<ItemModel extends Identifiable> extends PagedDataModel<ItemModel> {

    @Override
    protected List<ItemModel> loadItems() {
        return new LinkedList<>();
    }

    @Override
    protected boolean removeItem(final ItemModel itemModel) {
        return true;
    }

    @Override
    protected ItemModel createItem(final ItemModel itemModel) {
        return itemModel;
    }
}
