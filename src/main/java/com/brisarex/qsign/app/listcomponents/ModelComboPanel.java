/*
 * Combo-box triad for time stamp entries: a TimeStampController as data, a ComboPanel showing the
 * first of TimeStampListController.columns, and a TimeStampTableController driving it.
 */
package com.brisarex.qsign.app.listcomponents;

import app.settings.controllers.TimeStampTableController;
import app.settings.forms.TimeStampController;
import app.settingsui.TimeStampListController;
import com.brisarex.components.table.TableDataComponent;
import com.brisarex.components.table.views.AbstractPanel;
import com.brisarex.components.table.views.ComboPanel;

public class ModelComboPanel extends TableDataComponent<TimeStampController, AbstractPanel, TimeStampTableController> {

	public ModelComboPanel() {
		// The get(0) call needs that column list to be non-empty, or construction throws.
		super(new TimeStampController(), new ComboPanel<>(TimeStampListController.columns.get(0)), new TimeStampTableController());
	}

}
