/*
 * Detail component showing a timestamp server's settings in a modal dialog, titled from config and
 * sized from a fixed width of 800 by the golden-ratio helper. Calling open builds an unowned
 * dialog, while showOwnedBy builds one tied to and centred on a given owner window. Each call
 * wraps the same view in a new dialog, and show delegates to open.
 */
package app.settingsui;

import app.config.AppConfig;

import com.brisarex.components.PanelToWindowAdapter;
import com.brisarex.components.table.ItemDetailComponent;
import com.brisarex.components.mvcpattern.MvcTriad;
import com.brisarex.qsign.app.settings.interfaces.ServerSettingsInterface;
import com.brisarex.qsign.app.settings.views.TimeStampSettingsPanel;
import com.brisarex.qsign.app.utils.AppSwingUtils;

import java.awt.Window;

public class TimeStampSettingsController
        extends ItemDetailComponent<ServerSettingsInterface, TimeStampSettingsPanel, app.settings.controllers.TimeStampSettingsController> {

    public TimeStampSettingsController(final ServerSettingsInterface tspServerSettingsInterface) {
        // The settings-package controller has the same simple name as this class, so it is fully
        // qualified.
        super(tspServerSettingsInterface, new TimeStampSettingsPanel(), new app.settings.controllers.TimeStampSettingsController());
    }

    public TimeStampSettingsController open() {
        PanelToWindowAdapter.builder()
                .setComponent(getView())
                .setWindowType(PanelToWindowAdapter.WINDOW_TYPE.DIALOG)
                .setModal(true)
                .setTitle(AppConfig.config.windowTitles.timeStampTitle())
                .setSize(AppSwingUtils.GoldenRatioDimensions.fixedWidthDimension(800))
                .build()
                .show();
        return this;
    }

    /**
     * Differs from open only in the owner window and the centring; both dialogs are modal.
     */
    public TimeStampSettingsController showOwnedBy(Window owner) {
        PanelToWindowAdapter.builder()
                .setComponent(getView())
                .setWindowType(PanelToWindowAdapter.WINDOW_TYPE.DIALOG)
                .setOwner(owner)
                .setModal(true)
                .setCentered(true)
                .setTitle(AppConfig.config.windowTitles.timeStampTitle())
                .setSize(AppSwingUtils.GoldenRatioDimensions.fixedWidthDimension(800))
                .build()
                .show();
        return this;
    }

    @Override
    public MvcTriad show() {
        return open();
    }
}
