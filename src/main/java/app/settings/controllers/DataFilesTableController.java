/*
 * Table controller for signature policy files. A loaded document becomes a policy item built from
 * its raw bytes, and an exported item has its policy data written back to the file as bytes.
 * Details open in a policy viewer dialog. File names are handled through the DER file support set
 * as name provider.
 */
package app.settings.controllers;

import com.brisarex.components.mvcpattern.ObservableModel;
import com.brisarex.components.table.TableMvcControllerForFiles;
import com.brisarex.qsign.app.settings.interfaces.SignaturePolicySettingsInterface;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.qsigncommons.file.QFiles;
import app.document2.Document2;
import app.filefilters.DerFileSupport;
import app.settings.forms.SignPolicyItem;

import java.awt.Component;
import java.io.File;

public class DataFilesTableController
		extends TableMvcControllerForFiles {

	public DataFilesTableController() {
		super();
		setNameProvider( DerFileSupport.getInstance() );
	}

	protected SignaturePolicySettingsInterface createPolicyItem( Document2 loadedSignatureData ){
		return SignPolicyItem.createFromBytes( loadedSignatureData.getBytes() );
	}

	protected void exportPolicy( SignaturePolicySettingsInterface policyItem, File file ){
		QFiles.saveByteData_unchecked( policyItem.getPolicy().getData(), file.getAbsolutePath() );
	}

	@Override
	public Void showDetails(){
		// With no row selected nothing opens. The dialog is owned by the window that holds the
		// table view.
		if( getSelectedItem() != null ){
			new app.settingsui.PolicyViewerController( 
					(SignaturePolicySettingsInterface) getSelectedItem() )
					.showAsDialog( AppSwingUtils.findWindow( (Component) getView() ) );
		}
		return null;
	}

	@Override
	protected void exportItem( ObservableModel itemModel, File file ){
		// The cast holds because createItem only ever returns policy items.
		exportPolicy( (SignaturePolicySettingsInterface) itemModel, file );
	}

	@Override
	protected ObservableModel createItem( Document2 load ){
		return createPolicyItem( load );
	}

}
