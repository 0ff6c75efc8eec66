/*
 * Supplies localized menu and menu-item names from the strings.common.ApplicationMenu bundle,
 * resolved for the default locale in the constructor. Getters for menus read keys ending in Menu,
 * getters for items mostly read keys ending in MI, and each call reads its key fresh from the
 * bundle. Near the end, a set of shorter-named methods reads keys without the MI suffix. One of
 * them, verifyWithPolicy, shares verifyWithPolicyMI with getVerifyWithPolicy instead.
 */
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
		// Resolved once, so a changed default locale takes effect only for instances created
		// afterwards.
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
	public String getShowInExternalApp() {
		// The method drops the MI suffix of its key, as most item getters here do; only
		// getZoomMinusMI, getOpenFilesForBathSignMI and getZoomPlusMI keep it in their names.
		return bundle.getString("showInExternalAppMI");
	}
	//=============================================================================
	public String getBuyLicense() {
		return bundle.getString("buyLicenseMI");
	}
	//=============================================================================
	public String getAddingMenu() {
		return bundle.getString("addingMenu");
	}
	//=============================================================================
	public String getShowInNewQSignWindow() {
		// This key has no MI suffix, unlike most item keys, so the properties entry must be named
		// without it.
		return bundle.getString("showInNewQSignWindow");
	}
	//=============================================================================
	public String getAddAttachment() {
		return bundle.getString("addAttachmentMI");
	}
	//=============================================================================
	public String getVerifyWithPolicy() {
		return bundle.getString("verifyWithPolicyMI");
	}
	//=============================================================================
	public String getExportAttachments() {
		return bundle.getString("exportAttachmentsMI");
	}
	//=============================================================================
	public String getOnlineHelp() {
		return bundle.getString("onlineHelpMI");
	}
	//=============================================================================
	public String getUserManual() {
		return bundle.getString("userManualMI");
	}
	//=============================================================================
	public String getAbout() {
		return bundle.getString("aboutMI");
	}
	//=============================================================================
	public String getZoomMinusMI() {
		return bundle.getString("zoomMinusMI");
	}
	//=============================================================================
	public String getClose() {
		return bundle.getString("closeMI");
	}
	//=============================================================================
	public String getExportDocument() {
		return bundle.getString("exportDocumentMI");
	}
	//=============================================================================
	public String getOpenFilesForBathSignMI() {
		// Reads openFilesForBathSignMI. getOpenFilesForBatchSign further down reads the separate
		// key openFilesForBatchSign, so the two may return different texts.
		return bundle.getString("openFilesForBathSignMI");
	}
	//=============================================================================
	public String getOpenFilesForIntegritySign() {
		return bundle.getString("openFilesForIntegritySignMI");
	}
	//=============================================================================
	public String getOpenWebConversion() {
		// Like showConversion further down, this key has no MI suffix.
		return bundle.getString("openWebConversion");
	}
	//=============================================================================
	public String getVerifyWithTime() {
		return bundle.getString("verifyWithTimeMI");
	}
	//=============================================================================
	public String getActivate() {
		return bundle.getString("activateMI");
	}
	//=============================================================================
	public String getViewMenu() {
		return bundle.getString("viewMenu");
	}
	//=============================================================================
	public String getZoomPlusMI() {
		// Zoom texts come from five keys, zoomMI, zoomPlusMI, zoomMinusMI, zoomIn and zoomOut,
		// each read by exactly one method.
		return bundle.getString("zoomPlusMI");
	}
	//=============================================================================
	public String getOpenFilesForMultiDocSign() {
		return bundle.getString("openFilesForMultiDocSignMI");
	}
	//=============================================================================
	public String getPrint() {
		return bundle.getString("printMI");
	}
	//=============================================================================
	public String getAddTimeStamp() {
		return bundle.getString("addTimeStampMI");
	}
	//=============================================================================
	public String getAddSignature() {
		return bundle.getString("addSignatureMI");
	}
	//=============================================================================
	public String getSettings() {
		return bundle.getString("settingsMI");
	}
	//=============================================================================
	public String getOpenFile() {
		return bundle.getString("openFileMI");
	}
	//=============================================================================
	public String getZoom() {
		return bundle.getString("zoomMI");
	}
	//=============================================================================
	public String getCheckUpdates() {
		return bundle.getString("checkUpdatesMI");
	}
	//=============================================================================
	public String getOpenFilesForBatchSign() {
		return bundle.getString("openFilesForBatchSign");
	}
	//=============================================================================
	public String getShowConversion() {
		return bundle.getString("showConversion");
	}
	//=============================================================================
	public String getZoomIn() {
		return bundle.getString("zoomIn");
	}
	//=============================================================================
	public String getZoomOut() {
		return bundle.getString("zoomOut");
	}
	//=============================================================================
	public String openInExternalEditor() {
		// openInExternalEditor and openInNewWindow read their own keys, not the ones read by the
		// getShowIn... getters above.
		return bundle.getString("openInExternalEditor");
	}
	//=============================================================================
	public String openInNewWindow() {
		return bundle.getString("openInNewWindow");
	}
	//=============================================================================
	public String verifyAtTime() {
		// verifyAtTime is a different key from verifyWithTimeMI, which getVerifyWithTime reads.
		return bundle.getString("verifyAtTime");
	}
	//=============================================================================
	public String verifyWithPolicy() {
		// Reads verifyWithPolicyMI, the same key as getVerifyWithPolicy, so the two always agree.
		return bundle.getString("verifyWithPolicyMI");
	}
}
