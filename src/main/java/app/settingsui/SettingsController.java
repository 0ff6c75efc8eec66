/*
 * Single shared settings window over a GeneralSettingsModel and a SettingsPanel, created lazily by
 * getInstance. While its window exists, open keeps the instance registered in the application
 * registry, and it unregisters on close. Because of this, a second open only makes the existing
 * window visible again. The static firstShow flag makes each window build after the first reload
 * and save the model beforehand. The tab helpers select a left-list entry and then open.
 */
package app.settingsui;

import app.config.AppConfig;
import app.settings.forms.GeneralSettingsModel;

import com.brisarex.components.PanelToWindowAdapter;
import com.brisarex.components.mvcpattern.MvcBinding;
import com.brisarex.components.mvcpattern.MvcTriad;
import com.brisarex.qsign.app.settings.interfaces.SettingsModelInterface;
import com.brisarex.qsign.app.settings.interfaces.SettingsPresenterInterface;
import com.brisarex.qsign.app.settings.views.SettingsPanel;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.app.utils.ApplicationContext;

import java.awt.Component;

public class SettingsController
        extends MvcBinding<SettingsModelInterface, SettingsPanel, SettingsPresenterInterface> {

    /**
     * Set once by getInstance and never reset, so isInstantiated stays true after any caller has
     * asked for the instance.
     */
    private static SettingsController instance = null;

    public static SettingsController getInstance() {
        if (SettingsController.instance == null) {
            SettingsController.instance = new SettingsController();
        }
        return SettingsController.instance;
    }

    public static boolean isInstantiated() {
        return SettingsController.instance != null;
    }

    /**
     * Private, so getInstance is the only way to build one. It resets the static firstShow flag to
     * true.
     */
    private SettingsController() {
        super(new GeneralSettingsModel(), new SettingsPanel(), new app.settings.controllers.SettingsController());
        firstShow = true;
    }

    /**
     * Static and shared. It becomes false once the first window is shown, and from then on each
     * new window build first calls loadSettings and then save on the model.
     */
    private static boolean firstShow = true;

    public SettingsController open() {
        // The registry is keyed by class, so any registered SettingsController counts as an open
        // settings window and blocks a second build.
        if (!ApplicationContext.registry.findComponent(SettingsController.class).isPresent()) {
            ApplicationContext.registry.register(this);
            if (!firstShow) {
                getModel().loadSettings();
                getModel().save();
            }
            // The window has a fixed height of 890 from the golden-ratio helper and is centred on
            // screen on layer 0. One close handler runs the controller's onCancel. The other
            // removes this instance from the registry, which is what lets the next open build a
            // new window.
            PanelToWindowAdapter.builder()
                    .setComponent(getView())
                    .setSize(AppSwingUtils.GoldenRatioDimensions.fixedHeightDimension(890))
                    .setTitle(AppConfig.config.windowTitles.settingsTitle())
                    .setPosition(PanelToWindowAdapter.POSITION.CENTER_TO_SCREEN)
                    .setLayer(0)
                    .build()
                    .onClose(o -> getController().onCancel())
                    .onClose(o -> ApplicationContext.registry.unregister(this))
                    .show();
            // Cleared only after the first window has been built and shown.
            firstShow = false;
        } else {
            // Otherwise the registered instance's view is cast to Component, and its enclosing
            // window is made visible again instead of a new one being built.
            AppSwingUtils.findWindow((Component) (ApplicationContext.registry.findComponent(SettingsController.class).get()).getView()).setVisible(true);
        }
        return this;
    }

    /**
     * Entry 1 of the left list is selected before open, so a new or reused window shows that
     * entry.
     */
    public void showUserTab() {
        this.getView().getLeftList().setSelectedIndex(1);
        open();
    }

    /**
     * Same as showUserTab, but it selects entry 0.
     */
    public void showGeneralTab() {
        this.getView().getLeftList().setSelectedIndex(0);
        open();
    }

    @Override
    public MvcTriad show() {
        return open();
    }
}
