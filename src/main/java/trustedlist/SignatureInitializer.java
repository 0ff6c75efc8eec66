package trustedlist;

import com.brisarex.qsign.projectversions.updates.VersionUpdate;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Imports the signature policies of 30 March 2021; the new one goes first in the policy order.
 */
public class SignatureInitializer implements VersionUpdate {

    private static final XLogger logger = XLoggerFactory.getXLogger(SignatureInitializer.class);

    @Override
    public void execute() {
        logger.entry();
        importSignaturePolicies();
        logger.exit();
    }

    private void importSignaturePolicies() {
        // The old policy is imported before the new one. The class relies on this order to put the
        // new policy first.
        UpdateUtils.importPolicy("security/policies/20210330000000zsignaturepolicy-old.der");
        UpdateUtils.importPolicy("security/policies/20210330000000zsignaturepolicy.der");
    }
}
