/*
 * Stores XSD documents by URI, each with a group of digests of the document's canonical XML form.
 * save looks the URI up and either creates a new row or updates state, description and content in
 * place, recomputing the digests only when the bytes change. Hashing canonicalizes once, creates a
 * HashValues group, then adds one hash for each of four configured algorithms, each linked to an
 * algorithm row that is fetched or created on demand. Deletes run on the inherited transaction and
 * commit immediately, while lookups and saves use the inherited manager.
 */
package app.persistence.repository;

import com.brisarex.qsign.database.entity.HashValues;
import com.brisarex.qsign.database.entity.Xsd;
import com.brisarex.qsign.database.enums.FormStatusEnum;
import com.brisarex.qsign.database.exceptions.InsertDatabaseException;
import com.google.common.base.Strings;
import com.sun.org.apache.xml.internal.security.c14n.CanonicalizationException;
import com.sun.org.apache.xml.internal.security.c14n.InvalidCanonicalizerException;
import app.crypto.XmlCanonicalizer;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.LockTimeoutException;
import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.persistence.QueryTimeoutException;
import javax.persistence.TransactionRequiredException;
import javax.xml.parsers.ParserConfigurationException;

import org.bouncycastle.util.Arrays;
import org.xml.sax.SAXException;

import app.certificate.Digester;
import app.certificate.SubjectInfo;

public class XsdDao extends AbstractDao {

    public XsdDao(EntityManager entityManager, Digester digester, SubjectInfo subjectInfo) {
        super(entityManager, digester, subjectInfo);
    }

    public List<Xsd> findAll() {
        return manager.createNamedQuery("Xsd.findAll").getResultList();
    }

    /**
     * Executes the named delete through the transaction's entity manager and commits it at once,
     * so the removal is not tied to any later work.
     */
    public void deleteById(Integer id) {
        Query query = transaction.getEntityManager().createNamedQuery("Xsd.deleteById");
        query.setParameter("id", id);
        query.executeUpdate();
        transaction.commit();
    }

    public void deleteAll() {
        transaction.getEntityManager().createNamedQuery("Xsd.deleteAll").executeUpdate();
        transaction.commit();
    }

    /**
     * Returns the first row for the URI, or null when there is none; save relies on this null to
     * choose create over update.
     */
    public Xsd findByUri(String uri) throws IllegalStateException, TransactionRequiredException, QueryTimeoutException, PersistenceException, LockTimeoutException, NoSuchAlgorithmException {
        Query query = manager.createNamedQuery("Xsd.findByUri");
        query.setParameter("uri", uri);

        @SuppressWarnings("unchecked") List<Xsd> xsdQueryResult = query.getResultList();
        if (xsdQueryResult.isEmpty()) {
            return null;
        }
        return xsdQueryResult.get(0);
    }

    /**
     * Any failure from XmlCanonicalizer, checked or unchecked, reaches callers as a
     * CanonicalizationException wrapping the cause.
     */
    private byte[] canonicalize(byte[] value) throws InvalidCanonicalizerException, IOException, ParserConfigurationException, SAXException, CanonicalizationException {
        try { return XmlCanonicalizer.canonicalize(value); } catch (Exception e) { throw new CanonicalizationException(e); }
    }

    private void storeHashes(byte[] canonical, String algorithmName, HashValues values) throws IllegalStateException, TransactionRequiredException, QueryTimeoutException, PersistenceException, LockTimeoutException, NoSuchAlgorithmException, InsertDatabaseException {
        byte[] hash = digester.digest(algorithmName, canonical);
        HashValueDao.createHashValue(manager, AlgorithmDao.getOrCreate(manager, algorithmName), hash, values);
    }

    /**
     * The canonical form is computed once and reused for all four digests, so two documents that
     * differ only in what canonicalization normalizes get equal hashes.
     */
    private HashValues hashValuesOf(byte[] xml) throws IllegalStateException, TransactionRequiredException, QueryTimeoutException, PersistenceException, LockTimeoutException, NoSuchAlgorithmException, InsertDatabaseException, IOException, InvalidCanonicalizerException, ParserConfigurationException, SAXException, CanonicalizationException {
        byte[] canonical = canonicalize(xml);
        HashValues hashValues = HashValuesDao.createHashValues(manager);
        storeHashes(canonical, algorithms.firstHashAlgorithm(), hashValues);
        storeHashes(canonical, algorithms.secondHashAlgorithm(), hashValues);
        storeHashes(canonical, algorithms.thirdHashAlgorithm(), hashValues);
        storeHashes(canonical, algorithms.fourthHashAlgorithm(), hashValues);
        return hashValues;
    }

    private Xsd create(byte[] xml, String uri, String description, FormStatusEnum state) throws
            IllegalStateException, TransactionRequiredException, QueryTimeoutException, PersistenceException,
            LockTimeoutException, NoSuchAlgorithmException, InsertDatabaseException,
            IOException, InvalidCanonicalizerException, ParserConfigurationException, SAXException, CanonicalizationException {
        //Calculate checksum of canonical xml form
        HashValues hashValues = hashValuesOf(xml);

        // The entity gets the next id from AbstractDao and the raw, uncanonicalized bytes as its
        // value; only the hashes use the canonical form.
        Xsd xsd = new Xsd(nextId());
        xsd.setUri(uri);
        xsd.setValue(xml);
        xsd.setDescription(description);
        xsd.setState(state.getValue());
        xsd.setHashValues(hashValues);
        return persist(xsd);
    }

    public Xsd save(String uri, byte[] xml, String description, FormStatusEnum state)
            throws IllegalStateException, TransactionRequiredException, QueryTimeoutException,
            PersistenceException, LockTimeoutException, NoSuchAlgorithmException, InsertDatabaseException,
            IOException, InvalidCanonicalizerException, ParserConfigurationException, SAXException, CanonicalizationException {
        Xsd xsd = findByUri(uri);
        if (xsd == null) {
            return create(xml, uri, description, state);
        }

        boolean dirty = false;

        // Each field is compared separately and sets dirty only when it differs, so a save with
        // nothing changed issues no merge.
        if (xsd.getState() != state.getValue()) {
            xsd.setState(state.getValue());
            dirty = true;
        }

        // A stored null description counts as empty: a stored null compared with an empty argument
        // is unchanged, while a stored "x" compared with "y" is replaced.
        if (!Strings.nullToEmpty(xsd.getDescription()).equals(description)) {
            xsd.setDescription(description);
            dirty = true;
        }

        // A byte comparison of the raw XML decides whether to recompute hashes; a new HashValues
        // group is built for the new content.
        if (!Arrays.areEqual(xml, xsd.getValue())) {
            xsd.setValue(xml);
            xsd.setHashValues(hashValuesOf(xml));
            dirty = true;
        }

        if (dirty) {
            merge(xsd);
        }

        return xsd;
    }
}
