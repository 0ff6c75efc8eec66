/*
 * Controller for a details panel that listens to list selection. It shows each selected key store
 * setting by storing it in the holder model and notifying the model's listeners. Cancel and
 * confirm both only close the view.
 */
package app.settings.controllers;

import com.brisarex.components.mvcpattern.BaseController;
import com.brisarex.qsign.app.settings.interfaces.KeyStoreSettingsInterface;
import com.brisarex.qsign.app.settings.views.XmlFormsDetailsListPanel;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import app.document2.Completion;
import app.settings.forms.SelectedFormHolder;
import model.list.SelectionListener;

import java.awt.Component;

public class XmlFormsDetailsController 
		extends BaseController<SelectedFormHolder, XmlFormsDetailsListPanel> 
		implements Completion, SelectionListener {

	public void showDetails( KeyStoreSettingsInterface selItem ){
		getModel().setSelected( selItem );
		getModel().notifyListeners();
	}

	@Override
	public Void onCancel(){
		AppSwingUtils.closeComponent( (Component) getView() );
		return null;
	}

	@Override
	public Void onConfirm(){
		AppSwingUtils.closeComponent( (Component) getView() );
		return null;
	}

	@Override
	public void selectionChanged(Object selItem) {
		// A selection object that is not a KeyStoreSettingsInterface fails the cast, while null
		// passes through to the model.
		showDetails( (KeyStoreSettingsInterface) selItem );
	}

}
