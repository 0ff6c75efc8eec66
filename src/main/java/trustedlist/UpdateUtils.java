/*
 * Static helpers shared by the update steps. They install the commercial PDF component for paid
 * licenses and add, remove or move signature policies. They also reset XSLT transform types, load
 * the bundled default user preferences and replace trusted-list certificate digests. Each policy
 * helper builds its own SignPoliciesOrderModel, and policy import only logs failures, while the
 * database and settings helpers rethrow them wrapped.
 */
package trustedlist;

import com.brisarex.common.IcePdfInstaller;
import com.brisarex.common.QSignPaths;
import com.brisarex.downloads.qsignservice.schemas.servicesettings.DataDigest;
import com.brisarex.downloads.qsignservice.schemas.servicesettings.TrustedListRunEntitySettings;
import com.brisarex.qsign.app.settings.generated.UserPreferences;
import com.brisarex.qsign.app.settings.interfaces.SignaturePolicySettingsInterface;
import com.brisarex.qsign.app.utils.ApplicationContext;
import com.brisarex.qsign.app.utils.LicenseUtils;
import com.brisarex.qsign.projectversions.updates.UpdateFailedException;
import com.brisarex.qsign.qsigncommons.exceptions.QSignRuntimeException;
import com.brisarex.qsign.qsigncommons.resource.QResources;
import com.brisarex.qsign.xml.XmlTransformer;
import com.brisarex.qsign.xml.serialization.Deserializer;

import java.io.File;
import java.util.List;

import javax.persistence.EntityManager;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;
import org.sourceforge.migbase64.Base64;

import app.database.CertificateStore;
import app.settings.forms.SignPoliciesOrderModel;
import app.settings.forms.SignPolicyItem;
import app.settings2.QSignSettingsStore;

public class UpdateUtils {
    private static final XLogger logger = XLoggerFactory.getXLogger(UpdateUtils.class);

    public static void initCommercialIcePdf() {
        // Without a paid license nothing happens; a failed install is only logged as a warning,
        // never thrown.
        if (LicenseUtils.hasPaidLicense()) {
            IcePdfInstaller.installCommercialVersion();
            if (!IcePdfInstaller.isSupported()) {
                logger.warn("Komercnu verziu IcePDF sa nepodarilo inicializovat!");
            }
        }
    }

    public static void importPolicy(String policyFile) {
        importPolicyAt(policyFile, 0);
    }

    public static void importPolicyAt(String policyFile, int index) {
        logger.entry();

        final SignPoliciesOrderModel orderModel = new SignPoliciesOrderModel();

        try {
            // Reads the policy bytes from bundled resources and inserts them at index. A missing
            // resource or a bad policy is logged as a warning and skipped, so the caller carries
            // on.
            orderModel.insert(index, SignPolicyItem.createFromBytes(QResources.resourceAsBytesUnchecked(policyFile)));
        } catch (Exception ex) {
            logger.warn(String.format("Error while importing policy: %s", policyFile), ex);
        }
        logger.exit();
    }

    public static void removePolicy(final String name) {
        logger.entry();

        final SignPoliciesOrderModel orderModel = new SignPoliciesOrderModel();
        final List<SignaturePolicySettingsInterface> policies = orderModel.getItems();
        int foundIndex = -1;
        for (int i = 0; i < policies.size(); i++) {
            final SignaturePolicySettingsInterface policy = policies.get(i);
            // Substring match on the file name; only the first match is removed, and with no match
            // the list is left unchanged.
            if (policy.getFileName().contains(name)) {
                foundIndex = i;
                break;
            }
        }
        if (foundIndex >= 0) {
            orderModel.removeAt(new int[]{foundIndex});
        }
    }

    public static void replacePolicy(final String name, final int index) {
        logger.entry();

        final SignPoliciesOrderModel orderModel = new SignPoliciesOrderModel();
        final List<SignaturePolicySettingsInterface> policies = orderModel.getItems();
        int foundIndex = -1;
        for (int i = 0; i < policies.size(); i++) {
            final SignaturePolicySettingsInterface policy = policies.get(i);
            if (policy.getFileName().contains(name)) {
                foundIndex = i;
                break;
            }
        }

        // A missing policy is imported from security/policies/ plus the same name, so name must
        // work both as a file-name fragment and as the resource file name.
        if (foundIndex == -1) {
            importPolicyAt("security/policies/" + name, index);
        } else {
            // Remove then insert means index counts positions after removal. With items A, B, C,
            // replacing C at 0 finds index 2, leaves A, B and gives C, A, B.
            final SignaturePolicySettingsInterface policy = orderModel.get(foundIndex);
            orderModel.removeAt(new int[]{foundIndex});
            orderModel.insert(index, policy);
        }

        logger.exit();
    }

    public static void resetHtmlTransforms() throws UpdateFailedException {
        CertificateStore certificateStore = ApplicationContext.signerHolder.getSigner();
        try {
            final EntityManager em = certificateStore.transaction.getEntityManager();
            certificateStore.transaction.getEntityManager();
            // ILIKE matches uri case-insensitively, with % spanning any text between the fixed
            // prefix and the xslt ending.
            em.createNativeQuery("UPDATE Xslt SET transformType='HTML' WHERE uri ILIKE 'http://eformulare.justice.sk/schemasAndTransformations%xslt'").executeUpdate();
            certificateStore.transaction.commit();
            // Evicting the second-level cache after commit stops cached Xslt entities from still
            // showing the old transformType.
            em.getEntityManagerFactory().getCache().evictAll();
        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
            certificateStore.transaction.rollback();
            throw new UpdateFailedException(UpdateUtils.class, ex);
        }
    }

    public static UserPreferences loadUserPreferences() {
        try {
            // Keeps only the file name of the user preferences path and reads it from the bundled
            // settings folder. For example, a path ending in prefs.xml reads settings/prefs.xml.
            final byte[] userPreferencesBytes = QResources.resourceAsBytes("settings/" + new File(QSignPaths.userPreferencesPath).getName());
            return (UserPreferences) Deserializer.unmarshalXml(UserPreferences.class, XmlTransformer.convertToSourceStream(userPreferencesBytes), "jaxb");
        } catch (Exception ex) {
            throw new QSignRuntimeException(ex);
        }
    }

    public static void replaceTrustedCertificates(final List<String> thumbprintsBase64Encoded) {
        try {
            final QSignSettingsStore settingsStore = new QSignSettingsStore();
            final TrustedListRunEntitySettings trustedListRunEntitySettings = settingsStore.loadSettings().getTrustedListRunEntitySettings();
            // A null digest list skips the replacement, but save still runs. Otherwise each string
            // is Base64-decoded and added as a SHA256 digest in input order.
            if (trustedListRunEntitySettings.getEuTrustedCertificateOjeu() != null) {
                trustedListRunEntitySettings.getEuTrustedCertificateOjeu().clear();
                thumbprintsBase64Encoded.stream().map(s -> new DataDigest("SHA256", Base64.decode(s))).forEach(d -> trustedListRunEntitySettings.getEuTrustedCertificateOjeu().add(d));
            }
            settingsStore.save();
        } catch (Exception ex) {
            // Failures from loading, decoding or saving are all rethrown as an unchecked
            // RuntimeException.
            throw new RuntimeException(ex);
        }
    }
}
