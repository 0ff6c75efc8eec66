/*
 * Table component listing timestamp profiles. It combines a ProfileSettingsListModel wrapped in a
 * TableModelAdapter, a ProfileTableController and a view chosen by a subclass. Its shared
 * one-column list shows each row's title under the configured profile heading.
 */
package app.settingsui;

import app.config.AppConfig;
import app.settings.controllers.ProfileTableController;
import app.settings.models.ProfileSettingsListModel;
import app.settings.models.TableModelAdapter;

import com.brisarex.components.table.TableComponent;
import com.brisarex.components.table.TableColumns;
import com.brisarex.components.table.views.AbstractPanel;
import com.brisarex.qsign.app.settings.interfaces.TimestampSettingsInterface;
import model.list.ItemListModel;

import java.util.Arrays;
import java.util.List;

public class SettingsListController
        extends TableComponent<ItemListModel, AbstractPanel, ProfileTableController> {

    public static class NameColumn extends TableColumns.AbstractColumn<TimestampSettingsInterface, String> {

        public NameColumn() {
            super(AppConfig.config.common.titleProfile(), 100);
        }

        @Override
        public String getValue(TimestampSettingsInterface rowData) {
            return rowData.getTitle();
        }

    }

    /**
     * Static and built once. SettingsListView passes this list to its TablePanel, so every such
     * view shares these column objects.
     */
    public static final List<TableColumns.Column2> columns = Arrays.asList(
            new NameColumn());

    /**
     * Protected; SettingsListViewController is the subclass that supplies the view.
     */
    protected SettingsListController(AbstractPanel abstractPanel) {
        super(
                new TableModelAdapter<>(new ProfileSettingsListModel()),
                abstractPanel,
                new ProfileTableController());
    }
}
