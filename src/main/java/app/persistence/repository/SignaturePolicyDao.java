/*
 * Stores signature policy documents and finds them by content. Creation fills a HashValues group
 * with eight HashValue rows. Four are digests of the policy content, one per SubjectInfo algorithm
 * identifier, and four are values the source returns per identifier, stored without digesting.
 * Lookups digest the content under the getEmail() identifier and match it through nested native
 * subqueries, as the certificate and CRL lookups do. getOrCreateSignaturePolicy and createIfAbsent
 * pair that lookup with creation.
 */
package app.persistence.repository;

import com.brisarex.common.CommonUtils;
import com.brisarex.qsign.database.entity.Algorithm;
import com.brisarex.qsign.database.entity.HashValues;
import com.brisarex.qsign.database.entity.SignaturePolicy;
import com.brisarex.qsign.database.exceptions.InsertDatabaseException;

import app.certificate.SignaturePolicySource;
import app.certificate.Digester;
import app.certificate.SubjectInfo;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.LockTimeoutException;
import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.persistence.QueryTimeoutException;
import javax.persistence.TransactionRequiredException;

public class SignaturePolicyDao extends AbstractDao {

	public SignaturePolicyDao(EntityManager em, Digester digester, SubjectInfo algorithms) {
		super(em, digester, algorithms);
	}

    public SignaturePolicy findBySignaturePolicy(SignaturePolicySource signature) throws IllegalStateException,
            TransactionRequiredException, QueryTimeoutException, PersistenceException, LockTimeoutException,
            NoSuchAlgorithmException {

        return findByHash(signature.getContent());
    }

    /**
     * The argument is digested again here, so it must be the raw policy content rather than a
     * digest. findBySignaturePolicy passes getContent().
     */
    public SignaturePolicy findByHash(byte[] hash) throws IllegalStateException,
            TransactionRequiredException, QueryTimeoutException, PersistenceException, LockTimeoutException,
            NoSuchAlgorithmException {

        byte[] h = digester.digest(algorithms.getEmail(), hash);

        // Inside out: the highest Algorithm id for the oid, then the highest group among HashValue
        // rows of that algorithm holding the digest, then the policies pointing at that group.
        // max() keeps each subquery single-valued so '=' holds.
        String strCmpHashQuery =
        		" SELECT certDb.id FROM SignaturePolicy certDb " +
        		" where certDb.hashValues =" + //!< Signature policy searching where the com.brisarex.qsign.database.entity.HashValue is in
        		"  (select max(HashValues.id) from HashValues" +
        		"   where HashValues.id = (select max(HashValue.hashValues) from HashValue" +
        		"   where HashValue.algorithm = ( select max(Algorithm.id) from Algorithm" +
        		"   where Algorithm.oid = ? )" + //!< -- check oids for equality
        		"   and qsign.equalsLob(HashValue.hashValue,?) " + //!< -- check values for equality
        		") " + //!< --end inner where
        		")"; //!< --end outer where

        strCmpHashQuery = replaceLobComparisonsForCurrentDatabase(strCmpHashQuery);

        Query cmpHashQuery = manager.createNativeQuery(strCmpHashQuery);
        cmpHashQuery.setParameter(1, algorithms.getEmail());
        cmpHashQuery.setParameter(2, h);

        final List resultList = cmpHashQuery.getResultList();
        if (resultList.isEmpty()) return null;

        // Only the first returned id is loaded, and null comes back when nothing matched.
        return findById(CommonUtils.toInteger(resultList.get(0)));
    }

    public SignaturePolicy findById(Integer id) {
        return manager.find(SignaturePolicy.class, id);
    }

    /**
     * Digests the content under the given algorithm, finds or inserts its Algorithm row, and adds
     * the digest to the group.
     */
    private void storeHashValue(final byte[] signaturePolicyContent, final String algorithm, final HashValues hashValues)
            throws IllegalStateException, TransactionRequiredException, QueryTimeoutException, PersistenceException,
            LockTimeoutException, NoSuchAlgorithmException, InsertDatabaseException, Exception {

    	byte[] hash = digester.digest(algorithm, signaturePolicyContent);
        Algorithm alg = AlgorithmDao.getOrCreate(manager, algorithm);
        HashValueDao.createHashValue(manager, alg, hash, hashValues);
    }

    /**
     * Like storeHashValue, but it stores the bytes unchanged instead of digesting them.
     */
    private void storeRawHashValue(final byte[] signaturePolicyContent, final String algorithm, final HashValues hashValues)
            throws IllegalStateException, TransactionRequiredException, QueryTimeoutException, PersistenceException,
            LockTimeoutException, NoSuchAlgorithmException, InsertDatabaseException, Exception {

    	Algorithm alg = AlgorithmDao.getOrCreate(manager, algorithm);
        HashValueDao.createHashValue(manager, alg, signaturePolicyContent, hashValues);
    }

    /**
     * Every HashValues and HashValue insert commits before the SignaturePolicy row is persisted.
     * The source's file name becomes the policy oid and its content becomes the data.
     */
    private SignaturePolicy createSignaturePolicy(SignaturePolicySource signature)
    		throws IllegalStateException, TransactionRequiredException, QueryTimeoutException,
    		PersistenceException, LockTimeoutException, NoSuchAlgorithmException,
    		InsertDatabaseException, IOException, Exception {

        SignaturePolicy signaturePolicy;

        final byte[] sig = signature.getContent();
        HashValues hashValues = HashValuesDao.createHashValues(manager);

        storeHashValue(sig, algorithms.getCommonName(), hashValues);
        storeHashValue(sig, algorithms.getOrganization(), hashValues);
        storeHashValue(sig, algorithms.getCountry(), hashValues);
        storeHashValue(sig, algorithms.getEmail(), hashValues);

        // signature.getContent(identifier) supplies a separate value for each algorithm, and that
        // value is stored as is.
        storeRawHashValue(signature.getContent(algorithms.getCommonName()), algorithms.getCommonName(), hashValues);
        storeRawHashValue(signature.getContent(algorithms.getOrganization()), algorithms.getOrganization(), hashValues);
        storeRawHashValue(signature.getContent(algorithms.getCountry()), algorithms.getCountry(), hashValues);
        storeRawHashValue(signature.getContent(algorithms.getEmail()), algorithms.getEmail(), hashValues);

        signaturePolicy = new SignaturePolicy(nextId());
        signaturePolicy.setHashValues(hashValues);
        signaturePolicy.setOid(signature.getFileName());
        signaturePolicy.setData(sig);
        // persist commits and returns this same instance.
        signaturePolicy = persist(signaturePolicy);

        return signaturePolicy;
    }

    /**
     * Returns the stored policy whose content digest matches, creating it when absent.
     */
    public SignaturePolicy getOrCreateSignaturePolicy(SignaturePolicySource signature)
    		throws IllegalStateException, TransactionRequiredException, QueryTimeoutException, PersistenceException,
            LockTimeoutException, NoSuchAlgorithmException, InsertDatabaseException, IOException, Exception {
    	
        SignaturePolicy signaturePolicy = findBySignaturePolicy(signature);
        if (signaturePolicy == null) {
            return createSignaturePolicy(signature);
        }

        return signaturePolicy;
    }

    /**
     * Returns the newly created policy, or null when one with the same content already exists.
     */
    public SignaturePolicy createIfAbsent(SignaturePolicySource signaturePolicyData)
            throws Exception, NoSuchAlgorithmException {
        if (findBySignaturePolicy(signaturePolicyData) == null) {
            return createSignaturePolicy(signaturePolicyData);
        } else {
            return null;
        }
    }

    public List<SignaturePolicy> findAll() {
    	Query query = manager.createNamedQuery("SignaturePolicy.findAll");
        return query.getResultList();
    }

    /**
     * Returns the rows the named query yields for the oid, which createSignaturePolicy takes from
     * the source file name.
     */
    public List<SignaturePolicy> findByOid(String oid) {
    	Query query = manager.createNamedQuery("SignaturePolicy.findByOid");
        query.setParameter("oid", oid);
        return query.getResultList();
    }

    /**
     * Executes the named delete for the oid and commits the shared transaction.
     */
    public void deleteByOid(String oid){
        Query query = transaction.getEntityManager().createNamedQuery("SignaturePolicy.deleteByOid");
        query.setParameter("oid", oid);
        query.executeUpdate();
        transaction.commit();
    }
}
