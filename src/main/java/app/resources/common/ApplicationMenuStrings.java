package app.resources.common;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

/**
 * Holds localized {@link String}s from <em>ApplicationMenu.properties</em> resource
 * bundle.<br>
 *
 */
public class ApplicationMenuStrings extends BundleStrings {
	//=============================================================================
    public ApplicationMenuStrings() {
		super(ResourceBundle.getBundle(
				"strings.common.ApplicationMenu", Locale.getDefault()));
	} // constructor
	//=============================================================================
	public String getFileMenu() {
		return bundle.getString("fileMenu");
	}
	//=============================================================================
	public String getHelpMenu() {
		return bundle.getString("helpMenu");
	}
	//=============================================================================
	public String getToolsMenu() {
		return bundle.getString("toolsMenu");
	}
	//=============================================================================
	public String getShowInExternalAppMI() {
		return bundle.getString("showInExternalAppMI");
	}
	//=============================================================================
	public String getBuyLicenseMI() {
		return bundle.getString("buyLicenseMI");
	}
	//=============================================================================
	public String getAddingMenu() {
		return bundle.getString("addingMenu");
	}
	//=============================================================================
	public String getShowInNewQSignWindow() {
		return bundle.getString("showInNewQSignWindow");
	}
	//=============================================================================
	public String getAddAttachmentMI() {
		return bundle.getString("addAttachmentMI");
	}
	//=============================================================================
	public String getVerifyWithPolicyMI() {
		return bundle.getString("verifyWithPolicyMI");
	}
	//=============================================================================
	public String getExportAttachmentsMI() {
		return bundle.getString("exportAttachmentsMI");
	}
	//=============================================================================
	public String getOnlineHelpMI() {
		return bundle.getString("onlineHelpMI");
	}
	//=============================================================================
	public String getUserManualMI() {
		return bundle.getString("userManualMI");
	}
	//=============================================================================
	public String getAboutMI() {
		return bundle.getString("aboutMI");
	}
	//=============================================================================
	public String getZoomMinusMI() {
		return bundle.getString("zoomMinusMI");
	}
	//=============================================================================
	public String getCloseMI() {
		return bundle.getString("closeMI");
	}
	//=============================================================================
	public String getExportDocumentMI() {
		return bundle.getString("exportDocumentMI");
	}
	//=============================================================================
	public String getOpenFilesForBathSignMI() {
		return bundle.getString("openFilesForBathSignMI");
	}
	//=============================================================================
	public String getOpenFilesForIntegritySignMI() {
		return bundle.getString("openFilesForIntegritySignMI");
	}
	//=============================================================================
	public String getOpenWebConversion() {
		return bundle.getString("openWebConversion");
	}
	//=============================================================================
	public String getVerifyWithTimeMI() {
		return bundle.getString("verifyWithTimeMI");
	}
	//=============================================================================
	public String getActivateMI() {
		return bundle.getString("activateMI");
	}
	//=============================================================================
	public String getViewMenu() {
		return bundle.getString("viewMenu");
	}
	//=============================================================================
	public String getZoomPlusMI() {
		return bundle.getString("zoomPlusMI");
	}
	//=============================================================================
	public String getOpenFilesForMultiDocSignMI() {
		return bundle.getString("openFilesForMultiDocSignMI");
	}
	//=============================================================================
	public String getPrintMI() {
		return bundle.getString("printMI");
	}
	//=============================================================================
	public String getAddTimeStampMI() {
		return bundle.getString("addTimeStampMI");
	}
	//=============================================================================
	public String getAddSignatureMI() {
		return bundle.getString("addSignatureMI");
	}
	//=============================================================================
	public String getSettingsMI() {
		return bundle.getString("settingsMI");
	}
	//=============================================================================
	public String getOpenFileMI() {
		return bundle.getString("openFileMI");
	}
	//=============================================================================
	public String getZoomMI() {
		return bundle.getString("zoomMI");
	}
	//=============================================================================
	public String getCheckUpdatesMI() {
		return bundle.getString("checkUpdatesMI");
	}
}
