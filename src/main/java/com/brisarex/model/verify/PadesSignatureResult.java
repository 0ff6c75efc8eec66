/*
 * Describes a PAdES signature by copying the base state of another SignatureResult and adding
 * PDF-specific data. A parser, a PdfSignature2, signer details and commitments are fixed at
 * construction, while a CMS wrapper and the signed attributes are set afterwards. The label set
 * through setDocumentSource feeds both getProductionPlace and the conformance checkers, so it
 * should be set before getConformance is called. The signing certificate type stays NONE until
 * setValidationContext supplies the CMS data.
 */
package com.brisarex.model.verify;

import app.attributes.OidAttribute;
import com.brisarex.conformance.eidas.BaselineProvider;
import conformance.pades.PadesConformance;
import crypto.service.CryptoService;
import com.brisarex.downloads.qsignservice.schemas.servicesettings.SignatureValidationSettings;
import pdf.PdfSignature2;
import pdf.PdfSignatureParser;
import signature.SignedDataWrapper;
import com.brisarex.qsign.web.common.CommitmentEnum;
import com.brisarex.qsign.web.verify.SignatureAttributeInfo;
import validation.PadesValidator;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings({"unchecked", "rawtypes"})
public class PadesSignatureResult extends SignatureResult {
    private static final Logger logger = LoggerFactory.getLogger(PadesSignatureResult.class);

    private final PdfSignatureParser documentSource;
    private final PdfSignature2 validationContext;
    private final SignerDetails productionPlace;
    private final List<CommitmentEnum> commitments;
    // Starts empty; setAttributes may replace it with null, which getAttributeInfos treats like an
    // empty list.
    private List<OidAttribute> attributes = new LinkedList<OidAttribute>();
    private SignedDataWrapper cmsContext;

    public PadesSignatureResult(SignatureResult rhs,
                                PdfSignatureParser documentSource,
                                PdfSignature2 validationContext,
                                SignerDetails productionPlace, List<CommitmentEnum> commitments) {
        super(rhs);
        this.documentSource = documentSource;
        this.validationContext = validationContext;
        this.productionPlace = productionPlace;
        this.commitments = commitments;
    }

    @Override
    public SignerDetails getSignatureDetails() {
        return productionPlace;
    }

    @Override
    public List<CommitmentEnum> getCommitments() {
        return commitments;
    }

    /** Sets the name of the signature's field in the PDF, which labels the signature. */
    public void setDocumentSource(String fieldName) {
        setLabel(fieldName);
    }

    // Returns the label, not the SignerDetails held in productionPlace; that object is what
    // getSignatureDetails returns.
    public String getProductionPlace() {
        return getLabel();
    }

    /** Sets the verified CMS signature of the PDF signature. */
    public void setValidationContext(SignedDataWrapper cmsContext) {
        this.cmsContext = cmsContext;
    }

    @Override
    public SigningCertificateType getSigningCertificateType() {
        if (cmsContext == null) {
            return SigningCertificateType.NONE;
        }
        // Only the first signer info, index 0, is inspected; its authenticated attributes decide
        // the type through the static helper on CadesSignatureResult.
        return CadesSignatureResult.signingCertificateType(cmsContext.getSignerInfo(0).getAuthenticatedAttributes());
    }

    public void setAttributes(List<OidAttribute> lst) {
        this.attributes = lst;
    }

    @Override
    public List<SignatureAttributeInfo> getAttributeInfos() {
        List<SignatureAttributeInfo> outAttributes = new LinkedList<SignatureAttributeInfo>();

        if (attributes == null || attributes.isEmpty()) {
            return outAttributes;
        }
        for (OidAttribute attr : attributes) {
            try {
                outAttributes.add(SignatureAttributeInfo.fromSignedAttribute(attr));
            } catch (Exception e) {
                logger.warn("Cannot read attribute: " + attr.getOid(), e);
            }
        }
        return outAttributes;
    }

    @Override
    public SignatureFormatInternal getFormat() {
        return SignatureFormatInternal.PAdES;
    }

    @Override
    public boolean isArchived() {
        return false;
    }

    @Override
    public BaselineProvider getConformance() {
        // The EN 319 checks are used only when enabled in the service settings
        SignatureValidationSettings vs = CryptoService.getSignerService().getSettings().getSignatureValidationSettings();
        // A null settings object counts as disabled and selects PadesConformance; either checker
        // reads the PDF through the parser's reader together with the label.
        if(vs != null && vs.isUseEN319Xxx())
            return new PadesValidator(documentSource.getReader(), super.getLabel());
        return new PadesConformance(documentSource.getReader(), super.getLabel());
    }
}
