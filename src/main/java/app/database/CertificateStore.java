/*
 * Keeps one JPA persistence unit behind a single object that opens an entity manager lazily,
 * builds DAO repositories bound to it, and hands each public query or update to the matching
 * repository. Every data method first calls openEntityManager. On the first call, or after a
 * failure, that method creates the factory once, then a manager, a Transaction wrapper and the
 * repositories; on later calls it only clears the persistence context. The manager, the public
 * transaction field and the repositories are shared state that is replaced together. If a
 * delegated call throws, the manager is dropped so the next call starts fresh, while the factory
 * lives until close().
 */
package app.database;

import app.crypto.DigestAlgorithms;
import app.crypto.DigestUtils;

import app.certificate.CertificateData;
import pki.CrlData;
import app.certificate.Digester;
import app.certificate.SignaturePolicySource;
import app.certificate.SubjectInfo;

import app.persistence.repository.CertificateDao;
import app.persistence.repository.CrlDao;
import app.persistence.repository.PlainDao;
import app.persistence.repository.SignaturePolicyDao;
import app.persistence.repository.WebRalsaLiaDao;
import app.persistence.repository.XsdDao;
import app.persistence.repository.XsltDao;

import dbsettings.DbSettings;

import com.brisarex.common.LogConfiguration;

import com.brisarex.qsign.database.entity.Certificate;
import com.brisarex.qsign.database.entity.Crl;
import com.brisarex.qsign.database.entity.SignaturePolicy;
import com.brisarex.qsign.database.entity.WebRalsaLia;
import com.brisarex.qsign.database.entity.Xsd;
import com.brisarex.qsign.database.entity.Xslt;
import com.brisarex.qsign.database.enums.FormStatusEnum;
import com.brisarex.qsign.database.exceptions.DatabaseNotInitException;
import com.brisarex.qsign.database.exceptions.InitDatabaseException;
import com.brisarex.qsign.database.exceptions.InsertDatabaseException;
import com.google.common.base.Throwables;

import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.LockTimeoutException;
import javax.persistence.Persistence;
import javax.persistence.PersistenceException;
import javax.persistence.QueryTimeoutException;
import javax.persistence.TransactionRequiredException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Being AutoCloseable lets try-with-resources release both the entity manager and its factory
 * through close().
 */
public class CertificateStore implements AutoCloseable {
    private static final Logger LOG = LoggerFactory.getLogger(CertificateStore.class);
    /**
     * Both collaborators are handed unchanged to every repository built in initRepositories;
     * create() supplies a DigestUtils and a DigestAlgorithms here.
     */
    private final Digester digester;
    private final SubjectInfo info;
    /**
     * Null before the first open and after closeEntityManager; openEntityManager uses this null
     * test to decide between rebuilding everything and just clearing.
     */
    private EntityManager entityManager = null;
    /**
     * Kept across entity manager failures so a reopen skips factory creation; only close()
     * disposes of it and resets it to null, after which the next open builds a new factory.
     */
    private EntityManagerFactory entityManagerFactory = null;
    /**
     * Each repository is reassigned in initRepositories whenever a new entity manager is made, and
     * every data method reaches them only after openEntityManager has run.
     */
    private CrlDao crlRepository;
    private CertificateDao certificateRepository;
    private SignaturePolicyDao signaturePolicyRepository;
    private XsdDao xsdRepository;
    private XsltDao xsltRepository;
    private PlainDao plainRepository;
    /**
     * Public and null until the first successful open; it is replaced each time the entity manager
     * is recreated, so callers must not hold on to an earlier instance.
     */
    public Transaction transaction = null;

    /**
     * Touches no database; the connection is opened on the first data call or by init().
     */
    public CertificateStore(Digester digester, SubjectInfo info) {
        this.digester = digester;
        this.info = info;
    }

    public static CertificateStore create() {
        // Opens the entity manager eagerly, so settings or persistence-unit errors show up here as
        // unchecked exceptions rather than on the first query.
        CertificateStore certificateDb = new CertificateStore(new DigestUtils(), new DigestAlgorithms());
        certificateDb.init();
        return certificateDb;
    }

    /**
     * Adapts a JPA EntityManager to the Transaction interface by driving its EntityTransaction.
     */
    private static class EntityManagerTransaction implements Transaction {
        private final EntityManager entityManager;

        public EntityManagerTransaction(EntityManager em) {
            entityManager = em;
        }

        // Begins a transaction when none is active yet
        @Override
        public EntityManager getEntityManager() {
            if (!entityManager.getTransaction().isActive()) {
                entityManager.getTransaction().begin();
            }
            return entityManager;
        }

        @Override
        public void commit() {
            // The flush pushes pending changes before commit, and the clear then detaches every
            // managed entity, so objects loaded before the commit are no longer tracked by this
            // manager.
            entityManager.flush();
            entityManager.clear();
            // JPA throws IllegalStateException here if no transaction is active, for example when
            // getEntityManager was never called since the last commit.
            entityManager.getTransaction().commit();
        }

        @Override
        public void rollback() {
            // Like commit, this needs an active transaction, which only getEntityManager starts.
            entityManager.getTransaction().rollback();
        }
    }

    /**
     * Lets code outside this class work in a transaction without managing begin, flush and commit
     * on the EntityManager itself.
     */
    public static interface Transaction {
        public EntityManager getEntityManager();

        public void commit();

        public void rollback();
    }

    /**
     * Wraps any given entity manager, not only the one this store opened.
     */
    public static Transaction createTransaction(final EntityManager em) {
        return new EntityManagerTransaction(em);
    }

    private void closeEntityManager() {
        // Throwable is caught so a failing close is only logged, and the finally block still nulls
        // the field, which forces the next openEntityManager to rebuild the manager, transaction
        // and repositories.
        try {
            if (entityManager != null) {
                entityManager.close();
            }
        } catch (Throwable e) {
            LOG.error(e.getMessage(), e);
        } finally {
            entityManager = null;
        }
    }

    // Creates the entity manager on first use, otherwise clears its persistence context
    private void openEntityManager() throws InitDatabaseException, DatabaseNotInitException {
        if (entityManager == null) {
            // The settings are reloaded whenever the manager is null, but they only reach the
            // factory when none exists yet; otherwise they are just logged.
            Properties p = new DbSettings().load();

            if (entityManagerFactory == null) {
                // The persistence unit name must match a unit declared in the JPA configuration,
                // or factory creation fails.
                entityManagerFactory = Persistence.createEntityManagerFactory("QSign-PU", p);
            }
            entityManager = entityManagerFactory.createEntityManager();

            LOG.info("Database properties: {} {}", System.getProperty("line.separator"),
                    LogConfiguration.propertiesToString(p));


            // This check runs after the logging, so the properties are logged even when no manager
            // is obtained.
            if (null == entityManager) {
                throw new InitDatabaseException();
            }

            // The transaction wrapper is bound to this exact manager, so it is rebuilt together
            // with it.
            transaction = createTransaction(entityManager);

            // Repositories take the manager in their constructors, so they must be recreated
            // whenever the manager changes.
            initRepositories();
        } else {
            // Clearing detaches entities returned by earlier calls; later changes to them are not
            // tracked unless a repository merges them again.
            entityManager.clear();
        }
    }

    /**
     * Returns false before the first open and after a failure or close, because the field is null
     * then.
     */
    public boolean isOpen() {
        if (entityManager == null) {
            return false;
        }
        return entityManager.isOpen();
    }

    public Certificate addCertificate(final CertificateData certificate, final boolean replaceIfExists)
            throws IllegalStateException, TransactionRequiredException, QueryTimeoutException, PersistenceException,
            LockTimeoutException, NoSuchAlgorithmException, InsertDatabaseException, InitDatabaseException,
            DatabaseNotInitException, Exception {
        // Every data method follows this pattern: open or reuse the manager, delegate to a
        // repository, and on any exception drop the manager before rethrowing the original
        // exception unchanged.
        try {
            openEntityManager();
            // The replaceIfExists flag is passed through to the repository as it is.
            return certificateRepository.getOrCreateCertificate(certificate, replaceIfExists);
        } catch (Exception e) {
            closeEntityManager();
            throw e;
        }
    }

    public Certificate getCertificate(final CertificateData certificate) throws IllegalStateException,
            TransactionRequiredException, QueryTimeoutException, PersistenceException, LockTimeoutException,
            NoSuchAlgorithmException, InsertDatabaseException, InitDatabaseException, DatabaseNotInitException,
            Exception {
        try {
            openEntityManager();
            // Delegates to createIfAbsent rather than to a pure lookup.
            return certificateRepository.createIfAbsent(certificate);
        } catch (Exception e) {
            closeEntityManager();
            throw e;
        }
    }

    public List<Certificate> listCertificates() throws Exception {
        try {
            openEntityManager();
            return certificateRepository.findAll();
        } catch (Exception e) {
            closeEntityManager();
            throw e;
        }
    }

    public void deleteCertificate(final Integer id) throws Exception {
        try {
            openEntityManager();
            // A null id is passed straight to the repository.
            certificateRepository.deleteById(id);
        } catch (Exception e) {
            closeEntityManager();
            throw e;
        }
    }

    public SignaturePolicy getSignaturePolicy(final Integer id) throws IllegalStateException,
            TransactionRequiredException, QueryTimeoutException, PersistenceException, LockTimeoutException,
            NoSuchAlgorithmException, InsertDatabaseException, InitDatabaseException, DatabaseNotInitException,
            Exception {
        try {
            openEntityManager();
            // Lookup by numeric id, unlike deleteSignaturePolicy, which removes by OID.
            return signaturePolicyRepository.findById(id);
        } catch (Exception e) {
            closeEntityManager();
            throw e;
        }
    }

    public SignaturePolicy addSignaturePolicy(final SignaturePolicySource policy) throws IllegalStateException,
            TransactionRequiredException, QueryTimeoutException, PersistenceException, LockTimeoutException,
            NoSuchAlgorithmException, InsertDatabaseException, InitDatabaseException, DatabaseNotInitException,
            Exception {
        try {
            openEntityManager();
            return signaturePolicyRepository.getOrCreateSignaturePolicy(policy);
        } catch (Exception e) {
            closeEntityManager();
            throw e;
        }
    }

    public List<SignaturePolicy> listSignaturePolicies() throws Exception {
        try {
            openEntityManager();
            return signaturePolicyRepository.findAll();
        } catch (Exception e) {
            closeEntityManager();
            throw e;
        }
    }

    public List<SignaturePolicy> findSignaturePolicies(String hashOid) throws Exception {
        try {
            openEntityManager();
            // The hashOid argument is handed to the repository's OID lookup as it is.
            return signaturePolicyRepository.findByOid(hashOid);
        } catch (Exception e) {
            closeEntityManager();
            throw e;
        }
    }

    public SignaturePolicy updateSignaturePolicy(final SignaturePolicySource policy) throws IllegalStateException,
            TransactionRequiredException, QueryTimeoutException, PersistenceException, LockTimeoutException,
            NoSuchAlgorithmException, InsertDatabaseException, InitDatabaseException, DatabaseNotInitException,
            Exception {
        try {
            openEntityManager();
            // Uses the repository's createIfAbsent.
            return signaturePolicyRepository.createIfAbsent(policy);
        } catch (Exception e) {
            closeEntityManager();
            throw e;
        }
    }

    public void deleteSignaturePolicy(String oid) throws Exception {
        try {
            openEntityManager();
            // Removes by OID string, not by numeric id.
            signaturePolicyRepository.deleteByOid(oid);
        } catch (Exception e) {
            closeEntityManager();
            throw e;
        }
    }

    public List<Xsd> listXsds() throws Exception {
        try {
            openEntityManager();
            return xsdRepository.findAll();
        } catch (Exception e) {
            closeEntityManager();
            throw e;
        }
    }

    public Xsd addXsd(final String uri, final byte[] bytes, final String name, final FormStatusEnum status)
            throws IllegalStateException, TransactionRequiredException, QueryTimeoutException, PersistenceException,
            LockTimeoutException, NoSuchAlgorithmException, InsertDatabaseException, InitDatabaseException,
            DatabaseNotInitException, Exception {
        try {
            openEntityManager();
            // The raw bytes, URI, name and status are passed to the repository in one call.
            return xsdRepository.save(uri, bytes, name, status);
        } catch (Exception e) {
            closeEntityManager();
            throw e;
        }
    }

    public void deleteXsd(final Integer id) throws Exception {
        try {
            openEntityManager();
            xsdRepository.deleteById(id);
        } catch (Exception e) {
            closeEntityManager();
            throw e;
        }
    }

    public void clearXsds() throws Exception {
        try {
            openEntityManager();
            // Removes every stored XSD through the repository.
            xsdRepository.deleteAll();
        } catch (Exception e) {
            closeEntityManager();
            throw e;
        }
    }

    public List<Xslt> findXslts(final String uri) throws Exception {
        try {
            openEntityManager();
            // Returns the repository's list of XSLT entries for the given URI.
            return xsltRepository.findAllByUri(uri);
        } catch (Exception e) {
            closeEntityManager();
            throw e;
        }
    }

    public List<Xslt> listXslts() throws Exception {
        try {
            openEntityManager();
            return xsltRepository.findAll();
        } catch (Exception e) {
            closeEntityManager();
            throw e;
        }
    }

    public Xslt addXslt(final String uri, final byte[] bytes, final String name, final FormStatusEnum type,
                        final String enumValue) throws IllegalStateException, TransactionRequiredException,
            QueryTimeoutException, PersistenceException, LockTimeoutException, NoSuchAlgorithmException,
            InsertDatabaseException, InitDatabaseException, DatabaseNotInitException, Exception {
        try {
            openEntityManager();
            // Like addXsd, but with an extra enumValue argument for the repository.
            return xsltRepository.save(uri, bytes, name, type, enumValue);
        } catch (Exception e) {
            closeEntityManager();
            throw e;
        }
    }

    public void deleteXslt(final Integer id) throws Exception {
        try {
            openEntityManager();
            xsltRepository.deleteById(id);
        } catch (Exception e) {
            closeEntityManager();
            throw e;
        }
    }

    public void clearXslts() throws Exception {
        try {
            openEntityManager();
            // Removes every stored XSLT through the repository.
            xsltRepository.deleteAll();
        } catch (Exception e) {
            closeEntityManager();
            throw e;
        }
    }

    public Crl getCrl(final Integer id) throws Exception {
        try {
            openEntityManager();
            return crlRepository.findById(id);
        } catch (InitDatabaseException | DatabaseNotInitException e) {
            closeEntityManager();
            throw e;
        }
    }

    public List<Integer> listCrlIds() throws Exception {
        try {
            openEntityManager();
            // Returns only the ids, with the same narrower catch as getCrl.
            return crlRepository.findAllIds();
        } catch (InitDatabaseException | DatabaseNotInitException e) {
            closeEntityManager();
            throw e;
        }
    }

    public Crl addCrl(final CrlData crl) throws IllegalStateException, TransactionRequiredException,
            QueryTimeoutException, PersistenceException, LockTimeoutException, NoSuchAlgorithmException,
            InsertDatabaseException, InitDatabaseException, DatabaseNotInitException, Exception {
        try {
            openEntityManager();
            // Delegates to the repository's get-or-create method.
            return crlRepository.getOrCreateCrl(crl);
        } catch (Exception e) {
            closeEntityManager();
            throw e;
        }
    }

    public Crl updateCrl(final CrlData crl) throws Exception {
        try {
            openEntityManager();
            // Uses the repository's createIfAbsent.
            return crlRepository.createIfAbsent(crl);
        } catch (Exception e) {
            closeEntityManager();
            throw e;
        }
    }

    public void deleteCrl(final Integer id) throws Exception {
        try {
            openEntityManager();
            crlRepository.deleteById(id);
        } catch (Exception e) {
            closeEntityManager();
            throw e;
        }
    }

    public List<WebRalsaLia> listWebCrlUpdates() throws IllegalStateException,
            TransactionRequiredException, QueryTimeoutException, PersistenceException, LockTimeoutException,
            NoSuchAlgorithmException, InsertDatabaseException, InitDatabaseException, DatabaseNotInitException,
            Exception {
        try {
            openEntityManager();
            // This DAO is used through a static method that takes the current entity manager
            // directly, not through a field built in initRepositories.
            return WebRalsaLiaDao.findAll(entityManager);
        } catch (Exception e) {
            closeEntityManager();
            throw e;
        }
    }

    public void saveWebRalsaLia(final String crlUrl, final Date now) throws IllegalStateException,
            TransactionRequiredException, QueryTimeoutException, PersistenceException, LockTimeoutException,
            NoSuchAlgorithmException, InsertDatabaseException, InitDatabaseException, DatabaseNotInitException,
            Exception {
        try {
            openEntityManager();
            // The store itself is passed instead of the entity manager, so the DAO works through
            // this object's public members.
            WebRalsaLiaDao.updateNextUpdate(this, crlUrl, now);
        } catch (Exception e) {
            closeEntityManager();
            throw e;
        }
    }

    public boolean containsCertificate(final CertificateData certificate) throws IllegalStateException,
            TransactionRequiredException, QueryTimeoutException, PersistenceException, LockTimeoutException,
            NoSuchAlgorithmException, InsertDatabaseException, InitDatabaseException, DatabaseNotInitException,
            Exception {
        try {
            openEntityManager();
            // Delegates the existence check to the repository.
            return certificateRepository.existsByCertificate(certificate);
        } catch (Exception e) {
            closeEntityManager();
            throw e;
        }
    }

    public Certificate findCertificate(final CertificateData certificate) throws IllegalStateException,
            TransactionRequiredException, QueryTimeoutException, PersistenceException, LockTimeoutException,
            NoSuchAlgorithmException, InsertDatabaseException, InitDatabaseException, DatabaseNotInitException,
            Exception {
        try {
            openEntityManager();
            // Delegates the lookup to the repository's findByCertificate.
            return certificateRepository.findByCertificate(certificate);
        } catch (Exception e) {
            closeEntityManager();
            throw e;
        }
    }

    public List<Certificate> listCertificatesByDate(final CertificateData certificate, final Date date)
            throws IllegalStateException, TransactionRequiredException, QueryTimeoutException, PersistenceException,
            LockTimeoutException, NoSuchAlgorithmException, InsertDatabaseException, InitDatabaseException,
            DatabaseNotInitException, Exception {
        try {
            openEntityManager();
            // The certificate and date are passed to the repository's findIssuingCAs query.
            return certificateRepository.findIssuingCAs(certificate, date);
        } catch (Exception e) {
            closeEntityManager();
            throw e;
        }
    }

    public Certificate addCertificateFromBytes(final String uri, final byte[] bytes)
            throws IllegalStateException, TransactionRequiredException, QueryTimeoutException, PersistenceException,
            LockTimeoutException, NoSuchAlgorithmException, InsertDatabaseException, InitDatabaseException,
            DatabaseNotInitException, Exception {
        try {
            openEntityManager();
            // Delegates to the repository's findByHash with the URI and raw bytes.
            return certificateRepository.findByHash(uri, bytes);
        } catch (Exception e) {
            closeEntityManager();
            throw e;
        }
    }

    /**
     * Declares only the open-time exceptions, and only those drop the manager; others pass through
     * with the manager kept.
     */
    public Certificate getCertificateById(final Integer certId) throws DatabaseNotInitException, InitDatabaseException {
        try {
            openEntityManager();
            return certificateRepository.findById(certId);
        } catch (DatabaseNotInitException | InitDatabaseException e) {
            closeEntityManager();
            throw e;
        }
    }

    public Xsd getXsd(String uri) throws IllegalStateException, TransactionRequiredException, QueryTimeoutException,
            PersistenceException, LockTimeoutException, NoSuchAlgorithmException, InsertDatabaseException,
            InitDatabaseException, DatabaseNotInitException, Exception {
        try {
            openEntityManager();
            // Single lookup by URI through the XSD repository.
            return xsdRepository.findByUri(uri);
        } catch (Exception e) {
            closeEntityManager();
            throw e;
        }
    }

    public Crl findCrl(final CertificateData cert, final Date startDate,
                       final Date endDate) throws IllegalStateException, TransactionRequiredException,
            QueryTimeoutException, PersistenceException, LockTimeoutException, NoSuchAlgorithmException,
            InsertDatabaseException, InitDatabaseException, DatabaseNotInitException, Exception {
        try {
            openEntityManager();
            // The certificate and the start and end dates are handed to the repository's
            // findLatestCrl.
            return crlRepository.findLatestCrl(cert, startDate, endDate);
        } catch (Exception e) {
            closeEntityManager();
            throw e;
        }
    }

    /**
     * Every repository gets the current manager plus the shared digester and info, so all of them
     * work on one persistence context.
     */
    private void initRepositories() {
        crlRepository = new CrlDao(entityManager, digester, info);
        certificateRepository = new CertificateDao(entityManager, digester, info);
        signaturePolicyRepository = new SignaturePolicyDao(entityManager, digester, info);
        xsdRepository = new XsdDao(entityManager, digester, info);
        xsltRepository = new XsltDao(entityManager, digester, info);
        plainRepository = new PlainDao(entityManager, digester, info);
    }

    @Override
    public void close() {
        // The manager is closed before the factory that created it; each step logs and swallows
        // its own failure, so a failing manager close does not stop the factory from being closed.
        closeEntityManager();
        try {
            if (entityManagerFactory != null) {
                entityManagerFactory.close();
            }
        } catch (Throwable e) {
            LOG.error(e.getMessage(), e);
        } finally {
            // With the factory reset to null, a later data call on this object recreates it rather
            // than using a closed one.
            entityManagerFactory = null;
        }
    }

    public void init() {
        try {
            openEntityManager();
        } catch (InitDatabaseException | DatabaseNotInitException e) {
            // The checked open failures are rethrown unchecked, which lets create() stay free of a
            // throws clause.
            throw Throwables.propagate(e);
        }
    }
}
