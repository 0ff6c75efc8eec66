/*
 * Stores CRL records and finds them either by issuer or by content. Content identity rests on the
 * CRL's signature bytes. createCrl digests them under the four SubjectInfo algorithm identifiers
 * into a new HashValues group. findByHash digests them again under the getEmail() identifier and
 * matches through the same nested subqueries the certificate lookups use. findLatestCrl instead
 * selects by issuer name, authority key identifier and a validFrom window.
 */
package app.persistence.repository;

import com.brisarex.common.CommonUtils;
import com.brisarex.qsign.database.entity.Algorithm;
import com.brisarex.qsign.database.entity.Crl;
import com.brisarex.qsign.database.entity.HashValues;
import com.brisarex.qsign.database.exceptions.InsertDatabaseException;

import pki.CrlData;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.LockTimeoutException;
import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.persistence.QueryTimeoutException;
import javax.persistence.TransactionRequiredException;

import app.certificate.CertificateData;
import app.certificate.Digester;
import app.certificate.SubjectInfo;

public class CrlDao extends AbstractDao {

	public CrlDao(EntityManager em, Digester digester, SubjectInfo algorithms) {
		super(em, digester, algorithms);
	}

    /**
     * Returns the CRL whose issuer and authority key identifier match the certificate and whose
     * validFrom is the newest inside [fromDate, toDate], both ends inclusive. Returns null when
     * none qualifies.
     */
    public Crl findLatestCrl(CertificateData pm, Date fromDate, Date toDate)
    		throws IllegalStateException, TransactionRequiredException, QueryTimeoutException,
            PersistenceException, LockTimeoutException, NoSuchAlgorithmException, IOException {

        String query = "select c.id from Crl c where qsign.equalsLob(c.issuer,?) and qsign.equalsLob(c.autorityKeyIdentifier,?) and c.validFrom >= ? and c.validFrom <= ? order by c.validFrom desc";
        query = replaceLobComparisonsForCurrentDatabase(query);
        Query q = manager.createNativeQuery(query);
        // For a self-signed certificate, the subject key identifier is compared instead of the
        // authority key identifier.
        final byte[] encoded = pm.isSelfSigned() ? pm.getSubjectKeyId() : pm.getAuthorityKeyId();
        q.setParameter(1, pm.getIssuerEncoded("DER"));
        q.setParameter(2, encoded);
        q.setParameter(3, fromDate);
        q.setParameter(4, toDate);
        
        // Descending order plus setMaxResults(1) fetch only the newest row. For example, CRLs in
        // range with validFrom 10, 30 and 20 give the one at 30.
        final List resultList = q.setFirstResult(0).setMaxResults(1).getResultList();
        if (!resultList.isEmpty()) {
        	return findById(CommonUtils.toInteger(resultList.get(0)));
        }
        return null;
    }

    /**
     * Digests the CRL signature bytes, not the whole CRL, so two CRLs with equal signatures
     * resolve to the same row.
     */
    public Crl findByHash(CrlData pm)
    		throws IllegalStateException, TransactionRequiredException, QueryTimeoutException,
            PersistenceException, LockTimeoutException, NoSuchAlgorithmException, IOException {

        String oid = algorithms.getEmail();
        byte hash[] = digester.digest(oid, pm.getSignature());
        
        // Inside out: the highest Algorithm id for the oid, then the highest HashValues group
        // among matching HashValue rows, then the CRLs pointing at that group. max() keeps each
        // subquery single-valued.
        String strCmpHashQuery =
            " SELECT certDb.id FROM Crl certDb " +
            " where certDb.hashValues =" + //!< Crl searching where the com.brisarex.qsign.database.entity.HashValue is in
            "  (select max(HashValues.id) from HashValues" +
            "   where HashValues.id = (select max(HashValue.hashValues) from HashValue" +
            "   where HashValue.algorithm = ( select max(Algorithm.id) from Algorithm" +
            "   where Algorithm.oid = ? )" + //!< -- check oids for equality
            "   and qsign.equalsLob(HashValue.hashValue,?) " + //!< -- check values for equality
            ") "  + //!< --end inner where
            ")"; //!< --end outer where
        
        strCmpHashQuery = replaceLobComparisonsForCurrentDatabase(strCmpHashQuery);
        
        Query cmpHashQuery = manager.createNativeQuery(strCmpHashQuery);
        cmpHashQuery.setParameter(1, algorithms.getEmail());
        cmpHashQuery.setParameter(2, hash);
        
        List resultList = cmpHashQuery.getResultList();
        if (resultList.isEmpty()) return null;
        
        return findById(CommonUtils.toInteger(resultList.get(0)));
    }

    public Crl findById(Integer id) {
        return manager.find(Crl.class, id);
    }

    /**
     * The rows of the named query are cast to Integer without any conversion.
     */
    public List<Integer> findAllIds() {
        Query query = manager.createNamedQuery("Crl.findAllIds");
        return (List<Integer>)query.getResultList();
    }

    private void storeHashValue(final byte[] certificate, final String algorithm, final HashValues hashValues)
    		throws IllegalStateException, TransactionRequiredException, QueryTimeoutException, PersistenceException,
            LockTimeoutException, NoSuchAlgorithmException, InsertDatabaseException {

        byte[] h = digester.digest(algorithm, certificate);
        Algorithm alg = AlgorithmDao.getOrCreate(manager, algorithm);
        HashValueDao.createHashValue(manager, alg, h, hashValues);
    }

    /**
     * The hash group and four HashValue rows are written and committed before the Crl row. The
     * signature bytes serve as both the digest input and the stored data.
     */
    private Crl createCrl(CrlData pm)
    		throws IllegalStateException, TransactionRequiredException, QueryTimeoutException, PersistenceException,
            LockTimeoutException, NoSuchAlgorithmException, InsertDatabaseException, IOException {

        HashValues hashValues = HashValuesDao.createHashValues(manager);

        byte cert[] = pm.getSignature();

        storeHashValue(cert, algorithms.getCommonName(), hashValues);
        storeHashValue(cert, algorithms.getOrganization(), hashValues);
        storeHashValue(cert, algorithms.getCountry(), hashValues);
        storeHashValue(cert, algorithms.getEmail(), hashValues);

        // Only validFrom is set from the CRL, taken from thisUpdate, and findLatestCrl filters on
        // it.
        Crl crl = new Crl(nextId());
        crl.setValidFrom(pm.getThisUpdate().getDate());


        crl.setIssuer(pm.getIssuer().getEncoded("DER"));
        crl.setAutorityKeyIdentifier(pm.getAuthorityKeyId());
        crl.setData(cert);
        crl.setHashValues(hashValues);
        crl = persist(crl);

        return crl;
    }

    /**
     * Returns the stored CRL that matches the signature digest, creating one when none exists.
     */
    public Crl getOrCreateCrl(CrlData crlData) throws IllegalStateException, TransactionRequiredException, QueryTimeoutException,
            PersistenceException, LockTimeoutException, NoSuchAlgorithmException, InsertDatabaseException, IOException {
        Crl crl = findByHash(crlData);
        if (crl == null) {
            return createCrl(crlData);
        }
        return crl;
    }

    /**
     * Returns the new CRL, or null when a matching one already exists, so callers can tell a fresh
     * insert apart.
     */
    public Crl createIfAbsent(CrlData crlData) throws IllegalStateException, TransactionRequiredException,
    QueryTimeoutException, PersistenceException, LockTimeoutException, NoSuchAlgorithmException, IOException, InsertDatabaseException {
    	
        if (findByHash(crlData) == null) {
            return createCrl(crlData);
        }
        
        return null;
    }
	
    /**
     * Executes the named delete for the id and commits the shared transaction.
     */
    public void deleteById(Integer id){
    	Query query = transaction.getEntityManager().createNamedQuery("Crl.deleteById");
        query.setParameter("id", id);
        query.executeUpdate();
        transaction.commit();
    }
}
