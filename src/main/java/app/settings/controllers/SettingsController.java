/*
 * Controller for the general settings panel. It copies the panel's view model into the shared
 * GeneralSettingsModel instance, validates the save location and name template, and saves only
 * when both are valid. Most other presenter actions open another settings dialog or chooser.
 * applyChanges checks a licensed feature, asks before updating, and then shuts the application
 * down with a callback that launches the updater.
 */
package app.settings.controllers;

import app.settingsui.XmlFormsController;
import com.brisarex.common.QConstants;
import com.brisarex.components.mvcpattern.BaseController;
import com.brisarex.qsign.app.listcomponents.ActionsListComponent;
import com.brisarex.qsign.app.listcomponents.VerifyListComponent;
import com.brisarex.qsign.app.settings.interfaces.SettingsModelInterface;
import com.brisarex.qsign.app.settings.interfaces.SettingsPresenterInterface;
import com.brisarex.qsign.app.settings.views.SettingsPanel;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.app.utils.ApplicationExit;
import com.brisarex.qsign.app.utils.LicenseUtils;
import com.brisarex.qsign.app.utils.MessageDialogs;
import com.brisarex.qsign.app.utils.UpdateManager;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.install4j.api.context.UserCanceledException;
import app.filefilters.FileNameTemplate;
import app.resources.application.StringRegistry;
import app.settings.forms.GeneralSettingsModel;
import resources.ApplicationResources;

import java.awt.Component;
import java.io.File;

public class SettingsController
		extends BaseController<SettingsModelInterface, SettingsPanel>
		implements SettingsPresenterInterface {

	private boolean isValid( SettingsModelInterface smi, boolean showMessages ){
		// Checks apply only to the COMPUTE strategy. The save location must be an existing
		// directory, and a non-blank template must pass FileNameTemplate.isTemplate; a blank or
		// null template is accepted.
		if( smi.getSignedDocumentNameStrategy() == SettingsModelInterface.SIGNED_DOCUMENT_NAME_STRATEGY.COMPUTE ){
			if( !new File( smi.getSignedDocumentSaveLocation() ).isDirectory() ){
				if( showMessages ){
					MessageDialogs.showError( getView(), StringRegistry.info.saveLocationNotDirectory() );
				}
				return false;
			}
			else if( !Strings.isNullOrEmpty( Strings.nullToEmpty( smi.getSignedDocumentNameTemplate() ).trim() ) &&
					!FileNameTemplate.isTemplate( smi.getSignedDocumentNameTemplate() ) ){
				if( showMessages ){
					MessageDialogs.showError( getView(), StringRegistry.settings.invalidNameTemplate() );
				}
				return false;
			}
		}
		return true;
	}

	private boolean applySettings( boolean showMessages ){
		SettingsPanel.SettingsViewModel sm = ((SettingsPanel) getView()).viewModel;
		// The shared instance is changed before validation, so after a failed check it still holds
		// the panel's values even though save() is not called.
		SettingsModelInterface smi = GeneralSettingsModel.getInstance();

		smi.setAutoUpdate( sm.getAutoUpdates() );
		smi.setOcspAllowed( sm.getUseOcsp() );
		smi.setUnrecommendedDocumentsWarning( sm.getDisabledFlag() );
		smi.setPdfSignProfile( sm.getPdfProfileIndex() );
		smi.setSignatureContainer( sm.getCadesContainer() );
		smi.setXadesSignatureContainer( sm.getXadesContainer() );
		smi.setConnectionType( sm.getConnectionType() );
		smi.setSignedDocumentNameStrategy( sm.getSignedDocumentNameStrategy() );
		smi.setSignedDocumentNameTemplate( sm.getFilesaveTemplate() );
		smi.setSignedDocumentSaveLocation( sm.getFilesaveLocation() );

		if( isValid( smi, showMessages ) ){
			smi.save();
			return true;
		}
		else{
			return false;
		}
	}

	public boolean save(){
		return applySettings( true );
	}

	@Override
	public Void onCancel(){
		// Closes the window only when the settings were valid and saved. On failure the error has
		// been shown and the dialog stays open.
		if( save() ){
			AppSwingUtils.findWindow( (Component) getView() ).dispose();
		}
		return null;
	}

	@Override
	public Void onConfirm(){
		// Closes the window without applying or saving the panel's values.
		AppSwingUtils.findWindow( (Component) getView() ).dispose();
		return null;
	}

	@Override
	public void loadSettings(){
		new ActionsListComponent().show();
	}

	@Override
	public void saveSettings(){
		new VerifyListComponent().show();
	}

	@Override
	public void cancelChanges(){
		new app.settingsui.XmlFormsImportController().show();
	}

	@Override
	public void applyChanges(){
		if( !LicenseUtils.isFeatureValid( "AutoUpdate" ) ){
			MessageDialogs.showGenericError( getView() );
			return;
		}

		// A UserCanceledException thrown by any call in this block is swallowed with no message.
		try {
			if( UpdateManager.isUpdateAvailable() ){
				if( MessageDialogs.confirm( getView(), StringRegistry.info.confirmUpdate() ) ){
					// Applies the settings without messages and ignores the result, so invalid
					// values are not saved but the update still goes ahead.
					applySettings( false );
					AppSwingUtils.ComponentTracker.track( getView() );
					// Exits with the OK code. The updater is launched from the callback handed to
					// shutdown, not directly here.
					ApplicationExit.shutdown( QConstants.ExitCode.EXIT_OK.value, true, Optional.of( new Function<Void, Void>(){
						@Override
						public Void apply( Void input ){
							UpdateManager.launchUpdater();
							return null;
						}
					} ) );
				}
			}
			else{
				MessageDialogs.showInfo( getView(), StringRegistry.info.noUpdateAvailable() );
			}
		}
		catch( UserCanceledException e ){
			//do nothing
		}
	}

	@Override
	public void openLogFolder(){
		new XmlFormsController().show();
	}

	@Override
	public void chooseCertificate(){
		// The chosen directory becomes the save location for signed documents; cancelling the
		// chooser leaves it unchanged.
		Optional<File> choosedDir = AppSwingUtils.chooseDirectory(
			getView(),
			ApplicationResources.settings.policy.chooseDirectoryTitle() );
		if( choosedDir.isPresent() ){
			((SettingsPanel) getView()).viewModel.setFilesaveLocation( choosedDir.get().getAbsolutePath() );
		}
	}

	@Override
	public void testConnection(){
		new app.settingsui.ProxySettingsController().show();
	}
}
