package com.brisarex.qsign.app.implementations.views.mainpanels.multifilespanels;

import resources.ApplicationResources;

/**
 * Side panel of the main window for the files of the menu item "OpenFilesForMultiDocSign".
 */
@SuppressWarnings("serial")
public class MultidocSignPanel extends AbstractMultiFilesSignPanel {

	@Override
	protected String getTitle() {
		// The title is the multi-document-sign menu item's text, read while the panel is built.
		return ApplicationResources.versionInfo.applicationMenuStrings.getOpenFilesForMultiDocSign();
	}
}
