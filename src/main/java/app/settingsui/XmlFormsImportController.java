/*
 * Shows the XML forms import settings panel, bound to a new FormArchiveItem as its folder-settings
 * model, in a frame titled from config. Each open wraps the same view in a new frame, and show
 * delegates to open.
 */
package app.settingsui;

import app.config.AppConfig;
import app.settings.forms.FormArchiveItem;

import com.brisarex.components.PanelToWindowAdapter;
import com.brisarex.components.mvcpattern.MvcBinding;
import com.brisarex.components.mvcpattern.MvcTriad;
import com.brisarex.qsign.app.settings.interfaces.FolderSettingsInterface;
import com.brisarex.qsign.app.settings.views.XmlFormsImportSettingsPanel;

public class XmlFormsImportController
        extends MvcBinding<FolderSettingsInterface, XmlFormsImportSettingsPanel, app.settings.controllers.XmlFormsImportController> {

    public XmlFormsImportController() {
        // The settings-package controller has the same simple name as this class, so it is fully
        // qualified.
        super(new FormArchiveItem(), new XmlFormsImportSettingsPanel(), new app.settings.controllers.XmlFormsImportController());
    }

    public XmlFormsImportController open() {
        PanelToWindowAdapter.builder()
                .setComponent(getView())
                .setWindowType(PanelToWindowAdapter.WINDOW_TYPE.FRAME)
                .setTitle(AppConfig.config.windowTitles.importTitle())
                .build()
                .show();
        return this;
    }

    @Override
    public MvcTriad show() {
        return open();
    }
}
