/*
 * Supplies table rows from the certificates returned by
 * WindowsCertificateTable.loadCertificates(false), wrapping each one as a CertificateModel2 tagged
 * with the WINSTORE_TOKEN source. Rows come back as a new linked list, and createItem passes items
 * through unchanged.
 */
package com.brisarex.qsign.app.implementations.models;

import com.brisarex.components.mvcpattern.Identifiable;
import com.brisarex.components.table.models.PagedDataModel;
import com.brisarex.qsign.app.interfaces.models.CertificateForSignModelInterface;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.stream.Collectors;

import app.keystore.WindowsCertificateTable;

public class WinstoreCertificatesTableModel extends PagedDataModel {
    @Override
    protected List<CertificateModel2> loadItems() {
        List<CertificateModel2> transformed = WindowsCertificateTable.loadCertificates(false).stream().map(certificate -> new CertificateModel2(certificate,
        CertificateForSignModelInterface.CERT_SOURCE.WINSTORE_TOKEN)).collect(Collectors.toList());

        return Lists.newLinkedList(transformed);
    }

    protected CertificateModel2 toRow(CertificateModel2 cert){
        return cert;
    }

    @Override
    protected Identifiable createItem(Identifiable cert) {
        // Casts, so an item that is not a CertificateModel2 throws ClassCastException.
        return toRow((CertificateModel2)cert);
    }

}
