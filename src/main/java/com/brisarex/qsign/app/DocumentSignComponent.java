/*
 * Binds an OptionalCrlModel, a sign panel and a controller. Of the ItemChooser methods, only
 * getView works; setItems, getSelected and close always throw UnsupportedOperationException.
 * Callers reach the panel or model directly instead, as the verify component does through
 * getModel().getCrl().
 */
package com.brisarex.qsign.app;

import com.brisarex.components.mvcpattern.MvcBinding;
import com.brisarex.qsign.app.implementations.models.OptionalCrlModel;
import com.brisarex.qsign.app.implementations.views.mainpanels.DocumentSignPanel;
import app.controllers.DocumentSignController;
import app.document2.Document2;
import app.document2.ItemChooser;
import com.google.common.base.Optional;

import java.awt.Component;
import java.util.List;

public class DocumentSignComponent extends MvcBinding<OptionalCrlModel, DocumentSignPanel, DocumentSignController> implements ItemChooser {
    public DocumentSignComponent() {
        super(new OptionalCrlModel(), new DocumentSignPanel(), new DocumentSignController());
    }

    @Override
    public void setItems(List<Document2> items) {
        throw new UnsupportedOperationException("Not supported.");
    }

    @Override
    public Optional<Document2> getSelected() {
        throw new UnsupportedOperationException("Not supported.");
    }

    @Override
    public void close() {
        throw new UnsupportedOperationException("Not supported.");
    }

    @Override
    public DocumentSignPanel getView() {
        return super.getPanel();
    }
}
