/*
 * Runs the paid-license PDF setup from UpdateUtils, then imports four conversion-record packages
 * through AppStartup.importTrustedList: a scanned and a printed variant for each of two numeric
 * prefixes.
 */
package trustedlist;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

import com.brisarex.qsign.app.utils.AppStartup;
import com.brisarex.qsign.projectversions.updates.VersionUpdate;

public class ClearConversionRecordsUpdate implements VersionUpdate {
    private static final XLogger logger = XLoggerFactory.getXLogger(ClearConversionRecordsUpdate.class);

    @Override
    public void execute() {
        logger.entry();
        // With no paid license this does nothing and the imports below still run.
        UpdateUtils.initCommercialIcePdf();
        clearConversionRecords();
        logger.exit();
    }

    private void clearConversionRecords() {
        AppStartup.importTrustedList("00151742.ConversionRecordForScannedDocument.sk.zip");
        AppStartup.importTrustedList("00151742.ConversionRecordForPrintedDocument.sk.zip");
        AppStartup.importTrustedList("50349287.ConversionRecordForScannedDocument.sk.zip");
        AppStartup.importTrustedList("50349287.ConversionRecordForPrintedDocument.sk.zip");
    }
}
