/*
 * Table view for signing certificates with four columns: source icon, subject name, serial number
 * with a status icon, and expiry date. Each data column reads a CertificateForSignModelInterface
 * row, mostly by first fetching its certificate and then one field of it. The constructor sets the
 * columns, hides paging, builds a bottom-left toolbar whose add menu depends on the operating
 * system, and fixes the table layout.
 */
package com.brisarex.qsign.app.listcomponents;

import com.brisarex.components.table.TableColumns;
import com.brisarex.components.table.views.AbstractPanel;
import com.brisarex.components.table.views.TablePanel;
import com.brisarex.qsign.app.interfaces.models.CertificateForSignModelInterface;
import com.brisarex.qsign.app.interfaces.models.CertificateInfo;
import com.brisarex.qsign.qsigncommons.osutils.OsUtil;
import com.google.common.base.Functions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

import javax.swing.Icon;
import resources.ApplicationResources;

class CertificateSourcePanel extends TablePanel {

    /**
     * Gives the icon for each certificate source; ImmutableMap.of rejects null keys and values, so
     * a missing icon resource makes class loading fail.
     */
    private static final Map<CertificateForSignModelInterface.CERT_SOURCE, Icon> sourceIcons = ImmutableMap.of(
            CertificateForSignModelInterface.CERT_SOURCE.HW_TOKEN, ApplicationResources.icons.hwTokenIcon(),
            CertificateForSignModelInterface.CERT_SOURCE.FILE_TOKEN, ApplicationResources.icons.fileTokenIcon(),
            CertificateForSignModelInterface.CERT_SOURCE.WINSTORE_TOKEN, ApplicationResources.icons.winstoreTokenIcon()
    );

    /**
     * Icons keyed by status strings from settings; ImmutableMap.of throws IllegalArgumentException
     * on duplicate keys, so two settings keys with the same text would stop this class from
     * loading.
     */
    private static final Map<String, Icon> statusIcons = ImmutableMap.of(
            ApplicationResources.settings.certificateStatus.validKey(), ApplicationResources.icons.okIcon(),
            ApplicationResources.settings.certificateStatus.invalidKey(), ApplicationResources.icons.errorIcon(),
            ApplicationResources.settings.certificateStatus.indeterminateKey(), ApplicationResources.icons.okIcon(),
            ApplicationResources.settings.certificateStatus.unknownKey(), ApplicationResources.icons.errorIcon()
    );

    /**
     * Header-less 48-pixel column whose value is the CERT_SOURCE enum, drawn through sourceIcons
     * in the constructor.
     */
    private static final TableColumns.Column2 iconColumn = TableColumns.createColumn(
            "", 48, CertificateForSignModelInterface::getCertSource);

    /**
     * Functions.compose applies its second function first, so each row yields getCertificate() and
     * then getSubjectName() of that result.
     */
    private static final TableColumns.Column2 ownerColumn = TableColumns.createColumn(
            ApplicationResources.settings.certificate.subjectTitle(),
            130,
            Functions.compose(
                    CertificateInfo::getSubjectName, CertificateForSignModelInterface::getCertificate)
    );

    /**
     * Despite the field name, this column shows the certificate serial number; the constructor
     * decorates it with statusIcons.
     */
    private static final TableColumns.Column2 validityColumn = TableColumns.createColumn(
            ApplicationResources.config.common.serialNumberTitle(),
            130,
            Functions.compose(
                    CertificateInfo::getSerialNumber, CertificateForSignModelInterface::getCertificate)
    );

    /**
     * Unlike the other columns this one is public and comes from the date column factory without a
     * given width.
     */
    public static final TableColumns.Column2 dateColumn = TableColumns.createDateColumn(
            ApplicationResources.settings.commonSecurityAttribute.expiryTitle(),
            Functions.compose(
                    CertificateInfo::getExpiryDate, CertificateForSignModelInterface::getCertificate)
    );

    public CertificateSourcePanel() {
        super(ImmutableList.of(
                new TableColumns.IconDecoratedColumn(iconColumn, sourceIcons, true),
                ownerColumn,
                new TableColumns.IconDecoratedColumn(validityColumn, statusIcons),
                dateColumn
        ));
        paging.hide();
        this.toolbar
                .show(AbstractPanel.POSITION.BOTTOM_LEFT)
                .addShowDetailsButton()
                .addSeparator();
        // On Windows the add menu gets a third item for the Windows certificate store; other
        // systems get only the token and file items.
        if (OsUtil.isWindows()) {
            toolbar.addAddButtonWithMenu(
                    ApplicationResources.settings.certificate.addFromTokenItem(),
                    ApplicationResources.settings.certificate.addFromFileItem(),
                    ApplicationResources.settings.certificate.addFromWinstoreItem()
            );
        } else {
            toolbar.addAddButtonWithMenu(
                    ApplicationResources.settings.certificate.addFromTokenItem(),
                    ApplicationResources.settings.certificate.addFromFileItem()
            );
        }
        this.toolbar.addRemoveButton();
        // A row height of 48 matches the width of the icon column so the source icons fit.
        table.setRowHeight(48)
                .setSelectionMode(AbstractPanel.SELECTION_MODE.SINGLE)
                .setFillsViewportHeight(true)
                .setShowGrid(false)
                .setColumnsSortable(false);
        setToolbarStyle(AbstractPanel.TOOLBAR_STYLE.NORMAL);
    }

}
