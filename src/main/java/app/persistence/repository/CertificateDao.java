/*
 * Stores certificate records and finds them again by content. A new certificate gets a HashValues
 * group holding four digests of its DER encoding, one for each algorithm identifier the
 * SubjectInfo getters return. Lookups digest the DER again under the getEmail() identifier and
 * match that digest through nested native subqueries. getOrCreateCertificate and createIfAbsent
 * tie the lookup to creation and can link a WebRalsaLia record for the CRL URL. Reads go through
 * manager and writes through the inherited transaction.
 */
package app.persistence.repository;

import com.brisarex.common.CommonUtils;
import com.brisarex.qsign.database.entity.Algorithm;
import com.brisarex.qsign.database.entity.Certificate;
import com.brisarex.qsign.database.entity.HashValues;
import com.brisarex.qsign.database.entity.WebRalsaLia;
import com.brisarex.qsign.database.exceptions.InsertDatabaseException;
import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;

import app.certificate.CertificateData;
import app.certificate.Digester;
import app.certificate.SubjectInfo;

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

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class CertificateDao extends AbstractDao {

    public static final XLogger log = XLoggerFactory.getXLogger(CertificateDao.class);

	public CertificateDao(EntityManager em, Digester digester, SubjectInfo algorithms) {
		super(em, digester, algorithms);
	}

    /**
     * Executes the named delete for the id, then commits the DAO's shared transaction.
     */
    public void deleteById(Integer id){
    	Query query = transaction.getEntityManager().createNamedQuery("Certificate.deleteById");
        query.setParameter("id", id);
        query.executeUpdate();
        transaction.commit();
    }

    public List<Certificate> findAll(){
        Query query = manager.createNamedQuery("Certificate.findAll");
        return query.getResultList();
    }

    public Certificate findById(Integer id){
        return manager.find(Certificate.class, id);
    }

    public boolean existsByCertificate(CertificateData certificateData) throws IllegalStateException, TransactionRequiredException,
            QueryTimeoutException, PersistenceException, LockTimeoutException, NoSuchAlgorithmException, IOException {
        // The getEmail() value serves as the algorithm identifier for both the digest and the
        // Algorithm.oid parameter, so it must match one of the identifiers createCertificate
        // stored hashes under.
        String oid = algorithms.getEmail();
        byte[] cert = certificateData.getEncoded("DER");
        byte[] hash = digester.digest(oid, cert);
        
        // Read inside out: the highest Algorithm id with the given oid, then the highest
        // HashValues group among HashValue rows of that algorithm whose value equals the digest,
        // then the certificates pointing at that group. Each max() keeps its subquery
        // single-valued, so '=' works even with duplicates, and the highest id wins.
        String strCmpHashQuery =
            " SELECT certDb.id FROM Certificate certDb " +
            " where certDb.hashValues =" + //!< Certificate searching where the com.brisarex.qsign.database.entity.HashValue is in
            "  (select max(HashValues.id) from HashValues" +
            "   where HashValues.id = (select max(HashValue.hashValues) from HashValue" +
            "   where HashValue.algorithm = ( select max(Algorithm.id) from Algorithm" +
            "   where Algorithm.oid = ?)" + //!< -- check oids for equality
            "   and qsign.equalsLob(HashValue.hashValue,?)" + //!< -- check values for equality
            "  ) " + //!< --end inner where
            ")";    //!< --end outer where
        
        // The equalsLob marker must become SQL the current database accepts before the native
        // query is built.
        strCmpHashQuery = replaceLobComparisonsForCurrentDatabase(strCmpHashQuery);
        
        Query cmpHashQuery = manager.createNativeQuery(strCmpHashQuery);
        cmpHashQuery.setParameter(1, algorithms.getEmail());
        cmpHashQuery.setParameter(2, hash);
        
        List resultList = cmpHashQuery.getResultList();
        return !resultList.isEmpty();
    }

    /**
     * Same lookup as existsByCertificate, but it loads the entity for the first returned id, and
     * returns null when the digest matches nothing.
     */
    public Certificate findByCertificate(CertificateData certificateData) throws IllegalStateException, TransactionRequiredException,
            QueryTimeoutException, PersistenceException, LockTimeoutException, NoSuchAlgorithmException, IOException {
        String oid = algorithms.getEmail();
        byte[] cert = certificateData.getEncoded("DER");
        byte[] hash = digester.digest(oid, cert);
        
        String strCmpHashQuery =
                " SELECT certDb.id FROM Certificate certDb " +
                " where certDb.hashValues =" + //!< Certificate searching where the com.brisarex.qsign.database.entity.HashValue is in
                "  (select max(HashValues.id) from HashValues" +
                "   where HashValues.id = (select max(HashValue.hashValues) from HashValue" +
                "   where HashValue.algorithm = ( select max(Algorithm.id) from Algorithm" +
                "   where Algorithm.oid = ?)" + //!< -- check oids for equality
                "   and qsign.equalsLob(HashValue.hashValue,?)" + //!< -- check values for equality
                "  ) " + //!< --end inner where
                ")";    //!< --end outer where
            
        strCmpHashQuery = replaceLobComparisonsForCurrentDatabase(strCmpHashQuery);
            
        Query cmpHashQuery = manager.createNativeQuery(strCmpHashQuery);
        cmpHashQuery.setParameter(1, algorithms.getEmail());
        cmpHashQuery.setParameter(2, hash);
        
        List resultList = cmpHashQuery.getResultList();
        
        if (resultList.isEmpty()) return null;
        
        // The raw id value is converted with CommonUtils.toInteger and then loaded through
        // manager.find.
        return findById(CommonUtils.toInteger(resultList.get(0)));
    }

    /**
     * Takes the algorithm identifier and a ready digest from the caller instead of computing one,
     * and otherwise matches like findByCertificate.
     */
    public Certificate findByHash(String oid, byte[] hash)
        throws IllegalStateException, TransactionRequiredException, QueryTimeoutException,
        PersistenceException, LockTimeoutException, NoSuchAlgorithmException {
    	
        String strCmpHashQuery =
                " SELECT certDb.id FROM Certificate certDb " +
                " where certDb.hashValues =" +
                        "  (select max(HashValues.id) from HashValues" +
                        "   where HashValues.id = (select max(HashValue.hashValues) from HashValue" +
                        "   where HashValue.algorithm = ( select max(Algorithm.id) from Algorithm" +
                        "   where Algorithm.oid = ? )" +
                        "   and qsign.equalsLob(HashValue.hashValue,?) " +
                        ") " +
                ")";
            
            strCmpHashQuery = replaceLobComparisonsForCurrentDatabase(strCmpHashQuery);
            
            Query cmpHashQuery = manager.createNativeQuery(strCmpHashQuery);
            cmpHashQuery.setParameter(1, oid);
            cmpHashQuery.setParameter(2, hash);
            
            List resultList = cmpHashQuery.getResultList();
            if (resultList.isEmpty()) return null;
            
            return findById(CommonUtils.toInteger(resultList.get(0)));
    }

    /**
     * Finds CA certificates that could have issued the given one. The subject must equal its DER
     * issuer name, the subject key identifier must equal its authority key identifier, and the
     * validity must cover signDate with both ends inclusive. For example, validFrom 100 and
     * validTo 200 match a signDate of 200 but not 201.
     */
    public List<Certificate> findIssuingCAs(CertificateData certificateData, Date signDate) throws IllegalStateException, TransactionRequiredException, QueryTimeoutException, PersistenceException, LockTimeoutException, NoSuchAlgorithmException, IOException {
        String certSql = "select c.id from Certificate c where c.isCA = ? and qsign.equalsLob(c.subject,?) and qsign.equalsLob(c.subjectKeyIdentifier,?) and c.validFrom <= ? and c.validTo >= ? ";
        certSql = replaceLobComparisonsForCurrentDatabase(certSql);
        Query query = manager.createNativeQuery(certSql);
        query.setParameter(1, true);
        query.setParameter(2, certificateData.getIssuerEncoded("DER"));
        query.setParameter(3, certificateData.getAuthorityKeyId());
        query.setParameter(4, signDate);
        query.setParameter(5, signDate);
        // Each returned id is loaded separately through manager.find, and FluentIterable copies
        // the results into an immutable list.
        return FluentIterable.from(query.getResultList()).transform(new Function<Object, Certificate>() {
            @Override
            public Certificate apply(Object o) {
                return manager.find(Certificate.class, CommonUtils.toInteger(o));
            }
        }).toList();
    }

    /**
     * Digests the bytes under the named algorithm, finds or inserts the Algorithm row, and adds a
     * HashValue to the group. Each of these inserts commits on its own.
     */
    private void storeHashValue(final byte[] certificate, final String algorithm, final HashValues hashValues)
        throws IllegalStateException, TransactionRequiredException, QueryTimeoutException, PersistenceException,
        LockTimeoutException, NoSuchAlgorithmException, InsertDatabaseException {
    	
        byte[] h = digester.digest(algorithm, certificate);
        
        Algorithm alg = AlgorithmDao.getOrCreate(manager, algorithm);
        HashValueDao.createHashValue(manager, alg, h, hashValues);
    }

    /**
     * Points the stored certificate at the record for its current CRL URL, or clears the link when
     * the data carries no URL. It then merges and returns the managed copy.
     */
    private Certificate updateCrlWeb(Certificate certificate, CertificateData certificateData) {
    	
        String currentCrlUrlWeb = certificateData.getCrlUrl();
        WebRalsaLia crl = null;
        if(currentCrlUrlWeb != null) {
            crl = WebRalsaLiaDao.findOrCreate(manager, currentCrlUrlWeb);
        }
        transaction.getEntityManager();
        certificate.setCrlWeb(crl);
        
        return merge(certificate);
    }

    /**
     * The hash group and its four HashValue rows are created before the certificate itself, each
     * through calls that have already committed by the time the certificate is persisted.
     */
    private Certificate createCertificate(CertificateData pm, boolean reloadCRL) throws IllegalStateException,
            TransactionRequiredException, QueryTimeoutException, PersistenceException, LockTimeoutException,
            NoSuchAlgorithmException, InsertDatabaseException, IOException {
    	
        log.entry(pm);
        
        byte[] cert = pm.getEncoded("DER");
        
        HashValues hashValues = HashValuesDao.createHashValues(manager);
        
        // The four getters supply the algorithm identifiers, but later lookups use only the
        // getEmail() one.
        storeHashValue(cert, algorithms.getCommonName(), hashValues);
        storeHashValue(cert, algorithms.getOrganization(), hashValues);
        storeHashValue(cert, algorithms.getCountry(), hashValues);
        storeHashValue(cert, algorithms.getEmail(), hashValues);
        
        WebRalsaLia crl = null;
        
        // Without reloadCRL, or without a CRL URL, the certificate is stored with no CRL record.
        if (reloadCRL && pm.getCrlUrl() != null) {
            crl = WebRalsaLiaDao.findOrCreate(manager, pm.getCrlUrl());
        }
        
        Certificate certificate = new Certificate(nextId());
        
        certificate.setValidFrom(pm.getNotBefore().getDate());
        certificate.setValidTo(pm.getNotAfter().getDate());
        certificate.setIssuer(pm.getIssuerEncoded("DER"));
        certificate.setSubject(pm.getSubjectEncoded("DER"));
        certificate.setAuthorityKeyIdentifier(pm.getAuthorityKeyId());
        
        // A missing subject key identifier is stored as twenty zero bytes rather than null.
        byte[] encoded = pm.getSubjectKeyId() == null ? new byte[]{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0} : pm.getSubjectKeyId();
        certificate.setSubjectKeyIdentifier(encoded);
        
        certificate.setData(cert);
        certificate.setSerialNumber(pm.getTbsCertificate().getSerialNumber().getEncoded("DER"));
        // findIssuingCAs filters on this flag.
        certificate.setIsCA(pm.getBasicConstraints().isCA());
        certificate.setHashValues(hashValues);
        certificate.setCrlWeb(crl);
        
        certificate = persist(certificate);
        
        log.exit(certificate);
        return certificate;
    }

    /**
     * Looks up the certificate by DER digest and creates it when absent, honouring reloadCRLs.
     * When it is present, the method either refreshes the CRL link through updateCrlWeb or returns
     * the row unchanged.
     */
    public Certificate getOrCreateCertificate(CertificateData certificateData, boolean reloadCRLs) throws IllegalStateException, TransactionRequiredException,
            QueryTimeoutException, PersistenceException, LockTimeoutException, NoSuchAlgorithmException,
            InsertDatabaseException, IOException {
        final Certificate certificate = findByCertificate(certificateData);
        if (certificate == null) {
            return createCertificate(certificateData, reloadCRLs);
        } else {
            if (reloadCRLs) {
                return updateCrlWeb(certificate, certificateData);
            } else {
                return certificate;
            }
        }
    }

    /**
     * Returns the new certificate only when one was created, always with CRL lookup enabled. Null
     * means a matching certificate already existed.
     */
    public Certificate createIfAbsent(CertificateData certificateData) throws IllegalStateException, TransactionRequiredException,
    QueryTimeoutException, PersistenceException, LockTimeoutException, NoSuchAlgorithmException, IOException, InsertDatabaseException {
        final Certificate c = findByCertificate(certificateData);
        if (c == null) {
            return createCertificate(certificateData, true);
        } else {
            return null;
        }
    }
}
