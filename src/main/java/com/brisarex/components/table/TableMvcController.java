/*
 * Controller for a table view bound to an ItemListModel. It carries out the TaskSet commands:
 * adding, removing, reordering, exporting, sorting, paging and cell updates. Most commands read
 * the selection from the view, change the model, then set a selection back in the view. Subclasses
 * supply readItems, exportItemsTo and, optionally, confirmRemoval. The add guard, the name
 * provider for export names and filters, and the current sort column and order persist across
 * calls; the command methods synchronize on the controller.
 */
package com.brisarex.components.table;

import com.brisarex.components.mvcpattern.BaseController;
import com.brisarex.components.mvcpattern.Identifiable;
import com.brisarex.components.mvcpattern.ObservableModel;
import com.brisarex.components.table.TableColumns.Column2;
import com.brisarex.components.table.views.AbstractPanel;
import com.brisarex.qsign.app.implementations.models.PageState;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.app.utils.BackgroundTasks;
import com.brisarex.qsign.app.utils.MessageDialogs;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;

import app.resources.application.StringRegistry;
import app.export.FileFilterProvider;
import app.filefilters.NoFileSupport;
import model.listimpl.OrderedItemListModel;
import model.list.ItemListModel;
import model.list.SelectionListener;
import model.list.TaskSet;
import resources.ApplicationResources;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

public class TableMvcController<ItemModel extends ObservableModel> extends BaseController<ItemListModel<ItemModel>, AbstractPanel<TableMvcController>> implements TaskSet {
	public enum SORT_ORDER {
		ASC, DESC, UNSORTED
	}
	/**
	 * Starts UNSORTED; once sortBy has run, it is only ever ASC or DESC.
	 */
	private SORT_ORDER sortOrder;
	private Column2 sortColumn;

	private FileFilterProvider<ItemModel> nameProvider;
	private Object userData;
	private SelectionListener<ItemModel> selectionListener = null;
	/**
	 * Checked before a non-empty batch is added; the constructor makes it accept every batch.
	 */
	private Predicate<Void> guard;

	public void setSelectionListener(SelectionListener<ItemModel> selectionListener) {
		this.selectionListener = selectionListener;
	}

	public Object getUserData() {
		return userData;
	}

	public void setUserData(Object value) {
		userData = value;
	}

	/**
	 * Creates a new TableMvcController object.
	 */
	public TableMvcController() {
		this.sortOrder = SORT_ORDER.UNSORTED;
		this.sortColumn = null;
		nameProvider = NoFileSupport.getInstance();
		guard = Predicates.alwaysTrue();
	}

	public ItemModel getSelectedItem() {
		int row = getView().getSelectedRow();
		// Returns null both for no selection (-1) and for a view row past the end of the model.
		if (row >= 0 && row < getModel().getItems().size()) {
			return getModel().get(row);
		} else {
			return null;
		}
	}

	public final List<ItemModel> getSelectedItems() {
		int[] rows = getView().getSelectedRows();
		List<ItemModel> values = new LinkedList<ItemModel>();

		for (int rowNo : rows) {
			// Rows are taken from the view without a range check.
			values.add(getModel().get(rowNo));
		}

		return values;
	}

	public final void selectItem(ItemModel value) {
		// indexOf yields -1 for an item not in the model, and that -1 is passed on to the view as
		// is.
		getView().setSelectedRow(getModel().getItems().indexOf(value));
	}
	public final void selectFirst() {
		getView().setSelectedRow(0);
	}

	public final void selectItemByKey(Object value) {
		// Every item must implement Identifiable, otherwise the cast throws ClassCastException.
		// The key is matched against getId3 with equals.
		int idx = Lists.transform(getModel().getItems(), item -> {
			return ((Identifiable) item).getId3();
		}).indexOf(value);
		getView().setSelectedRow(idx);
	}

	public final void setNameProvider(FileFilterProvider nameProvider) {
		this.nameProvider = nameProvider;
	}

	public final FileFilterProvider<ItemModel> getNameProvider() {
		return nameProvider;
	}

	// -------------- TaskSet implementation -----------------

	@Override
	public final synchronized Void add() {
		try {
			List<ItemModel> items = readItems();
			addItems(items);
		} catch (Exception e) {
			// Throwables.propagate rethrows unchecked exceptions unchanged and wraps checked ones
			// in a RuntimeException.
			throw Throwables.propagate(e);
		}

		return null;
	}

	protected final void addItems(List<ItemModel> items) {
		// An empty batch skips the guard and adds nothing.
		if (items.size() > 0 && !guard.apply(null))
			return;

		try {
			BackgroundTasks.runWithBusyIndicator(getView(), new Runnable() {
				public void run() {
					ItemModel lastItem = null;
					// lastItem holds only the result of the final add, and a null result means
					// that item was not added.
					for (ItemModel item : items)
						lastItem = getModel().add(item);

					// The info dialog and the selection apply only to single-item batches.
					if (lastItem == null && items.size() == 1)
						MessageDialogs.showInfo(getView(), StringRegistry.info.itemNotAdded());

					if (lastItem != null && items.size() == 1)
						selectItem(lastItem);
				}
			});
		} catch (Exception e) {
			throw Throwables.propagate(e);
		}
	}

	@Override
	public final synchronized Void remove() {
		if ((getView().getSelectedRows().length > 0) && confirmRemoval()) {

			// The index is captured before removal, then clamped to the new last row. With 5 rows
			// and row 4 removed, min(4, 3) selects row 3; removing every row gives -1.
			int selectedIndex = getView().getSelectedRow();
			getModel().removeAt(getView().getSelectedRows());

			getView().setSelectedRow(Math.min(selectedIndex, getModel().getItems().size() - 1));
		}
		return null;
	}

	@Override
	public final synchronized Void refresh() {
		getModel().reload();
		return null;
	}

	@Override
	public synchronized Void showDetails() {
		throw new UnsupportedOperationException("Showing details is not supported.");
	}

	@Override
	public final synchronized Void moveUp() {
		if (!(getModel() instanceof OrderedItemListModel))
			throw new UnsupportedOperationException("Moving items on this model is not supported.");

		OrderedItemListModel<ItemModel> model = (OrderedItemListModel<ItemModel>) getModel();
		int currentRow = getView().getSelectedRow();

		// Row 0 cannot move up, and -1 (no selection) is skipped.
		if (currentRow > 0) {
			model.moveUp(getSelectedItem());

			getView().setSelectedRow(currentRow - 1);
		}

		return null;
	}

	@Override
	public final synchronized Void moveDown() {
		if (!(getModel() instanceof OrderedItemListModel))
			throw new UnsupportedOperationException("Moving items on this model is not supported.");

		OrderedItemListModel<ItemModel> model = (OrderedItemListModel<ItemModel>) getModel();
		int currentRow = getView().getSelectedRow();

		// With 5 rows, row 4 fails 4 < 4, so the last row stays put.
		if ((currentRow >= 0) && (currentRow < getModel().getItems().size() - 1)) {
			model.moveDown(getSelectedItem());

			getView().setSelectedRow(currentRow + 1);
		}

		return null;
	}

	@Override
	public final synchronized Void export() {
		final List<ItemModel> items = getSelectedItems();
		if (items.size() > 0) {
			String dialogTitle;
			String defaultFilename;
			List<FileFilter> filters;
			Boolean multiple;

			// One item gets the provider's suggested file name and filters. Several items get no
			// default name, no filters and multiple set to true.
			if (items.size() == 1) {
				dialogTitle = ApplicationResources.common.actionStrings.export();
				defaultFilename = nameProvider.getFileName(items.get(0));
				filters = nameProvider.getFileFilters();
				multiple = false;
			} else {
				dialogTitle = ApplicationResources.common.actionStrings.exportAll();
				defaultFilename = null;
				filters = ImmutableList.<FileFilter>of();
				multiple = true;
			}

			AppSwingUtils.saveWithChooser(new Function<File, Void>() {
				public Void exportFile(File file) {
					exportItemsTo(items, file);
					return null;
				}
				@Override
				public Void apply(File file) {
					return exportFile(file);
				}
			}, getView(), dialogTitle, defaultFilename, filters, multiple);
		} else {
			MessageDialogs.showError(getView(), StringRegistry.info.noItemSelected());
		}
		return null;
	}

	/**
	 * Exports every model item, whatever the selection.
	 */
	public final synchronized Void exportAll() {
		AppSwingUtils.saveWithChooser((file) -> {
			exportItemsTo(getModel().getItems(), file);
			return null;
		}, getView(), ApplicationResources.common.actionStrings.exportAll(), null, ImmutableList.<FileFilter>of(), true);
		return null;
	}

	protected List<ItemModel> readItems() throws Exception {
		throw new UnsupportedOperationException("Not supported. Pridavanie poloziek do tejto tabulky pravdepodobne nie je podporovane.");
	}

	protected boolean confirmRemoval() {
		return MessageDialogs.confirm(getView(), StringRegistry.info.confirmRemoval());
	}

	protected void exportItemsTo(List<ItemModel> items, File file) {
		throw new UnsupportedOperationException("Not supported. Exportovanie poloziek z tejto tabulky pravdepodobne nie je podporovane.");
	}

	public final synchronized Void sortBy(Column2 column) {
		// The first call sorts ascending. The same column again flips between ASC and DESC by
		// removing the current order from the pair. A new column keeps the current direction, so
		// ASC on A, then A, then B ends DESC on B.
		if(sortOrder == SORT_ORDER.UNSORTED)
			sortOrder = SORT_ORDER.ASC;
		else if(sortColumn == column)
			sortOrder = Sets.difference(ImmutableSet.of(SORT_ORDER.ASC, SORT_ORDER.DESC),ImmutableSet.of(sortOrder)).iterator().next();

		// Descending order reverses the column's comparator.
		getModel().sort(Ordering.from(sortOrder==SORT_ORDER.ASC?column.getComparator():Collections.reverseOrder(column.getComparator())));
		sortColumn = column;

		return null;
	}

	public final synchronized Void updateCell(int col, int row) { // configures the cell
		if (row >= 0)
			getView().getColumns().get(col).configureComponent(getModel().get(row), getView());

		return null;
	}

	public final synchronized Void refreshCell(int col, int row) {
		if (row >= 0) {
			getView().getColumns().get(col).resetComponent(getModel().get(row), getView());
			// The base showDetails throws UnsupportedOperationException, so a view whose toolbar
			// has a details button needs a subclass that overrides it.
			if (getView().toolbar.hasShowDetailsButton())
				showDetails();
		}

		return null;
	}

	public final synchronized Void onSelectionChanged() {
		// The listener is told only when zero or one row is selected; with zero it receives null.
		if (selectionListener != null && getView().getSelectedRows().length <= 1)
			selectionListener.selectionChanged(getSelectedItem());

		return null;
	}

	@Override
	public synchronized Void nextPage() {
		PageState info = getModel().getPageState().get();
		info.setPage(info.getPage() + 1);
		getModel().refresh();
		return null;
	}

	@Override
	public synchronized Void previousPage() {
		PageState info = getModel().getPageState().get();
		info.setPage(info.getPage() - 1);
		getModel().refresh();
		return null;

	}

	@Override
	public synchronized Void firstPage() {
		PageState info = getModel().getPageState().get();
		// Pages count from zero: firstPage sets 0 and lastPage sets count - 1.
		info.setPage(0);
		getModel().refresh();
		return null;

	}

	@Override
	public synchronized Void lastPage() {
		PageState info = getModel().getPageState().get();
		info.setPage(info.getCount() - 1);
		getModel().refresh();
		return null;
	}

	@Override
	public synchronized Void applyPageSize() {
		// The page size comes from the view's paging context, then the model reloads with it.
		getModel().getPageState().get().setPageSize(getView().dataContext.getPaging().getPageSize());
		getModel().refresh();
		return null;

	}

	@Override
	public synchronized Void goToPage() {
		// The target page number is read from the view's paging context.
		getModel().getPageState().get().setPage(getView().dataContext.getPaging().getPage());
		getModel().refresh();
		return null;
	}
}
