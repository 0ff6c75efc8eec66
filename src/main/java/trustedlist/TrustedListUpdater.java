/*
 * A version-update step that imports one trusted-list file through AppStartup, logging entry and
 * exit.
 */
package trustedlist;

import com.brisarex.qsign.app.utils.AppStartup;
import com.brisarex.qsign.projectversions.updates.VersionUpdate;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Imports the trusted list of the commercial register (ORSR) forms of 28 November 2016.
 */
public class TrustedListUpdater implements VersionUpdate {

    private static final XLogger logger = XLoggerFactory.getXLogger(TrustedListUpdater.class);

    @Override
    public void execute() {
        logger.entry();
        loadOrsrForms();
        logger.exit();
    }

    private static void loadOrsrForms() {
        // Unlike the zip packages imported by the other loader, this list is a .qtf file.
        AppStartup.importTrustedList("formulare_orsr_2016_11_28.qtf");
    }
}
