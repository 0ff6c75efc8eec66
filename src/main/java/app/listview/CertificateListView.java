/*
 * Action-list component backed by a Pkcs12DeviceTable. It is shown as a single-selection table
 * without paging, with refresh, add and show-details buttons at the bottom left.
 */
package app.listview;

import app.keystore.Pkcs12DeviceTable;

import com.brisarex.components.table.views.AbstractPanel;
import com.brisarex.components.table.views.TablePanel;
import com.brisarex.qsign.app.listcomponents.ActionsListComponent;

public class CertificateListView extends ActionsListComponent {

  /** A list of certificates table view. */
  public CertificateListView() {
    // The table model goes to super first, and only then is getView() cast; the casts below throw
    // ClassCastException if the superclass view is not a TablePanel.
    super(new Pkcs12DeviceTable());
    ((TablePanel) getView()).paging.hide();
    ((TablePanel) getView()).toolbar.show(AbstractPanel.POSITION.BOTTOM_LEFT).addRefreshButton().addAddButton().addShowDetailsButton();
    ((TablePanel) getView()).table.setSelectionMode(AbstractPanel.SELECTION_MODE.SINGLE);
  }

}
