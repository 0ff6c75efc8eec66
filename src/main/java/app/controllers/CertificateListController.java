/*
 * Table controller for certificate files: documents are turned into CertificateModel rows, rows
 * are written back out to files, and selected rows open a certificate viewer. The base class hooks
 * createItem and exportItem cast and forward to the typed createModel and exportModel, so every
 * row in this table must be a CertificateModel.
 */
package app.controllers;

import app.document2.Document2;
import app.filefilters.CrtFileSupport;

import com.brisarex.components.mvcpattern.ObservableModel;
import com.brisarex.components.table.TableMvcControllerForFiles;
import com.brisarex.qsign.app.CertificateViewerComponent;
import com.brisarex.qsign.app.implementations.models.CertificateModel;
import com.brisarex.qsign.app.implementations.models.CertificatePathModel;
import com.brisarex.qsign.app.utils.CertUtils;

import java.io.File;

public class CertificateListController extends TableMvcControllerForFiles {

    public CertificateListController() {
        super();
        setNameProvider(CrtFileSupport.getInstance());
    }

    /**
     * Create model from document
     */
    protected CertificateModel createModel(Document2 document) {
        return CertificateModel.fromEntity(CertUtils.readCertificate(document));
    }


    protected void exportModel(CertificateModel model, File file) {
        CertUtils.writeCertificate(model.getStatus(), file);
    }


    /**
     * Display details dialog of each selected certificate
     */
    @Override
    public Void showDetails() {
        for (Object item : getSelectedItems()) {
            CertificateModel model = (CertificateModel) item;
            // One independent viewer opens per selected item, built from the certification path of
            // that row's status; with three rows selected, three viewers appear.
            CertificateViewerComponent viewer = new CertificateViewerComponent(CertificatePathModel.buildFor(model.getStatus()));
            viewer.show();
        }

        return null;
    }


    @Override
    protected void exportItem(ObservableModel model, File file) {
        exportModel((CertificateModel) model, file);
    }


    @Override
    protected ObservableModel createItem(Document2 document) {
        return createModel(document);
    }


}
