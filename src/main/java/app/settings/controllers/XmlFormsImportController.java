/*
 * Controller for the XML forms import dialog. A chosen ZIP file becomes the model's document.
 * onCancel checks the location text field, notifies model listeners, reports completion and closes
 * the dialog, while onConfirm only closes it.
 */
package app.settings.controllers;

import com.brisarex.components.mvcpattern.BaseController;
import com.brisarex.qsign.app.settings.interfaces.FolderSettingsInterface;
import com.brisarex.qsign.app.settings.views.XmlFormsImportSettingsPanel;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.app.utils.MessageDialogs;
import com.brisarex.qsign.qsigncommons.exceptions.QSignUserException;
import com.brisarex.qsign.qsigncommons.file.QFiles;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import app.document.FileDocument;
import app.document2.Completion;
import app.filefilters.ZipFileSupport;
import app.resources.application.StringRegistry;
import resources.ApplicationResources;

import java.io.File;

public class XmlFormsImportController
		extends BaseController<FolderSettingsInterface, XmlFormsImportSettingsPanel>
		implements Completion {

	public void chooseImportFile(){
		Optional<File> chooseFile = AppSwingUtils.chooseOpenFile(
			getView(),
			ApplicationResources.versionInfo.ActionTexts.openFileTitle(),
			ZipFileSupport.getInstance().getFileFilters() );
		// A cancelled chooser leaves the current document in place.
		if( chooseFile .isPresent() ){
			getModel().setDocument( new FileDocument( chooseFile.get() ) );
		}
	}

	@Override
	public Void onCancel(){
		// The location is read from the text field rather than from the chosen document, so a
		// typed path is checked exactly as entered.
		String location = getView().getLocationTextField().getText();
		if( Strings.isNullOrEmpty( location ) ){
			// Both checks throw user exceptions before any notification, so the dialog stays open
			// and no import message appears.
			throw new QSignUserException( ApplicationResources.config.error.locationRequired() );
		}
		if( !QFiles.fileExists( location ) ){
			throw new QSignUserException(
				String.format( ApplicationResources.config.error.fileNotFound(), location ) );
		}
		getModel().notifyChanged();
		MessageDialogs.showNotice( getView(), StringRegistry.info.importCompleted() );
		AppSwingUtils.closeComponent( getView() );
		return null;
	}

	@Override
	public Void onConfirm(){
		AppSwingUtils.closeComponent( getView() );
		return null;
	}

}
