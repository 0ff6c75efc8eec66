/*
 * Presents stored preference entries (XsdModel) as rows (Model) of a paged table, with subclasses
 * supplying the stored list, the conversions in both directions and the keys used for matching.
 * Every change reloads the preferences, edits the list from fetchItems in place, then calls
 * savePreferences. The edits reach storage only if fetchItems returns the list held inside the
 * current preferences object. Create and save refuse a group key already used by another row.
 */
package app.settings.forms;

import com.brisarex.components.mvcpattern.Identifiable;
import com.brisarex.components.table.models.PagedDataModel;
import com.brisarex.qsign.app.settings.generated.UserPreferences;
import com.brisarex.qsign.app.utils.SettingsProvider;
import com.brisarex.qsign.qsigncommons.exceptions.QSignUserException;
import com.google.common.base.Function;
import com.google.common.base.Objects;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.List;

import static resources.ApplicationResources.config;

public abstract class AbstractSettingsTableModel<Model extends Identifiable, XsdModel> extends PagedDataModel<Model> {

	protected UserPreferences preferences;

	protected final void loadPreferences() {
		preferences = SettingsProvider.getUserPreferences();
	}

	/**
	 * Persists nothing by itself here; the stored list must already have been changed in the
	 * preferences object before this is called.
	 */
	protected final void savePreferences() {
		SettingsProvider.disposeUserPreferences();
	}

	public AbstractSettingsTableModel() {
		super();
		loadPreferences();
	}

	@Override
	protected List<Model> loadItems() {
		// Each stored entry is converted into a fresh default model, and entries for which toModel
		// returns null are dropped from the table.
		return Lists.newArrayList(FluentIterable.from(fetchItems()).transform(new Function<XsdModel, Model>() {
			@Override
			public Model apply(final XsdModel xsdItem) {
				return toModel(xsdItem, getDefaultModel());
			}
		}).filter(Predicates.notNull()));
	}

	@Override
	protected boolean removeItem(final Model model) {
		loadPreferences();
		final List<XsdModel> items = fetchItems();
		// Matches by name and removes the first hit; Iterables.find throws NoSuchElementException
		// when no stored entry has that name.
		items.remove(Iterables.find(items, new Predicate<XsdModel>() {
			@Override
			public boolean apply(final XsdModel input) {
				return Objects.equal(getName(model), getXsdName(input));
			}
		}));
		savePreferences();
		return true;
	}

	@Override
	protected Model createItem(final Model model) {
		loadPreferences();

		// The duplicate check runs against the rows already loaded in the table, not the freshly
		// reloaded preferences.
		if (Iterables.any(getItems(), new Predicate<Model>() {
			@Override
			public boolean apply(final Model input) {
				return Objects.equal(getGroupKey(input), getGroupKey(model));
			}
		})) {
			throw new QSignUserException(config.info.alreadyExists());
		}

		// A new stored entry is filled from the row and appended; the returned row is rebuilt from
		// it so it reflects what was stored.
		final XsdModel createdModel = toXsdModel(model, newXsdModel());
		fetchItems().add(createdModel);

		savePreferences();
		return toModel(createdModel, model);
	}

	@Override
	protected Model saveItem(final Model model) {
		loadPreferences();

		// A clash needs the same group key on a row with a different name. With rows A (key x) and
		// B (key y), saving A with key y throws because of B. Saving A with key x only matches A
		// itself and passes.
		if (Iterables.any(getItems(), new Predicate<Model>() {
			@Override
			public boolean apply(final Model input) {
				return Objects.equal(getGroupKey(input), getGroupKey(model)) && !Objects.equal(getName(input), getName(model));
			}
		})) {
			throw new QSignUserException(config.info.alreadyExists());
		}

		// The stored entry is found by the row's name and updated in place by toXsdModel; a
		// missing entry makes find throw.
		final XsdModel xsdItem = Iterables.find(fetchItems(), new Predicate<XsdModel>() {
			@Override
			public boolean apply(final XsdModel input) {
				return Objects.equal(getName(model), getXsdName(input));
			}
		});

		toXsdModel(model, xsdItem);
		savePreferences();
		return model;
	}

	protected abstract List<XsdModel> fetchItems();

	protected abstract Model getDefaultModel();

	protected abstract XsdModel newXsdModel();

	protected abstract Model toModel(XsdModel xsdItem, Model item);

	protected abstract XsdModel toXsdModel(Model item, XsdModel xsdItem);

	protected abstract String getGroupKey(Model item);

	protected abstract String getName(Model item);

	protected abstract String getXsdName(XsdModel xsdItem);

	public abstract List<String> getSortOrder();

	public abstract void setSortOrder(List<String> sortOrder);

}
