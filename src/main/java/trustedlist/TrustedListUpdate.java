/*
 * Removes the trusted-list link from the certificate database, then rewrites the trusted-list run
 * settings. Those settings get a fixed verify interval, a default source and ordering when blank,
 * and a replaced set of five SHA-256 certificate digests. Each step wraps any failure in
 * UpdateFailedException, which propagates out of execute, so a failed schema change stops the
 * settings step from running.
 */
package trustedlist;

import com.brisarex.downloads.qsignservice.schemas.servicesettings.DataDigest;
import com.brisarex.downloads.qsignservice.schemas.servicesettings.TrustedListRunEntitySettings;
import com.brisarex.qsign.app.utils.ApplicationContext;
import com.brisarex.qsign.projectversions.updates.UpdateFailedException;
import com.brisarex.qsign.projectversions.updates.VersionUpdate;
import com.google.common.collect.ImmutableList;

import java.math.BigInteger;

import javax.persistence.EntityManager;

import org.apache.commons.lang.StringUtils;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;
import org.sourceforge.migbase64.Base64;

import app.database.CertificateStore;
import app.settings2.QSignSettingsStore;

public class TrustedListUpdate implements VersionUpdate {
    private static final XLogger logger = XLoggerFactory.getXLogger(TrustedListUpdate.class);

    @Override
    public void execute() {
        logger.entry();
        dropTrustedListTable();
        configureTrustedList();
        logger.exit();
    }

    private static void dropTrustedListTable() throws UpdateFailedException {
        CertificateStore certificateStore = ApplicationContext.signerHolder.getSigner();
        EntityManager em = certificateStore.transaction.getEntityManager();
        try {
            // Reuses a transaction already open on the shared EntityManager; JPA's begin throws
            // IllegalStateException when one is active.
            if (!em.getTransaction().isActive())
                em.getTransaction().begin();
            // Order matters: the foreign key is dropped before its column, and the column before
            // the TSList table it referenced.
            em.createNativeQuery("ALTER TABLE Certificate DROP CONSTRAINT FK_Certificate_tslist").executeUpdate();
            em.createNativeQuery("ALTER TABLE Certificate DROP COLUMN tslist").executeUpdate();
            em.createNativeQuery("DROP TABLE TSList").executeUpdate();
            certificateStore.transaction.commit();
        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
            // rollback is called on the shared transaction before the cause is rethrown.
            certificateStore.transaction.rollback();
            throw new UpdateFailedException(TrustedListUpdate.class, ex);
        }
    }

    private static void configureTrustedList() throws UpdateFailedException {
        try {
            QSignSettingsStore settingsStore = new QSignSettingsStore();
            final TrustedListRunEntitySettings trustedListRunEntitySettings = settingsStore.loadSettings().getTrustedListRunEntitySettings();
            // 14400 seconds is 4 hours. This value is forced on every run, unlike the two fields
            // below.
            trustedListRunEntitySettings.setVerifyIntervalSec(BigInteger.valueOf(14400));

            // StringUtils.isEmpty treats null and "" alike, so values already set are kept and
            // only missing ones get the defaults.
            if (StringUtils.isEmpty(trustedListRunEntitySettings.getEuTslUrl()))
                trustedListRunEntitySettings.setEuTslUrl("https://ec.europa.eu/information_society/policy/esignature/trusted-list/tl-mp.xml");
            if (StringUtils.isEmpty(trustedListRunEntitySettings.getEuTslOrderByVerify()))
                trustedListRunEntitySettings.setEuTslOrderByVerify("SK,CZ,AT,DE,EE,BE,CY,EL,ES,FI,FR,HR,HU,IE,IT,LT,LU,LV,MT,NL,NO,PL,PT,RO,SE,SI,UK,BG,DK,IS,LI");
            // clear then addAll leaves exactly these five digests, in this order, whatever was
            // stored before.
            trustedListRunEntitySettings.getEuTrustedCertificateOjeu().clear();
            trustedListRunEntitySettings.getEuTrustedCertificateOjeu().addAll(
                    ImmutableList.of(
                            new DataDigest("SHA256", Base64.decode("/+p/DtKb6wdz6jsMRym7+ACmw5C2IZXLJw8SpKpi8oQ=")),
                            new DataDigest("SHA256", Base64.decode("97wNFk3sjzZwmr6F/FcCLzsWhHAKgEw2jTQykASQ38s=")),
                            new DataDigest("SHA256", Base64.decode("VACrcSxBqvDEC1BeJk1UlNivQYD49ilV0WIjsykPl8M=")),
                            new DataDigest("SHA256", Base64.decode("nBo7ZG6vEyOY7zGeQcjn7XJbZNV3JYCuEl1ZwPaEVjA=")),
                            new DataDigest("SHA256", Base64.decode("WaG/KQuBixd61hrEs+bc3dRtptW+lXn4VkrepvLPBz4="))
                    )
            );

            // Writes all the changes above in one save call.
            settingsStore.save();
        } catch (Exception ex) {
            throw new UpdateFailedException(TrustedListUpdate.class, ex);
        }
    }
}
