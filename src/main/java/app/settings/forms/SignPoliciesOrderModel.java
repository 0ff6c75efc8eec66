/*
 * Keeps the ordering of signature policies as a list of their ids in the user preferences' common
 * settings. Items come from a SignaturePolicyTableModel. computeIds reads the stored list, and
 * setIds replaces it and saves.
 */
package app.settings.forms;

import com.brisarex.qsign.app.settings.generated.UserPreferences;
import com.brisarex.qsign.app.settings.interfaces.SignaturePolicySettingsInterface;
import com.brisarex.qsign.app.utils.SettingsProvider;
import model.listimpl.AbstractItemListModel;

import java.util.LinkedList;
import java.util.List;

public class SignPoliciesOrderModel extends AbstractItemListModel<Integer, SignaturePolicySettingsInterface> {

	public SignPoliciesOrderModel() {
		super(new SignaturePolicyTableModel());
	}

	@Override
	protected List<Integer> computeIds() {
		// A missing common settings block surfaces as a NullPointerException and is treated as an
		// empty ordering.
		try{
			return SettingsProvider.getUserPreferences().getCommonSettings().getSignPoliciesOrdering();	
		}catch(NullPointerException exception){
			return new LinkedList<Integer>();
		}
		
	}

	@Override
	protected void setIds(final List<Integer> ids) {
		UserPreferences preferences  = SettingsProvider.getUserPreferences();
		if (preferences.getCommonSettings() == null) {
			preferences.setCommonSettings(new UserPreferences.CommonSettings());
		}
		// Clearing and refilling replaces the stored ordering in place, after creating the common
		// settings block when it is absent.
		preferences.getCommonSettings().getSignPoliciesOrdering().clear();
		preferences.getCommonSettings().getSignPoliciesOrdering().addAll(ids);
		SettingsProvider.disposeUserPreferences();
	}

	// Orders all the stored policies, as they are listed in the local database.
	public void fillDefaults() {
		final List<Integer> ids = new LinkedList<Integer>();
		// A fresh table model loads the policies from the store, so ids follow the store's listing
		// order; refresh then reloads the list from the saved ids.
		for (final SignaturePolicySettingsInterface policy : new SignaturePolicyTableModel().getItems()) {
			ids.add(policy.getId3());
		}
		setIds(ids);
		refresh();
	}

}
