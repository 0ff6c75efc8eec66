/*
 * Version-update step that imports one bundled form trusted-list file (.qtf) through
 * AppStartup.importTrustedList, with entry and exit trace logging around the call.
 */
package trustedlist;

import com.brisarex.qsign.app.utils.AppStartup;
import com.brisarex.qsign.projectversions.updates.VersionUpdate;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class OrsrFormLoader implements VersionUpdate {

    private static final XLogger logger = XLoggerFactory.getXLogger(OrsrFormLoader.class);

    @Override
    public void execute() {
        logger.entry();
        loadOrsrForms();
        logger.exit();
    }

    private static void loadOrsrForms() {
        AppStartup.importTrustedList("formulare_orsr_2020_08_21.qtf");
    }
}
