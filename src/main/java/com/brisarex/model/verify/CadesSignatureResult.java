/*
 * Represents the outcome of verifying one signer inside a CMS signed-data structure, keeping the
 * SignedDataWrapper plus that signer's index. The attribute list, production place, commitments
 * and signing-certificate type are each derived on demand from that signer's authenticated
 * attributes through signedAttributes, which yields null when there is no context, no attributes
 * or a read failure. An explicitly set attribute list overrides only the attribute list and the
 * attribute infos built from it. The conformance checker is chosen at call time from the service's
 * validation settings.
 */
package com.brisarex.model.verify;

import app.attributes.OidAttribute;
import app.validation.SignatureValidator;
import com.brisarex.conformance.eidas.BaselineProvider;
import com.brisarex.downloads.qsignservice.schemas.servicesettings.SignatureValidationSettings;
import com.brisarex.qsign.web.common.CommitmentEnum;
import com.brisarex.qsign.web.verify.SignatureAttributeInfo;
import com.brisarex.qsign.web.verify.SignatureValidationStatus;
import conformance.cades.CadesConformance;
import crypto.service.CryptoService;
import signature.AuthenticatedAttributes;
import signature.SignedDataWrapper;

import java.util.LinkedList;
import java.util.List;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The result of verifying one signer of a CMS (CAdES) signature.
 */
public class CadesSignatureResult extends SignatureResult {
    private static final Logger logger = LoggerFactory.getLogger(CadesSignatureResult.class);

    /**
     * Final and possibly null; attribute lookups then yield empty or null results instead of
     * throwing.
     */
    private final SignedDataWrapper context;
    /**
     * An index into the CMS signer infos; it defaults to 0, the first signer, until setSignerIndex
     * is called.
     */
    private int signerIndex;
    /**
     * When non-null it replaces the attributes read from the signature in getAttributes and
     * getAttributeInfos, while location, commitments and signing-certificate type are still read
     * from the signature.
     */
    private List<OidAttribute> attributes;
    /**
     * Set through the String overload of setAttributes.
     */
    private String documentName;

    public CadesSignatureResult(SignatureValidationStatus status, SignatureResultError error, SignedDataWrapper context) {
        super(status, error);
        this.context = context;
    }

    /**
     * Copies the base result, then shares the context and the same attribute list object with rhs,
     * so changes to that list show in both.
     */
    public CadesSignatureResult(CadesSignatureResult rhs) {
        super(rhs);
        this.context = rhs.context;
        this.signerIndex = rhs.signerIndex;
        this.attributes = rhs.attributes;
        this.documentName = rhs.documentName;
    }

    /**
     * @return the verified CMS signature
     */
    public SignedDataWrapper getContext() {
        return context;
    }

    public int getSignerIndex() {
        return signerIndex;
    }

    public void setSignerIndex(int signerIndex) {
        this.signerIndex = signerIndex;
    }

    /**
     * @return the signed attributes of the signer, as set or else read from the signature
     */
    public List<OidAttribute> getAttributes() {
        // The list read from the signature is rebuilt on each call and never cached, so each call
        // without an override rereads the signer info.
        if (attributes == null) {
            AuthenticatedAttributes signed = signedAttributes();
            // An empty list stands for missing attributes, so callers can iterate without a null
            // check.
            return signed == null ? new LinkedList<OidAttribute>() : signed.getAttributeList();
        }
        return attributes;
    }

    /**
     * Passing null makes getAttributes read from the signature again.
     */
    public void setAttributes(List<OidAttribute> attributes) {
        this.attributes = attributes;
    }

    /**
     * Sets the name of the signed document (the ZEP verifier passes it in this form).
     */
    public void setAttributes(String documentName) {
        // The overload is chosen by argument type, so a bare null argument is ambiguous between
        // the two and needs a cast.
        this.documentName = documentName;
    }

    public String getDocumentName() {
        return documentName;
    }

    /**
     * Reads the authenticated attributes of signer signerIndex; any exception is logged at warn
     * and turned into null, so callers see only null.
     */
    private AuthenticatedAttributes signedAttributes() {
        if (context == null) {
            return null;
        }
        try {
            AuthenticatedAttributes signed = context.getSignerInfo(signerIndex).getAuthenticatedAttributes();
            // An attribute set that exists but is empty counts as none.
            return signed != null && signed.hasAttributes() ? signed : null;
        } catch (Exception e) {
            logger.warn("Cannot read signed attributes", e);
            return null;
        }
    }

    @Override
    public SignatureFormatInternal getFormat() {
        return SignatureFormatInternal.CAdES;
    }

    @Override
    public boolean isArchived() {
        // Always false: a CAdES signer result is never reported as a time-stamp or archived
        // signature.
        return false;
    }

    @Override
    public BaselineProvider getConformance() {
        // The EN 319 checks are used only when enabled in the service settings
        SignatureValidationSettings vs = CryptoService.getSignerService().getSettings().getSignatureValidationSettings();
        // Reads the settings on every call; a missing validation-settings block or a false flag
        // selects CadesConformance.
        if (vs != null && vs.isUseEN319Xxx())
            return new SignatureValidator(context.getSignedData());
        return new CadesConformance(context);
    }

    @Override
    public List<SignatureAttributeInfo> getAttributeInfos() {
        // Converts each attribute on its own; one that fails is logged and left out, so five
        // attributes with one unreadable give four infos.
        List<SignatureAttributeInfo> outAttributes = new LinkedList<SignatureAttributeInfo>();
        for (OidAttribute attr : getAttributes()) {
            try {
                outAttributes.add(SignatureAttributeInfo.fromSignedAttribute(attr));
            } catch (Exception e) {
                logger.warn("Cannot read attribute: " + attr.getOid(), e);
            }
        }
        return outAttributes;
    }

    @Override
    public SignerDetails getSignatureDetails() {
        AuthenticatedAttributes signed = signedAttributes();
        // Null, not an empty value, when no signed attributes can be read.
        return signed == null ? null : signed.getSignerLocation();
    }

    @Override
    public List<CommitmentEnum> getCommitments() {
        AuthenticatedAttributes signed = signedAttributes();
        // Returns null rather than an empty list when the attributes are missing, so callers must
        // check for null.
        return signed == null ? null : signed.getCommitmentTypes();
    }

    @Override
    public SigningCertificateType getSigningCertificateType() {
        // Passes a possibly null attribute set to the static helper, which maps null to NONE.
        return signingCertificateType(signedAttributes());
    }

    /**
     * Package-private and static, so it works on any attribute set; v2 is checked first, so a set
     * holding both attributes yields SIGNING_CERTIFICATE_V2.
     */
    static SigningCertificateType signingCertificateType(AuthenticatedAttributes signed) {
        // Rechecks for attributes, since callers other than signedAttributes may pass an empty
        // set.
        if (signed == null || !signed.hasAttributes()) {
            return SigningCertificateType.NONE;
        }
        if (signed.hasAttribute(PKCSObjectIdentifiers.id_aa_signingCertificateV2)) {
            return SigningCertificateType.SIGNING_CERTIFICATE_V2;
        }
        if (signed.hasAttribute(PKCSObjectIdentifiers.id_aa_signingCertificate)) {
            return SigningCertificateType.SIGNING_CERTIFICATE;
        }
        return SigningCertificateType.NONE;
    }
}
