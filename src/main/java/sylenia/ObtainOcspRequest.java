/*
 * Request message asking a network thread to fetch an OCSP status for a certificate from the
 * responder at url. Along with the certificate, its issuer and the URL, it can encode itself as a
 * DER OCSP request through createOcspRequest, which combines the issuer and the certificate's
 * serial number into a certificate identifier.
 */
package sylenia;

import app.messaging.MessageLoopThread;
import app.messaging.ProcessMessage;
import com.brisarex.msgfw.enums.MessageType;
import certificate.CertificateWrapper;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.ocsp.OCSPObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.cert.ocsp.CertificateID;
import org.bouncycastle.cert.ocsp.OCSPReq;
import org.bouncycastle.cert.ocsp.OCSPReqBuilder;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.bc.BcDigestCalculatorProvider;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class ObtainOcspRequest extends ProcessMessage {

    private static final XLogger logger = XLoggerFactory.getXLogger(ObtainOcspRequest.class);

    private final CertificateWrapper certificate;
    private final CertificateWrapper issuer;
    private final String url;

    public ObtainOcspRequest(long transactionId, MessageLoopThread recipient, CertificateWrapper certificate, CertificateWrapper issuer, String url) {
        super(transactionId, recipient, MessageType.obtainOcsp_request);
        this.certificate = certificate;
        this.issuer = issuer;
        this.url = url;
    }

    /**
     * Returns the encoded request bytes, or null after logging if any step throws, so a caller
     * must check for null before sending.
     */
    public byte[] createOcspRequest() {
        try {

            // The CertificateID computes the issuer name hash and issuer key hash with this
            // digest, chosen by the fixed object identifier.
            DigestCalculator digCalc = new BcDigestCalculatorProvider().get(new AlgorithmIdentifier(new ASN1ObjectIdentifier("2.16.840.1.101.3.4.2.1")));

            // Identifies the certificate by its issuer's name and key hashes plus its own serial
            // number.
            CertificateID id = new CertificateID(
                digCalc,
                issuer.getCertificateHolder(),
                certificate.getSerialNumber().getValue()
            );

            OCSPReqBuilder ocspReqBuilder = new OCSPReqBuilder();
            ocspReqBuilder.addRequest(id);

            // Ask the responder for a basic OCSP response
            DERSequence sequence = new DERSequence(OCSPObjectIdentifiers.id_pkix_ocsp_basic);
            // Marked non-critical, so a responder that does not recognise the extension may ignore
            // it instead of rejecting the request.
            Extension ext = new Extension(OCSPObjectIdentifiers.id_pkix_ocsp_response,
                    false, sequence.getEncoded());

            ocspReqBuilder.setRequestExtensions(new Extensions(ext));

            // Built unsigned, because no requestor name or signer is set on the builder.
            OCSPReq ocspReq = ocspReqBuilder.build();

            return ocspReq.getEncoded();
        }
        catch (Exception exc) {
            logger.error("Could not create OCSP request", exc);
            return null;
        }
    }

    public String getUrl() {
        return url;
    }
}
