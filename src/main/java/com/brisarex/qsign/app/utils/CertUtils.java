package com.brisarex.qsign.app.utils;

import app.database.CertificateStore;
import app.document2.Document2;
import app.filefilters.CrlFileSupport;
import app.filefilters.CrtFileSupport;
import app.resources.application.StringRegistry;
import app.text.security.CertificateTypeText;
import app.verify.eidas.EidasCertificateInfo;
import certificate.CertificateWrapper;
import pki.CrlData;
import resources.ApplicationResources;

import com.brisarex.qsign.app.interfaces.models.CertificateInfo;
import com.brisarex.qsign.database.entity.Certificate;
import com.brisarex.qsign.qsigncommons.exceptions.QSignRuntimeException;
import com.brisarex.qsign.qsigncommons.exceptions.QSignUserException;
import com.brisarex.qsign.qsigncommons.resource.QResources;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.io.FileUtils;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.qualified.ETSIQCObjectIdentifiers;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Certificates and CRLs in the user interface: import into the database, reading and saving files, names, types and
 * validity checks.
 */
public final class CertUtils {

    private static final XLogger LOG = XLoggerFactory.getXLogger(CertUtils.class);

    /** a certificate expiring within this period is announced before signing */
    private static final long EXPIRY_WARNING_MILLIS = TimeUnit.DAYS.toMillis(30);

    private CertUtils() {
    }

    // ---- import into the database

    /** Imports the certificates (class path resources) into the database; a certificate already there is kept. */
    public static void importCertificates(List<String> resources) {
        // false keeps a certificate that is already stored.
        storeResources(resources, false);
    }

    /** Imports the certificates (class path resources) into the database; see {@link #importCertificates(List)}. */
    public static void importCertificateResources(List<String> resources) {
        importCertificates(resources);
    }

    /** Adds the certificates (class path resources) to the database, replacing a certificate already there. */
    public static void addCertificates(List<String> resources) {
        storeResources(resources, true);
    }

    private static void storeResources(List<String> resources, boolean replaceIfExists) {
        LOG.entry(resources, replaceIfExists);
        // The store is closed once every resource has been tried, even after failures.
        try (CertificateStore store = CertificateStore.create()) {
            for (String resource : resources) {
                try {
                    store.addCertificate(new CertificateWrapper(QResources.resourceAsBytes(resource)), replaceIfExists);
                } catch (Exception e) {
                    // A resource that fails to load or parse is logged and skipped, and the
                    // remaining ones are still stored. The caller gets no exception for it.
                    LOG.warn(String.format("Error while importing certificate: %s", resource), e);
                }
            }
        }
        LOG.exit();
    }

    // ---- files

    /** @return the certificate of the document (DER, PEM or Base64) */
    public static CertificateWrapper loadCertificate(Document2 document) {
        try {
            // Unreadable bytes (IllegalArgumentException) become a QSignRuntimeException with the
            // invalid-file message. Other exceptions pass through unchanged.
            return new CertificateWrapper(document.getBytes());
        } catch (IllegalArgumentException e) {
            throw new QSignRuntimeException(StringRegistry.error.getErrorInvalidCertificateFile(), e);
        }
    }

    /** Reads the certificate of the document, not stored yet: the certificate list's add stores it. */
    public static Certificate readCertificate(Document2 document) {
        CertificateWrapper certificate = loadCertificate(document);
        try {
            Certificate read = new Certificate();
            // Only the data is set here. The id, validity dates, names and key identifiers stay
            // null.
            read.setData(certificate.getEncoded());
            return read;
        } catch (Exception e) {
            throw new QSignRuntimeException(e.getMessage(), e);
        }
    }

    /** Writes the certificate: PEM into a .pem file, DER otherwise. */
    public static void writeCertificate(CertificateWrapper certificate, File file) {
        try {
            byte[] der = certificate.getEncoded();
            // The extension check ignores case, so "CERT.PEM" gets PEM. Any other name, .crt or
            // .cer included, gets raw DER.
            if (file.getName().toLowerCase().endsWith(".pem")) {
                FileUtils.writeByteArrayToFile(file, toPem("CERTIFICATE", der));
            } else {
                FileUtils.writeByteArrayToFile(file, der);
            }
        } catch (IOException e) {
            throw new QSignRuntimeException(e.getMessage(), e);
        }
    }

    /** Writes the certificate to the file; see {@link #writeCertificate(CertificateWrapper, File)}. */
    public static void exportCertificate(CertificateWrapper certificate, File file) {
        writeCertificate(certificate, file);
    }

    /** Writes the CRL (DER). */
    public static void writeCrl(CrlData crl, File file) {
        try {
            FileUtils.writeByteArrayToFile(file, crl.getEncoded());
        } catch (IOException e) {
            throw new QSignRuntimeException(e.getMessage(), e);
        }
    }

    private static byte[] toPem(String type, byte[] der) {
        // The MIME encoder wraps the text into 64-character lines separated by LF, and adds no
        // separator after the last line. For example, 1190 DER bytes give 1588 characters: 24 full
        // lines and one of 52.
        String base64 = Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(der);
        // The closing newline is added here because the encoder ends without one. The bytes are
        // US-ASCII.
        return ("-----BEGIN " + type + "-----\n" + base64 + "\n-----END " + type + "-----\n").getBytes(StandardCharsets.US_ASCII);
    }

    /** Lets the user choose a file and saves the certificate there. */
    public static void saveCertificate(CertificateWrapper certificate, Component parent) {
        File file = chooseFile(parent, ApplicationResources.settings.certificate.exportCertificate(),
                CrtFileSupport.getInstance().getFileFilters(), CrtFileSupport.getInstance().buildCrtFileName(certificate));
        if (file != null) {
            writeCertificate(certificate, file);
        }
    }

    /** Lets the user choose a file and saves the CRL there. */
    public static void saveCrl(CrlData crl, Component parent) {
        File file = chooseFile(parent, ApplicationResources.settings.crl.exportCrl(),
                CrlFileSupport.getInstance().getFileFilters(), CrlFileSupport.getInstance().buildCrlFileName(crl));
        if (file != null) {
            writeCrl(crl, file);
        }
    }

    private static File chooseFile(Component parent, String title, List<FileFilter> filters, String fileName) {
        JFileChooser chooser = ParentWindows.createFileChooser(title, filters, true, false);
        // Preselects the suggested file name.
        chooser.setSelectedFile(new File(fileName));
        // Cancel, closing the dialog, or an error all return null, and the callers then write
        // nothing.
        if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        return chooser.getSelectedFile();
    }

    // ---- names and types

    /**
     * @param full whether to give the whole distinguished name
     * @return the subject's distinguished name, or its common name (else organization)
     */
    public static String formatName(CertificateWrapper certificate, boolean full) {
        return full ? certificate.getSubject().getDistinguishedName() : certificate.getSubject().getDisplayName();
    }

    /**
     * @param longText whether to give the long description
     * @return the kind of the certificate: root CA, CA, mandate, system (seal, time stamp, OCSP) or end user, qualified
     *         or not
     */
    public static String getCertificateType(CertificateWrapper certificate, boolean longText) {
        CertificateTypeText text = app.text.security.MessageDialogs.certificateType;
        // Order matters: a CA is reported before the mandate and system checks, so a CA is never
        // called qualified. A self-signed CA counts as a root.
        if (certificate.getBasicConstraints().isCA()) {
            if (certificate.isSelfSigned()) {
                return longText ? text.rootCaLong() : text.rootCaShort();
            }
            return longText ? text.caLong() : text.caShort();
        }
        EidasCertificateInfo eidas = EidasCertificateInfo.of(certificate);
        if (eidas.isMandant()) {
            return longText ? text.mandateLong() : text.mandateShort();
        }
        // Qualified status only picks the qualified or plain text for system and end-user
        // certificates.
        boolean qualified = eidas.isQualified();
        if (isSystemCertificate(certificate)) {
            if (qualified) {
                return longText ? text.systemQualifiedLong() : text.systemQualifiedShort();
            }
            return longText ? text.systemLong() : text.systemShort();
        }
        if (qualified) {
            return longText ? text.endUserQualifiedLong() : text.endUserQualifiedShort();
        }
        return longText ? text.endUserLong() : text.endUserShort();
    }

    /** @return whether the certificate belongs to a system: an e-seal or web QC type, or a time stamp or OCSP key */
    private static boolean isSystemCertificate(CertificateWrapper certificate) {
        List<ASN1ObjectIdentifier> qcTypes = certificate.getExtensions().getQcTypes();
        // The e-seal and web QC types are checked first. A missing extended key usage extension
        // means the certificate is not a system one.
        if (qcTypes.contains(ETSIQCObjectIdentifiers.id_etsi_qct_eseal) || qcTypes.contains(ETSIQCObjectIdentifiers.id_etsi_qct_web)) {
            return true;
        }
        ExtendedKeyUsage usage = certificate.getExtensions().getExtendedKeyUsage();
        return usage != null && (usage.hasKeyPurposeId(KeyPurposeId.id_kp_timeStamping)
                || usage.hasKeyPurposeId(KeyPurposeId.id_kp_OCSPSigning));
    }

    // ---- validity

    /** @return whether the certificate is within its validity period now */
    public static boolean isValid(CertificateWrapper certificate) {
        // null counts as not valid. Otherwise the result is the certificate's verification
        // outcome.
        return certificate != null && certificate.getVerification().isVerified();
    }

    /** @return whether the certificate is within its validity period now */
    public static boolean isValidStatus(CertificateWrapper certificate) {
        return isValid(certificate);
    }

    /**
     * Refuses a certificate that is not within its validity period and announces one that expires soon.
     */
    public static void checkValidity(Component parent, CertificateInfo certificate) throws QSignUserException {
        CertificateWrapper status = certificate.getStatus();
        if (!isValid(status)) {
            throw new QSignUserException(String.format(StringRegistry.error.certificateInvalid(),
                    ParentWindows.formatDate(status == null ? certificate.getExpiryDate() : status.getNotAfter().getDate())));
        }
        Date expiry = status.getNotAfter().getDate();
        // Warns only when less than 30 days remain: 29 days gives a warning, exactly 30 does not.
        // The warning does not stop the caller, because the method returns normally.
        if (expiry.getTime() - System.currentTimeMillis() < EXPIRY_WARNING_MILLIS) {
            MessageDialogs.showWarning(parent, String.format(StringRegistry.info.getCertificateWillBeExpiredSoon(),
                    ParentWindows.formatDate(expiry)));
        }
    }

    /**
     * Tells the user when the certificate is not a qualified certificate (the signature will not be a qualified one).
     */
    public static void checkQualified(Component parent, CertificateInfo certificate) {
        CertificateWrapper status = certificate.getStatus();
        // A missing status gives no warning.
        if (status != null && !EidasCertificateInfo.of(status).isQualified()) {
            MessageDialogs.showWarning(parent, getCertificateType(status, true));
        }
    }
}
