package model.list;

import com.brisarex.components.mvcpattern.ObservableModel;
import com.brisarex.qsign.app.implementations.models.PageState;
import com.google.common.base.Optional;
import com.google.common.collect.Ordering;

import java.util.List;

/**
 * A list of items shown by a table, tree or combo view; listeners hear of every change.
 *
 * @param <ItemModel> the type of the items
 */
public interface ItemListModel<ItemModel> extends ObservableModel {

    /**
     * @return the items shown (the current page when paged)
     */
    List<ItemModel> getItems();

    /**
     * Reorders the items by the given ordering; listeners hear of the change.
     */
    void sort(Ordering<ItemModel> comparator);

    /**
     * Drops the loaded items and loads them again from their source.
     */
    void reload();

    /**
     * Builds the shown items again from the loaded ones (after the page changed).
     */
    void refresh();

    /**
     * The index counts into getItems(), so it is relative to the current page when the items are
     * paged.
     */
    ItemModel get(int index);

    /**
     * @return the item with the given id, or null
     */
    ItemModel find(Object id);

    /**
     * Removes the items shown at the given indexes.
     */
    void removeAt(int[] indexes);

    /**
     * Empties the shown items.
     */
    void clear();

    /**
     * @return the item added, or null when it was not added
     */
    ItemModel add(ItemModel item);

    /**
     * @return the item inserted at the index, or null when it was not added
     */
    ItemModel insert(int index, ItemModel item);

    /**
     * The index counts into getItems(); the item there is replaced by the given one.
     */
    void set(int index, ItemModel item);

    /**
     * @return the paging state, absent when the items are not paged
     */
    Optional<PageState> getPageState();
}
