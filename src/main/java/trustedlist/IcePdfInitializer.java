/*
 * Version-update step that, only when a paid license is present, installs the commercial IcePDF
 * build and then asks IcePdfInstaller whether it is supported. Without a paid license the step
 * does nothing.
 */
package trustedlist;

import com.brisarex.common.IcePdfInstaller;
import com.brisarex.qsign.app.utils.LicenseUtils;
import com.brisarex.qsign.projectversions.updates.VersionUpdate;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class IcePdfInitializer implements VersionUpdate {

    private static final XLogger logger = XLoggerFactory.getXLogger(IcePdfInitializer.class);

    @Override
    public void execute() {
        logger.entry();
        initCommercialIcePdf();
        logger.exit();
    }


    private void initCommercialIcePdf() {
        if (LicenseUtils.hasPaidLicense()) {
            IcePdfInstaller.installCommercialVersion();

            // An unsupported result only logs a warning. The step still returns normally, so the
            // update goes on.
            if (!IcePdfInstaller.isSupported()) {
                logger.warn("Komercnu verziu IcePDF sa nepodarilo inicializovat!");
            }
        }
    }
}
