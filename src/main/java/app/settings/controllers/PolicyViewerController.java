/*
 * Controller for the policy viewer panel over one signature policy. Cancelling and confirming both
 * just close the view, so this controller never writes anything back to its model.
 */
package app.settings.controllers;

import com.brisarex.components.mvcpattern.BaseController;
import com.brisarex.qsign.app.settings.interfaces.SignaturePolicySettingsInterface;
import com.brisarex.qsign.app.settings.views.PolicyViewerPanel;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import app.document2.Completion;

public class PolicyViewerController
		extends BaseController<SignaturePolicySettingsInterface, PolicyViewerPanel>
		implements Completion {

	@Override
	public Void onCancel(){
		AppSwingUtils.closeComponent( getView() );
		return null;
	}

	@Override
	public Void onConfirm(){
		AppSwingUtils.closeComponent( getView() );
		return null;
	}

}
