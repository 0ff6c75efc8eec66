package com.brisarex.qsign.app.implementations.views.mainpanels.multifilespanels;

import resources.ApplicationResources;

/**
 * Side panel of the main window for the files of the menu item "OpenFilesForBatchSign".
 */
@SuppressWarnings("serial")
public class BatchSignPanel extends AbstractMultiFilesSignPanel {

	@Override
	protected String getTitle() {
		// The title is the batch-sign menu item's text, read while the panel is built.
		return ApplicationResources.versionInfo.applicationMenuStrings.getOpenFilesForBatchSign();
	}
}
