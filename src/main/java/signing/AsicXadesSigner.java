/*
 * Configures ASiC containers holding XAdES baseline-B signatures with SHA-256, taking the
 * container type from SigningOptions. The file extension follows the container type. The static
 * block installs a transformer factory builder for the DSS XML utilities, starting from the secure
 * builder and removing two external-access attributes.
 */
package signing;

import eu.europa.esig.dss.asic.xades.ASiCWithXAdESSignatureParameters;
import eu.europa.esig.dss.asic.xades.signature.ASiCWithXAdESService;
import eu.europa.esig.dss.enumerations.DigestAlgorithm;
import eu.europa.esig.dss.enumerations.SignatureLevel;
import eu.europa.esig.dss.jaxb.common.TransformerFactoryBuilder;
import eu.europa.esig.dss.jaxb.common.XmlDefinerUtils;
import eu.europa.esig.dss.validation.CommonCertificateVerifier;

public class AsicXadesSigner extends AbstractSigner<ASiCWithXAdESService, ASiCWithXAdESSignatureParameters> implements DocumentSigner
{
	static {
		// XmlDefinerUtils is a single shared instance, so this setting applies process-wide once
		// the class loads.
		XmlDefinerUtils.getInstance().setTransformerFactoryBuilder( TransformerFactoryBuilder.getSecureTransformerBuilder()
			.removeAttribute( "http://javax.xml.XMLConstants/property/accessExternalDTD" )
			.removeAttribute( "http://javax.xml.XMLConstants/property/accessExternalStylesheet" ) );
	}

	public AsicXadesSigner( SigningOptions options )
	{
		super( options );
	}

	@Override
	protected ASiCWithXAdESService createService()
	{
		ASiCWithXAdESService service = new ASiCWithXAdESService( new CommonCertificateVerifier() );

		return service;
	}

	@Override
	protected ASiCWithXAdESSignatureParameters createParameters()
	{
		// Initialize signature parameters
		ASiCWithXAdESSignatureParameters parameters = new ASiCWithXAdESSignatureParameters();
		parameters.setSignatureLevel( SignatureLevel.XAdES_BASELINE_B );
		// Needs a container type in the options; if it is absent, Optional.get throws
		// IllegalStateException during prepare.
		parameters.aSiC().setContainerType( getOptions().getContainerType().get() );
		parameters.setDigestAlgorithm( DigestAlgorithm.SHA256 );
		// The single en319122 option flag feeds the XAdES-side setting here.
		parameters.setEn319132( getOptions().getEn319122() );

		return parameters;
	}

	@Override
	protected String getExtension()
	{
		// Only ASiC-E and ASiC-S map to extensions; any other container type throws.
		switch ( getOptions().getContainerType().get() ) {
			case ASiC_E:
				return "asice";
			case ASiC_S:
				return "asics";
			default:
				throw new UnsupportedOperationException( "Nepodporovany typ asic kontajnera." );
		}
	}
}
