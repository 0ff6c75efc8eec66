/*
 * Configures PAdES baseline-B signing with SHA-256 and names the output with the pdf extension. It
 * also drops a commitment type from the options when no policy is set.
 */
package signing;

import com.google.common.base.Optional;

import eu.europa.esig.dss.enumerations.CommitmentTypeEnum;
import eu.europa.esig.dss.enumerations.DigestAlgorithm;
import eu.europa.esig.dss.enumerations.SignatureLevel;
import eu.europa.esig.dss.pades.PAdESSignatureParameters;
import eu.europa.esig.dss.pades.signature.PAdESService;
import eu.europa.esig.dss.validation.CommonCertificateVerifier;

public class PadesSigner extends AbstractSigner<PAdESService, PAdESSignatureParameters>
{
	public PadesSigner( SigningOptions options )
	{
		super( options );

		// Changes the caller's SigningOptions object itself, so the commitment type is gone for
		// any later user of it too. With both a policy and a commitment type present, both are
		// kept.
		if ( !options.getPolicy().isPresent() && options.getCommitmentType().isPresent() ) {
			options.setCommitmentType( Optional.<CommitmentTypeEnum>absent() );
		}
	}

	@Override
	protected final PAdESService createService()
	{
		// Unlike the ASiC signers, this verifier is built with a true argument.
		PAdESService service = new PAdESService( new CommonCertificateVerifier( true ) );

		return service;
	}

	@Override
	protected final PAdESSignatureParameters createParameters()
	{
		PAdESSignatureParameters parameters = new PAdESSignatureParameters();
		parameters.setSignatureLevel( SignatureLevel.PAdES_BASELINE_B );
		parameters.setDigestAlgorithm( DigestAlgorithm.SHA256 );
		parameters.setEn319122( getOptions().getEn319122() );

		return parameters;
	}

	@Override
	protected String getExtension()
	{
		return "pdf";
	}
}
