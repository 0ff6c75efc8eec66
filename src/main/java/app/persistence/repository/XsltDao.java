/*
 * Stores XSLT documents keyed by base URI together with a transform type, each with a group of
 * digests of its canonical XML. save finds the row for that pair and either creates one or updates
 * state, description and content, rebuilding the digests only when the bytes change, then merges
 * if anything differed. The digest path canonicalizes once, opens a HashValues group and adds one
 * hash for each of four configured algorithms. Deletes run on the inherited transaction and commit
 * immediately; lookups use the inherited manager.
 */
package app.persistence.repository;

import com.brisarex.qsign.database.entity.HashValues;
import com.brisarex.qsign.database.entity.Xslt;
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

public class XsltDao extends AbstractDao {

    public XsltDao(EntityManager entityManager, Digester digester, SubjectInfo subjectInfo) {
        super(entityManager, digester, subjectInfo);
    }

    public List<Xslt> findAll() {
        return manager.createNamedQuery("Xslt.findAll").getResultList();
    }

    /**
     * Returns every row with the given base URI across all transform types, unlike
     * findByUriAndType, which narrows the result to one type.
     */
    @SuppressWarnings("unchecked")
    public List<Xslt> findAllByUri(String baseUri) {
        Query query = manager.createNamedQuery("Xslt.findAllByUri");
        query.setParameter("uri", baseUri);

        return query.getResultList();
    }

    /**
     * Deletes by id through the transaction's entity manager and commits straight away.
     */
    public void deleteById(Integer id) {
        Query query = transaction.getEntityManager().createNamedQuery("Xslt.deleteById");
        query.setParameter("id", id);
        query.executeUpdate();
        transaction.commit();
    }

    /**
     * Removes all rows in one named update and commits; nothing here is limited to a URI or type.
     */
    public void deleteAll() {
        transaction.getEntityManager().createNamedQuery("Xslt.deleteAll").executeUpdate();
        transaction.commit();
    }

    /**
     * Returns the first row matching both the URI and the transform type, or null, which makes
     * save create a new row.
     */
    public Xslt findByUriAndType(String baseUri, String transformType) throws IllegalStateException, TransactionRequiredException, QueryTimeoutException, PersistenceException, LockTimeoutException, NoSuchAlgorithmException {
        Query query = manager.createNamedQuery("Xslt.findByUriAndType");
        query.setParameter("uri", baseUri);
        query.setParameter("transformType", transformType);

        @SuppressWarnings("unchecked") List<Xslt> queryResult = query.getResultList();
        if (queryResult.size() > 0) {
            return queryResult.get(0);
        }
        return null;
    }

    /**
     * Wraps any failure from XmlCanonicalizer, including runtime ones, in a
     * CanonicalizationException.
     */
    private byte[] canonicalize(byte[] value) throws InvalidCanonicalizerException, IOException, ParserConfigurationException, SAXException, CanonicalizationException {
        try { return XmlCanonicalizer.canonicalize(value); } catch (Exception e) { throw new CanonicalizationException(e); }
    }

    /**
     * The parameter named algorithms is a single algorithm name here and hides the inherited field
     * of that name within this method; the digest is stored with its algorithm row, fetched or
     * created, under the given HashValues.
     */
    private void storeHashes(byte[] canonical, String algorithms, HashValues hashValues) throws IllegalStateException, TransactionRequiredException, QueryTimeoutException, PersistenceException, LockTimeoutException, NoSuchAlgorithmException, InsertDatabaseException {
        byte[] hash = digester.digest(algorithms, canonical);
        HashValueDao.createHashValue(manager, AlgorithmDao.getOrCreate(manager, algorithms), hash, hashValues);
    }

    /**
     * Four digests of the same canonical bytes go into one new HashValues group, which the caller
     * attaches to the entity.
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

    private Xslt create(byte[] xml, String baseUri, String description, FormStatusEnum state,
                        String transformType) throws IllegalStateException, TransactionRequiredException, QueryTimeoutException,
            PersistenceException, LockTimeoutException, NoSuchAlgorithmException, InsertDatabaseException, IOException,
            InvalidCanonicalizerException, ParserConfigurationException, SAXException, CanonicalizationException {
        HashValues hashValues = hashValuesOf(xml);

        // Only the hashes use the canonical form; the entity keeps the raw bytes exactly as
        // passed, along with the transform type that lookups use.
        Xslt xslt = new Xslt(nextId());
        xslt.setUri(baseUri);
        xslt.setValue(xml);
        xslt.setDescription(description);
        xslt.setState(state.getValue());
        xslt.setHashValues(hashValues);
        xslt.setTransformType(transformType);
        return persist(xslt);
    }

    public Xslt save(String baseUri, byte[] xml, String description, FormStatusEnum state,
                     String transformType) throws IllegalStateException, TransactionRequiredException, QueryTimeoutException,
            PersistenceException, LockTimeoutException, NoSuchAlgorithmException, InsertDatabaseException, IOException,
            InvalidCanonicalizerException, ParserConfigurationException, SAXException, CanonicalizationException {
        Xslt xslt = findByUriAndType(baseUri, transformType);
        if (xslt == null) {
            return create(xml, baseUri, description, state, transformType);
        }

        boolean dirty = false;

        // Each differing field sets dirty, so a save with identical state, description and bytes
        // leaves the row untouched and skips the merge.
        if (xslt.getState() != state.getValue()) {
            xslt.setState(state.getValue());
            dirty = true;
        }

        if (!Strings.nullToEmpty(xslt.getDescription()).equals(description)) {
            xslt.setDescription(description);
            dirty = true;
        }

        // Hashes are built before the value is set, so if canonicalization or digesting throws,
        // the entity still holds its previous bytes.
        if (!Arrays.areEqual(xml, xslt.getValue())) {
            xslt.setHashValues(hashValuesOf(xml));
            xslt.setValue(xml);
            dirty = true;
        }

        if (dirty) {
            merge(xslt);
        }

        return xslt;
    }
}
