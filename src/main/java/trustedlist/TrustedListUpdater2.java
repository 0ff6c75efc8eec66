/*
 * Version-update step that passes a fixed list of eight strings to
 * UpdateUtils.replaceTrustedCertificates, then removes every trusted-store item of type
 * TRUSTED_LIST. The removal runs only if the replacement returned normally.
 */
package trustedlist;

import com.brisarex.crypto.trustedList.TrustedItemStore;
import com.brisarex.qsign.projectversions.updates.UpdateFailedException;
import com.brisarex.qsign.projectversions.updates.VersionUpdate;

import generated.TrustedItemType;

import java.util.Arrays;
import java.util.List;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Updates trusted Lists
 */
public class TrustedListUpdater2 implements VersionUpdate {
    private static final XLogger logger = XLoggerFactory.getXLogger(TrustedListUpdater2.class);
    /**
     * Arrays.asList gives a fixed-size list, so adding or removing entries at runtime throws
     * UnsupportedOperationException. Change the literal instead.
     */
    private static final List<String> trustedHashes = Arrays.asList(
            "VACrcSxBqvDEC1BeJk1UlNivQYD49ilV0WIjsykPl8M=",
            "nBo7ZG6vEyOY7zGeQcjn7XJbZNV3JYCuEl1ZwPaEVjA=",
            "WaG/KQuBixd61hrEs+bc3dRtptW+lXn4VkrepvLPBz4=",
            "jlCPA7EyUAw0A9tm6d05zXj0ZXyECVinfTTnvWIUaOc=",
            "waN9tIzV4Eebl/TeMuOnRwxSqvuUwWVu9W+XUDmSyKc=",
            "0gZP3XD2mC3MUWuG2dXFauqTlBfGJLLkeMCyneVPhHQ=",
            "Q1UEv9gC7fTbCMvXx3KaDUWyJ3l7cn5ObqHTFoQWY0I=",
            "zNh5s2u1U2hb7L0SkBx/Qfe9Pgf4mPy74e7EVrA9dYk=");

    @Override
    public void execute() {
        logger.entry();
        UpdateUtils.replaceTrustedCertificates(trustedHashes);
        initTrustedList();
        logger.exit();
    }

    /**
     * execute declares no checked exceptions yet calls this method, so UpdateFailedException must
     * be unchecked. Any exception from the store, including from getInstance, is wrapped with this
     * class recorded as the failing step.
     */
    private void initTrustedList() throws UpdateFailedException {
        try {
            TrustedItemStore.getInstance().removeItemsOfType(TrustedItemType.TRUSTED_LIST);
        } catch (final Exception e) {
            throw new UpdateFailedException(TrustedListUpdater2.class, e);
        }
    }
}
