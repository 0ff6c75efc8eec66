/*
 * Package-private table panel over any column list, used for single selection without paging. It
 * has a small bottom-left toolbar with add, show-details and remove buttons, and move controls on
 * the right.
 */
package app.settingsui;

import com.brisarex.components.table.views.AbstractPanel;
import com.brisarex.components.table.views.TablePanel;

import java.util.List;

class TimeStampListView extends TablePanel {

    /**
     * Raw List: the caller must pass table columns, because nothing here checks the element types.
     */
    public TimeStampListView(final List columns) {
        super(columns);
        paging.hide();
        toolbar.show(AbstractPanel.POSITION.BOTTOM_LEFT).addAddButton().addSeparator().addShowDetailsButton().addRemoveButton();
        setToolbarStyle(AbstractPanel.TOOLBAR_STYLE.SMALL);
        table.setSelectionMode(AbstractPanel.SELECTION_MODE.SINGLE);
        moving.show(AbstractPanel.POSITION.RIGHT);
    }
}
