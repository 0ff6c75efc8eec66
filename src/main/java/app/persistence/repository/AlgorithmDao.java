/*
 * Static lookups and inserts for Algorithm rows keyed by oid, using the deprecated AbstractDao
 * helpers for ids and writes.
 */
package app.persistence.repository;

import com.brisarex.qsign.database.entity.Algorithm;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.LockTimeoutException;
import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.persistence.QueryTimeoutException;
import javax.persistence.TransactionRequiredException;

public class AlgorithmDao {

    public static void persistAlgorithm(EntityManager em, Algorithm model) throws IllegalStateException,
            TransactionRequiredException, QueryTimeoutException, PersistenceException {
        AbstractDao.persistEntity(em, model);
    }

    public static List<Algorithm> findByOid(EntityManager em, String oid) throws IllegalStateException,
            TransactionRequiredException, QueryTimeoutException, PersistenceException, LockTimeoutException {
    	Query query = em.createNamedQuery("Algorithm.findByOid");
        query.setParameter("oid", oid);
        List<Algorithm> list = query.getResultList();
        return list;
    }
    
    /**
     * Returns the first row for the oid if there is one. Otherwise it inserts a new Algorithm
     * under a fresh SeqTable id, queries again and returns the first hit, or null if the second
     * query is still empty. When several rows share an oid, list order decides which row comes
     * back.
     */
    public static Algorithm getOrCreate(EntityManager em, String oid){
        List<Algorithm> list = findByOid(em, oid);
        
        if (!list.isEmpty()) return list.get(0);
        
    	persistAlgorithm(em, new Algorithm(AbstractDao.nextIdFrom(em), oid));
        
        list = findByOid(em, oid);
        
        if (!list.isEmpty()) return list.get(0);
        
        return null;
    }
}
