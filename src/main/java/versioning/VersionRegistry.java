/*
 * Contract for holding the current Version and for finding updates; updates are keyed by Version,
 * relying on its equals and hashCode.
 */
package versioning;

import com.brisarex.qsign.projectversions.updates.VersionUpdate;

import java.util.Map;

public interface VersionRegistry {
    Version findUpdate(Version version);

    void setCurrent(Version version);

    Version getCurrent();

    Map<Version, VersionUpdate> getUpdates();
}
