/*
 * Provides localized action captions from the strings.common.Action bundle, loaded once for the
 * default locale in the constructor. Each method reads one key per call. Several methods are
 * aliases over a single key: openFile is read by getOpenFile, openFile and openFileTitle;
 * showDetails by getShowDetails, showDetails and showDetailsLabel; export by export and
 * exportLabel. An edit to such a key therefore changes every alias at once.
 */
package app.resources.common;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

/**
 * Holds localized {@link String}s from <em>Action.properties</em> resource
 * bundle.<br>
 *
 */
public class ActionStrings extends BundleStrings {
	//=============================================================================
    public ActionStrings() {
		// ResourceBundle.getBundle caches loaded bundles, so a second ActionStrings normally
		// reuses the bundle already loaded instead of reading the file again.
		super(ResourceBundle.getBundle(
				"strings.common.Action", Locale.getDefault()));
	} // constructor
	//=============================================================================
	public String getOpenFile() {
		return bundle.getString("openFile");
	} // getOpenFile
	//=============================================================================
	public String getSaveAs() {
		return bundle.getString("saveAs");
	}
	//=============================================================================
	public String openDocument() {
		return bundle.getString("openDocument");
	}
	//=============================================================================
	public String getMemoizeSelection() {
		// getMemoizeSelection and rememberChoice read different keys, memoizeSelection and
		// rememberChoice, and may return different texts.
		return bundle.getString("memoizeSelection");
	}
	//=============================================================================
	public String change() {
		return bundle.getString("change");
	}
	//=============================================================================
	public String getContinue() {
		// The key is continue_, with a trailing underscore, and must be written that way in the
		// properties file.
		return bundle.getString("continue_");
	}
	//=============================================================================
	public String getSet() {
		return bundle.getString("set");
	}
	//=============================================================================
	public String open() {
		return bundle.getString("open");
	}
	//=============================================================================
	public String addLabel() {
		// addLabel and removeLabel read the plain keys add and remove, without the Label suffix.
		return bundle.getString("add");
	}
	//=============================================================================
	public String browse() {
		return bundle.getString("browse");
	}
	//=============================================================================
	public String copy() {
		return bundle.getString("copy");
	}
	//=============================================================================
	public String getShowDetails() {
		return bundle.getString("showDetails");
	}
	//=============================================================================
	public String save() {
		return bundle.getString("save");
	}
	//=============================================================================
	public String export() {
		return bundle.getString("export");
	}
	//=============================================================================
	public String importLabel() {
		// Reads the key importt, with a doubled t; the method name does not match the key.
		return bundle.getString("importt");
	}
	//=============================================================================
	public String removeLabel() {
		return bundle.getString("remove");
	}
	//=============================================================================
	public String getSelectDestinationDirectory() {
		// selectDestinationDirectory and selectOutputDirectory, below, are separate keys and may
		// hold different texts.
		return bundle.getString("selectDestinationDirectory");
	}
	//=============================================================================
	public String addFiles() {
		return bundle.getString("addFiles");
	}
	//=============================================================================
	public String exportAll() {
		return bundle.getString("exportAll");
	}
	//=============================================================================
	public String exportLabel() {
		// Same key as export() above.
		return bundle.getString("export");
	}
	//=============================================================================
	public String getText() {
		return bundle.getString("text");
	}
	//=============================================================================
	public String openFile() {
		// Same key as getOpenFile above.
		return bundle.getString("openFile");
	}
	//=============================================================================
	public String openFileTitle() {
		// Also reads openFile, so this title always matches the openFile caption.
		return bundle.getString("openFile");
	}
	//=============================================================================
	public String proceed() {
		return bundle.getString("proceed");
	}
	//=============================================================================
	public String rememberChoice() {
		return bundle.getString("rememberChoice");
	}
	//=============================================================================
	public String saveDialogTitle() {
		return bundle.getString("saveDialogTitle");
	}
	//=============================================================================
	public String selectOutputDirectory() {
		return bundle.getString("selectOutputDirectory");
	}
	//=============================================================================
	public String settingsAction() {
		return bundle.getString("settingsAction");
	}
	//=============================================================================
	public String showDetails() {
		return bundle.getString("showDetails");
	}
	//=============================================================================
	public String showDetailsLabel() {
		// Third method reading showDetails, along with getShowDetails and showDetails.
		return bundle.getString("showDetails");
	}
}
