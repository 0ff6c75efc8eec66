/*
 * Settings list controller paired with a new SettingsListView panel.
 */
package app.settingsui;

public class SettingsListViewController extends SettingsListController {

    public SettingsListViewController() {
        super(new SettingsListView());
    }
}
