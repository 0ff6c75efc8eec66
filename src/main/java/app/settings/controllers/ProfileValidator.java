/*
 * Profile dialog whose confirm filter rejects a timestamp profile and shows an error for the first
 * failure. It rejects a duplicate or blank title, an enabled profile with no URL, and a secure
 * profile with a negative port.
 */
package app.settings.controllers;

import com.brisarex.qsign.app.settings.interfaces.TimestampSettingsInterface;
import com.brisarex.qsign.app.utils.MessageDialogs;
import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import app.resources.application.StringRegistry;

class ProfileValidator extends app.settingsui.ProfileViewerController {

	public ProfileValidator( final TimestampSettingsInterface settingsItem, 
			final ProfileTableController tableController, final boolean isNewItem ) {
		super( settingsItem );
		((ProfileViewerController) getController()).setFilter( new Predicate<TimestampSettingsInterface>(){
			@Override
			public boolean apply( TimestampSettingsInterface entry ){
				// Finds the first row with the same title. When editing, a match at the selected
				// row is the profile itself and is allowed; for example, editing row 2 titled A
				// passes if A first occurs at index 2.
				int idx = Lists.transform( tableController.getModel().getItems(),
						item -> ((TimestampSettingsInterface) item).getTitle() ).indexOf( entry.getTitle() );
				if( idx >= 0 ){
					if( isNewItem || !isNewItem && idx != tableController.getView().getSelectedRow() ){
						MessageDialogs.showError( getView(), StringRegistry.info.profileNameExists() );
						return false;
					}
				}

				// The duplicate check runs first, so a blank title that matches a blank row
				// reports the duplicate message.
				if( "".equals( entry.getTitle().trim() ) ){
					MessageDialogs.showError( getView(), StringRegistry.info.nameRequired() );
					return false;
				}
				else if( entry.isEnabled() && ( entry.getUrl() == null ) ){
					MessageDialogs.showError( getView(), StringRegistry.info.urlRequired() );
					return false;
				}
				else if( entry.isSecure() && ( entry.getPort() < 0 ) ){
					MessageDialogs.showError( getView(), StringRegistry.info.invalidPort() );
					return false;
				}
				return true;
			}
		} );
	}

}
