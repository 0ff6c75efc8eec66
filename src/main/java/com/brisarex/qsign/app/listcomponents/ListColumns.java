/*
 * Shared column definitions for certificate tables, each reading one CertificateInfo property,
 * which DefaultListPanel arranges in the order declared here.
 */
package com.brisarex.qsign.app.listcomponents;

import com.brisarex.components.table.TableColumns;
import com.brisarex.qsign.app.interfaces.models.CertificateInfo;

import resources.ApplicationResources;

class ListColumns {
    /**
     * Icon column that shows the certificate icon from application resources.
     */
    public static final TableColumns.IconColumn iconColumn = new TableColumns.IconColumn(ApplicationResources.icons.certificate());

    /**
     * The value columns read, in order, the subject, issuer, serial number, expiry date and
     * thumbprint of each row's CertificateInfo, whatever their field names say.
     */
    public static final TableColumns.Column2 nameColumn = TableColumns.createColumn(ApplicationResources.settings.certificate.subject(), 180,
            CertificateInfo::getSubjectName);

    public static final TableColumns.Column2 sizeColumn = TableColumns.createColumn(ApplicationResources.settings.certificate.issuer(), 133,
            CertificateInfo::getIssuerName);

    public static final TableColumns.Column2 dateColumn = TableColumns.createColumn(ApplicationResources.settings.certificate.serialNumber(), 85,
            CertificateInfo::getSerialNumber);

    /**
     * Expiry uses the date column factory with a casting lambda, so any row that is not a
     * CertificateInfo fails with ClassCastException; no width is passed.
     */
    public static final TableColumns.Column2 typeColumn = TableColumns.createDateColumn(ApplicationResources.settings.certificate.validTo(),
            o -> ((CertificateInfo) o).getExpiryDate());

    public static final TableColumns.Column2 pathColumn = TableColumns.createColumn(ApplicationResources.settings.certificate.thumbprint(), 300,
            CertificateInfo::getThumbprint);
}
