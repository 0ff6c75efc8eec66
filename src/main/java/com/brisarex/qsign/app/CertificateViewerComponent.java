/*
 * Wraps a certificate-path model in a viewer panel and controller, and show() opens that panel in
 * a frame of its own.
 */
package com.brisarex.qsign.app;

import com.brisarex.components.PanelToWindowAdapter;
import com.brisarex.components.mvcpattern.MvcBinding;
import com.brisarex.components.mvcpattern.MvcTriad;
import com.brisarex.qsign.app.implementations.models.CertificatePathModel;
import com.brisarex.qsign.app.implementations.views.certviewer.CertificateViewerPanel;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import app.controllers.CertificateViewerController;
import resources.ApplicationResources;

public class CertificateViewerComponent extends MvcBinding<CertificatePathModel, CertificateViewerPanel, CertificateViewerController> {
    public CertificateViewerComponent(CertificatePathModel model) {
        super(model, new CertificateViewerPanel(), new CertificateViewerController());
    }

    @Override
    public MvcTriad<CertificatePathModel, CertificateViewerPanel, CertificateViewerController> show() {
        // A new frame is built on every call, with its height fixed at 460 and its width taken
        // from the golden-ratio helper.
        PanelToWindowAdapter.builder()
                .setComponent(getPanel())
                .setSize(AppSwingUtils.GoldenRatioDimensions.fixedHeightPrimaryDimension(460))
                .setWindowType(PanelToWindowAdapter.WINDOW_TYPE.FRAME)
                .setTitle(ApplicationResources.config.viewer.title())
                .build()
                .show();

        // Returning this lets a caller chain show() after construction and keep the triad.
        return this;
    }
}
