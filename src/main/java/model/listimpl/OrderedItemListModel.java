package model.listimpl;

import model.list.ItemListModel;

/**
 * A list of items whose order the user sets.
 *
 * @param <ItemModel> the type of the items
 */
public interface OrderedItemListModel<ItemModel> extends ItemListModel<ItemModel> {

    /**
     * Moves the item one place toward the start of the order.
     */
    void moveUp(ItemModel item);

    /**
     * Moves the item one place toward the end of the order.
     */
    void moveDown(ItemModel item);
}
