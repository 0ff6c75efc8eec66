/*
 * Package-private table panel over the settings list columns, used for single selection without
 * paging. It has a small bottom-left toolbar with add, show-details and remove buttons, and move
 * controls on the right.
 */
package app.settingsui;

import com.brisarex.components.table.views.AbstractPanel;
import com.brisarex.components.table.views.TablePanel;

class SettingsListView extends TablePanel {

    public SettingsListView() {
        super(SettingsListController.columns);
        paging.hide();
        toolbar.show(AbstractPanel.POSITION.BOTTOM_LEFT).addAddButton().addSeparator().addShowDetailsButton().addRemoveButton();
        setToolbarStyle(AbstractPanel.TOOLBAR_STYLE.SMALL);
        table.setSelectionMode(AbstractPanel.SELECTION_MODE.SINGLE);
        moving.show(AbstractPanel.POSITION.RIGHT);
    }
}
