/*
 * Table of key-store settings rows that cannot be edited in place, backed by a FormTableModel and
 * an XsdXsltFileController. Its three columns show, in order, each row's key id, subject and
 * creator, with widths of 60, 100 and 50. The view hides paging and has a top-left toolbar with
 * add, remove and export buttons. The columns are created for each instance rather than kept in a
 * shared static list.
 */
package app.settingsui;

import app.config.AppConfig;
import app.settings.controllers.XsdXsltFileController;
import app.settings.forms.FormTableModel;

import com.brisarex.components.table.views.AbstractPanel;
import com.brisarex.components.table.views.TablePanel;
import com.brisarex.components.table.TableColumns;
import com.brisarex.components.table.TableComponent;
import com.brisarex.qsign.app.settings.interfaces.KeyStoreSettingsInterface;

import java.util.Arrays;

public class XmlFormsListController
        extends TableComponent<FormTableModel, TablePanel, XsdXsltFileController> {

    /**
     * Shows getKeyId, 60 wide, under the configured subject heading.
     */
    public static class ColumnNames extends TableColumns.AbstractColumn<KeyStoreSettingsInterface, String> {

        public ColumnNames() {
            super(AppConfig.config.common.titleSubject(), 60);
        }

        @Override
        public String getValue(KeyStoreSettingsInterface rowData) {
            return rowData.getKeyId();
        }
    }

    /**
     * Shows getSubject, 100 wide, under the configured name heading.
     */
    public static class NameColumn extends TableColumns.AbstractColumn<KeyStoreSettingsInterface, String> {

        public NameColumn() {
            super(AppConfig.config.common.titleName(), 100);
        }

        @Override
        public String getValue(KeyStoreSettingsInterface rowData) {
            return rowData.getSubject();
        }
    }

    /**
     * Shows getCreatedBy, 50 wide, under a literal heading rather than one taken from config.
     */
    public static class TypeColumn extends TableColumns.AbstractColumn<KeyStoreSettingsInterface, String> {

        public TypeColumn() {
            super("Typ transformácie", 50);
        }

        @Override
        public String getValue(KeyStoreSettingsInterface rowData) {
            return rowData.getCreatedBy();
        }
    }

    /**
     * The column order here sets the on-screen order: key id first, then subject, then creator.
     */
    public XmlFormsListController() {
        super(
                new FormTableModel(),
                new TablePanel<>(Arrays.asList(
                        new ColumnNames(),
                        new NameColumn(),
                        new TypeColumn())
                ),
                new XsdXsltFileController());
        // Turns off in-place cell editing for every column.
        getView().table.setEditable(false);
        getView().paging.hide();
        getView()
                .toolbar
                .show(AbstractPanel.POSITION.TOP_LEFT)
                .addAddButton().addRemoveButton().addSeparator().addExportButton();
    }
}
