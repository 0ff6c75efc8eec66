/*
 * Prepares the application's local state on first start and drives the startup checks and
 * activation. initializeApp clears the config and database folders, recreates them from bundled
 * default settings, and then imports bundled certificates, signature policies and form archives
 * from classpath resources. If any of these steps fails, it deletes the folders again.
 * runStartupWizards then checks network access, whether GS is installed and the license state, and
 * opens the matching wizard for each. On Windows it can also store a chosen certificate as the
 * default. The activation methods contact the activation service, show the viewer note on success
 * and shut the application down.
 */
package com.brisarex.qsign.app.utils;

import com.brisarex.common.IcePdfInstaller;
import com.brisarex.common.QSignPaths;
import com.brisarex.common.osutils.LinuxCommands;
import com.brisarex.common.osutils.MacOsUtils;
import com.brisarex.common.osutils.OsFolders;
import com.brisarex.components.CustomPinDialog;
import com.brisarex.components.actionspanel.ActionsPanel;
import com.brisarex.qsign.app.choosers.WinCertChooser;
import com.brisarex.qsign.app.implementations.models.CertificateListModel;
import com.brisarex.qsign.app.implementations.models.CertificateModel;
import com.brisarex.qsign.app.implementations.models.CertificateModel2;
import com.brisarex.qsign.app.implementations.views.wizard.ActivationWizardPanel_step1;
import com.brisarex.qsign.app.implementations.views.wizard.GsWizardPanel_step1;
import com.brisarex.qsign.app.implementations.views.wizard.ProxyWizardPanel_step1;
import com.brisarex.qsign.app.interfaces.models.CertificateForSignModelInterface;
import com.brisarex.qsign.app.settings.generated.DefaultCertificateXsdModel;
import com.brisarex.qsign.database.entity.Certificate;
import com.brisarex.qsign.qsigncommons.exceptions.QSignRuntimeException;
import com.brisarex.qsign.qsigncommons.exceptions.QSignUserException;
import com.brisarex.qsign.qsigncommons.exceptions.QSignWebServiceUserException;
import com.brisarex.qsign.qsigncommons.file.QFiles;
import com.brisarex.qsign.qsigncommons.osutils.OsUtil;
import com.brisarex.qsign.qsigncommons.resource.QResources;
import com.brisarex.qsign.ui.untrusted.activation.AppActivator;
import com.brisarex.qsign.ui.untrusted.activation.EActivateRetVal;
import com.brisarex.qsign.ui.untrusted.activation.ProductKey;
import com.brisarex.qsign.ui.untrusted.activation.UserFilledParams;
import com.brisarex.qsign.ui.untrusted.activation.exceptions.ProductKeyFormatException;
import com.google.common.base.Optional;
import com.google.common.base.Throwables;

import app.crypto.Password;
import app.database.CertificateStore;
import dbsettings.DbSettings;
import app.document.InMemoryDocument;
import app.enums.SignOperation;
import app.settings.forms.FormArchiveItem;
import app.settings.forms.SignPoliciesOrderModel;
import app.settings.forms.SignPolicyItem;
import app.resources.application.StringRegistry;
import trustedlist.UpdateUtils;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Paths;
import java.util.LinkedList;
import java.util.List;

import javax.xml.ws.WebServiceException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

@SuppressWarnings("nls")
public class AppStartup {
    /**
     * Shared by all static methods; most of them bracket their work with entry and exit traces.
     */
    private final static XLogger log = XLoggerFactory.getXLogger(AppStartup.class);

    /**
     * Collects the classpath resource paths of the bundled certificates and hands the whole list
     * to CertUtils.importCertificateResources in a single call. How a missing or unreadable
     * resource is handled is decided by that method, not here.
     */
    private static void importCertificates() {
        log.entry();

        List<String> certificates = new LinkedList<>();

        certificates.add("security/certificates/kca_nbu_sr_3.cer");
        certificates.add("security/certificates/svk_eid_aca.cer");
        certificates.add("security/certificates/ca_disig.cer");
        certificates.add("security/certificates/camosr2.cer");
        certificates.add("security/certificates/ica_qca.cer");
        certificates.add("security/certificates/psca3.cer");
        certificates.add("security/certificates/snca2_der.cer");
        certificates.add("security/certificates/ica_20151105_der.cer");
        certificates.add("security/certificates/TSA-TSU4_2015.der");
        certificates.add("security/certificates/disig_20160614_der.cer");
        certificates.add("security/certificates/snca3_kca_nbu_sr_3.cer");
        certificates.add("security/certificates/qca4.der");
        certificates.add("security/certificates/svkeidaca2.der");
        certificates.add("security/certificates/I_CA_Root_CA_RSA.cer");
        certificates.add("security/certificates/I_CA_TSACA_RSA 05_2017.cer");
        certificates.add("security/certificates/psca_ca2.der");
        certificates.add("security/certificates/snca4.cer");
        certificates.add("security/certificates/brisarex_QSCA.cer");
        certificates.add("security/certificates/brisarex_TSA_20271108.cer");

        CertUtils.importCertificateResources(certificates);
        log.exit();
    }

    /**
     * Reads and parses each bundled policy file in list order and adds it to a newly created
     * SignPoliciesOrderModel.
     */
    private static void importSignaturePolicies() {
        log.entry();

        List<String> policies = new LinkedList<>();
        policies.add("security/policies/20210330000000zsignaturepolicy.der");
        policies.add("security/policies/20210330000000zsignaturepolicy-old.der");
        policies.add("security/policies/20161002000000zsignaturepolicy.der");
        policies.add("security/policies/20131203000000zsignaturepolicy.der");
        policies.add("security/policies/20050814010100ZSignaturePolicy.der");
        policies.add("security/policies/20050814010100ZSignaturePolicy1.der");
        policies.add("security/policies/20050814010100ZSignaturePolicy2.der");
        policies.add("security/policies/20050814010100ZSignaturePolicy3.der");
        policies.add("security/policies/20050814010100ZSignaturePolicy4.der");
        policies.add("security/policies/20060320010100ZSignaturePolicy.der");
        policies.add("security/policies/20071201010100ZSignaturePolicy.der");
        policies.add("security/policies/20081231230000ZSignaturePolicy.der");
        policies.add("security/policies/20091210000000ZSignaturePolicy.der");
        policies.add("security/policies/20100201000000zsignaturepolicy.der");
        policies.add("security/policies/20100218000000zsignaturepolicy.der");
        policies.add("security/policies/20100823000000zsignaturepolicy.der");
        policies.add("security/policies/20101201000000zsignaturepolicy.der");

        final SignPoliciesOrderModel policiesOrderModel = new SignPoliciesOrderModel();
        policies.forEach(s -> {
            try {
                // Reads the resource without a checked exception, so a missing path surfaces as a
                // runtime exception that the catch below handles.
                byte[] policiesBytes = QResources.resourceAsBytesUnchecked(s);

                policiesOrderModel.add(SignPolicyItem.createFromBytes(policiesBytes));
            } catch (Exception e) {
                log.warn(String.format("Error while importing policy: %s", s), e);
            }
        });

        log.exit();
    }

    /**
     * Passes each bare file name to importTrustedList, which resolves it under
     * security/trustedlist/. There is no catch per item, so the first failing import stops the
     * rest and the exception reaches the caller. From initializeApp, that failure leads to the
     * folders being deleted.
     */
    public static void importTrustedLists() {
        log.entry();

        importTrustedList("formulare_orsr_2016_11_28.qtf");
        importTrustedList("formulare_orsr_2017_08_21.qtf");
        importTrustedList("formulare_orsr_2020_08_21.qtf");

        importTrustedList("App.GeneralAgenda.zip");
        importTrustedList("App.GeneralAgendaAnonymous.zip");
        importTrustedList("Doc.GeneralAgenda.zip");
        importTrustedList("Doc.GeneralAgendaFiction.zip");
        importTrustedList("Doc.GeneralAgendaReport.zip");
        importTrustedList("Notify.GeneralAgenda.zip");

        importTrustedList("ED.DeliveryReport.1.9.zip");

        // Exekucie
        importTrustedList("00166073.MSSR_Poverenie_pre_exekutora.sk_1_0.zip");
        importTrustedList("00166073.MSSR_Poverenie_pre_exekutora.sk_1_2.zip");
        importTrustedList("00166073.MSSR_Poverenie_pre_exekutora.sk_1_3.zip");
        importTrustedList("00166073.MSSR_Poverenie_pre_exekutora.sk_1_4.zip");

        importTrustedList("00166073.RESS_CEEx_infra_sprava_o_chybe.sk_1_0.zip");
        importTrustedList("00166073.RESS_CEEx_infra_sprava_o_chybe.sk_1_1.zip");
        importTrustedList("00166073.RESS_CEEx_pouzivatel_hlasi_chybu.sk_1_0.zip");
        importTrustedList("00166073.RESS_CEEx_pouzivatel_hlasi_chybu.sk_1_1.zip");
        importTrustedList("00166073.RESS_CEEx_vypis.sk_1_0.zip");
        importTrustedList("00166073.RESS_CEEx_vypis.sk_1_2.zip");
        importTrustedList("00166073.RESS_CEEx_vypis.sk_1_3.zip");
        importTrustedList("00166073.RESS_CEEx_ziadost_o_vypis.sk_1_0.zip");
        importTrustedList("00166073.RESS_CEEx_ziadost_o_vypis.sk_1_1.zip");

        importTrustedList("00166073.RESS_Exekucne_konanie_Navrh_na_vykonanie_exekucie.sk_1_5.zip");
        importTrustedList("00166073.RESS_Exekucne_konanie_Navrh_na_vykonanie_exekucie.sk_1_6.zip");
        importTrustedList("00166073.RESS_Exekucne_konanie_Oprava_vad_Navrh_na_vykonanie_exekucie.sk_1_0.zip");
        importTrustedList("00166073.RESS_Exekucne_konanie_Oprava_vad_Navrh_na_vykonanie_exekucie.sk_1_2.zip");
        importTrustedList("00166073.RESS_Exekucne_konanie_Opravny_vykaz_exekutora_vymozene_plnenie.sk_1_0.zip");
        importTrustedList("00166073.RESS_Exekucne_konanie_Podanie_k_spisovej_znacke.sk_1_5.zip");
        importTrustedList("00166073.RESS_Exekucne_konanie_Vykaz_exekutora_vymozene_plnenie.sk_1_2.zip");

        // KONVERZIE
        importTrustedList("00151742.ConversionRecordForScannedDocument.sk.zip");
        importTrustedList("00151742.ConversionRecordForPrintedDocument.sk.zip");

        importTrustedList("50349287.ConversionRecordForScannedDocument.sk.zip");
        importTrustedList("50349287.ConversionRecordForPrintedDocument.sk.zip");
        importTrustedList("50349287.ConversionRecordOfElectronicDocumentToPaper.sk.zip");
        importTrustedList("50349287.ConversionRecordOfPaperToElectronicDocument.sk.zip");

        // Urady
        importTrustedList("42156424.UradnyList.sk.zip");
        importTrustedList("42156424.UradnyListDoVlastnychRuk.sk.zip");
        importTrustedList("42156424.RozhodnutieDoVlastnychRuk.sk.zip");
        importTrustedList("42156424.RozhodnutieOpakovaneListinneDorucenie.sk.zip");

        // Runs once, after the whole batch, and only if every import above completed without
        // throwing.
        UpdateUtils.resetHtmlTransforms();

        log.exit();
    }

    /**
     * Wraps the resource bytes in an InMemoryDocument named with the bare file name, adds it to a
     * new FormArchiveItem and processes it. For example, "Doc.GeneralAgenda.zip" is read from
     * "security/trustedlist/Doc.GeneralAgenda.zip". Each call builds its own item, so no state
     * carries over between calls.
     */
    public static void importTrustedList(String trustedList) {
        log.entry(trustedList);

        FormArchiveItem item = new FormArchiveItem();
        item.addDocument(new InMemoryDocument(trustedList, QResources.resourceAsBytesUnchecked("security/trustedlist/" + trustedList)));
        item.process();

        log.exit();
    }

    /**
     * Importuje vsetky potrebne data (certifikaty, podpisove politiky a trusted listy)
     */
    public static void importAllData() {
        // Runs the three imports in sequence; an exception from any of them skips the ones after
        // it.
        importCertificates();
        importSignaturePolicies();
        importTrustedLists();
    }

    /**
     * Metoda overi dostupnost nastavenia pripojenia na internet.
     */
    public static boolean isInternetAvailable() {
        // Try-with-resources closes the socket on every path. A connect that does not finish
        // within 4000 ms throws SocketTimeoutException, an IOException, so a timeout, an
        // unresolvable host or a refused connection all return false after logging.
        try (final Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("www.google.com", 80), 4000);
            return socket.isConnected();
        } catch (final IOException e) {
            log.error(e.getMessage(), e);
            return false;
        }
    }

    /**
     * Metoda overi, ze proxy existuje a robi.
     */
    public static boolean isReachableThroughProxy(Proxy proxy) {
        // Returns true only if the request through the given proxy opens and its response stream
        // can be obtained. Any exception, including a malformed URL or a timeout, is logged and
        // returns false.
        try {
            final URL url = new URL("http://www.proxycheck.example/javadetails/java-0085.html");

            final URLConnection urlConnection = url.openConnection(proxy);

            // The timeout covers connecting only; no read timeout is set on the connection.
            urlConnection.setConnectTimeout(4000);
            urlConnection.connect();
            // Obtaining the input stream sends the request and reads the response. For HTTP
            // connections an error status makes this throw an IOException, so a proxy that answers
            // with an error also counts as unreachable.
            urlConnection.getInputStream().close();

            return true;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return false;
        }
    }

    /**
     * Removes the config and database folders recursively. initializeApp calls this both before
     * setup and after a failed setup.
     */
    public static void deleteTempFolders() {
        log.entry();
        QFiles.deleteRecursive(QSignPaths.configFolder);
        QFiles.deleteRecursive(QSignPaths.databaseFolder);
        log.exit();
    }

    /**
     * Creates the config folder before the settings files are copied. Each file is copied only
     * when it is absent, so files that already exist are kept. The database settings come last and
     * follow the same rule.
     */
    public static void createFolders() {
        log.entry();
        QFiles.createFolderIfNeeded(QSignPaths.configFolder);
        copySettingsFileIfMissing(QSignPaths.userPreferencesPath);
        copySettingsFileIfMissing(QSignPaths.serviceSettingsPath);
        copySettingsFileIfMissing(QSignPaths.trustedRecordsPath);

        initDefaultSettings();

        log.exit();
    }

    /**
     * The bundled default is found by the target's file name alone. A target path ending in
     * "/prefs.xml" would be filled from the resource "settings/prefs.xml".
     */
    private static void copySettingsFileIfMissing(String path) {
        File file = new File(path);
        if (file.exists())
            return;

        String defaultUserPref = "settings/" + new File(path).getName();

        try {
            QFiles.saveByteData_unchecked(QResources.resourceAsBytes(defaultUserPref), path);
        } catch (IOException e) {
            throw Throwables.propagate(e);
        }
    }

    /**
     * Creates the default database settings only when no file exists at databaseSettingsPath, so
     * existing settings are never overwritten.
     */
    private static void initDefaultSettings() {
        File file = new File(QSignPaths.databaseSettingsPath);
        if (file.exists())
            return;

        DbSettings dbSettings = new DbSettings();
        dbSettings.createDefaultSettings();
    }

    /**
     * Activates the product through the web service at the activation URL from the user
     * preferences. On success it shows a notice and shuts the application down; on failure it
     * throws an exception carrying a user message.
     */
    public static void activateWithProductKey(String productKey) {
        log.entry();
        String serverUrl = SettingsProvider.getUserPreferences().getActivationUrl();

        try {
            AppActivator activator = new AppActivator(QSignPaths.licenseKeyPath);

            // On Linux and macOS the license file is created before the service call. Cancelling
            // the administrator password prompt throws a RuntimeException, and activation is not
            // attempted.
            if (OsUtil.isLinux() || OsUtil.isMac()) {
                createLicenseFile();
            }

            // The user parameters carry four empty strings and the parsed key.
            // ProductKey.fromString can throw ProductKeyFormatException, which the first catch
            // turns into the invalid product key message.
            EActivateRetVal retVal = activator.activateThroughWebService(
                    serverUrl,
                    null,
                    new UserFilledParams("", "", "", "", ProductKey.fromString(productKey)));

            if (EActivateRetVal.OK.equals(retVal)) {


                // The note shown to the user depends on whether installCommercialVersion returns
                // true.
                String additionalText = IcePdfInstaller.installCommercialVersion() ? StringRegistry.activation.commercialViewerNote() : StringRegistry.activation.standardViewerNote();

                MessageDialogs.showNotice(null, StringRegistry.activation.activationSuccessful(), Optional.of(additionalText));
                ApplicationExit.shutdownNormally();
                log.exit();
            } else {
                // Maps each known failure code to an exception with a user message. Any other
                // value reaches default, and the method returns without a message.
                switch (retVal) {
                    case CANNOT_PARSE_REGISTRATION_CODE:
                    case INVALID_PRODUCT_KEY:
                        throw new QSignUserException(StringRegistry.error.invalidProductKey());
                    case PRODUCT_KEY_ALREADY_USED:
                        throw new QSignUserException(StringRegistry.error.productKeyAlreadyUsed());
                    case SERVER_ERROR:
                        throw new QSignWebServiceUserException(StringRegistry.error.activationServerError(), "Server url: " + serverUrl);
                    case UNKNOWN_ERROR:
                        throw new QSignRuntimeException(retVal.toString());
                    default:
                        break;
                }
            }

        } catch (ProductKeyFormatException e) {
            log.error(e.getMessage(), e);
            throw new QSignUserException(StringRegistry.error.invalidProductKey());
        } catch (WebServiceException e) {
            log.error(e.getMessage(), e);
            throw new QSignWebServiceUserException(StringRegistry.error.activationServerError(), "Server url: " + serverUrl);
        } catch (Exception e) {
            Throwables.propagate(e);
        }
    }

    /**
     * Does nothing if the license file exists; otherwise it creates the parent folders and an
     * empty file.
     */
    private static void createLicenseFile() throws Exception {
        File file = new File(QSignPaths.licenseKeyPath);
        if (file.exists())
            return;

        try {
            // The result of mkdirs is not checked. If it fails, createNewFile throws an
            // IOException and the privileged path below takes over.
            if (!file.getParentFile().exists())
                file.getParentFile().mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            // On Linux the user is asked for the administrator password; macOS delegates to
            // MacOsUtils. On any other system the IOException is dropped without being reported.
            if (OsUtil.isLinux()) {
                Optional<Password> pwd = CustomPinDialog.showDialog(null, "Prosím zadajte administrátorské heslo");
                if (!pwd.isPresent())
                    throw new RuntimeException("Nepodarilo sa uložiť licenčný súbor. " + e.getMessage());

                // Revealed is closed by try-with-resources once the three privileged commands have
                // run or one of them has thrown. The commands create the folders, the file, and
                // set mode 777, in that order.
                try (Password.Revealed revealed = pwd.get().reveal()) {
                    LinuxCommands.Privileged.mkdirs(file.getParent(),revealed.getChars());
                    LinuxCommands.Privileged.touch(file.getAbsolutePath(),revealed.getChars());
                    LinuxCommands.Privileged.chmod("777", file.getAbsolutePath(),revealed.getChars());
                }
            } else if (OsUtil.isMac()) {
                MacOsUtils.createFileAsAdmin(file);
            }
        }
    }

    /**
     * Completes activation from the e-mail code using the registration form file. Success shows
     * the same viewer note and then calls shutdownNormally; log.exit is reached only if that call
     * returns. Any exception is rethrown through Throwables.propagate.
     */
    public static void activateWithEmailCode(String email) {
        log.entry();

        try {
            AppActivator activator = new AppActivator(QSignPaths.licenseKeyPath);

            activator.activateAfterEmailActivationCode(email, QSignPaths.registrationFormPath);

            String additionalText = IcePdfInstaller.installCommercialVersion() ? StringRegistry.activation.commercialViewerNote() : StringRegistry.activation.standardViewerNote();

            MessageDialogs.showNotice(null, StringRegistry.activation.activationSuccessful(), Optional.of(additionalText));

            ApplicationExit.shutdownNormally();
        } catch (Exception e) {
            Throwables.propagate(e);
        }
        log.exit();
    }

    private static boolean isOnline() {
        return isInternetAvailable();
    }

    /**
     * Treated as ready only when OsFolders reports GS as installed.
     */
    private static boolean isSystemReady() {
        return OsFolders.getInstance().isGsInstalled();
    }

    /**
     * Valid when the license supports either DOCUMENT_SIGN or BATCH_SIGN.
     */
    private static boolean isLicenseValid() {
        return LicenseUtils.supportsEdition(SignOperation.DOCUMENT_SIGN) || LicenseUtils.supportsEdition(SignOperation.BATCH_SIGN);
    }

    /**
     * Deleting first means every attempt starts from empty config and database folders.
     */
    public static void initializeApp() {
        deleteTempFolders();

        try {
            createFolders();
            importAllData();
        } catch (Throwable e) {
            log.error("chyba pri inicializácii qsignu pri prvom spustení",e);
            deleteTempFolders();
            // Rethrowing a Throwable compiles here because the try block throws only unchecked
            // exceptions, which lets the compiler narrow the rethrown type.
            throw e;
        }

        /* icepdf create default folder */
        QFiles.createFolderIfNeeded(Paths.get(QSignPaths.userHomeFolder, ".icesoft", "icepdf-viewer").toString());
    }

    /**
     * The checks run in order, each one independent of the others: the proxy wizard when offline,
     * the GS wizard when GS is missing and the machine is online, and the activation wizard when
     * the license is not valid.
     */
    public static void runStartupWizards() {
        log.entry();

        if (!isOnline())
            new ProxyWizardPanel_step1(new ActionsPanel()).showWindow();

        // isOnline opens a new socket probe each time it is called, so this call can add up to
        // another four seconds.
        if (!isSystemReady() && isOnline())
            new GsWizardPanel_step1(new ActionsPanel()).showWindow();

        if (!isLicenseValid())
            new ActivationWizardPanel_step1(new ActionsPanel()).showWindow();

        // Runs only on Windows for a licensed installation. A failure while reading the Windows
        // store is logged and treated the same as no certificate being chosen.
        if (OsUtil.isWindows() && !LicenseUtils.isUnlicensed()) {
            Optional<CertificateForSignModelInterface> optionalCertificate;
            try {
                optionalCertificate = WinCertChooser.chooseCertificate(null);
            } catch (Exception e) {
                log.warn("Chyba pocas ziskavania certifikatov z windows store. Okno na vyber certifikatu nebude zobrazene.", e);
                optionalCertificate = Optional.absent();
            }

            if (optionalCertificate.isPresent()) {

                //certifikat co DB to dostavam by mal byt qsign certifikat.
                try (CertificateStore certificateStore = CertificateStore.create()) {
                    // The store is searched with the value from getStatus(). If nothing matches,
                    // the certificate is added with a false flag. Either way, the chosen model is
                    // then rebuilt from the stored entity.
                    Certificate qsignCertificate = certificateStore.findCertificate(optionalCertificate.get().getCertificate().getStatus());
                    if (qsignCertificate == null)
                        qsignCertificate = certificateStore.addCertificate(optionalCertificate.get().getCertificate().getStatus(), false);

                    optionalCertificate.get().setCertificate(CertificateModel.fromEntity(qsignCertificate));
                } catch (Exception e) {
                    // A failure here is rethrown, and the certificate is not added or saved as the
                    // default.
                    Throwables.propagate(e);
                }

                // After the certificate is added to the list model, it is saved to the preferences
                // as the last selected default, and then disposeUserPreferences is called.
                new CertificateListModel().add(optionalCertificate.get());

                SettingsProvider.getUserPreferences().setLastSelectedDefaultCertificate(CertificateModel2.saveToXsd(optionalCertificate.get(), new DefaultCertificateXsdModel()));
                SettingsProvider.disposeUserPreferences();
            }
        }


        log.exit();
    }
}
