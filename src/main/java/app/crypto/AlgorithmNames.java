/*
 * Translates a digest identifier plus a signature algorithm OID into either a JCA signature name
 * or an XML Signature URI. Digests are tested through the DigestAlgorithms isSha predicates, so
 * any spelling those accept works here. The signature OID, however, must match a case label
 * exactly. Some OIDs let the digest argument choose the result, while the others fix it on their
 * own. A combination that matches no branch ends in UnknownAlgorithmNameException.
 */
package app.crypto;

import com.brisarex.qsign.exceptions.UnknownAlgorithmNameException;
import com.brisarex.qsign.qsigncommons.string.QStrings;

import java.text.MessageFormat;

public class AlgorithmNames {
	public static String toJcaName(String algorithm, String signature_algorithm) throws UnknownAlgorithmNameException {
		if (QStrings.isNullOrEmpty(algorithm)) throw new IllegalArgumentException("Digest algorithm name cannot be empty");
		if (QStrings.isNullOrEmpty(signature_algorithm)) throw new IllegalArgumentException("Signature algorithm name cannot be empty");
		// Only toJcaName checks the OID against SignatureOids. An OID that this check refuses is
		// reported with its own message before the switch runs.
		if (!SignatureOids.isSignatureOid(signature_algorithm)) throw new UnknownAlgorithmNameException("Unknown signature algorithm: " + signature_algorithm);

		switch (signature_algorithm) {
		// RSA
		case "1.2.840.113549.1.1.1": {
			// In the braced blocks the digest picks the name, e.g. ("SHA-256", this OID) returns
			// SHA256withRSA. If no predicate matches, control breaks out of the switch to the
			// final throw.
			if (DigestAlgorithms.isSha1(algorithm)) return "SHA1withRSA";
			if (DigestAlgorithms.isSha256(algorithm)) return "SHA256withRSA";
			if (DigestAlgorithms.isSha384(algorithm)) return "SHA384withRSA";
			if (DigestAlgorithms.isSha512(algorithm)) return "SHA512withRSA";
		}
		break;
		case "1.2.840.113549.1.1.10": {
			if (DigestAlgorithms.isSha1(algorithm)) return "SHA1withRSASSA-PSS";
			if (DigestAlgorithms.isSha256(algorithm)) return "SHA256withRSASSA-PSS";
			if (DigestAlgorithms.isSha384(algorithm)) return "SHA384withRSASSA-PSS";
			if (DigestAlgorithms.isSha512(algorithm)) return "SHA512withRSASSA-PSS";
		}
		break;
		// Each OID from here down to the ECDSA block returns a fixed name, and algorithm is not
		// read.
		case "1.2.840.113549.1.1.5": // 1.3.14.3.2.26
			return "SHA1withRSA"; //!!! bug - ignoring digest algo
		case "1.2.840.113549.1.1.11": // 2.16.840.1.101.3.4.2.1
			return "SHA256withRSA";
		case "1.2.840.113549.1.1.12": // 2.16.840.1.101.3.4.2.2
			return "SHA384withRSA";
		case "1.2.840.113549.1.1.13": // 2.16.840.1.101.3.4.2.3
			return "SHA512withRSA";
		// ECDSA
		case "1.2.840.10045.2.1": {
			if (DigestAlgorithms.isSha1(algorithm)) return "SHA1withECDSA";
			if (DigestAlgorithms.isSha256(algorithm)) return "SHA256withECDSA";
			if (DigestAlgorithms.isSha384(algorithm)) return "SHA384withECDSA";
			if (DigestAlgorithms.isSha512(algorithm)) return "SHA512withECDSA";
		}
		break;
		case "1.2.840.10045.4.3.2":
			return "SHA256withECDSA";
		case "1.2.840.10045.4.3.3":
			return "SHA384withECDSA";
		case "1.2.840.10045.4.3.4":
			return "SHA512withECDSA";
		}

		// Reached when a braced block finds no matching digest or when the OID has no case.
		throw new UnknownAlgorithmNameException(MessageFormat.format("Unknown algorithm. Digest {0} or Signature {1}", algorithm, signature_algorithm));
	}

	/**
	 * Follows the same mapping as toJcaName but returns W3C URIs. It has no SignatureOids check
	 * and no cases for 1.2.840.113549.1.1.10 or 1.2.840.113549.1.1.5, so those OIDs reach the
	 * final throw.
	 */
	public static String toXmlUri(String algorithm, String signature_algorithm) throws UnknownAlgorithmNameException {
		if (QStrings.isNullOrEmpty(algorithm)) throw new IllegalArgumentException("Digest algorithm name cannot be empty");
		if (QStrings.isNullOrEmpty(signature_algorithm)) throw new IllegalArgumentException("Signature algorithm name cannot be empty");

		switch (signature_algorithm) {
		// RSA
		case "1.2.840.113549.1.1.1": {
			if (DigestAlgorithms.isSha1(algorithm)) return "http://www.w3.org/2001/04/xmldsig-more#rsa-sha1";
			if (DigestAlgorithms.isSha256(algorithm)) return "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256";
			if (DigestAlgorithms.isSha384(algorithm)) return "http://www.w3.org/2001/04/xmldsig-more#rsa-sha384";
			if (DigestAlgorithms.isSha512(algorithm)) return "http://www.w3.org/2001/04/xmldsig-more#rsa-sha512";
		}
		break;
		case "1.2.840.113549.1.1.11": // 2.16.840.1.101.3.4.2.1
			return "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256";
		case "1.2.840.113549.1.1.12": // 2.16.840.1.101.3.4.2.2
			return "http://www.w3.org/2001/04/xmldsig-more#rsa-sha384";
		case "1.2.840.113549.1.1.13": // 2.16.840.1.101.3.4.2.3
			return "http://www.w3.org/2001/04/xmldsig-more#rsa-sha512";
		// ECDSA
		case "1.2.840.10045.2.1": {
			// Example: ("2.16.840.1.101.3.4.2.1", "1.2.840.10045.2.1") passes isSha256 and returns
			// the ecdsa-sha256 URI.
			if (DigestAlgorithms.isSha1(algorithm)) return "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha1";
			if (DigestAlgorithms.isSha256(algorithm)) return "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha256";
			if (DigestAlgorithms.isSha384(algorithm)) return "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha384";
			if (DigestAlgorithms.isSha512(algorithm)) return "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha512";
		}
		break;
		case "1.2.840.10045.4.3.2":
			return "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha256";
		case "1.2.840.10045.4.3.3":
			return "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha384";
		case "1.2.840.10045.4.3.4":
			return "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha512";
		}
		throw new UnknownAlgorithmNameException(MessageFormat.format("Unknown algorithm. Digest {0} or Signature {1}", algorithm, signature_algorithm));
	}
}
