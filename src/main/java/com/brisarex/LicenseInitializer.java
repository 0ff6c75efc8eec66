/*
 * Applies the Aspose Words license from a classpath resource, guarded by a static flag, and logs
 * any failure instead of throwing.
 */
package com.brisarex;

import com.aspose.words.License;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class LicenseInitializer
{
    private static final XLogger logger = XLoggerFactory.getXLogger(LicenseInitializer.class);
    private static boolean licenseApplied = false;

    public static void applyLicense() {
        try
        {
            if(!licenseApplied) {
                // The flag is set before loading, so a failed attempt is only logged and is not
                // repeated on later calls.
                licenseApplied = true;
                new License().setLicense(Thread.currentThread().getContextClassLoader().getResourceAsStream("Aspose.Words.lic"));
            }
        } catch (Exception e) {
            logger.error("chyba licencie Aspose Words", e);
        }
    }
}
