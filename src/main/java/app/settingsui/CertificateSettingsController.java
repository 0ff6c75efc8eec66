/*
 * Certificate list shown as a combo whose only column is the first entry of the parent's shared
 * column list.
 */
package app.settingsui;

public class CertificateSettingsController extends CertificateListController {

    public CertificateSettingsController() {
        super(new CertificateComboView(CertificateListController.columns.get(0)));
    }
}
