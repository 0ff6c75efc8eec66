/*
 * Adapts a XadesSignatureDetails to the SignatureResult contract, answering each query from that
 * one validator object. Signer details and the label come straight from it, and commitments are
 * mapped from their type URIs. Attributes are built from the signed signature properties of the
 * qualifying properties the validator returns from getAlgorithms. getConformance chooses, by
 * service setting, between an EN 319 checker fed the validator and an EidasChecker fed the root
 * element of its XML document. The format is always XAdES and the result never reports itself as
 * archived.
 */
package com.brisarex.model.verify;

import com.brisarex.conformance.eidas.BaselineProvider;
import conformance.EidasChecker;
import crypto.service.CryptoService;
import com.brisarex.crypto.signcontainers.xades.validator.XadesSignatureDetails;
import com.brisarex.downloads.qsignservice.schemas.servicesettings.SignatureValidationSettings;
import app.signer.info.CommitmentTypes;
import com.brisarex.qsign.web.common.CommitmentEnum;
import com.brisarex.qsign.web.verify.SignatureAttributeInfo;
import com.brisarex.qsign.web.verify.SignatureValidationStatus;
import com.brisarex.qsign.xml.serialization.Serializer;
import conformance.En319XadesConformance;
import xades3.QualifyingPropertiesWrapper;
import xades3.SignedSignaturePropertiesWrapper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.etsi.uri._01903.v1_3.CertIDListType;
import org.etsi.uri._01903.v1_3.CertIDListV2Type;
import org.etsi.uri._01903.v1_3.CommitmentTypeIndicationType;
import org.etsi.uri._01903.v1_3.SignaturePolicyIdentifierType;
import org.etsi.uri._01903.v1_3.SignerRoleType;
import org.etsi.uri._01903.v1_3.SignerRoleV2Type;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.sourceforge.migbase64.Base64;

@SuppressWarnings("RedundantIfStatement")
public class XadesSignatureResult extends SignatureResult {
    private static final Logger logger = LoggerFactory.getLogger(XadesSignatureResult.class);

    /**
     * Source of every answer this class gives; it is set at construction and never replaced, so a
     * null value fails on first use.
     */
    private final XadesSignatureDetails validator;

    public XadesSignatureResult(SignatureValidationStatus status, SignatureResultError error,
                                XadesSignatureDetails validator) {
        super(status, error);
        this.validator = validator;
    }

    /**
     * Exposes the validator so callers can reach details this class does not map.
     */
    public XadesSignatureDetails getValidator() {
        return validator;
    }

    @Override
    public SignerDetails getSignatureDetails() {
        // Signer details come from the validator's verification result, returned as is.
        return validator.getVerificationResult();
    }

    @Override
    public List<CommitmentEnum> getCommitments() {
        // Null, not an empty list, means no commitments; an empty source list is also reported as
        // null.
        if (validator.getCommitmentTypes() == null) {
            return null;
        }
        if (validator.getCommitmentTypes().isEmpty()) {
            return null;
        }

        List<CommitmentEnum> commitmentEnums = new ArrayList<CommitmentEnum>();

        for (int i = 0; i < validator.getCommitmentTypes().size(); i++) {
            CommitmentTypeIndicationType commitmentType = validator.getCommitmentTypes().get(i);
            // the commitment is named by CommitmentTypeId (its qualifiers only add to it), as CAdES names it by its OID
            if (commitmentType.getCommitmentTypeId() == null || commitmentType.getCommitmentTypeId().getIdentifier() == null) {
                // Returns null for the whole call even if earlier entries were already mapped:
                // with three indications where the second lacks an identifier, the first mapped
                // value is discarded and the caller gets null.
                return null;
            }
            // The identifier value is looked up as a URI, and whatever findByUri returns is added
            // in source order.
            CommitmentEnum commitmentEnum = CommitmentTypes.findByUri(commitmentType.getCommitmentTypeId().getIdentifier().getValue());
            commitmentEnums.add(commitmentEnum);
        }
        return commitmentEnums;
    }

    @Override
    public String getLabel() {
        // This override ignores any label set through the base class and uses the validator's
        // signature id.
        return validator.getSignatureId();
    }

    @Override
    public List<SignatureAttributeInfo> getAttributeInfos() {
        List<SignatureAttributeInfo> signatureAttributeInfo
                = new LinkedList<SignatureAttributeInfo>();

        QualifyingPropertiesWrapper qualifyingProperties = validator.getAlgorithms();
        // Without signed properties or signed signature properties there is nothing to report, so
        // an empty list, not null, is returned.
        if (!qualifyingProperties.hasSignedProperties() ||
                !qualifyingProperties.getSignedProperties().hasSignedSignatureProperties()) {
            return signatureAttributeInfo;
        }

        SignedSignaturePropertiesWrapper signedSignatureProperties
                = qualifyingProperties.getSignedProperties().getSignedSignatureProperties();

        // SigningTime is added first and unconditionally once signed signature properties exist;
        // the list order then follows the steps below.
        signatureAttributeInfo.add(new SignatureAttributeInfo("SigningTime",
                signedSignatureProperties.getSigningTime()));

        SignerDetails signerDetails = signedSignatureProperties.getProductionPlaceDetails();
        if (signerDetails != null) {
            // Builds key:value; pairs from the non-empty SignerDetails fields and skips empty
            // ones: a signer name of Oslo and an issuer of NO, with the rest empty, give
            // city:Oslo;countryName:NO;. If every field is empty, the attribute is still added
            // with an empty string.
            StringBuilder rdnSeq = new StringBuilder();
            if (!StringUtils.isEmpty(signerDetails.getSignerName())) {
                rdnSeq.append("city:").append(signerDetails.getSignerName()).append(";");
            }
            if (!StringUtils.isEmpty(signerDetails.getIssuer())) {
                rdnSeq.append("countryName:").
                        append(signerDetails.getIssuer())
                        .append(";");
            }
            if (!StringUtils.isEmpty(signerDetails.getSerialNumber())) {
                rdnSeq.append("postalCode:").
                        append(signerDetails.getSerialNumber())
                        .append(";");
            }
            if (!StringUtils.isEmpty(signerDetails.getPolicy())) {
                rdnSeq.append("stateOrProvince:").
                        append(signerDetails.getPolicy())
                        .append(";");
            }
            if (!StringUtils.isEmpty(signerDetails.getExtra())) {
                rdnSeq.append("streetAddress:").
                        append(signerDetails.getExtra())
                        .append(";");
            }
            signatureAttributeInfo.add(new SignatureAttributeInfo("SignatureProductionPlace",
                    SignatureAttributeInfo.ENCODING.UTF8,
                    rdnSeq.toString()));
        }

        SignaturePolicyIdentifierType signaturePolicyIdentifier = signedSignatureProperties.getSignaturePolicyIdentifier();
        if (signaturePolicyIdentifier != null) {
            try {
                // Each XML property is marshalled under its element name, encoded as UTF-8 and
                // then Base64-encoded with line separators enabled; its own try block means a
                // failure drops and logs only that attribute.
                String xml = Serializer.marshal(signaturePolicyIdentifier, "SignaturePolicyIdentifier");
                signatureAttributeInfo.add(new SignatureAttributeInfo("SignaturePolicyIdentifier",
                        SignatureAttributeInfo.ENCODING.XML_BASE64,
                        Base64.encodeToString(xml.getBytes("UTF-8"), true)));
            } catch (Exception e) {
                logger.warn("Cannot read attribute SignaturePolicyIdentifierType", e);
            }
        }

        // The remaining properties follow the same marshal-and-encode pattern in a fixed order:
        // SignerRole, SignerRoleV2, CertIDList, CertIDListV2; any that is null is left out.
        SignerRoleType signerRoleType = signedSignatureProperties.getSignerRole();
        if (signerRoleType != null) {
            try {
                String xml = Serializer.marshal(signerRoleType, "SignerRole");
                signatureAttributeInfo.add(new SignatureAttributeInfo("SignerRole",
                        SignatureAttributeInfo.ENCODING.XML_BASE64,
                        Base64.encodeToString(xml.getBytes("UTF-8"), true)));
            } catch (Exception e) {
                logger.warn("Cannot read attribute SignerRoleType", e);
            }
        }

        SignerRoleV2Type signerRoleV2Type = signedSignatureProperties.getSignerRoleV2();
        if (signerRoleV2Type != null) {
            try {
                String xml = Serializer.marshal(signerRoleV2Type, "SignerRoleV2");
                signatureAttributeInfo.add(new SignatureAttributeInfo("SignerRoleV2",
                        SignatureAttributeInfo.ENCODING.XML_BASE64,
                        Base64.encodeToString(xml.getBytes("UTF-8"), true)));
            } catch (Exception e) {
                logger.warn("Cannot read attribute SignerRoleTypeV2", e);
            }
        }

        CertIDListType certIDListType = signedSignatureProperties.getSigningCertificate();
        if (certIDListType != null) {
            try {
                String xml = Serializer.marshal(certIDListType, "CertIDList");
                signatureAttributeInfo.add(new SignatureAttributeInfo("CertIDList",
                        SignatureAttributeInfo.ENCODING.XML_BASE64,
                        Base64.encodeToString(xml.getBytes("UTF-8"), true)));
            } catch (Exception e) {
                logger.warn("Cannot read attribute CertIDListType", e);
            }
        }

        CertIDListV2Type certIDListV2Type = signedSignatureProperties.getSigningCertificateV2();
        if (certIDListV2Type != null) {
            try {
                String xml = Serializer.marshal(certIDListV2Type, "CertIDListV2");
                signatureAttributeInfo.add(new SignatureAttributeInfo("CertIDListV2",
                        SignatureAttributeInfo.ENCODING.XML_BASE64,
                        Base64.encodeToString(xml.getBytes("UTF-8"), true)));
            } catch (Exception e) {
                logger.warn("Cannot read attribute CertIDListType", e);
            }
        }

        return signatureAttributeInfo;
    }

    @Override
    public SignatureFormatInternal getFormat() {
        return SignatureFormatInternal.XAdES;
    }

    @Override
    public boolean isArchived() {
        // XAdES results of this class are never marked archived.
        return false;
    }

    @Override
    public BaselineProvider getConformance() {
        // The EN 319 checks are used only when enabled in the service settings
        SignatureValidationSettings vs = CryptoService.getSignerService().getSettings().getSignatureValidationSettings();
        // A null settings object counts as disabled, so EidasChecker is chosen.
        if(vs != null && vs.isUseEN319Xxx())
            return new En319XadesConformance(validator);
        // EidasChecker sees only the root element of the validator's XML document, while the EN
        // 319 checker gets the whole validator.
        return new EidasChecker(validator.getXmlDocument().getDocumentElement());
    }
}
