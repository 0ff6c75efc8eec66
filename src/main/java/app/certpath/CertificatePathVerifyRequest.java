/*
 * Input message for a create-and-verify certificate path request, which CertificatePathService
 * hands to a new CertificatePathProcess. The certificate, validation date, source type and
 * verifyRequired flag are fixed at construction. The reference date, finders and certificate list
 * are optional and stay null unless their setters are called.
 */
package app.certpath;

import app.messaging.MessageLoopThread;
import app.messaging.ProcessMessage;

import app.certificate.Finder;
import app.crypto.DigestResult;
import certificate.CertificateWrapper;
import pki.CrlData;
import com.brisarex.crypto.certificatePath.VerifySourceTypeEnum;
import com.brisarex.msgfw.enums.MessageType;
import ocsp.OcspResponse;

import java.util.Date;
import java.util.List;

/**
 * Vytvorenie verified certificate path
 *
 */
public class CertificatePathVerifyRequest extends ProcessMessage
{
    private CertificateWrapper certificate = null;

    private Date validationDate = null;

    private Date referenceDate = null;

    /**
     * Finder over CrlData entries; null unless setIssuerStore is called.
     */
    private Finder<CrlData> issuerStore = null;

    /**
     * Finder over OcspResponse entries; only classes in this package can read it, because the
     * getter is package-private.
     */
    private Finder<OcspResponse> cache = null;

    /**
     * Finder over certificates; null unless setIssuerFilter is called.
     */
    private Finder<CertificateWrapper> issuerFilter = null;

    /**
     * List of DigestResult values; null unless setCertificateList is called.
     */
    private List<DigestResult> certificateList = null;

    private final VerifySourceTypeEnum sourceType;

    private final boolean verifyRequired;


    public CertificatePathVerifyRequest( long messageId, MessageLoopThread messageProcess, CertificateWrapper certificate, Date validationDate,
            VerifySourceTypeEnum sourceType, boolean verifyRequired )
    {
        // This message type selects the create-and-verify case in CertificatePathService.
        super( messageId, messageProcess, MessageType.createAndVerifyCertificatePath_request );

        this.sourceType = sourceType;

        this.certificate = certificate;

        this.validationDate = validationDate;

        this.verifyRequired = verifyRequired;
    }

    public CertificateWrapper getCertificate()
    {
        return certificate;
    }

    public Date getValidationDate()
    {
        return validationDate;
    }

    public Date getReferenceDate()
    {
        return referenceDate;
    }

    public void setReferenceDate( Date referenceDate )
    {
        this.referenceDate = referenceDate;
    }

    public VerifySourceTypeEnum getSourceType()
    {
        return sourceType;
    }

    public void setCertificateList( List<DigestResult> certificateList )
    {
        this.certificateList = certificateList;
    }

    public List<DigestResult> getCertificateList()
    {
        return certificateList;
    }

    public Finder<CertificateWrapper> getIssuerFilter()
    {
        return issuerFilter;
    }

    public void setIssuerFilter( Finder<CertificateWrapper> issuerFilter )
    {
        this.issuerFilter = issuerFilter;
    }


    public Finder<CrlData> getIssuerStore()
    {
        return issuerStore;
    }

    public void setIssuerStore( Finder<CrlData> issuerStore )
    {
        this.issuerStore = issuerStore;
    }

    public boolean isVerifyRequired()
    {
        return verifyRequired;
    }

    public void setCache( Finder<OcspResponse> cache )
    {
        this.cache = cache;
    }

    Finder<OcspResponse> getCache()
    {
        return cache;
    }
}
