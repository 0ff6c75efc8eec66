/*
 * Version-update step whose only action is UpdateUtils.resetHtmlTransforms, called between XLogger
 * entry and exit trace calls.
 */
package trustedlist;

import com.brisarex.qsign.projectversions.updates.VersionUpdate;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class PolicyStep implements VersionUpdate  {

    private static final XLogger logger = XLoggerFactory.getXLogger(PolicyStep.class);

    @Override
    public void execute() {
        logger.entry();
        UpdateUtils.resetHtmlTransforms();
        logger.exit();
    }
}
