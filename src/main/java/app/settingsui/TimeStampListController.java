/*
 * Table component listing timestamp servers. It combines a TimeStampServerListModel wrapped in a
 * TableModelAdapter, a TimeStampListView and a TimeStampTableController. Its one column shows each
 * row's host, 100 wide, under the configured value heading.
 */
package app.settingsui;

import app.config.AppConfig;
import app.settings.controllers.TimeStampTableController;
import app.settings.models.TableModelAdapter;
import app.settings.models.TimeStampServerListModel;

import com.brisarex.components.table.views.AbstractPanel;
import com.brisarex.components.table.TableColumns;
import com.brisarex.components.table.TableComponent;
import com.brisarex.qsign.app.settings.interfaces.ServerSettingsInterface;
import model.list.ItemListModel;

import java.util.Arrays;
import java.util.List;

public class TimeStampListController extends TableComponent<ItemListModel, AbstractPanel, TimeStampTableController> {

    public static class NameColumn extends TableColumns.AbstractColumn<ServerSettingsInterface, String> {

        public NameColumn() {
            super(AppConfig.config.common.titleValue(), 100);
        }

        @Override
        public String getValue(ServerSettingsInterface rowData) {
            return rowData.getHost();
        }

    }

    /**
     * Public, static and not final. A reassigned list only affects controllers constructed
     * afterwards, because each constructor reads the field when it runs.
     */
    public static List<TableColumns.Column2> columns = Arrays.asList(
            new NameColumn());

    public TimeStampListController() {
        super(
                new TableModelAdapter<>(new TimeStampServerListModel()),
                new TimeStampListView(columns),
                new TimeStampTableController());
    }

}
