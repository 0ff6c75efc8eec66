/*
 * Creates empty HashValues groups that HashValue rows later join.
 */
package app.persistence.repository;

import com.brisarex.qsign.database.entity.HashValues;
import com.brisarex.qsign.database.exceptions.InsertDatabaseException;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceException;
import javax.persistence.QueryTimeoutException;
import javax.persistence.TransactionRequiredException;

public class HashValuesDao {
	
    /**
     * Persists a new HashValues carrying the argument's id, not the argument itself. The returned
     * instance is the one written.
     */
    public static HashValues persistHashValues(final EntityManager em, final HashValues value)
    		throws IllegalStateException, TransactionRequiredException,
            QueryTimeoutException, PersistenceException, InsertDatabaseException {
    	
        return AbstractDao.persistEntity(em, new HashValues(value.getId()));
    }

    public static HashValues createHashValues(final EntityManager manager)
    		throws IllegalStateException, TransactionRequiredException, QueryTimeoutException,
            PersistenceException, InsertDatabaseException {
        // The id comes from nextIdFrom, which commits a SeqTable row first.
        return persistHashValues(manager, new HashValues(AbstractDao.nextIdFrom(manager)));
    }
}
