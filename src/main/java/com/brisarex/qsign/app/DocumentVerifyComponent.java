/*
 * Binds a verification model, a verify panel and a controller, and presents them as an ItemChooser
 * over a single document. setItems opens that document through the controller asynchronously.
 * getSelected answers according to the panel's current mode, in sign mode through the embedded
 * sign component's model.
 */
package com.brisarex.qsign.app;

import com.brisarex.components.mvcpattern.MvcBinding;
import com.brisarex.qsign.app.implementations.models.VerificationModel;
import com.brisarex.qsign.app.implementations.views.mainpanels.DocumentVerifyPanel;
import app.controllers.DocumentVerifyController;
import app.document2.Document2;
import app.document2.ItemChooser;
import com.google.common.base.Optional;

import java.awt.Component;
import java.util.List;

public class DocumentVerifyComponent extends MvcBinding<VerificationModel, DocumentVerifyPanel, DocumentVerifyController> implements ItemChooser {
    public DocumentVerifyComponent() {
        super(new VerificationModel(), new DocumentVerifyPanel(), new DocumentVerifyController());
    }

    /**
     * Do komponentu modulu verifikacie je mozne pridat iba jeden dokument.
     */
    public void setDocument(Document2 doc) {
        // The controller opens the document asynchronously, so this can return before the document
        // has loaded.
        getController().openDocumentAsync(doc);
    }

    @Override
    public void setItems(List<Document2> items) {
        // A list with more than one item is rejected, and an empty list fails at get(0).
        if (items.size() > 1) {
            throw new UnsupportedOperationException("Do DocumentVerifyComponent nie je mo\u017en\u00e9 prida\u0165 viac ako jeden s\u00fabor.");
        }
        setDocument(items.get(0));
    }

    @Override
    public Optional<Document2> getSelected() {
        // In verify mode a result exists only after verification; in sign mode the embedded sign
        // component's optional is returned as is and may be absent; any other mode yields absent.
        if (getPanel().panelSwitcher.getMode() == DocumentVerifyPanel.MODE.VERIFY && getModel().isVerified()) {
            return Optional.of(getModel().getCrl());
        } else if (getPanel().panelSwitcher.getMode() == DocumentVerifyPanel.MODE.SIGN) {
            return getPanel().getDocumentSignComponent().getModel().getCrl();
        } else {
            return Optional.absent();
        }
    }

    @Override
    public void close() {
        // Closing does not clear state here; it hands over to the controller's openFromFile.
        getController().openFromFile();
    }

    @Override
    public DocumentVerifyPanel getView() {
        return super.getPanel();
    }
}
