/*
 * Answers licensing questions by mapping signature types, formats and operations to feature names
 * and asking the current license checker whether each feature is valid. The static initializer
 * sets the license path on the checker factory before building immutable lookup tables. License
 * level, paid status and the expiry warning are all derived from these checks. checkLicenseExpiry
 * warns, with a link to the shop address from the resources, when the license ends within thirty
 * days, and checks again only when the day value changes.
 */
package com.brisarex.qsign.app.utils;

import com.brisarex.common.QDateUtils;
import com.brisarex.common.QSignPaths;
import com.brisarex.components.swing.HyperlinkLabel;
import com.brisarex.qsign.qsigncommons.exceptions.QSignUserException;
import com.brisarex.qsign.ui.untrusted.activation.FileLicenseChecker;
import com.brisarex.qsign.ui.untrusted.activation.LicenseCheckerFactory;
import com.brisarex.qsign.ui.untrusted.activation.TimeConstrainedLicenseChecker;
import com.brisarex.qsign.web.common.SignatureType;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;

import app.enums.SignOperation;
import app.enums.SignatureFormat;
import resources.ApplicationResources;

public class LicenseUtils {

    /**
     * Lowercase extensions without the dot mapped to feature names; several image extensions share
     * one feature.
     */
    private static final Map<String, String> extensionTypes;
    /**
     * Public; both XAdES types share one feature, and PAdES maps to a different feature than plain
     * PDF.
     */
    public static final Map<SignatureType, String> signTypeNames;
    private static final Map<SignatureFormat, String> algorithmNames;
    private static final Map<SignOperation, String> batchNames;

    static {
        // Class initialization finishes before any static method here runs, so the path is set
        // before the first checker call.
        LicenseCheckerFactory.initLicensePath(QSignPaths.licenseKeyPath);

        Map<String, String> temp = new HashMap<>();
        temp.put("txt", "TxtSign");
        temp.put("rtf", "RtfSign");
        temp.put("png", "ImageSign");
        temp.put("jpg", "ImageSign");
        temp.put("jpeg", "ImageSign");
        temp.put("bmp", "ImageSign");
        temp.put("gif", "ImageSign");
        temp.put("tif", "ImageSign");
        temp.put("tiff", "ImageSign");
        temp.put("odt", "OdfSign");
        temp.put("pdf", "PdfSign");
        temp.put("xml", "XmlSign");
        extensionTypes = ImmutableMap.copyOf(temp);

        Map<SignatureType, String> temp2 = new HashMap<>();
        temp2.put(SignatureType.PADES, "PAdESetsiSign");
        temp2.put(SignatureType.CMS_PLAIN_TEXT_UTF8, "TxtSign");
        temp2.put(SignatureType.CMS_TEXT_RTF, "RtfSign");
        temp2.put(SignatureType.CMS_IMAGE_PNG, "ImageSign");
        temp2.put(SignatureType.CMS_IMAGE_TIFF, "ImageSign");
        temp2.put(SignatureType.CMS_ODF, "OdfSign");
        temp2.put(SignatureType.CMS_PDF, "PdfSign");
        temp2.put(SignatureType.XADES_SK, "XAdESetsiSign");
        temp2.put(SignatureType.XADES_ETSI, "XAdESetsiSign");
        signTypeNames = ImmutableMap.copyOf(temp2);

        Map<SignatureFormat, String> temp3 = new HashMap<>();
        temp3.put(SignatureFormat.CADES, "CAdESetsiSign");
        temp3.put(SignatureFormat.PADES, "PAdESetsiSign");
        temp3.put(SignatureFormat.XADES, "XAdESetsiSign");
        algorithmNames = ImmutableMap.copyOf(temp3);

        Map<SignOperation, String> temp4 = new HashMap<>();
        temp4.put(SignOperation.BATCH_SIGN, "BatchSign");
        batchNames = ImmutableMap.copyOf(temp4);
    }

    /**
     * Document signing is allowed if any of the three format features is valid; integrity signing
     * is never allowed; every other operation, batch signing included, depends only on the batch
     * feature.
     */
    public static boolean supportsEdition(final SignOperation editionId) {
        if (SignOperation.DOCUMENT_SIGN.equals(editionId)) {
            return isFeatureValid(algorithmNames.get(SignatureFormat.CADES)) ||
                    isFeatureValid(algorithmNames.get(SignatureFormat.PADES)) ||
                    isFeatureValid(algorithmNames.get(SignatureFormat.XADES));
        } else if (SignOperation.INTEGRITY_SIGN.equals(editionId)) {
            return false;
        } else {
            return isFeatureValid(batchNames.get(SignOperation.BATCH_SIGN));
        }
    }

    public static boolean isUnlicensed() {
        return !hasPaidLicense();
    }

    public static boolean hasPaidLicense() {
        // True when the batch feature or any document-signing format feature is valid.
        return supportsEdition(SignOperation.BATCH_SIGN) || supportsEdition(SignOperation.DOCUMENT_SIGN);
    }

    public static String getLicenseLevel() {
        // Checked from the highest level down, so a valid batch feature reports BatchSigner even
        // when document features are valid too.
        return supportsEdition(SignOperation.BATCH_SIGN) ? "BatchSigner"
                : supportsEdition(SignOperation.DOCUMENT_SIGN) ? "Premium"
                : "Free";
    }

    public static Optional<Date> getLicenseExpiry() {
        // Only the two checker kinds that carry an end date report an expiry; any other checker
        // yields absent, which also suppresses the expiry warning.
        if (LicenseCheckerFactory.getInstance() instanceof FileLicenseChecker) {
            return Optional.of(((FileLicenseChecker) LicenseCheckerFactory.getInstance()).getLicenseValidTo());
        } else if (LicenseCheckerFactory.getInstance() instanceof TimeConstrainedLicenseChecker) {
            return Optional.of(((TimeConstrainedLicenseChecker) LicenseCheckerFactory.getInstance()).getLicenseValidTo());
        } else {
            return Optional.absent();
        }
    }

    public static String getProductKey2() {
        return LicenseCheckerFactory.getInstance().getProductKey();
    }

    public static String getOrganizationName2() {
        return LicenseCheckerFactory.getInstance().getOrganizationName();
    }

    public static boolean isFeatureValid(final String featureName) {
        return LicenseCheckerFactory.getInstance().isValid(featureName);
    }

    /**
     * Day value of the last check; -1 never equals a real day, so the first call always checks.
     */
    static int lastCheckedStamp = -1;

    public static void checkLicenseExpiry(final Component parent) {
        final int todayStamp = QDateUtils.currentDayOfMonth();

        // the warning is shown at most once per day
        if (lastCheckedStamp != todayStamp) {
            lastCheckedStamp = todayStamp;
            final Optional<Date> expiry = getLicenseExpiry();
            if (expiry.isPresent()) {
                final long days = QDateUtils.daysBetween(new Date(), expiry.get());
                // Inclusive: 30 days left shows the warning, 31 does not.
                if (days <= 30) {
                    showExpiryWarning(parent, days);
                }
            }
        }
    }

    private static void showExpiryWarning(final Component parent, final long daysLeft) {
        HyperlinkLabel c = new HyperlinkLabel("Examplesoft e-shop");
        c.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // Opens the configured shop address in the system browser; failure is rethrown
                    // as a user exception carrying the address as details.
                    Desktop.getDesktop().browse(new URI(ApplicationResources.config.activation.eshopUrl()));
                } catch (IOException | URISyntaxException e1) {
                    throw new QSignUserException(ApplicationResources.config.error.cannotOpenLink(), ApplicationResources.config.activation.eshopUrl());
                }
            }
        });
        JPanel panel = new JPanel(new GridLayout(2, 1));
        panel.add(new JLabel(ApplicationResources.config.activation.eshopLabel()));
        panel.add(c);
        // Headline is the localized text followed by a space and the day count, for example the
        // text then "12" with twelve days left.
        MessageDialogs.showWarningPanel(AppSwingUtils.findWindow(parent), ApplicationResources.config.activation.licenseExpiresIn() + " " + daysLeft, panel);
    }

}
