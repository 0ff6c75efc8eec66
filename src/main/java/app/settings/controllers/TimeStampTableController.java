/*
 * Table controller for timestamp server rows. It edits and adds entries through a
 * ServiceEditValidator dialog owned by the table's window and reads the dialog controller's
 * optional result once the call returns. An absent result leaves the table unchanged.
 */
package app.settings.controllers;

import com.brisarex.components.table.TableMvcController;
import com.brisarex.qsign.app.settings.interfaces.ServerSettingsInterface;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.google.common.base.Optional;
import app.settings.forms.TimeStampItem;

import java.awt.Component;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class TimeStampTableController
		extends TableMvcController<ServerSettingsInterface> {

	@SuppressWarnings("unchecked")
	@Override
	public Void showDetails(){
		if( getSelectedItem() != null ){
			Optional<ServerSettingsInterface> modifyItem = (Optional<ServerSettingsInterface>) 
					(((TimeStampSettingsController) 
							(new ServiceEditValidator( getSelectedItem(), this, false ))
							.showOwnedBy( AppSwingUtils.findWindow( (Component) getView()) )
							.getController())).getModel2();
			if( modifyItem.isPresent() ){
				// The result replaces the row at the current selection index, which is the same
				// index the validator's duplicate check allows for edits.
				getModel().set( getView().getSelectedRow(), modifyItem.get() );
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected List<ServerSettingsInterface> readItems() throws Exception {
		Optional<ServerSettingsInterface> modifyItem = (Optional<ServerSettingsInterface>) (((TimeStampSettingsController) new ServiceEditValidator( new TimeStampItem(), this, true )
				.showOwnedBy( AppSwingUtils.findWindow( (Component) getView() ) )
				.getController())).getModel2();
		// At most one new server is returned, either as a fixed-size single-element list or as an
		// empty list.
		return modifyItem.isPresent() ?
				Arrays.asList( ((ServerSettingsInterface) modifyItem.get()) ) : new LinkedList<ServerSettingsInterface>();
	}

}
