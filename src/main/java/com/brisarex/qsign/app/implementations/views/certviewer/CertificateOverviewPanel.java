/*
 * Builds a read-only Swing summary of one certificate: owner, status, type, issuer and validity
 * dates, with an icon beside them. The constructor first creates and lays out every label in a
 * GridBagLayout. It then replaces the hard-coded captions with localized texts from
 * ApplicationResources. Last, it fills the value labels from the certificate and status passed in.
 * All values are set once, during construction, because updateModel is private and only the
 * constructor calls it.
 */
package com.brisarex.qsign.app.implementations.views.certviewer;

import certificate.CertificateWrapper;

import resources.ApplicationResources;

import com.brisarex.components.swing.JLabelWithPopup;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.app.utils.CertUtils;
import com.brisarex.qsign.web.common.CertificateStatusEnum;
import com.google.common.base.Optional;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class CertificateOverviewPanel extends JPanel {

    /**
     * Fields ending in Value show certificate data and are created as JLabelWithPopup, while
     * fields ending in Label hold captions or the icon and are plain JLabels.
     */
    private JLabel certificateIssuerValue;
    private JLabel certificateStatusValue;
    private JLabel certificateTypeValue;
    private JLabel issuerLabel;
    private JLabel overviewIcoLabel;
    private JLabel ownerLabel;
    private JLabel ownerValue;
    private JLabel stateLabel;
    private JLabel typeLabel;
    private JLabel validFromLabel;
    private JLabel validFromValue;
    private JLabel validToLabel;
    private JLabel validToValue;

    /**
     * The order matters: initComponents creates every label, so the two later calls would throw
     * NullPointerException if they ran first. initResourceBundles must also run after it to
     * overwrite the captions set there. The certificate must be non-null because updateModel
     * dereferences it, but the status may be null.
     */
    public CertificateOverviewPanel(CertificateWrapper certificate, CertificateStatusEnum certificateStatusEnum) {
        initComponents();
        initResourceBundles();
        updateModel(certificate, certificateStatusEnum);
    }

    /**
     * Each localized caption gets a colon appended, so a message "Owner" becomes "Owner:". The
     * icon is only set here; initComponents just reserves a 32×32 slot for it.
     */
    private void initResourceBundles() {
        overviewIcoLabel.setIcon(ApplicationResources.icons.overviewIcon());
        ownerLabel.setText(ApplicationResources.settings.messages.owner() + ":");
        issuerLabel.setText(ApplicationResources.settings.messages.issuer() + ":");
        typeLabel.setText(ApplicationResources.config.texts.certificateType() + ":");
        validFromLabel.setText(ApplicationResources.settings.messages.validFrom() + ":");
        validToLabel.setText(ApplicationResources.config.texts.validTo() + ":");
        stateLabel.setText(ApplicationResources.config.texts.status() + ":");
        typeLabel.setText(ApplicationResources.config.texts.certificateType() + ":");
    }

    /**
     * Each value is read from the certificate's subject, issuer or validity bounds and written to
     * the matching label. This replaces the placeholder text from initComponents.
     */
    private void updateModel(CertificateWrapper certificate, CertificateStatusEnum certificateStatusEnum) {

        ownerValue.setText(certificate.getSubject().getCommonName());
        certificateIssuerValue.setText(certificate.getSubject().getDistinguishedName());
        // Optional.fromNullable turns a null status into Optional.absent(), so the helper always
        // receives a non-null Optional.
        AppSwingUtils.setCertificateStatusLabel(Optional.fromNullable(certificateStatusEnum), certificateStatusValue);
        certificateTypeValue.setText(CertUtils.getCertificateType(certificate, true));
        // This call comes after the one above that set the same label, so certificateIssuerValue
        // ends up showing the issuer's common name.
        certificateIssuerValue.setText(certificate.getIssuer().getCommonName());
        // Both dates come from the certificate's notBefore and notAfter bounds and are formatted
        // the same way, keeping the two values consistent.
        validFromValue.setText(AppSwingUtils.formatDateTimeLong(certificate.getNotBefore().getDate()));
        validToValue.setText(AppSwingUtils.formatDateTimeLong(certificate.getNotAfter().getDate()));
    }


    /**
     * Builds a five-column grid. Column 0 holds the icon over rows 0–3. Rows 0–1 hold the owner
     * caption and name across columns 1–4. Rows 4–7 put a caption in column 1 and a value in
     * columns 2–4. The exception is row 7, where the start date, the "do:" caption and the end
     * date share columns 2, 3 and 4.
     */
    private void initComponents() {
        overviewIcoLabel = new JLabel();
        ownerLabel = new JLabel();
        ownerValue = new JLabelWithPopup();
        stateLabel = new JLabel();
        typeLabel = new JLabel();
        issuerLabel = new JLabel();
        validFromLabel = new JLabel();
        validFromValue = new JLabelWithPopup();
        validToLabel = new JLabel();
        validToValue = new JLabelWithPopup();
        certificateIssuerValue = new JLabelWithPopup();
        certificateTypeValue = new JLabelWithPopup();
        certificateStatusValue = new JLabelWithPopup();

        setLayout(new GridBagLayout());

        overviewIcoLabel.setBorder(null);
        overviewIcoLabel.setMaximumSize(null);
        overviewIcoLabel.setMinimumSize(null);
        // A fixed preferred size keeps the slot the same size, whatever icon initResourceBundles
        // sets later.
        overviewIcoLabel.setPreferredSize(new Dimension(32, 32));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // Spanning four rows lets the icon sit beside the owner caption and name without pushing
        // them down.
        gridBagConstraints.gridheight = 4;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // These insets match ownerLabel's, so the icon and the first caption start at the same
        // height.
        gridBagConstraints.insets = new Insets(16, 6, 4, 6); // top padding 16
        add(overviewIcoLabel, gridBagConstraints);

        ownerLabel.setText("Vlastník: ");
        ownerLabel.setBorder(null);
        ownerLabel.setMaximumSize(null);
        ownerLabel.setMinimumSize(null);
        ownerLabel.setPreferredSize(null);
        GridBagConstraints gridBagConstraints_1 = new GridBagConstraints();
        gridBagConstraints_1.gridx = 1;
        gridBagConstraints_1.gridy = 0;
        // Spanning columns 1–4 keeps a long caption from widening column 1 alone, which would
        // shift every value column to the right.
        gridBagConstraints_1.gridwidth = 4;
        gridBagConstraints_1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints_1.weightx = 1.0D;
        gridBagConstraints_1.insets = new Insets(16, 6, 4, 6); // top padding 16
        add(ownerLabel, gridBagConstraints_1);

        ownerValue.setFont(AppSwingUtils.BOLD_FONT.get());
        ownerValue.setText("Mgr. Jana Vzorova");
        ownerValue.setBorder(null);
        ownerValue.setMaximumSize(null);
        ownerValue.setMinimumSize(null);
        ownerValue.setPreferredSize(null);
        GridBagConstraints gridBagConstraints_2 = new GridBagConstraints();
        gridBagConstraints_2.gridx = 1;
        gridBagConstraints_2.gridy = 1;
        // A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the owner name takes the rest
        // of row 1 and a long name does not widen the caption column.
        gridBagConstraints_2.gridwidth = 0;
        gridBagConstraints_2.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints_2.weightx = 1.0D;
        gridBagConstraints_2.insets = new Insets(4, 6, 4, 6);
        add(ownerValue, gridBagConstraints_2);

        stateLabel.setText("Stav:");
        stateLabel.setBorder(null);
        stateLabel.setMaximumSize(null);
        stateLabel.setMinimumSize(null);
        stateLabel.setPreferredSize(null);
        GridBagConstraints gridBagConstraints_3 = new GridBagConstraints();
        gridBagConstraints_3.gridx = 1;
        gridBagConstraints_3.gridy = 4;
        gridBagConstraints_3.anchor = GridBagConstraints.NORTHWEST;
        // The top inset of 8, against 4 in the rows below, leaves a larger gap between the owner
        // block and the details rows.
        gridBagConstraints_3.insets = new Insets(8, 6, 4, 6);
        add(stateLabel, gridBagConstraints_3);

        typeLabel.setText("Typ:");
        typeLabel.setBorder(null);
        typeLabel.setMaximumSize(null);
        typeLabel.setMinimumSize(null);
        typeLabel.setPreferredSize(null);
        GridBagConstraints gridBagConstraints_4 = new GridBagConstraints();
        gridBagConstraints_4.gridx = 1;
        gridBagConstraints_4.gridy = 5;
        gridBagConstraints_4.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints_4.insets = new Insets(4, 6, 4, 6);
        add(typeLabel, gridBagConstraints_4);

        issuerLabel.setText("Vydavateľ:");
        issuerLabel.setBorder(null);
        issuerLabel.setMaximumSize(null);
        issuerLabel.setMinimumSize(null);
        issuerLabel.setPreferredSize(null);
        GridBagConstraints gridBagConstraints_5 = new GridBagConstraints();
        gridBagConstraints_5.gridx = 1;
        gridBagConstraints_5.gridy = 6;
        gridBagConstraints_5.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints_5.insets = new Insets(4, 6, 4, 6);
        add(issuerLabel, gridBagConstraints_5);

        validFromLabel.setText("Platnosť od:");
        validFromLabel.setBorder(null);
        validFromLabel.setMaximumSize(null);
        validFromLabel.setMinimumSize(null);
        validFromLabel.setPreferredSize(null);
        GridBagConstraints gridBagConstraints_6 = new GridBagConstraints();
        gridBagConstraints_6.gridx = 1;
        gridBagConstraints_6.gridy = 7;
        gridBagConstraints_6.anchor = GridBagConstraints.NORTHWEST;
        // Row 7 is the only row with vertical weight, so it absorbs all extra height. With the
        // NORTHWEST anchor, the rows stay packed at the top of the panel.
        gridBagConstraints_6.weighty = 1.0D; // fill vertical space
        gridBagConstraints_6.insets = new Insets(4, 6, 4, 6);
        add(validFromLabel, gridBagConstraints_6);

        // updateModel replaces this text, and the other placeholder values, during construction.
        validFromValue.setText("PLATNOST OD");
        validFromValue.setBorder(null);
        validFromValue.setMaximumSize(null);
        validFromValue.setMinimumSize(null);
        validFromValue.setPreferredSize(null);
        GridBagConstraints gridBagConstraints_7 = new GridBagConstraints();
        gridBagConstraints_7.gridx = 2;
        gridBagConstraints_7.gridy = 7;
        gridBagConstraints_7.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints_7.weighty = 1.0D; // fill remaining vertical space
        gridBagConstraints_7.insets = new Insets(4, 6, 4, 6);
        add(validFromValue, gridBagConstraints_7);

        // This caption sits in column 3, between the two date values, so the row reads as a range
        // such as "from X to Y".
        validToLabel.setText("do:");
        validToLabel.setBorder(null);
        validToLabel.setMaximumSize(null);
        validToLabel.setMinimumSize(null);
        validToLabel.setPreferredSize(null);
        GridBagConstraints gridBagConstraints_8 = new GridBagConstraints();
        gridBagConstraints_8.gridx = 3;
        gridBagConstraints_8.gridy = 7;
        gridBagConstraints_8.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints_8.weighty = 1.0D; // fill remaining vertical space
        gridBagConstraints_8.insets = new Insets(4, 6, 4, 6);
        add(validToLabel, gridBagConstraints_8);

        validToValue.setText("PLATNOST DO");
        validToValue.setBorder(null);
        validToValue.setMaximumSize(null);
        validToValue.setMinimumSize(null);
        validToValue.setPreferredSize(null);
        GridBagConstraints gridBagConstraints_9 = new GridBagConstraints();
        gridBagConstraints_9.gridx = 4;
        gridBagConstraints_9.gridy = 7;
        // Horizontal fill and weight let the end date stretch over the remaining width of the last
        // row.
        gridBagConstraints_9.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_9.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints_9.weightx = 1.0D;
        gridBagConstraints_9.weighty = 1.0D; // fill remaining vertical space
        gridBagConstraints_9.insets = new Insets(4, 6, 4, 6);
        add(validToValue, gridBagConstraints_9);

        certificateIssuerValue.setText("VYDAVATEL CERTIFIKATU");
        certificateIssuerValue.setBorder(null);
        certificateIssuerValue.setMaximumSize(null);
        certificateIssuerValue.setMinimumSize(null);
        certificateIssuerValue.setPreferredSize(null);
        GridBagConstraints gridBagConstraints_10 = new GridBagConstraints();
        gridBagConstraints_10.gridx = 2;
        gridBagConstraints_10.gridy = 6;
        // Spanning columns 2–4 gives the issuer value the full width that row 7 splits between its
        // start date, "do:" caption and end date.
        gridBagConstraints_10.gridwidth = 3;
        gridBagConstraints_10.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_10.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints_10.weightx = 1.0D;
        gridBagConstraints_10.insets = new Insets(4, 6, 4, 6);
        add(certificateIssuerValue, gridBagConstraints_10);

        certificateTypeValue.setText("TYP CERTIFIKATU");
        certificateTypeValue.setBorder(null);
        certificateTypeValue.setMaximumSize(null);
        certificateTypeValue.setMinimumSize(null);
        certificateTypeValue.setPreferredSize(null);
        GridBagConstraints gridBagConstraints_11 = new GridBagConstraints();
        gridBagConstraints_11.gridx = 2;
        gridBagConstraints_11.gridy = 5;
        gridBagConstraints_11.gridwidth = 3;
        gridBagConstraints_11.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_11.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints_11.weightx = 1.0D;
        gridBagConstraints_11.insets = new Insets(4, 6, 4, 6);
        add(certificateTypeValue, gridBagConstraints_11);

        certificateStatusValue.setText("STAV CERTIFIKATU");
        certificateStatusValue.setBorder(null);
        certificateStatusValue.setMaximumSize(null);
        certificateStatusValue.setMinimumSize(null);
        certificateStatusValue.setPreferredSize(null);
        GridBagConstraints gridBagConstraints_12 = new GridBagConstraints();
        gridBagConstraints_12.gridx = 2;
        gridBagConstraints_12.gridy = 4;
        gridBagConstraints_12.gridwidth = 3;
        gridBagConstraints_12.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_12.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints_12.weightx = 1.0D;
        // The top inset of 8 matches stateLabel's, so the status caption and its value line up.
        gridBagConstraints_12.insets = new Insets(8, 6, 4, 6);
        add(certificateStatusValue, gridBagConstraints_12);
    }


}
