package model.list;

/**
 * Hears which item of a list became selected.
 *
 * @param <ItemModel> the type of the items
 */
public interface SelectionListener<ItemModel> {

    /**
     * @param item the selected item, null when none is selected
     */
    void selectionChanged(ItemModel item);
}
