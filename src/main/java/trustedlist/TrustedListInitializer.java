/*
 * A version-update step that removes every trusted item of the trusted-list type from the shared
 * store, so the lists must be fetched afresh later. Any failure of the store is rethrown as
 * UpdateFailedException naming this class.
 */
package trustedlist;

import com.brisarex.crypto.trustedList.TrustedItemStore;
import com.brisarex.qsign.projectversions.updates.UpdateFailedException;
import com.brisarex.qsign.projectversions.updates.VersionUpdate;

import generated.TrustedItemType;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Drops the stored trusted lists so that the next check downloads them again.
 */
public class TrustedListInitializer implements VersionUpdate {

    private static final XLogger logger = XLoggerFactory.getXLogger(TrustedListInitializer.class);

    @Override
    public void execute() {
        logger.entry();
        resetTrustedLists();
        logger.exit();
    }

    private void resetTrustedLists() throws UpdateFailedException {
        try {
            TrustedItemStore.getInstance().removeItemsOfType(TrustedItemType.TRUSTED_LIST);
        } catch (final Exception e) {
            throw new UpdateFailedException(TrustedListInitializer.class, e);
        }
    }
}
