/*
 * Represents a CAdES signature result that stores a Bouncy Castle SignedData and hands status and
 * error to the base class. It reports format CAdES and reports itself as archived. Its
 * conformance, attribute, signer-detail and commitment getters throw
 * UnsupportedOperationException, so callers must not reach them for this type.
 */
package com.brisarex.model.verify;

import com.brisarex.conformance.eidas.BaselineProvider;
import com.brisarex.qsign.web.common.CommitmentEnum;
import com.brisarex.qsign.web.verify.SignatureAttributeInfo;
import com.brisarex.qsign.web.verify.SignatureValidationStatus;

import java.util.List;

import org.bouncycastle.asn1.cms.SignedData;

public class CadesSignatureResult2 extends SignatureResult {

    private SignedData signedData;

    public CadesSignatureResult2(SignedData signedData, SignatureValidationStatus status, SignatureResultError error) {
        super(status, error);
        this.signedData = signedData;
    }

    @Override
    public SignatureFormatInternal getFormat() {
        return SignatureFormatInternal.CAdES;
    }

    @Override
    public boolean isArchived() {
        // Every instance reports itself as archived, whereas the PAdES and XAdES results in this
        // package return false.
        return true;
    }

    @Override
    public BaselineProvider getConformance() {
        throw new UnsupportedOperationException("Not supported.");
    }

    @Override
    public List<SignatureAttributeInfo> getAttributeInfos() {
        throw new UnsupportedOperationException("Not supported.");
    }

    @Override
    public SignerDetails getSignatureDetails() {
        throw new UnsupportedOperationException("Not supported.");
    }

    @Override
    public List<CommitmentEnum> getCommitments() {
        throw new UnsupportedOperationException("Not supported.");
    }
}
