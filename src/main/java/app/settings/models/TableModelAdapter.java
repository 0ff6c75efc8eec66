package app.settings.models;

import app.settings.forms.AbstractSettingsTableModel;

import com.brisarex.components.mvcpattern.Identifiable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import model.listimpl.AbstractItemListModel;

/**
 * Shows the items of a settings list in the order the user set (kept by the list as its sort order), so that a
 * table can move them up and down. Items not yet in that order follow the ordered ones; removing an item removes
 * it from the settings as well.
 *
 * @param <ItemModel> the type of the items
 */
public class TableModelAdapter<ItemModel extends Identifiable> extends AbstractItemListModel<String, ItemModel> {

    private final AbstractSettingsTableModel<ItemModel, ?> source;

    public TableModelAdapter(final AbstractSettingsTableModel<ItemModel, ?> source) {
        super(source);
        this.source = source;
    }

    @Override
    protected List<String> computeIds() {
        // The saved order comes first, then the ids of items missing from it, in item order.
        // Example: order [b, a] and items a, b, c give [b, a, c]. Ids in the order that no longer
        // have an item are kept. A null id becomes the string "null".
        final List<String> ids = new ArrayList<>(source.getSortOrder());
        for (final ItemModel item : source.getItems()) {
            final String id = String.valueOf(item.getId3());
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    @Override
    protected void setIds(final List<String> ids) {
        source.setSortOrder(ids);
    }

    @Override
    public void removeAt(final int[] indexes) {
        // Items are captured before super.removeAt shifts the indexes. They are then found in the
        // source by equality and removed one at a time. Items the source no longer has are
        // skipped.
        final List<ItemModel> removed = new LinkedList<>();
        for (final int index : indexes) {
            removed.add(get(index));
        }
        super.removeAt(indexes);
        for (final ItemModel item : removed) {
            final int sourceIndex = source.getItems().indexOf(item);
            if (sourceIndex >= 0) {
                source.removeAt(new int[] { sourceIndex });
            }
        }
    }
}
