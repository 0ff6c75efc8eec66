/*
 * Shows a policy viewer panel bound to the given signature policy settings, either as a free frame
 * or as a modal dialog owned by another component's window. Both paths wrap the same view in a new
 * window on each call, titled from config and sized from a fixed width of 712 by the golden-ratio
 * helper. Both show and open take the frame path without selecting the details tab.
 */
package app.settingsui;

import app.config.AppConfig;

import com.brisarex.components.PanelToWindowAdapter;
import com.brisarex.components.mvcpattern.MvcBinding;
import com.brisarex.components.mvcpattern.MvcTriad;
import com.brisarex.qsign.app.settings.interfaces.SignaturePolicySettingsInterface;
import com.brisarex.qsign.app.settings.views.PolicyViewerPanel;
import com.brisarex.qsign.app.utils.AppSwingUtils;

import java.awt.Component;

public class PolicyViewerController
        extends MvcBinding<SignaturePolicySettingsInterface, PolicyViewerPanel, app.settings.controllers.PolicyViewerController> {

    public PolicyViewerController(final SignaturePolicySettingsInterface signaturePolicySettings) {
        // The settings-package controller has the same simple name as this class, so it is fully
        // qualified.
        super(signaturePolicySettings, new PolicyViewerPanel(), new app.settings.controllers.PolicyViewerController());
    }

    public PolicyViewerController showPolicy(final boolean showDetails) {
        PanelToWindowAdapter.builder()
                .setComponent(getView())
                .setWindowType(PanelToWindowAdapter.WINDOW_TYPE.FRAME)
                .setTitle(AppConfig.config.windowTitles.policyTitle())
                .setSize(AppSwingUtils.GoldenRatioDimensions.fixedWidthDimension(712))
                .build()
                .show();
        // The tab switch runs after the frame's show() call, so passing true selects the details
        // tab on a window that is already up.
        if (showDetails) {
            getView().showDetailsTab();
        }
        return this;
    }

    public PolicyViewerController open() {
        return showPolicy(false);
    }

    /**
     * The owner component is resolved to its enclosing window before it is used as the dialog
     * owner. Unlike the frame path, this dialog is modal and is not centred.
     */
    public PolicyViewerController showAsDialog(Component owner) {
        PanelToWindowAdapter.builder()
                .setComponent(getView())
                .setWindowType(PanelToWindowAdapter.WINDOW_TYPE.DIALOG)
                .setTitle(AppConfig.config.windowTitles.policyTitle())
                .setOwner(AppSwingUtils.findWindow(owner))
                .setSize(AppSwingUtils.GoldenRatioDimensions.fixedWidthDimension(712))
                .setModal(true)
                .setCentered(false)
                .build()
                .show();
        return this;
    }

    /**
     * Generic MvcTriad callers get the frame form without the details tab.
     */
    @Override
    public MvcTriad show() {
        return open();
    }
}
