/*
 * Configures ASiC containers holding CAdES baseline-B signatures with SHA-256, taking the
 * container type and the en319122 flag from SigningOptions. The file extension follows the
 * container type. The static block installs a transformer factory builder for the DSS XML
 * utilities, starting from the secure builder and removing two external-access attributes.
 */
package signing;

import eu.europa.esig.dss.asic.cades.ASiCWithCAdESSignatureParameters;
import eu.europa.esig.dss.asic.cades.signature.ASiCWithCAdESService;
import eu.europa.esig.dss.enumerations.DigestAlgorithm;
import eu.europa.esig.dss.enumerations.SignatureLevel;
import eu.europa.esig.dss.jaxb.common.TransformerFactoryBuilder;
import eu.europa.esig.dss.jaxb.common.XmlDefinerUtils;
import eu.europa.esig.dss.validation.CommonCertificateVerifier;

public class AsicCadesSigner extends AbstractSigner<ASiCWithCAdESService, ASiCWithCAdESSignatureParameters> implements DocumentSigner
{
	static {
		// XmlDefinerUtils is a single shared instance, so this setting applies process-wide once
		// the class loads.
		XmlDefinerUtils.getInstance().setTransformerFactoryBuilder( TransformerFactoryBuilder.getSecureTransformerBuilder()
			.removeAttribute( "http://javax.xml.XMLConstants/property/accessExternalDTD" )
			.removeAttribute( "http://javax.xml.XMLConstants/property/accessExternalStylesheet" ) );
	}

	public AsicCadesSigner( SigningOptions options )
	{
		super( options );
	}

	@Override
	protected ASiCWithCAdESService createService()
	{
		ASiCWithCAdESService service = new ASiCWithCAdESService( new CommonCertificateVerifier() );

		return service;
	}

	@Override
	protected ASiCWithCAdESSignatureParameters createParameters()
	{
		// Initialize signature parameters
		ASiCWithCAdESSignatureParameters parameters = new ASiCWithCAdESSignatureParameters();
		parameters.setSignatureLevel( SignatureLevel.CAdES_BASELINE_B );
		// Needs a container type in the options; if it is absent, Optional.get throws
		// IllegalStateException during prepare.
		parameters.aSiC().setContainerType( getOptions().getContainerType().get() );
		parameters.setDigestAlgorithm( DigestAlgorithm.SHA256 );
		parameters.setEn319122( getOptions().getEn319122() );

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
