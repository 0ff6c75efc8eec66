/*
 * Table component over signature policy settings. It uses a SignPoliciesOrderModel, a TablePanel
 * with one name column and a DataFilesTableController. A constructor flag picks between a full
 * toolbar with export, remove and move controls and a reduced one with only add and show details.
 * In both cases paging is hidden, the toolbar style is small and only one row can be selected.
 */
package app.settingsui;

import app.config.AppConfig;
import app.settings.controllers.DataFilesTableController;
import app.settings.forms.SignPoliciesOrderModel;

import com.brisarex.components.table.TableComponent;
import com.brisarex.components.table.TableColumns;
import com.brisarex.components.table.views.AbstractPanel;
import com.brisarex.components.table.views.TablePanel;
import com.brisarex.qsign.app.settings.interfaces.SignaturePolicySettingsInterface;
import model.list.ItemListModel;

import java.util.Arrays;
import java.util.List;

public class SignDeviceSettingsController
        extends TableComponent<ItemListModel<SignaturePolicySettingsInterface>, TablePanel, DataFilesTableController> {

    /**
     * Shows each policy's signature title, 100 wide, under the configured name heading.
     */
    public static class NameColumn extends TableColumns.AbstractColumn<SignaturePolicySettingsInterface, String> {

        public NameColumn() {
            super(AppConfig.config.common.titleName(), 100);
        }

        @Override
        public String getValue(SignaturePolicySettingsInterface rowData) {
            return rowData.getSignatureTitle();
        }
    }

    /**
     * Private and static, so every instance's panel is built from this one column list.
     */
    static private List<TableColumns.Column2> columns = Arrays.asList(
            new NameColumn());

    /**
     * The no-argument form gives the full, movable setup.
     */
    public SignDeviceSettingsController() {
        this(true);
    }

    public SignDeviceSettingsController(boolean ifMovable) {
        super(
                new SignPoliciesOrderModel(),
                new TablePanel<>(columns),
                new DataFilesTableController());
        // True gives add, export, remove and show-details buttons plus move controls on the right.
        // False keeps only add and show details and hides the move controls.
        if (ifMovable) {
            getView().toolbar.show(AbstractPanel.POSITION.BOTTOM_LEFT).addAddButton().addSeparator().addExportButton().addRemoveButton().addSeparator().addShowDetailsButton();
            getView().moving.show(AbstractPanel.POSITION.RIGHT);
        } else {
            getView().toolbar.show(AbstractPanel.POSITION.BOTTOM_LEFT).addAddButton().addShowDetailsButton();
            getView().moving.hide();
        }
        // Runs in both cases, after the toolbar has been built.
        getView().paging.hide();
        getView().setToolbarStyle(AbstractPanel.TOOLBAR_STYLE.SMALL);
        getView().table.setSelectionMode(AbstractPanel.SELECTION_MODE.SINGLE);
    }
}
