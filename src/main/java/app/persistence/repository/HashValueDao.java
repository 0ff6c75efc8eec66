/*
 * Creates single HashValue rows, each tying one hash to an Algorithm and to a HashValues group.
 */
package app.persistence.repository;

import com.brisarex.qsign.database.entity.Algorithm;
import com.brisarex.qsign.database.entity.HashValue;
import com.brisarex.qsign.database.entity.HashValues;
import com.brisarex.qsign.database.exceptions.InsertDatabaseException;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceException;
import javax.persistence.QueryTimeoutException;
import javax.persistence.TransactionRequiredException;

public class HashValueDao {

    public static HashValue persistHashValue(final EntityManager em, final HashValue hashValue) throws IllegalStateException,
            TransactionRequiredException, QueryTimeoutException, PersistenceException, InsertDatabaseException {
    	
    	return AbstractDao.persistEntity(em, hashValue);
    }

    /**
     * Takes a fresh id from a committed SeqTable insert, links the algorithm and the group, then
     * persists through a new transaction. The hash bytes are stored as given, so callers decide
     * whether they are a digest.
     */
    public static HashValue createHashValue(final EntityManager manager, final Algorithm algorithm, final byte[] hash, final HashValues hashValues) throws IllegalStateException,
            TransactionRequiredException, QueryTimeoutException, PersistenceException, InsertDatabaseException {
    	
        HashValue hashValue = new HashValue(AbstractDao.nextIdFrom(manager), hash);
        hashValue.setAlgorithm(algorithm);
        hashValue.setHashValues(hashValues);
        
        return persistHashValue(manager, hashValue);
    }
}
