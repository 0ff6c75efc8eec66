/*
 * Table data component for file-entry items that wires a keystore-package sign device model to a
 * SignDeviceCombo view and a SignatureTableController.
 */
package app.listview;

import app.controllers.SignatureTableController;

import com.brisarex.components.table.TableDataComponent;
import com.brisarex.components.table.views.AbstractPanel;
import com.brisarex.qsign.app.interfaces.models.FileEntryModel;
import model.list.ItemListModel;

public class SignDeviceTable
        extends TableDataComponent<
        ItemListModel<FileEntryModel>,
        AbstractPanel,
        SignatureTableController> {

    public SignDeviceTable() {
        // The model class has the same simple name as this class, so it is written fully
        // qualified.
        super(new app.keystore.SignDeviceTable(), new SignDeviceCombo(), new SignatureTableController());
    }
}
