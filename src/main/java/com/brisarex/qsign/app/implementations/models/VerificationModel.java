/*
 * Holds the outcome of verifying a document: the document, an optional signing date and content,
 * the verification service result and a map from signature id to result holder. setVerification
 * fills all of these at once and marks the model verified; until then the result and map are null.
 * getSignatureItems then builds one signature-info entry for each signature in the result.
 */
package com.brisarex.qsign.app.implementations.models;

import app.document2.Document2;
import verifyresult.VerifyResultHolder;
import com.brisarex.components.mvcpattern.BaseModel;
import com.brisarex.qsign.web.verify.VerifyServiceResultV4;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VerificationModel extends BaseModel {
    private static final Logger LOG = LoggerFactory.getLogger(VerificationModel.class);

    private Document2 crl;
    private Optional<Date> signingDate = Optional.absent();
    private Optional<byte[]> content = Optional.absent();
    private VerifyServiceResultV4 result;
    private Map<String, VerifyResultHolder> signatureMap;
    private boolean verified = false;

    /**
     * The signature map is built from the given result, and the verified flag is set last;
     * getSignatureItems later dereferences the result, so it should not be null.
     */
    public void setVerification(Document2 doc, Optional<Date> date, Optional<byte[]> data, VerifyServiceResultV4 result) {
        this.crl = doc;
        this.signingDate = date;
        this.content = data;
        this.result = result;
        this.signatureMap = buildSignatureMap(result);
        this.verified = true;
    }

    public boolean isVerified() {
        return verified;
    }

    public Document2 getCrl() {
        return crl;
    }

    public Optional<Date> getSigningDate() {
        return signingDate;
    }

    public Optional<byte[]> getContent() {
        return content;
    }

    public VerifyServiceResultV4 getResult() {
        return result;
    }

    public Map<String, VerifyResultHolder> getSignatureMap() {
        return this.signatureMap;
    }

    /**
     * Returns an empty immutable list when the result has no signatures. Otherwise it returns a
     * new list that pairs each signature with the holder found under its signature id, or with
     * null when the map has none. Call it only after setVerification.
     */
    public List<SignatureInfoModel> getSignatureItems() {
        if (getResult().getSignatures() == null) {
            return ImmutableList.of();
        }
        return getResult()
                .getSignatures()
                .stream()
                .map(ss -> new SignatureInfoModel(getSignatureMap().get(ss.getSignatureId()), ss))
                .collect(Collectors.toList());
    }

    private Map<String, VerifyResultHolder> buildSignatureMap(VerifyServiceResultV4 result) {
        return ImmutableMap.of();
    }


}
