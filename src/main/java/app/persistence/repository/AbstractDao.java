/*
 * Base for the DAOs. It hands out row ids by persisting SeqTable rows and writes entities through
 * one transaction per DAO, created in the constructor. It also rewrites the qsign.equalsLob(a,b)
 * marker in native SQL into a LOB comparison for the active database. Subclasses read through
 * manager and write through transaction, calling commit after each persist, merge or delete. The
 * deprecated static helpers make the same writes on an EntityManager passed in, opening a new
 * transaction for each call.
 */
package app.persistence.repository;

import com.brisarex.qsign.database.entity.SeqTable;
import com.brisarex.qsign.utils.DatabaseUtils;

import app.certificate.Digester;
import app.certificate.SubjectInfo;
import app.database.CertificateStore;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.persistence.EntityManager;

import org.eclipse.persistence.jpa.JpaEntityManager;
import org.eclipse.persistence.platform.database.DatabasePlatform;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractDao {

    private static final Logger logger = LoggerFactory.getLogger(AbstractDao.class);
	
    protected EntityManager manager;
    protected Digester digester;
    protected SubjectInfo algorithms;

    /**
     * Created once from the constructor's EntityManager and reused by every persist, merge and
     * delete the subclasses make.
     */
    protected final CertificateStore.Transaction transaction;

    /**
     * Each id costs one inserted and committed SeqTable row. This method locks the DAO instance,
     * while nextIdFrom locks the AbstractDao class.
     */
    synchronized protected final int nextId() {
    	return persist(new SeqTable()).getId();
    }

    @Deprecated
    synchronized public static int nextIdFrom(final EntityManager manager){
        return persistEntity(manager, new SeqTable()).getId();
    }

    public AbstractDao(EntityManager em, Digester digester, SubjectInfo algorithms) {
        this.manager = em;
        this.digester = digester;
        this.algorithms = algorithms;

        this.transaction = CertificateStore.createTransaction(em);
    }

    protected String replaceLobComparisons(String query, DatabaseUtils.DATABASE_SERVER dbType) {
        final String mask = "qsign.equalsLob\\((%s),(%s)\\)";
        final String identifierPattern = "[\\.\\?\\w]+";
        final String regex = String.format(mask, identifierPattern, identifierPattern);
        
        Pattern pattern = Pattern.compile(regex, Pattern.COMMENTS);
        Matcher m = pattern.matcher(query);
        
        // Each pass replaces the first match and rebuilds the matcher on the new text until no
        // match is left. Arguments may hold only dots, question marks and word characters, so
        // qsign.equalsLob(a, ?) with a space stays untouched. Example:
        // qsign.equalsLob(c.subject,?) becomes dbms_lob.compare(c.subject, ?) = 0 on Oracle and
        // c.subject = ? elsewhere.
        while (m.find()) {
        	query = query.replaceFirst(regex, lobEqualsExpression(m.group(1), m.group(2), dbType));
        	m = pattern.matcher(query);
        }
       
        return query;
    }

    protected String replaceLobComparisonsForCurrentDatabase(String query) {
        JpaEntityManager jpaEm = (JpaEntityManager)manager.unwrap(JpaEntityManager.class);
        
        DatabasePlatform dp = jpaEm.getDatabaseSession().getPlatform();
        // A platform class missing from serverByPlatform gives null here, and lobEqualsExpression
        // treats null like any non-Oracle server.
        return replaceLobComparisons(query, DatabaseUtils.serverByPlatform.get(dp.getClass().getName()));
    }

    private String lobEqualsExpression(String subject, String object, DatabaseUtils.DATABASE_SERVER dbType) {
        String tpl;
        
        if (dbType == DatabaseUtils.DATABASE_SERVER.ORACLE) {
            tpl = "dbms_lob.compare(%s, %s) = 0";
        } else {
            tpl = "%s = %s";
        }
        return String.format(tpl, subject, object);
    }

    protected <T> T persist(T entity) {
    	try {
            transaction.getEntityManager().persist(entity);
            transaction.commit();
        } catch (Exception e) {
        	logger.error(e.getMessage(), e);
            throw e;
        }
        return entity;
    }
    
    /**
     * Unlike persist, this returns the instance merge hands back, not the argument, so callers
     * must use the result.
     */
    protected <T> T merge(T entity) {
    	T result = null;
    	try {
    		result = transaction.getEntityManager().merge(entity);
            transaction.commit();
        } catch (Exception e) {
        	logger.error(e.getMessage(), e);
            throw e;
        }
    	
        return result;
    }

    @Deprecated
    public static <T> T persistEntity(final EntityManager manager, T entity) {
        final CertificateStore.Transaction transaction = CertificateStore.createTransaction(manager);
        transaction.getEntityManager().persist(entity);
        transaction.commit();
        
        return entity;
    }
}
