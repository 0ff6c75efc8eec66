/*
 * Action-list component backed by a WindowsCertificateTable. It is set up as a single-selection
 * table without paging, with refresh, add and show-details buttons at the bottom left.
 */
package app.listview;

import app.keystore.WindowsCertificateTable;

import com.brisarex.components.table.views.AbstractPanel;
import com.brisarex.components.table.views.TablePanel;
import com.brisarex.qsign.app.listcomponents.ActionsListComponent;

public class DocumentListView extends ActionsListComponent {

  /** A list of certificates table view. */
  public DocumentListView() {
    // Each of the casts below throws ClassCastException if the view built by the superclass is not
    // a TablePanel.
    super(new WindowsCertificateTable());
    ((TablePanel) getView()).paging.hide();
    ((TablePanel) getView()).toolbar.show(AbstractPanel.POSITION.BOTTOM_LEFT).addRefreshButton().addAddButton().addShowDetailsButton();
    ((TablePanel) getView()).table.setSelectionMode(AbstractPanel.SELECTION_MODE.SINGLE);
  }
}
