/*
 * Table controller for CRL files: each document's bytes are parsed into CRL data and wrapped in a
 * CrlModel, rows are written back to files, and the selected row can be shown in a printer window.
 * The base class hooks createItem and exportItem forward to the typed methods, so every row must
 * be a CrlModel.
 */
package app.controllers;

import pki.CrlData;
import app.document2.Document2;
import app.filefilters.CrlFileSupport;
import model.list.ItemListModel;

import com.brisarex.components.mvcpattern.ObservableModel;
import com.brisarex.components.table.TableMvcControllerForFiles;
import com.brisarex.components.table.views.AbstractPanel;
import com.brisarex.qsign.app.implementations.models.CrlModel;
import com.brisarex.qsign.app.implementations.views.certviewer.CrlPrinterPanel;
import com.brisarex.qsign.app.utils.CertUtils;

import java.io.File;

public class CrlListController extends TableMvcControllerForFiles {

    public CrlListController() {
        super();
        setNameProvider(CrlFileSupport.getInstance());
    }

    /**
     * Create model from document
     */
    protected CrlModel createModel(Document2 document) {
        return CrlModel.fromCrlData(CrlData.fromBytes(document.getBytes()));
    }


    protected void exportModel(CrlModel model, File file) {
        CertUtils.writeCrl(model.getSignatureType(), file);
    }


    @Override
    public synchronized Void showDetails() {
        int selectedRow = ((AbstractPanel) getView()).getSelectedRow();

        // A negative row means nothing is selected, so no window opens; only the single selected
        // row is shown, and its index is used directly as the index into the item list model.
        if (selectedRow >= 0) {
            CrlModel model = (CrlModel) ((ItemListModel) getModel()).get(selectedRow);

            CrlPrinterPanel.showWindow(model.getFileName(), model.getSignatureType());
        }

        return null;
    }


    @Override
    protected void exportItem(ObservableModel model, File file) {
        exportModel((CrlModel) model, file);
    }


    @Override
    protected ObservableModel createItem(Document2 document) {
        return createModel(document);
    }


}
