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
	public String getOpenDocument() {
		return bundle.getString("openDocument");
	}
	//=============================================================================
	public String getMemoizeSelection() {
		return bundle.getString("memoizeSelection");
	}
	//=============================================================================
	public String getChange() {
		return bundle.getString("change");
	}
	//=============================================================================
	public String getContinue() {
		return bundle.getString("continue_");
	}
	//=============================================================================
	public String getSet() {
		return bundle.getString("set");
	}
	//=============================================================================
	public String getOpen() {
		return bundle.getString("open");
	}
	//=============================================================================
	public String getAdd() {
		return bundle.getString("add");
	}
	//=============================================================================
	public String getBrowse() {
		return bundle.getString("browse");
	}
	//=============================================================================
	public String getCopy() {
		return bundle.getString("copy");
	}
	//=============================================================================
	public String getShowDetails() {
		return bundle.getString("showDetails");
	}
	//=============================================================================
	public String getSave() {
		return bundle.getString("save");
	}
	//=============================================================================
	public String getExport() {
		return bundle.getString("export");
	}
	//=============================================================================
	public String getImport() {
		return bundle.getString("importt");
	}
	//=============================================================================
	public String getRemove() {
		return bundle.getString("remove");
	}
	//=============================================================================
	public String getSelectDestinationDirectory() {
		return bundle.getString("selectDestinationDirectory");
	}
}
