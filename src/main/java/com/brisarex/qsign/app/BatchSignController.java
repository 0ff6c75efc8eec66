/*
 * Binds a batch-sign panel to a fresh model and a BatchSignAction, and exposes the panel's file
 * list through ItemChooser. setItems appends documents to the list, getSelected reports the list's
 * current selection, and close empties the list.
 */
package com.brisarex.qsign.app;

import com.brisarex.components.mvcpattern.BaseModel;
import com.brisarex.components.mvcpattern.MvcBinding;
import com.brisarex.components.mvcpattern.ObservableModel;
import com.brisarex.qsign.app.implementations.views.mainpanels.multifilespanels.BatchSignPanel;
import com.brisarex.qsign.app.listcomponents.FilesListComponent;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.app.utils.MessageDialogs;
import app.document.ConversionDocument;
import app.document2.Document2;
import app.document2.ItemChooser;
import app.signing4.BatchSignAction;
import resources.ApplicationResources;
import com.google.common.base.Optional;

import java.awt.Component;
import java.awt.Window;
import java.util.List;

public class BatchSignController extends MvcBinding<ObservableModel, BatchSignPanel, BatchSignAction> implements ItemChooser {

    public BatchSignController() {
        super(new BaseModel<>(), new BatchSignPanel(), new BatchSignAction());
    }

    public void addFiles(List<Document2> docs) {
        // Read before the add because the add changes the count.
        boolean wasEmpty = getPanel().files.getCount() <= 0;

        getPanel().files.add(docs);

        // The notice depends on the size of this call only: adding 3 documents shows it, while
        // adding 1 does not, even if the list already holds files.
        if (docs.size() > 1) {
            Window window = AppSwingUtils.findWindow(getPanel());
            MessageDialogs.showNotice(window, ApplicationResources.config.info.getBatchFilesNotice());
        }

        // An empty list or a null first element leaves this false.
        boolean isConversionDoc = false;
        if (docs.size() > 0 && docs.get(0) != null) {
            if (docs.get(0) instanceof ConversionDocument) {
                isConversionDoc = true;
            }
        }
        // The placeholder is removed only on the first fill, and only when the first new document
        // is not a ConversionDocument; an empty call into an empty list removes it too.
        if (wasEmpty && isConversionDoc == false) {
            getPanel().files.removePlaceholder();
        }
    }

    @Override
    public void setItems(List<Document2> items) {
        addFiles(items);
    }

    @Override
    public Optional<Document2> getSelected() {
        FilesListComponent.FileItem s = getPanel().files.getSelected();
        if (s != null) {
            return Optional.of(s.getDocument());
        }
        // Absent when the list has no selection.
        return Optional.absent();
    }

    @Override
    public void close() {
        getPanel().files.clear();
    }

    @Override
    public BatchSignPanel getView() {
        return super.getPanel();
    }
}
