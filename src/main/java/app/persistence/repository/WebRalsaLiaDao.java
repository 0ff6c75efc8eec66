/*
 * Static data-access helpers for WebRalsaLia rows, looked up by their webCrl value. Reads run
 * named queries on an EntityManager the caller supplies. updateNextUpdate instead runs native SQL
 * on a CertificateStore's transaction and commits it. findOrCreate combines lookup and insert, so
 * callers receive either an existing row or a newly inserted one.
 */
package app.persistence.repository;

import com.brisarex.qsign.database.entity.WebRalsaLia;

import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.LockTimeoutException;
import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.persistence.QueryTimeoutException;
import javax.persistence.TransactionRequiredException;

import app.database.CertificateStore;

public class WebRalsaLiaDao {

    private static void insert(EntityManager entityManager, WebRalsaLia webRalsaLia) throws IllegalStateException, TransactionRequiredException, QueryTimeoutException, PersistenceException {
        AbstractDao.persistEntity(entityManager, webRalsaLia);
    }

    @SuppressWarnings("unchecked")
    public static List<WebRalsaLia> findByWebCrl(EntityManager entityManager, String webCrl) throws IllegalStateException, TransactionRequiredException, QueryTimeoutException, PersistenceException, LockTimeoutException {
        Query query = entityManager.createNamedQuery("WebRalsaLia.findByWebCrl");
        query.setParameter("webCrl", webCrl);
        return query.getResultList();
    }

    @SuppressWarnings("unchecked")
    public static List<WebRalsaLia> findAll(EntityManager entityManager) throws IllegalStateException, TransactionRequiredException, QueryTimeoutException, PersistenceException, LockTimeoutException {
        return entityManager.createNamedQuery("WebRalsaLia.findAll").getResultList();
    }

    /**
     * Uses the store's transaction entity manager rather than one from the caller, and commits
     * right after the update, so the change is committed once this returns; positional parameter 1
     * is the date and 2 is the CRL URI.
     */
    public static void updateNextUpdate(CertificateStore store, String crlUri, Date date) throws IllegalStateException, TransactionRequiredException, QueryTimeoutException, PersistenceException, LockTimeoutException {
        Query query = store.transaction.getEntityManager().createNativeQuery("UPDATE WebRalsaLia SET nextUpdate=? where webCrl=?");
        query.setParameter(1, date);
        query.setParameter(2, crlUri);
        query.executeUpdate();
        store.transaction.commit();
    }

    /**
     * Returns the first matching row; if there is none, inserts one with an id from
     * AbstractDao.nextIdFrom and the epoch, Date(0), as its date, then queries again.
     */
    public static WebRalsaLia findOrCreate(EntityManager entityManager, String strUri) {
        List<WebRalsaLia> webCrlUpdates = findByWebCrl(entityManager, strUri);
        if (!webCrlUpdates.isEmpty()) {
            return webCrlUpdates.get(0);
        }
        insert(entityManager, new WebRalsaLia(AbstractDao.nextIdFrom(entityManager), strUri, new Date(0)));

        // Querying again returns the entity as the query sees it; if the inserted row is still not
        // visible, null is returned.
        webCrlUpdates = findByWebCrl(entityManager, strUri);
        if (!webCrlUpdates.isEmpty()) {
            return webCrlUpdates.get(0);
        }

        return null;
    }
}
