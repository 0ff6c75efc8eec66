/*
 * Registered under 5.3.5 in ProjectVersionUpdater; execute leaves all state unchanged.
 */
package trustedlist;

import com.brisarex.qsign.projectversions.updates.VersionUpdate;

/**
 * This update does nothing.
 */
public class NoOpUpdate implements VersionUpdate {

    @Override
    public void execute() {
    }
}
