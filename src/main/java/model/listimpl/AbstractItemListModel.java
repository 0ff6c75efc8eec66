/*
 * AbstractItemListModel keeps a user-ordered subset of another list model. The subclass stores
 * only the ids, and getItems resolves them against the source's current items into a cached list.
 * Sorting, removing, inserting, replacing and moving all edit that cache and then call storeIds,
 * which hands the ids back in list order and notifies listeners. reload and refresh only drop the
 * cache, and reload also reloads the source first, so the next read rebuilds the list.
 */
package model.listimpl;

import com.brisarex.components.mvcpattern.BaseModel;
import com.brisarex.components.mvcpattern.Identifiable;
import com.brisarex.qsign.app.implementations.models.PageState;
import com.google.common.base.Optional;
import com.google.common.collect.Ordering;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import model.list.ItemListModel;

/**
 * An ordered selection of the items of a source list: the ids of the chosen items, in their order, are
 * kept by the subclass ({@link #computeIds()}, {@link #setIds(List)}). Adding an item takes it from the
 * source and puts its id into the ordering; removing one takes its id out of the ordering.
 *
 * @param <IdType>    the type of the items' ids
 * @param <ItemModel> the type of the items
 */
public abstract class AbstractItemListModel<IdType, ItemModel extends Identifiable> extends BaseModel
        implements OrderedItemListModel<ItemModel> {

    /**
     * The source supplies the actual item objects; an id the source no longer holds is silently
     * dropped when the list is rebuilt.
     */
    private final ItemListModel<ItemModel> source;
    /**
     * A null value means the list has not been built yet; getItems builds it lazily from the ids
     * and the source.
     */
    private List<ItemModel> items;

    protected AbstractItemListModel(final ItemListModel<ItemModel> source) {
        this.source = source;
    }

    /**
     * @return the ids of the chosen items, in their order
     */
    protected abstract List<IdType> computeIds();

    /**
     * Keeps the ids of the chosen items, in their order.
     */
    protected abstract void setIds(List<IdType> ids);

    /**
     * This cast is unchecked and relies on getId3 returning values of IdType.
     */
    @SuppressWarnings("unchecked")
    private IdType idOf(final ItemModel item) {
        return (IdType) item.getId3();
    }

    /**
     * The ids are taken from the cached list, so the order saved is exactly the order shown.
     */
    private void storeIds() {
        final List<IdType> ids = new LinkedList<>();
        for (final ItemModel item : getItems()) {
            ids.add(idOf(item));
        }
        setIds(ids);
        notifyListeners();
    }

    private ItemModel findIn(final List<ItemModel> list, final Object id) {
        for (final ItemModel item : list) {
            if (Objects.equals(id, item.getId3())) {
                return item;
            }
        }
        return null;
    }

    @Override
    public List<ItemModel> getItems() {
        if (items == null) {
            final List<ItemModel> ordered = new ArrayList<>();
            final List<ItemModel> available = source.getItems();
            // Ids are resolved in stored order, skipping missing and repeated ones. For example,
            // stored ids 7, 3, 7, 9 with no item 9 in the source give the items for 7 and 3.
            for (final IdType id : computeIds()) {
                final ItemModel item = findIn(available, id);
                if (item != null && !ordered.contains(item)) {
                    ordered.add(item);
                }
            }
            items = ordered;
        }
        return items;
    }

    @Override
    public void sort(final Ordering<ItemModel> comparator) {
        items = new ArrayList<>(comparator.sortedCopy(getItems()));
        storeIds();
    }

    @Override
    public void reload() {
        source.reload();
        items = null;
        notifyListeners();
    }

    @Override
    public void refresh() {
        items = null;
        notifyListeners();
    }

    @Override
    public ItemModel get(final int index) {
        return getItems().get(index);
    }

    @Override
    public ItemModel find(final Object id) {
        return findIn(getItems(), id);
    }

    @Override
    public void removeAt(final int[] indexes) {
        // The items are collected first because removing by index would shift the later indexes;
        // removal itself then goes by equality.
        final List<ItemModel> selection = new LinkedList<>();
        for (final int index : indexes) {
            selection.add(get(index));
        }
        getItems().removeAll(selection);
        storeIds();
    }

    @Override
    public void clear() {
        getItems().clear();
        notifyListeners();
    }

    @Override
    public ItemModel add(final ItemModel item) {
        return insert(getItems().size(), item);
    }

    @Override
    public ItemModel insert(final int index, final ItemModel item) {
        // An item whose id the source already holds is reused; otherwise the source is asked to
        // add it, and a null answer means the source refused it.
        ItemModel added = item.getId3() == null ? null : findIn(source.getItems(), item.getId3());
        if (added == null) {
            added = source.add(item);
        }
        // An item already in this list is not added twice, and a null return tells the caller that
        // nothing changed.
        if (added == null || find(added.getId3()) != null) {
            return null;
        }
        // An index past the end appends the item. With 3 items, inserting at 10 puts the item at
        // index 3.
        getItems().add(Math.min(index, getItems().size()), added);
        storeIds();
        return added;
    }

    @Override
    public void set(final int index, final ItemModel item) {
        // The item is also replaced in the source when the source holds the old one; indexOf
        // matches by equals.
        final int sourceIndex = source.getItems().indexOf(get(index));
        if (sourceIndex >= 0) {
            source.set(sourceIndex, item);
        }
        getItems().set(index, item);
        storeIds();
    }

    @Override
    public Optional<PageState> getPageState() {
        return Optional.absent();
    }

    @Override
    public void moveUp(final ItemModel item) {
        // indexOf gives -1 for an item that is not in the list, so both the first item and unknown
        // items stay where they are.
        final int index = getItems().indexOf(item);
        if (index > 0) {
            Collections.swap(getItems(), index, index - 1);
            storeIds();
        }
    }

    @Override
    public void moveDown(final ItemModel item) {
        final int index = getItems().indexOf(item);
        // Only indexes 0 to size-2 can move; the last item and unknown items stay where they are.
        if (index >= 0 && index < getItems().size() - 1) {
            Collections.swap(getItems(), index, index + 1);
            storeIds();
        }
    }
}
