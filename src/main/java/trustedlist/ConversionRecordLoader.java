/*
 * Version-update step that imports two bundled trusted-list zip packages through
 * AppStartup.importTrustedList, one after the other in the listed order.
 */
package trustedlist;

import com.brisarex.qsign.app.utils.AppStartup;
import com.brisarex.qsign.projectversions.updates.VersionUpdate;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class ConversionRecordLoader implements VersionUpdate {

    private static final XLogger logger = XLoggerFactory.getXLogger(ConversionRecordLoader.class);

    @Override
    public void execute() {
        logger.entry();
        registerConversionRecords();
        logger.exit();
    }

    private void registerConversionRecords() {
        // Nothing here catches exceptions, so if the first import throws, the second is never
        // attempted.
        AppStartup.importTrustedList("50349287.ConversionRecordOfElectronicDocumentToPaper.sk.zip");
        AppStartup.importTrustedList("50349287.ConversionRecordOfPaperToElectronicDocument.sk.zip");
    }
}
