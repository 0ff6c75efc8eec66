/*
 * Keeps the table of default signing certificates stored in preferences, converting each stored
 * XSD record to a certificate model and back through CertificateModel2. When items are fetched, it
 * drops records whose certificate id no longer resolves in the signer's certificate store, then
 * saves the preferences and returns the list. Group keys and names come from the model's id3, with
 * the source added for the group key. Sort order is not supported.
 */
package com.brisarex.qsign.app.implementations.models;

import app.database.CertificateStore;
import app.settings.forms.AbstractSettingsTableModel;
import com.brisarex.qsign.app.interfaces.models.CertificateForSignModelInterface;
import com.brisarex.qsign.app.settings.generated.DefaultCertificateXsdModel;
import com.brisarex.qsign.app.utils.ApplicationContext;
import com.brisarex.qsign.database.exceptions.DatabaseNotInitException;
import com.brisarex.qsign.database.exceptions.InitDatabaseException;
import com.google.common.base.Predicate;
import com.google.common.base.Throwables;
import com.google.common.collect.FluentIterable;

import java.util.List;

public class CertificateListModel extends AbstractSettingsTableModel<CertificateForSignModelInterface, DefaultCertificateXsdModel> {

    /**
     * First filters the records whose store lookup returns null into a separate list, then removes
     * them, so the list is never changed while it is being iterated. Preferences are saved even
     * when nothing was removed. Any store failure comes out as an unchecked exception.
     */
    private void removeMissingCertificates(List<DefaultCertificateXsdModel> certs) {
        try {
            final CertificateStore store = ApplicationContext.signerHolder.getSigner();
            certs.removeAll(FluentIterable.from(certs).filter(new Predicate<DefaultCertificateXsdModel>() {
                @Override
                public boolean apply(DefaultCertificateXsdModel certificate) {
                    try {
                        return store.getCertificateById(certificate.getCertificateId()) == null;
                    } catch (DatabaseNotInitException | InitDatabaseException e) {
                        // Database exceptions are checked and can't leave apply as they are, so
                        // they are wrapped and surface from toList.
                        throw Throwables.propagate(e);
                    }
                }
            }).toList());
            savePreferences();
        } catch (Exception e) {
            Throwables.propagate(e);
        }

    }

    @Override
    protected List<DefaultCertificateXsdModel> fetchItems() {
        List<DefaultCertificateXsdModel> defaultCertificates = preferences.getDefaultCertificates();
        // Runs before the return so the table never holds a record whose certificate is gone from
        // the store.
        removeMissingCertificates(defaultCertificates);
        return defaultCertificates;
    }


    @Override
    protected CertificateForSignModelInterface getDefaultModel() {
        // A blank model with source, path and certificate all null.
        return new CertificateModel2();
    }

    @Override
    protected DefaultCertificateXsdModel newXsdModel() {
        return new DefaultCertificateXsdModel();
    }

    @Override
    protected CertificateForSignModelInterface toModel(
            DefaultCertificateXsdModel xsd, CertificateForSignModelInterface model) {
        // May return null when the store has no certificate for the record's id.
        return CertificateModel2.loadFromXsd(xsd, model);

    }

    @Override
    protected DefaultCertificateXsdModel toXsdModel(
            CertificateForSignModelInterface model, DefaultCertificateXsdModel xsd) {
        return CertificateModel2.saveToXsd(model, xsd);
    }


    @Override
    protected String getGroupKey(CertificateForSignModelInterface item) {
        // Joins id3 and source with an underscore, e.g. id3 12 with source S gives "12_S", so the
        // same certificate from two sources gets two keys.
        return item.getId3().toString() + "_" + item.getCertSource().toString();
    }

    @Override
    protected String getName(CertificateForSignModelInterface model) {
        return model.getId3().toString();
    }

    @Override
    protected String getXsdName(DefaultCertificateXsdModel xsd) {
        // For models written by CertificateModel2.saveToXsd, the stored certificate id equals the
        // model's id3, so this name matches getName.
        return String.valueOf(xsd.getCertificateId());
    }

    /**
     * Sort order can't be read or set; both methods throw.
     */
    @Override
    public List<String> getSortOrder() {
        throw new UnsupportedOperationException("Not supported.");
    }

    @Override
    public void setSortOrder(List<String> list) {
        throw new UnsupportedOperationException("Not supported.");
    }

}
