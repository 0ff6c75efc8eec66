/*
 * Static helpers for the DSS library. initializeSecurity configures the library's XML schema,
 * transformer and validator builders once, guarded by a static flag. The createPolicy methods turn
 * policy file bytes into a SHA-256 Policy, and computeDigest returns an encoded SHA-256 digest.
 */
package jallevik;

import com.brisarex.qsign.crypto.policy.SignaturePolicy2;
import com.google.common.base.Optional;

import eu.europa.esig.dss.enumerations.DigestAlgorithm;
import eu.europa.esig.dss.jaxb.common.SchemaFactoryBuilder;
import eu.europa.esig.dss.jaxb.common.TransformerFactoryBuilder;
import eu.europa.esig.dss.jaxb.common.ValidatorConfigurator;
import eu.europa.esig.dss.jaxb.common.XmlDefinerUtils;
import eu.europa.esig.dss.model.MimeType;
import eu.europa.esig.dss.model.Policy;
import eu.europa.esig.dss.spi.DSSUtils;

import javax.xml.XMLConstants;

public class PolicyUtils {

    /**
     * Set only after every step has finished, so a call that throws part way leaves it false and
     * the next call starts over.
     */
    private static boolean initialized = false;

    public static void initializeSecurity() {

        if (initialized) {
            return;
        }

        // Starts from the library's secure preset and drops the external DTD and external schema
        // access attributes, so the factory is built without those two settings.
        SchemaFactoryBuilder secureSchemaFactoryBuilder = SchemaFactoryBuilder.getSecureSchemaBuilder()
                .removeAttribute(XMLConstants.ACCESS_EXTERNAL_DTD)
                .removeAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA);
        XmlDefinerUtils.getInstance().setSchemaFactoryBuilder(secureSchemaFactoryBuilder);

        // For transformers, the external stylesheet attribute is dropped instead of the external
        // schema attribute.
        TransformerFactoryBuilder secureTransformerFactoryBuilder = TransformerFactoryBuilder.getSecureTransformerBuilder()
                .removeAttribute(XMLConstants.ACCESS_EXTERNAL_DTD)
                .removeAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET);
        XmlDefinerUtils.getInstance().setTransformerFactoryBuilder(secureTransformerFactoryBuilder);

        ValidatorConfigurator secureValidatorConfigurator = ValidatorConfigurator.getSecureValidatorConfigurator()
                .removeAttribute(XMLConstants.ACCESS_EXTERNAL_DTD)
                .removeAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA);
        XmlDefinerUtils.getInstance().setValidatorConfigurator(secureValidatorConfigurator);

        // registers the DOCX mime type
        new MimeType("application/vnd.openxmlformats-officedocument.wordprocessingml.document", "docx");

        initialized = true;
    }

    /**
     * Null input gives an absent Optional; any parsing failure is rethrown wrapped in a
     * RuntimeException. The policy id is the file name from SignaturePolicy2, and the digest value
     * comes from getContent with the SHA-256 OID.
     */
    public static Optional<Policy> createPolicy(byte[] bytes) {

        if (bytes == null) {
            return Optional.absent();
        }

        try {
            SignaturePolicy2 policyFile = new SignaturePolicy2(bytes);

            Policy policy = new Policy();
            policy.setId(policyFile.getFileName());

            policy.setDigestAlgorithm(DigestAlgorithm.SHA256);
            policy.setDigestValue(policyFile.getContent(DigestAlgorithm.SHA256.getOid()));

            return Optional.of(policy);

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }
    
    /**
     * Same as createPolicy, except that the digest value comes from hashContent instead of
     * getContent.
     */
    public static Optional<Policy> createPolicyWithDigest(byte[] bytes) {

        if (bytes == null) {
            return Optional.absent();
        }

        try {
            SignaturePolicy2 policyFile = new SignaturePolicy2(bytes);

            Policy policy = new Policy();
            policy.setId(policyFile.getFileName());

            policy.setDigestAlgorithm(DigestAlgorithm.SHA256);
            policy.setDigestValue(policyFile.hashContent(DigestAlgorithm.SHA256.getOid()));

            return Optional.of(policy);

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }
    
    /**
     * Computes the SHA-256 digest of the bytes and encodes it with DSSUtils.encodeRSADigest for
     * the same algorithm.
     */
    public static byte[] computeDigest(byte[] bytes) {
        return DSSUtils.encodeRSADigest(DigestAlgorithm.SHA256,
                DSSUtils.digest(DigestAlgorithm.SHA256, bytes));
    }
}
