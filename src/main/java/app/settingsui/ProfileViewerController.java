/*
 * Detail component showing a profile viewer panel for one timestamp settings item in a dialog
 * titled from config. Calling open builds an unowned dialog, while showOwnedBy builds the same
 * dialog tied to a given owner window. Neither sets a size or modality, so the adapter's defaults
 * apply. Each call wraps the same view in a new dialog, and show delegates to open.
 */
package app.settingsui;

import app.config.AppConfig;

import com.brisarex.components.PanelToWindowAdapter;
import com.brisarex.components.mvcpattern.MvcTriad;
import com.brisarex.components.table.ItemDetailComponent;
import com.brisarex.qsign.app.settings.interfaces.TimestampSettingsInterface;
import com.brisarex.qsign.app.settings.views.ProfileViewerPanel;

import java.awt.Window;

public class ProfileViewerController
        extends ItemDetailComponent<TimestampSettingsInterface, ProfileViewerPanel, app.settings.controllers.ProfileViewerController> {

    public ProfileViewerController(final TimestampSettingsInterface tspServerSettingsInterface) {
        // The settings-package controller has the same simple name as this class, so it is written
        // fully qualified.
        super(tspServerSettingsInterface, new ProfileViewerPanel(), new app.settings.controllers.ProfileViewerController());
    }

    public ProfileViewerController open() {
        PanelToWindowAdapter.builder()
                .setComponent(getView())
                .setWindowType(PanelToWindowAdapter.WINDOW_TYPE.DIALOG)
                .setTitle(AppConfig.config.windowTitles.profileTitle())
                .build()
                .show();
        return this;
    }

    /**
     * Differs from open only in setting the owner window.
     */
    public ProfileViewerController showOwnedBy(Window owner) {
        PanelToWindowAdapter.builder()
                .setComponent(getView())
                .setOwner(owner)
                .setWindowType(PanelToWindowAdapter.WINDOW_TYPE.DIALOG)
                .setTitle(AppConfig.config.windowTitles.profileTitle())
                .build()
                .show();
        return this;
    }

    @Override
    public MvcTriad show() {
        return open();
    }
}
