/*
 * Package-private combo panel built from one caller-supplied table column, with no further setup.
 */
package app.settingsui;

import com.brisarex.components.table.TableColumns;
import com.brisarex.components.table.views.ComboPanel;

class CertificateComboView extends ComboPanel {

    public CertificateComboView(final TableColumns.Column2 column) {
        super(column);
    }
}
