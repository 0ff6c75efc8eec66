/*
 * A version-update step that asks AppStartup to import seven bundled trusted-list packages by file
 * name, one call after another, logging entry and exit.
 */
package trustedlist;

import com.brisarex.qsign.app.utils.AppStartup;
import com.brisarex.qsign.projectversions.updates.VersionUpdate;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Imports the trusted lists of the general agenda forms and of the delivery report.
 */
public class TrustedListLoader implements VersionUpdate {

    private static final XLogger logger = XLoggerFactory.getXLogger(TrustedListLoader.class);

    @Override
    public void execute() {
        logger.entry();
        loadGeneralAgendaPackages();
        logger.exit();
    }

    private void loadGeneralAgendaPackages() {
        // The imports run in sequence and nothing here catches an exception, so a failure in one
        // stops the rest.
        AppStartup.importTrustedList("App.GeneralAgenda.zip");
        AppStartup.importTrustedList("App.GeneralAgendaAnonymous.zip");
        AppStartup.importTrustedList("Doc.GeneralAgenda.zip");
        AppStartup.importTrustedList("Doc.GeneralAgendaFiction.zip");
        AppStartup.importTrustedList("Doc.GeneralAgendaReport.zip");
        AppStartup.importTrustedList("Notify.GeneralAgenda.zip");
        AppStartup.importTrustedList("ED.DeliveryReport.1.9.zip");
    }
}
