/*
 * A version-update step that hands a fixed list of six certificate resource paths to CertUtils for
 * import, logging entry and exit around the call.
 */
package trustedlist;

import com.brisarex.qsign.app.utils.CertUtils;
import com.brisarex.qsign.projectversions.updates.VersionUpdate;
import com.google.common.collect.ImmutableList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Imports the certificates of the certification authorities that the client ships since version 5.3.
 */
public class ClientUpdater implements VersionUpdate {

    private static final XLogger logger = XLoggerFactory.getXLogger(ClientUpdater.class);

    @Override
    public void execute() {
        logger.entry();
        importCaCertificates();
        logger.exit();
    }

    private void importCaCertificates() {
        // The paths reach the importer in list order. A new certificate is added by adding its
        // path here.
        CertUtils.importCertificates(ImmutableList.of(
                "security/certificates/qca4.der",
                "security/certificates/svkeidaca2.der",
                "security/certificates/I_CA_Root_CA_RSA.cer",
                "security/certificates/I_CA_TSACA_RSA 05_2017.cer",
                "security/certificates/psca_ca2.der",
                "security/certificates/snca4.cer"));
    }
}
