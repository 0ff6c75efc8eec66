/*
 * Version-update step that imports four bundled trusted-list zip packages through
 * AppStartup.importTrustedList, in the listed order, with trace logging around the batch.
 */
package trustedlist;

import com.brisarex.qsign.app.utils.AppStartup;
import com.brisarex.qsign.projectversions.updates.VersionUpdate;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class RegistryPackageLoader implements VersionUpdate {

    private static final XLogger logger = XLoggerFactory.getXLogger(RegistryPackageLoader.class);

    @Override
    public void execute() {
        logger.entry();
        loadRegistryPackages();
        logger.exit();
    }

    private void loadRegistryPackages() {
        // Nothing here catches exceptions, so if one import throws, the packages listed after it
        // are not imported.
        AppStartup.importTrustedList("42156424.UradnyList.sk.zip");
        AppStartup.importTrustedList("42156424.UradnyListDoVlastnychRuk.sk.zip");
        AppStartup.importTrustedList("42156424.RozhodnutieDoVlastnychRuk.sk.zip");
        AppStartup.importTrustedList("42156424.RozhodnutieOpakovaneListinneDorucenie.sk.zip");
    }
}
