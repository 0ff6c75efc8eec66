/*
 * CRL view model that fills the signature-info fields with CRL facts: the file name is the issuer,
 * the sign date is the validity start and the page count is the encoded size in bytes. A model is
 * built from parsed CRL data, which it keeps, or from a stored entity, whose data is parsed on
 * demand through a static cache of up to 32 entries keyed by CRL id. A placeholder form holds only
 * an id.
 */
package com.brisarex.qsign.app.implementations.models;

import pki.CrlData;
import app.certificate.SubjectName;
import com.brisarex.common.CommonUtils;
import com.brisarex.components.mvcpattern.BaseModel;
import com.brisarex.qsign.app.interfaces.models.SignatureInfoModel;
import com.brisarex.qsign.app.utils.ApplicationContext;
import com.brisarex.qsign.database.entity.Crl;
import com.google.common.base.MoreObjects;
import com.google.common.base.Throwables;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Date;

import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.x500.X500Name;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class CrlModel extends BaseModel<Integer> implements SignatureInfoModel {
    private static final XLogger LOG = XLoggerFactory.getXLogger(CrlModel.class);
    /**
     * Shared by all instances; store or parse errors are rethrown unchecked, so a failed load is
     * not cached and the next lookup tries again.
     */
    private static final LoadingCache<Integer, CrlData> PARSED_CACHE = CacheBuilder
            .newBuilder()
            .maximumSize(32)
            .build(new CacheLoader<Integer, CrlData>() {
                public CrlData loadCrl(Integer crlId) {
                    try {
                        return CrlData.parse(ApplicationContext.signerHolder.getSigner().getCrl(crlId).getData());
                    } catch (Exception e) {
                        throw Throwables.propagate(e);
                    }
                }

                @Override
                public CrlData load(Integer o) throws Exception {
                    return loadCrl(o);
                }
            });

    @Override
    public String getFileName() {
        return issuer;
    }

    @Override
    public Date getSignDate() {
        return validFrom;
    }

    @Override
    public Integer getPageCount() {
        return size;
    }


    private String issuer;

    private Date validFrom;

    private Integer size;

    private Integer id;
    private CrlData crl;

    public Integer getEntityId() {
        return id;
    }

    @Override
    public CrlData getSignatureType() {
        // Models made by fromCrlData carry their own data. Others need an id the store can
        // resolve, e.g. id 5 loads and parses CRL 5 once, and later calls reuse it while it stays
        // cached.
        return this.crl != null ? this.crl : PARSED_CACHE.getUnchecked(id);
    }

    public Integer getCrlId() {
        return getEntityId();
    }

    private CrlModel() {
    }

    /**
     * Only issuer and validFrom are kept; size starts at 0 and id stays null.
     */
    private CrlModel(String issuer, Date validFrom, Date validTo, String serial) {
        this.issuer = issuer;
        this.validFrom = validFrom;
        this.size = 0;
    }

    /**
     * Placeholder used by the list model when a stored CRL can't be loaded.
     */
    public static CrlModel ofId(Integer crlId) {
        CrlModel crlModel = new CrlModel("[NA]", null, null, "[NA]");
        crlModel.id = crlId;
        return crlModel;
    }

    public static CrlModel fromCrlData(CrlData rc) {
        // Uses the common name first, and the full subject name when that is null or empty.
        String issuer = new SubjectName(rc.getIssuer()).getCommonName();
        if (issuer == null || issuer.isEmpty()) {
            issuer = new SubjectName(rc.getIssuer()).getFullName();
        }
        Date thisUpdate = rc.getThisUpdate().getDate();
        Date nextUpdate = rc.getNextUpdate().getDate();
        // The CRL number is converted to hex before formatting, e.g. 255 becomes "ff", which is
        // then passed to formatHexString; without a CRL number the string is empty.
        String sNumber = rc.getCrlNumber() != null ? CommonUtils.formatHexString(new BigInteger(String.valueOf(rc.getCrlNumber().getCRLNumber())).toString(16)) : "";
        CrlModel crl = new CrlModel(issuer, thisUpdate, nextUpdate, sNumber);
        try {

            crl.size = rc.getEncoded().length;
        } catch (IOException e) {
            throw Throwables.propagate(e);
        }
        // Keeping the parsed data lets getSignatureType skip the cache; this model's id stays
        // null.
        crl.crl = rc;
        return crl;
    }


    public static CrlModel fromEntity(Crl c) {
        CrlModel crl = new CrlModel();
        crl.id = c.getId();
        crl.size = c.getData().length;
        crl.validFrom = c.getValidFrom();
        try {
            // The stored issuer bytes are decoded as ASN.1 and read as an X.500 name; a decode
            // failure leaves "[NA]" and logs a warning instead of throwing.
            X500Name name = X500Name.getInstance(ASN1TaggedObject.fromByteArray(c.getIssuer()).toASN1Primitive());
            crl.issuer = new SubjectName(name).getCommonName();

        } catch (IOException e) {
            crl.issuer = "[NA]";
            LOG.warn(e.getMessage(), e);
        }
        return crl;
    }


    @Override
    public String toString() {
        // Each key starts with a newline so every field prints on its own line; each value goes
        // through getSignatureType, so a model without its own data uses the parse cache.
        return MoreObjects.toStringHelper("CRL")
                .add("\ncrl number", this.getSignatureType().getCrlNumber().getCRLNumber())
                .add("\nthis update", this.getSignatureType().getThisUpdate())
                .add("\nnext update", this.getSignatureType().getNextUpdate())
                .add("\nsignature algorithm", this.getSignatureType().getSignatureAlgorithm().getAlgorithm().getId())
                .add("\nrevoked certificates count", this.getSignatureType().getRevokedCertificates().size())
                .add("\nversion number", this.getSignatureType().getVersionNumber())
                .toString();
    }

    @Override
    public Integer getId3() {
        return this.getCrlId();
    }
}
