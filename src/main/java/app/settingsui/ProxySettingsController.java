/*
 * Detail component for proxy settings backed by a ProxySettingsModel. Calling open shows the
 * panel's window and then, if the controller holds a model, saves it and asks the user to confirm.
 * On confirmation the application shuts down normally.
 */
package app.settingsui;

import app.config.AppConfig;
import app.settings.forms.ProxySettingsModel;

import com.brisarex.components.table.ItemDetailComponent;
import com.brisarex.qsign.app.settings.interfaces.SigningSettingsInterface;
import com.brisarex.qsign.app.settings.views.ProxySettingsPanel;
import com.brisarex.qsign.app.utils.ApplicationExit;
import com.brisarex.qsign.app.utils.MessageDialogs;
import com.brisarex.components.mvcpattern.MvcTriad;

public class ProxySettingsController
        extends ItemDetailComponent<SigningSettingsInterface, ProxySettingsPanel, app.settings.controllers.ProxySettingsController> {

    public ProxySettingsController() {
        super(new ProxySettingsModel(), new ProxySettingsPanel(), new app.settings.controllers.ProxySettingsController());
    }

    public ProxySettingsController open() {
        getView().showWindow();
        // The model is saved before the prompt, so declining still keeps the saved settings. The
        // cast requires the value held by getModel2 to be a ProxySettingsModel.
        if (getController().getModel2().isPresent()) {
            ((ProxySettingsModel) getController().getModel2().get()).save();
            // Confirming exits through ApplicationExit; declining returns this with the
            // application still running.
            if (MessageDialogs.confirm(getView(), AppConfig.config.dialogs.titleConfirm())) {
                ApplicationExit.shutdownNormally();
            }
        }
        return this;
    }

    @Override
    public MvcTriad show() {
        return open();
    }
}
