/*
 * Provides the shared DSS signing flow for all signer types. prepare builds the service and
 * parameters through the subclass factories and copies the present SigningOptions into the B-level
 * parameters. sign or signDigest then sets the certificate, computes the data to be signed and has
 * the token sign it, and signDocument embeds that value into the output document. The service and
 * parameters fields are shared state, so prepare must run first, and the same parameters must
 * reach signDocument.
 */
package signing;

import com.brisarex.qsign.qsigncommons.file.QFileNames;
import com.google.common.collect.ImmutableList;

import eu.europa.esig.dss.AbstractSignatureParameters;
import eu.europa.esig.dss.enumerations.DigestAlgorithm;
import eu.europa.esig.dss.model.BLevelParameters;
import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.model.Digest;
import eu.europa.esig.dss.model.SignatureValue;
import eu.europa.esig.dss.model.ToBeSigned;
import eu.europa.esig.dss.model.x509.CertificateToken;
import eu.europa.esig.dss.signature.DocumentSignatureService;
import eu.europa.esig.dss.signature.MultipleDocumentsSignatureService;
import eu.europa.esig.dss.token.DSSPrivateKeyEntry;
import eu.europa.esig.dss.token.SignatureTokenConnection;

import java.util.List;

import jallevik.PolicyUtils;

public abstract class AbstractSigner<S extends DocumentSignatureService<P, ?>, P extends AbstractSignatureParameters> implements DocumentSigner
{
	static {
		// Runs once when the class is first loaded, before any subclass signer is constructed.
		PolicyUtils.initializeSecurity();
	}

	private final SigningOptions options;

	/**
	 * Null until prepare runs; getDataToSign and signDocument dereference it and would throw
	 * before then.
	 */
	protected S service = null;

	protected P parameters = null;

	public AbstractSigner( SigningOptions options )
	{
		this.options = options;
	}

	public SigningOptions getOptions() {
		return options;
	}

	public ToBeSigned getDataToSign( DSSDocument document ) {
		return getService().getDataToSign( document, getParameters() );
	}

	@Override
	public ToBeSigned getDataToSign( List<DSSDocument> documents )
	{
		// Several documents need a multi-document service, exactly one uses the single-document
		// overload, and an empty list is rejected. For example, two documents on a service without
		// multi-document support throw.
		if ( documents.size() > 1 ) {
			if ( getService() instanceof MultipleDocumentsSignatureService ) {
				return ((MultipleDocumentsSignatureService) getService()).getDataToSign( documents, getParameters() );
			}
			else {
				throw new UnsupportedOperationException( "Aktuálny podpisovací kontajner nepodporuje viac dokumentov na vstupe." );
			}
		}
		else if ( documents.size() == 1 ) {
			return getDataToSign( documents.get( 0 ) );
		}
		else {
			throw new UnsupportedOperationException( "Na vstupe nie je zadaný žiadný dokument na podpis." );
		}
	}

	protected S getService() {
		return service;
	}

	protected P getParameters() {
		return parameters;
	}

	@Override
	public void prepare() {
		service = createService();
		parameters = createParameters();

		// Options are applied after the subclass has built its parameters, so present options
		// overwrite the matching B-level fields and absent ones keep the defaults.
		applySigningOptions( parameters.bLevel() );
	}

	@Override
	public SignatureValue sign( List<DSSDocument> documents, SignatureTokenConnection token, DSSPrivateKeyEntry keyEntry ) {
		// The certificate must be in the parameters before getDataToSign reads them, and it stays
		// there for the later signDocument call.
		setSigningCertificate( keyEntry.getCertificate() );
		return token.sign( getDataToSign( documents ), getParameters().getDigestAlgorithm(), keyEntry );
	}
	
	@Override
	public SignatureValue signDigest( List<DSSDocument> documents, SignatureTokenConnection token, DSSPrivateKeyEntry keyEntry ) {
		setSigningCertificate( keyEntry.getCertificate() );
		// The token receives only a locally computed hash, labelled SHA-256 regardless of the
		// parameters' digest algorithm.
		byte[] digestValue = PolicyUtils.computeDigest( getDataToSign( documents ).getBytes() );
		return token.signDigest( new Digest( DigestAlgorithm.SHA256, digestValue ), keyEntry );
	}

	@Override
	public DSSDocument signDocument( List<DSSDocument> documents, SignatureValue signatureValue )
	{
		DSSDocument signedDocument;

		if ( documents.size() > 1 ) {
			if ( getService() instanceof MultipleDocumentsSignatureService ) {
				signedDocument = ((MultipleDocumentsSignatureService) getService()).signDocument( documents, getParameters(), signatureValue );
			}
			else {
				throw new UnsupportedOperationException( "Aktuálny podpisovací kontajner nepodporuje viac dokumentov na vstupe." );
			}
		}
		else if ( documents.size() == 1 ) {
			signedDocument = getService().signDocument( documents.get( 0 ), getParameters(), signatureValue );
		}
		else {
			throw new UnsupportedOperationException( "Na vstupe nie je zadaný žiadný dokument na podpis." );
		}

		// The output is named from the first input document's name with the subclass extension,
		// even when several documents were signed.
		signedDocument.setName( QFileNames.changeExtension( documents.get( 0 ).getName(), getExtension() ) );
		return signedDocument;
	}
	
	@Override
	public void setSigningCertificate( CertificateToken token ) {
		getParameters().setSigningCertificate( token );
	}

	protected abstract S createService();

	protected abstract P createParameters();

	protected abstract String getExtension();
	
	/**
	 * Only present values are written; a commitment type is wrapped in a one-element immutable
	 * list.
	 */
	private void applySigningOptions( BLevelParameters parameters )
	{
		if ( getOptions().getSigningDate().isPresent() ) {
			parameters.setSigningDate( getOptions().getSigningDate().get() );
		}

		if ( getOptions().getPolicy().isPresent() ) {
			parameters.setSignaturePolicy( getOptions().getPolicy().get() );
		}

		if ( getOptions().getCommitmentType().isPresent() ) {
			parameters.setCommitmentTypeIndications( ImmutableList.of( getOptions().getCommitmentType().get() ) );
		}

		if ( getOptions().getSignerLocation().isPresent() ) {
			parameters.setSignerLocation( getOptions().getSignerLocation().get() );
		}
	}
}
