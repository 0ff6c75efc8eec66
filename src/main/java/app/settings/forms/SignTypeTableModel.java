package app.settings.forms;

import app.enums.CommitmentType;

import com.brisarex.components.table.models.PagedDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Dovody podpisu, z ktorych si pouzivatel vyberie pri podpisovani.
 */
public class SignTypeTableModel extends PagedDataModel<CommitmentType> {

	@Override
	protected List<CommitmentType> loadItems() {
		// This is a copy, so changes to the list don't reach CommitmentType.ALL.
		return new ArrayList<>(CommitmentType.ALL);
	}
}
