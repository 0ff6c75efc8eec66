/*
 * Combo-box triad for signing devices: a SignaturePolicyTableModel as data, a ComboPanel showing a
 * single NameColumn, and a DataFilesTableController as controller.
 */
package com.brisarex.qsign.app.listcomponents;

import app.settings.controllers.DataFilesTableController;
import app.settings.forms.SignaturePolicyTableModel;
import app.settingsui.SignDeviceSettingsController;
import com.brisarex.components.table.TableColumns;
import com.brisarex.components.table.TableDataComponent;
import com.brisarex.components.table.views.ComboPanel;

import java.util.Arrays;
import java.util.List;

public class TokenComboPanel extends TableDataComponent<SignaturePolicyTableModel, ComboPanel, DataFilesTableController> {

    /**
     * The constructor reads element 0, so this list must hold at least one column.
     */
    private static List<TableColumns.Column2> columns = Arrays.asList(
            new SignDeviceSettingsController.NameColumn()
    );

    public TokenComboPanel() {
        super(new SignaturePolicyTableModel(), new ComboPanel<>(columns.get(0)), new DataFilesTableController());
    }

}
