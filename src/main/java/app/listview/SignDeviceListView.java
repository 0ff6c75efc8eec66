/*
 * Action-list component over a DriverDeviceTable that is shown as a single-selection table without
 * paging. Its select method changes the table's contents from an item chosen elsewhere: it clears
 * the table or hands the item to the table as its driver.
 */
package app.listview;

import app.keystore.DriverDeviceTable;
import app.keystore.PlaceholderDevice;

import com.brisarex.components.table.views.AbstractPanel;
import com.brisarex.components.table.views.TablePanel;
import com.brisarex.qsign.app.interfaces.models.FileEntryModel;
import com.brisarex.qsign.app.listcomponents.ActionsListComponent;

public class SignDeviceListView extends ActionsListComponent {

  /** A list of signing devices. */
  public SignDeviceListView() {
    super(new DriverDeviceTable());
    ((TablePanel) getView()).paging.hide();
    ((TablePanel) getView()).toolbar.show(AbstractPanel.POSITION.BOTTOM_LEFT).addRefreshButton().addAddButton().addShowDetailsButton();
    ((TablePanel) getView()).table.setSelectionMode(AbstractPanel.SELECTION_MODE.SINGLE);
  }

  public void select(FileEntryModel item) {
    // A PlaceholderDevice empties the model instead of becoming the driver. Every other item, a
    // null one included, goes to setDriver, so getModel() must still be the DriverDeviceTable from
    // the constructor or the cast fails.
    if (item instanceof PlaceholderDevice) {
      getModel().clear();
    } else {
      ((DriverDeviceTable) getModel()).setDriver(item);
    }
  }
}
