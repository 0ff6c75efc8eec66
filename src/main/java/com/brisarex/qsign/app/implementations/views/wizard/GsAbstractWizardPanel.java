/*
 * Base for wizard panels that use the gsWizard window title: it fixes the width at 520, lets the
 * golden-ratio helper derive the height, and returns the panel itself as its subpanel component.
 */
package com.brisarex.qsign.app.implementations.views.wizard;

import com.brisarex.components.actionspanel.ActionsHost;
import com.brisarex.qsign.app.utils.AppSwingUtils;

import java.awt.Component;
import java.awt.Dimension;

import resources.ApplicationResources;

public abstract class GsAbstractWizardPanel extends WizardActionsSubpanelBlocked {

    @Override
    public String getWindowTitle() {
        return ApplicationResources.config.gsWizard.windowTitle();
    }

    @Override
    public Dimension getWindowSize() {
        return AppSwingUtils.GoldenRatioDimensions.fixedWidthDimension(520);
    }

    public GsAbstractWizardPanel(ActionsHost actionsPanel) {
        super(actionsPanel);
    }

    @Override
    public Component getSubpanelComponent() {
        return this;
    }

}
