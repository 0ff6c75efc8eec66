/*
 * Package-private combo panel listing sign devices by file name, with paging and toolbar hidden.
 */
package app.listview;

import com.brisarex.components.table.TableColumns;
import com.brisarex.components.table.views.ComboPanel;
import com.brisarex.qsign.app.interfaces.models.FileEntryModel;

class SignDeviceCombo extends ComboPanel {

    /**
     * Static, so every combo instance shares this one column object: it is titled "Sign device",
     * is 100 wide and reads getFileName.
     */
    public static final TableColumns.Column2 column =
            TableColumns.createColumn("Sign device", 100, FileEntryModel::getFileName);

    public SignDeviceCombo() {
        super(column);
        paging.hide();
        toolbar.hide();
    }

}
