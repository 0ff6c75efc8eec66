/*
 * Table component over a list of CommitmentType items, using a SignTypeTableModel and an
 * ItemTableController with a view chosen by a subclass. It also publishes a one-column list whose
 * column shows each row's footer text.
 */
package app.settingsui;

import app.config.AppConfig;
import app.settings.controllers.ItemTableController;
import app.settings.forms.SignTypeTableModel;
import app.enums.CommitmentType;

import com.brisarex.components.table.TableComponent;
import com.brisarex.components.table.TableColumns;
import com.brisarex.components.table.TableMvcController;
import com.brisarex.components.table.views.AbstractPanel;
import com.brisarex.qsign.app.settings.interfaces.FooterSettingsInterface;
import model.list.ItemListModel;

import java.util.Arrays;
import java.util.List;

public class CertificateListController
        extends TableComponent<ItemListModel<CommitmentType>, AbstractPanel, TableMvcController<CommitmentType>> {

    /**
     * Column that reads each row as FooterSettingsInterface and shows getFooter, 100 wide, under
     * the configured value title.
     */
    public static class NameColumn extends TableColumns.AbstractColumn<FooterSettingsInterface, String> {

        public NameColumn() {
            super(AppConfig.config.common.titleValue(), 100);
        }

        @Override
        public String getValue(FooterSettingsInterface rowData) {
            return rowData.getFooter();
        }
    }

    /**
     * Fixed-size list from Arrays.asList. CertificateSettingsController takes element 0 as its
     * combo column, so the list must keep at least one entry.
     */
    public static final List<TableColumns.Column2> columns = Arrays.asList(
         new NameColumn());

    /**
     * Protected, so only subclasses pick the view; every instance gets a fresh model and a fresh
     * controller.
     */
    protected CertificateListController(AbstractPanel abstractPanel) {
        super(
                new SignTypeTableModel(),
                abstractPanel,
                new ItemTableController());
    }
}
