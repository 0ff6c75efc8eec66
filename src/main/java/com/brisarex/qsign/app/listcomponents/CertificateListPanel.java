/*
 * Shows a list of signing certificates as a model, view and controller triad, made of a
 * certificate list model, a CertificateSourcePanel view and a CertificateChooserController.
 * Calling show() goes through openWindow(), which wraps the view in a window sized from a
 * 300-pixel fixed width and titled from configuration.
 */
package com.brisarex.qsign.app.listcomponents;

import app.controllers.CertificateChooserController;
import com.brisarex.components.PanelToWindowAdapter;
import com.brisarex.components.PanelWindowBuilder;
import com.brisarex.components.mvcpattern.MvcTriad;
import com.brisarex.components.table.TableDataComponent;
import com.brisarex.qsign.app.implementations.models.CertificateListModel;
import com.brisarex.qsign.app.interfaces.models.CertificateForSignModelInterface;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import model.list.ItemListModel;
import resources.ApplicationResources;

public class CertificateListPanel
        extends TableDataComponent<ItemListModel<? extends CertificateForSignModelInterface>, CertificateSourcePanel, CertificateChooserController> {

    public CertificateListPanel() {
        super(new CertificateListModel(), new CertificateSourcePanel(), new CertificateChooserController());
    }

    /**
     * Lets a subclass supply its own list model while keeping the same view and controller types;
     * UnsignedCertificateListPanel passes a different model here.
     */
    protected CertificateListPanel(ItemListModel<? extends CertificateForSignModelInterface> data) {
        super(data, new CertificateSourcePanel(), new CertificateChooserController());
    }

    /**
     * Builds a new window around getView() on each call, shows it, and returns this triad so calls
     * can be chained.
     */
    public CertificateListPanel openWindow() {
        PanelWindowBuilder.WindowBuilder builder = PanelToWindowAdapter
                .builder()
                .setComponent(getView())
                .setSize(AppSwingUtils.GoldenRatioDimensions.dimensionFor(
                        300,
                        AppSwingUtils.GoldenRatioDimensions.FLAG_FIXED_WIDTH | AppSwingUtils.GoldenRatioDimensions.FLAG_SHORT_SIDE)
                );
        builder.setTitle(ApplicationResources.config.windowTitle.get()).build().show();
        return this;
    }

    /**
     * Showing this triad always opens it in a separate window rather than only returning the
     * component.
     */
    @Override
    public MvcTriad show() {
        return openWindow();
    }

}
