/*
 * Paged list of the CRLs held in the signer's certificate store, seven per page, starting at page
 * 0. Each load asks the store for every CRL id and maps each one through a per-instance cache of
 * at most 64 models, so ids seen before are not read again. Adding an item sends its parsed CRL
 * data to the store and wraps the stored entity in a new model. Removing deletes by the item's
 * entity id.
 */
package com.brisarex.qsign.app.implementations.models;

import app.database.CertificateStore;
import com.brisarex.components.mvcpattern.Identifiable;
import com.brisarex.components.table.models.PagedDataModel;
import com.brisarex.qsign.app.utils.ApplicationContext;
import com.brisarex.qsign.database.entity.Crl;
import com.google.common.base.Function;
import com.google.common.base.Throwables;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.Lists;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CrlListModel extends PagedDataModel {
    private static final Logger LOG = LoggerFactory.getLogger(CrlListModel.class);

    private LoadingCache<Integer, CrlModel> crlCache;

    public CrlListModel() {
        super(new PageState(7, 0));
        // Any failure while getting the signer is rethrown unchecked, so a list model is never
        // built without its cache.
        try {
            final CertificateStore store = ApplicationContext.signerHolder.getSigner();
            this.crlCache = CacheBuilder.newBuilder()
                    .maximumSize(64)
                    .build(new CacheLoader<Integer, CrlModel>() {
                        // A CRL that fails to load is logged and replaced by a placeholder holding
                        // only its id and an "[NA]" issuer, so one bad record does not stop the
                        // whole listing; that placeholder is cached like any other entry.
                        public CrlModel loadCrl(Integer crlId) {
                            try {
                                return CrlModel.fromEntity(store.getCrl(crlId));
                            } catch (Throwable t) {
                                LOG.error(String.format("ERROR, Crl loading error, crl id = %d", crlId), t);
                                return CrlModel.ofId(crlId);
                            }
                        }

                        @Override
                        public CrlModel load(Integer o) throws Exception {
                            return loadCrl(o);
                        }
                    });
        } catch (Throwable t) {
            throw Throwables.propagate(t);
        }
    }

    @Override
    protected List<CrlModel> loadItems() {
        try {
            CertificateStore store = ApplicationContext.signerHolder.getSigner();
            List<Integer> crlIds = store.listCrlIds();
            // Lists.transform returns a lazy view; copying it into a new list runs every cache
            // lookup here, inside this try, and not later when the caller reads the items.
            return Lists.newArrayList(Lists.transform(crlIds, new Function<Integer, CrlModel>() {
                @Override
                public CrlModel apply(Integer crlId) {
                    return loadFromCache(crlId);
                }

                private CrlModel loadFromCache(Integer crlId) {
                    try {
                        return crlCache.get(crlId);
                    } catch (Exception e) {
                        throw Throwables.propagate(e);
                    }
                }
            }));
        } catch (Exception e) {
            throw Throwables.propagate(e);
        }
    }

    /**
     * Returns true whenever the delete call does not throw; a failed delete is thrown, not
     * reported as false.
     */
    protected boolean removeCrl(CrlModel c) {
        try {
            CertificateStore store = ApplicationContext.signerHolder.getSigner();
            store.deleteCrl(c.getEntityId());
        } catch (Exception e) {
            throw Throwables.propagate(e);
        }
        return true;
    }

    protected CrlModel fetchCrl(CrlModel c) {
        try {
            CertificateStore store = ApplicationContext.signerHolder.getSigner();
            Crl crl;
            // c.getSignatureType() gives the model's own CRL data or, if it has none, the data
            // parsed from the store by its id.
            crl = store.addCrl(c.getSignatureType());
            // The store can return null, and then no item is created.
            if (crl == null) {
                return null;
            }
            return CrlModel.fromEntity(crl);
        } catch (Exception e) {
            throw Throwables.propagate(e);
        }
    }

    /**
     * Both overrides accept only CrlModel instances; any other Identifiable fails the cast.
     */
    @Override
    protected Identifiable createItem(final Identifiable i) {
        return fetchCrl((CrlModel) i);
    }

    @Override
    protected boolean removeItem(final Identifiable i) {
        return removeCrl((CrlModel) i);
    }
}
