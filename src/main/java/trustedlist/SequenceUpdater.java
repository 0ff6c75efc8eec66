/*
 * Version-update step that rebuilds the SeqTable table through native SQL on the certificate
 * store's entity manager. It then moves the SEQ_GEN counter in the SEQUENCE table past the highest
 * old id and commits. After that it imports a bundled certificate. The certificate import runs
 * only if the table work did not throw.
 */
package trustedlist;

import com.brisarex.qsign.app.utils.ApplicationContext;
import com.brisarex.qsign.app.utils.CertUtils;
import com.brisarex.qsign.projectversions.updates.VersionUpdate;
import com.brisarex.qsign.qsigncommons.exceptions.QSignRuntimeException;
import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableList;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

import app.database.CertificateStore;

public class SequenceUpdater implements VersionUpdate {

    private static final XLogger logger = XLoggerFactory.getXLogger(SequenceUpdater.class);

    @Override
    public void execute() {
        logger.entry();
        createSequenceTable();
        importSnca2Certificate();
        logger.exit();
    }

    private void createSequenceTable() {
        try {
            // Every statement below goes through this store's transaction, and the single commit
            // at the end applies them together.
            final CertificateStore certificateStore = ApplicationContext.signerHolder.getSigner();
            final EntityManager entityManager = certificateStore.transaction.getEntityManager();

            // Inserting a row first makes sure the table is not empty when max(Id) is read below.
            Query q = entityManager.createNativeQuery("INSERT INTO SeqTable (number) VALUES (0)");
            q.executeUpdate();

            q = entityManager.createNativeQuery("Select max(Id) from SeqTable");
            // The cast expects the native query to return an Integer.
            final Integer number = (Integer) q.getSingleResult();

            // The highest id must be read before this drop, because the drop discards every row.
            q = entityManager.createNativeQuery("DROP TABLE SeqTable");
            q.executeUpdate();

            q = entityManager.createNativeQuery(
                    "CREATE TABLE SeqTable (ID INTEGER NOT NULL, TEMPORARYCOLUMN INTEGER, PRIMARY KEY (ID))");
            q.executeUpdate();

            // Move the generator past the highest id issued by the old sequence table
            q = entityManager.createNativeQuery(String.format("UPDATE SEQUENCE SET SEQ_COUNT = %d WHERE SEQ_NAME = 'SEQ_GEN'", number + 100));
            // Example: if max(Id) returned 250, SEQ_COUNT for SEQ_GEN becomes 350.
            q.executeUpdate();

            try {
                certificateStore.transaction.commit();
            } catch (RollbackException e) {
                logger.error(e.getMessage(), e);
                // On a RollbackException the transaction is rolled back and the failure is
                // rethrown as QSignRuntimeException. The outer catch then catches that exception
                // too.
                certificateStore.transaction.rollback();
                throw new QSignRuntimeException("update zlyhal", e);
            }
        } catch (final Exception e) {
            logger.error(e.getMessage());
            // Throwables.propagate rethrows a RuntimeException unchanged and wraps a checked
            // exception in a RuntimeException. So every failure ends execute before the
            // certificate import runs. Only the message is logged here; the full stack trace is
            // logged only in the rollback path.
            Throwables.propagate(e);
        }
    }

    private void importSnca2Certificate() {
        CertUtils.importCertificates(ImmutableList.of("security/certificates/snca2_der.cer"));
    }
}
