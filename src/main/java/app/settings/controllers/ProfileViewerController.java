/*
 * Controller for the timestamp profile panel. It builds its model by passing the panel's view
 * model and a new SignProfileItem to copyProfile. It can also open a policy viewer for the policy
 * selected in the panel's sign policies list.
 */
package app.settings.controllers;

import com.brisarex.components.mvcpattern.MvcView;
import com.brisarex.components.mvcpattern.ObservableModel;
import com.brisarex.components.mvcpattern.PredicateController;
import com.brisarex.qsign.app.settings.interfaces.SignaturePolicySettingsInterface;
import com.brisarex.qsign.app.settings.interfaces.TimestampSettingsInterface;
import com.brisarex.qsign.app.settings.views.ProfileViewerPanel;
import app.settings.forms.SignProfileItem;

import java.awt.Component;

public class ProfileViewerController
		extends PredicateController {

	protected TimestampSettingsInterface buildProfileModel(
			ProfileViewerPanel profilePanel){
		return SignProfileItem.copyProfile( profilePanel.viewModel, new SignProfileItem() );
	}

	public Void openSignPolicies(){
		// The viewer dialog is owned by the panel itself. If no policy is selected, the cast
		// passes null on to the viewer.
		new app.settingsui.PolicyViewerController( 
				(SignaturePolicySettingsInterface) ((ProfileViewerPanel) getView() )
					.getSignPoliciesComponent().getController().getSelectedItem() )
					.showAsDialog( (Component) getView() );
		return null;
	}

	@Override
	protected ObservableModel loadModel( MvcView view ){
		return buildProfileModel( (ProfileViewerPanel) view );
	}

}
