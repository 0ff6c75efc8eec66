/*
 * Controller for the timestamp server panel. It builds its model by passing the panel's view model
 * and a new TimeStampItem to copyTimeStamp. It fills the path and file name fields from open-file
 * choosers filtered for PEM files and PEM key files.
 */
package app.settings.controllers;

import com.brisarex.components.mvcpattern.MvcView;
import com.brisarex.components.mvcpattern.ObservableModel;
import com.brisarex.components.mvcpattern.PredicateController;
import com.brisarex.qsign.app.settings.interfaces.ServerSettingsInterface;
import com.brisarex.qsign.app.settings.views.TimeStampSettingsPanel;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import app.filefilters.PemFileSupport;
import app.filefilters.PemKeyFileSupport;
import app.settings.forms.TimeStampItem;
import resources.ApplicationResources;
import com.google.common.base.Optional;

import java.awt.Component;
import java.io.File;

public class TimeStampSettingsController
		extends PredicateController {

	protected ServerSettingsInterface buildTimeStampModel(
			TimeStampSettingsPanel timeStampPanel){
		return TimeStampItem.copyTimeStamp( timeStampPanel.viewModel, new TimeStampItem() );
	}

	/**
	 * Writes the current active flag back unchanged through the view model's setter, so any
	 * visible effect comes from that setter.
	 */
	public Void applyDefaultFormat(){
		((TimeStampSettingsPanel) getView()).viewModel.setActive( 
			((TimeStampSettingsPanel) getView()).viewModel.isActive() );
		return null;
	}

	public Void chooseSignFile(){
		Optional<File> choosedFile = AppSwingUtils.chooseOpenFile(
			(Component) getView(),
			ApplicationResources.versionInfo.ActionTexts.openFileTitle(),
			PemFileSupport.getInstance().getFileFilters() );
		if( choosedFile.isPresent() ){
			((TimeStampSettingsPanel) getView()).viewModel.setPath( 
					choosedFile.get().getAbsolutePath() );
		}
		return null;
	}

	public Void chooseTimeFile(){
		Optional<File> choosedFile = AppSwingUtils.chooseOpenFile(
			(Component) getView(),
			ApplicationResources.versionInfo.ActionTexts.openFileTitle(),
			PemKeyFileSupport.getInstance().getFileFilters() );
		// A cancelled chooser leaves the field unchanged; otherwise the chosen file's absolute
		// path is stored.
		if( choosedFile.isPresent() ){
			((TimeStampSettingsPanel) getView()).viewModel.setFileName( 
					choosedFile.get().getAbsolutePath() );
		}
		return null;
	}

	@Override
	protected ObservableModel loadModel( MvcView view ){
		// The panel passed in must be a TimeStampSettingsPanel or the cast fails.
		return buildTimeStampModel( (TimeStampSettingsPanel) view );
	}

}
