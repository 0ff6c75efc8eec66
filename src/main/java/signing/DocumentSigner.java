/*
 * Defines the signing contract: call prepare, then obtain the data to sign or a signature value
 * from a token, then pass that value with the same document list to signDocument to get the signed
 * document.
 */
package signing;

import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.model.SignatureValue;
import eu.europa.esig.dss.model.ToBeSigned;
import eu.europa.esig.dss.model.x509.CertificateToken;
import eu.europa.esig.dss.token.DSSPrivateKeyEntry;
import eu.europa.esig.dss.token.SignatureTokenConnection;

import java.util.List;

public interface DocumentSigner
{
	public void prepare();

	public ToBeSigned getDataToSign( List<DSSDocument> documents );
	
	public SignatureValue sign( List<DSSDocument> documents, SignatureTokenConnection token, DSSPrivateKeyEntry keyEntry );

	/**
	 * Unlike sign, the token receives a precomputed digest rather than the full data to sign.
	 */
	public SignatureValue signDigest( List<DSSDocument> documents, SignatureTokenConnection token, DSSPrivateKeyEntry keyEntry );

	public DSSDocument signDocument( List<DSSDocument> documents, SignatureValue signatureValue );

	public void setSigningCertificate( CertificateToken signingCertificate );
}
