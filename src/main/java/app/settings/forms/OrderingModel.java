package app.settings.forms;

import app.settings.models.TableModelAdapter;

import com.brisarex.components.mvcpattern.Identifiable;

import java.util.ArrayList;
import java.util.List;

/**
 * Poradie poloziek zoznamu nastaveni, ako ho nastavil pouzivatel.
 *
 * @param <ItemModel> typ poloziek
 */
public class OrderingModel<ItemModel extends Identifiable> extends TableModelAdapter<ItemModel> {

	private final AbstractSettingsTableModel<ItemModel, ?> source;

	public OrderingModel(final AbstractSettingsTableModel<ItemModel, ?> source) {
		super(source);
		this.source = source;
	}

	/**
	 * Ulozi ako poradie vsetky polozky zoznamu v poradi, v akom su v nastaveniach.
	 */
	public void fillDefaults() {
		final List<String> ids = new ArrayList<>();
		for (final ItemModel item : source.getItems()) {
			// Ids are kept as strings, so id 7 becomes "7".
			ids.add(String.valueOf(item.getId3()));
		}
		// The order is set before refresh so the refreshed view shows it.
		setIds(ids);
		refresh();
	}
}
