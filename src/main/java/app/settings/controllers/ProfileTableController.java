/*
 * Table controller for timestamp settings profiles. It edits and adds rows through a
 * ProfileValidator dialog and then reads the dialog controller's optional profile once the call
 * returns. An absent result leaves the table unchanged. Editing shows the dialog owned by the
 * table's window, while adding uses open().
 */
package app.settings.controllers;

import com.brisarex.components.table.TableMvcController;
import com.brisarex.qsign.app.settings.interfaces.TimestampSettingsInterface;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.google.common.base.Optional;
import app.settings.forms.SignProfileItem;

import java.awt.Component;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class ProfileTableController
		extends TableMvcController<TimestampSettingsInterface> {

	@SuppressWarnings("unchecked")
	@Override
	public Void showDetails(){
		if( getSelectedItem() != null ){
			Optional<TimestampSettingsInterface> modifyProfile = 
					(Optional<TimestampSettingsInterface>) ((ProfileViewerController) ( new ProfileValidator( getSelectedItem(), this, false ) )
					.showOwnedBy( AppSwingUtils.findWindow( (Component) getView() ) ).getController()).getModel2();
			// The returned profile replaces the row at the selection index read after the dialog
			// returns, so that index must still point at the edited row.
			if( modifyProfile.isPresent() ){
				getModel().set( getView().getSelectedRow(), modifyProfile.get() );
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected List<TimestampSettingsInterface> readItems() throws Exception {
		Optional<TimestampSettingsInterface> newProfile = (Optional<TimestampSettingsInterface>) ((ProfileViewerController) ( new ProfileValidator( new SignProfileItem(), this, true ) )
				.open().getController()).getModel2();
		// At most one new profile is returned, either as a fixed-size single-element list or as an
		// empty list.
		return newProfile.isPresent() ? 
				Arrays.asList( ((TimestampSettingsInterface) newProfile.get()) ) : new LinkedList<TimestampSettingsInterface>();

	}

}
