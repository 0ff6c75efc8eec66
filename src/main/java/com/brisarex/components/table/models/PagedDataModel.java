/*
 * Item list model that loads its items lazily from a subclass, keeps the full list and a copy of
 * the current page, and notifies listeners after each change. allItems holds everything loadItems
 * returned, pageItems the slice for the current PageState page, or a copy of everything when there
 * is no paging. Mutating methods update both lists and then call notifyListeners, and subclasses
 * veto or persist changes through removeItem, createItem and saveItem. The first getItems call
 * triggers the load, and reload discards allItems so that the next build fetches again.
 */
package com.brisarex.components.table.models;

import com.brisarex.components.mvcpattern.BaseModel;
import com.brisarex.components.mvcpattern.Identifiable;
import com.brisarex.qsign.app.implementations.models.PageState;
import com.google.common.base.Optional;
import com.google.common.base.Predicates;
import com.google.common.base.Throwables;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;

import java.util.LinkedList;
import java.util.List;

import model.list.ItemListModel;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public abstract class PagedDataModel<ItemModel extends Identifiable> extends BaseModel implements ItemListModel<ItemModel> {

    private static final XLogger LOG = XLoggerFactory.getXLogger(PagedDataModel.class);

    /**
     * Copy of the visible page; it is null until the first build, and callers get this same list
     * object.
     */
    private List<ItemModel> pageItems;
    /**
     * Full list from loadItems; null means not loaded yet.
     */
    private List<ItemModel> allItems;
    private Optional<PageState> pagination;

    protected abstract List<ItemModel> loadItems();

    /**
     * Wraps loadItems with entry and exit log calls carrying the runtime class name.
     */
    private List<ItemModel> fetchItems() {
        final String friendlyName = this.getClass().getName();

        LOG.entry(friendlyName);

        final List<ItemModel> result = this.loadItems();

        LOG.exit(friendlyName);

        return result;
    }

    /**
     * These hooks let subclasses veto or persist changes; the defaults throw
     * UnsupportedOperationException, so removeAt, add, insert and set fail unless overridden.
     */
    protected boolean removeItem(final ItemModel itemModel) {
        throw new UnsupportedOperationException("Removing is not supported on this model.");
    }

    protected ItemModel createItem(final ItemModel itemModel) {
        throw new UnsupportedOperationException("Adding is not supported on this model.");
    }

    protected ItemModel saveItem(final ItemModel itemModel) {
        throw new UnsupportedOperationException("Saving is not supported on this model.");
    }

    private List<ItemModel> buildPage() {
        if (this.allItems == null) {
            this.allItems = this.fetchItems();
        }

        // with paging set, only the current page of all items is returned
        if (this.allItems.size() > 0 && this.getPageState().isPresent()) {
            final PageState paging = this.getPageState().get();
            paging.setSortIndex(this.allItems.size());

            // Example: 25 items with page size 10 split into 10, 10 and 5, the count becomes 3,
            // and page 2 returns the last 5. The page size must be positive and the page index
            // must be within the count, or Guava or the list throws.
            final List<List<ItemModel>> fixedColectionPageList = Lists.partition(this.allItems, paging.getPageSize());
            paging.setCount(fixedColectionPageList.size());
            // The page is copied so that changes to pageItems do not write through the partition
            // view into allItems; that is why the mutators update both lists.
            return Lists.newArrayList(fixedColectionPageList.get(paging.getPage()));
        }
        else {
            return Lists.newArrayList(this.allItems);
        }
    }

    protected PagedDataModel() {
        this.pagination = Optional.absent();
    }

    protected PagedDataModel(final PageState paging) {
        this();

        this.pagination = Optional.of(paging);
    }

    @Override
    public final List<ItemModel> getItems() {
        // The first call builds the page, loading the items if needed, and notifies listeners
        // before returning.
        if (this.pageItems == null) {
            this.pageItems = this.buildPage();
            this.notifyListeners();
        }
        return this.pageItems;
    }

    @Override
    public void sort(final Ordering<ItemModel> comparator) {
        if (this.allItems == null) {
            // Nothing was loaded yet, so getItems loads and builds the page and only that page
            // copy is sorted.
            this.pageItems = comparator.sortedCopy(this.getItems());
        }
        else {
            // Sorts the full list and rebuilds the current page from it, so pages stay consistent
            // with the new order.
            this.allItems = comparator.sortedCopy(this.allItems);

            this.pageItems = this.buildPage();
        }

        this.notifyListeners();
    }

    @Override
    public void reload() {
        this.allItems = null;
        this.refresh();
    }

    @Override
    public void refresh() {
        if (this.pageItems != null) {
            // Clears the old list in place, so a list returned earlier by getItems also becomes
            // empty.
            this.pageItems.clear();
        }

        try {
            this.pageItems = this.buildPage();
            this.notifyListeners();

        }
        catch (final Throwable ex) {
            // Listeners still hear of the failed rebuild; Throwables.propagate then rethrows
            // unchecked errors as they are and wraps checked ones in a RuntimeException.
            this.notifyListeners();

            Throwables.propagate(ex);
        }
    }

    @Override
    public final ItemModel get(final int index) {
        return this.getItems().get(index);
    }

    @Override
    public ItemModel find(final Object id) {
        // Searches only the current page and returns the first item whose getId3 equals id, or
        // null.
        return (ItemModel) Iterables.find(this.getItems(), Predicates.compose(Predicates.equalTo(id), Identifiable::getId3), null);
    }

    @Override
    public final void removeAt(final int[] indexes) {
        final List<ItemModel> selection = new LinkedList<>();

        // Indexes refer to the current page; all items are looked up before anything is removed,
        // so the indexes do not shift during the loop.
        for (final int index : indexes) {
            final ItemModel item = this.get(index);

            // Items for which removeItem returns false stay in both lists.
            if (this.removeItem(item)) {
                selection.add(item);
            }
        }

        this.allItems.removeAll(selection);
        this.pageItems.removeAll(selection);

        this.notifyListeners();
    }

    @Override
    public void clear() {
        // Replaces the full list with an empty one, then empties the page list, building it first
        // if it did not exist.
        this.allItems = Lists.newArrayList();
        this.getItems().clear();
        this.notifyListeners();
    }

    @Override
    public final ItemModel add(final ItemModel item) {
        if (this.allItems == null) {
            // Makes sure both lists exist before they are appended to.
            this.getItems();
        }

        final ItemModel addedItem = this.createItem(item);

        // A null result from createItem stores nothing, but listeners are still notified and null
        // is returned.
        if (addedItem != null) {
            this.allItems.add(addedItem);
            this.pageItems.add(addedItem);
        }

        this.notifyListeners();
        return addedItem;
    }

    @Override
    public ItemModel insert(final int i, final ItemModel item) {
        if (this.allItems == null) {
            this.getItems();
        }

        final ItemModel addedItem = this.createItem(item);

        if (addedItem != null) {
            // The page index is mapped to its position in the full list, so both lists get the
            // item at the same logical place.
            this.allItems.add(this.toAllIndex(i), addedItem);
            this.pageItems.add(i, addedItem);
        }

        this.notifyListeners();
        return addedItem;
    }

    @Override
    public final void set(final int index, final ItemModel item) {
        // saveItem runs first, so if it throws, neither list is changed.
        this.saveItem(item);
        this.getItems().set(index, item);
        this.allItems.set(this.toAllIndex(index), item);
        this.notifyListeners();
    }

    private int toAllIndex(final int index) {
        if (this.allItems.size() > 0 && this.getPageState().isPresent()) {
            final PageState paging = this.getPageState().get();
            // Example: page 2 with page size 10 and page index 3 maps to 2 * 10 + 3 = 23 in the
            // full list.
            return paging.getPage() * paging.getPageSize() + index;
        }
        return index;
    }

    @Override
    public Optional<PageState> getPageState() {
        return this.pagination;
    }
}
