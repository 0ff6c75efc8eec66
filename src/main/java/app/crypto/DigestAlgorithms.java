/*
 * Recognises the SHA-1, SHA-256, SHA-384 and SHA-512 digests under several spellings: short names,
 * hyphenated names, W3C URIs, bare OIDs and urn:oid: OIDs. It also converts between these forms.
 * The isSha predicates and oidFromDigestName compare case-insensitively, while digestToXmlUri and
 * digestNameFromOid need an exact match. The class also extends SubjectInfo and answers its four
 * accessors with the four digest OIDs.
 */
package app.crypto;

import com.brisarex.qsign.exceptions.UnknownAlgorithmNameException;

import app.certificate.SubjectInfo;

import java.util.HashMap;

public class DigestAlgorithms extends SubjectInfo{
    /**
     * Each isSha predicate calls equalsIgnoreCase on the argument, so a null algorithm throws
     * NullPointerException instead of returning false.
     */
    public static boolean isSha1(String algorithm) {
        return algorithm.equalsIgnoreCase("SHA1") 
        		|| algorithm.equalsIgnoreCase("SHA-1") 
        		|| algorithm.equalsIgnoreCase("http://www.w3.org/2000/09/xmldsig#sha1") 
        		|| algorithm.equalsIgnoreCase("1.3.14.3.2.26")
        		|| algorithm.equalsIgnoreCase("urn:oid:1.3.14.3.2.26");
    }

    public static boolean isSha256(String algorithm) {
        return algorithm.equalsIgnoreCase("SHA256") 
        		|| algorithm.equalsIgnoreCase("SHA-256") 
        		|| algorithm.equalsIgnoreCase("http://www.w3.org/2001/04/xmlenc#sha256") 
        		|| algorithm.equalsIgnoreCase("2.16.840.1.101.3.4.2.1")
        		|| algorithm.equalsIgnoreCase("urn:oid:2.16.840.1.101.3.4.2.1");
    }

    public static boolean isSha384(String algorithm) {
        return algorithm.equalsIgnoreCase("SHA384") 
        		|| algorithm.equalsIgnoreCase("SHA-384") 
        		|| algorithm.equalsIgnoreCase("http://www.w3.org/2001/04/xmlenc#sha384")
        		|| algorithm.equalsIgnoreCase("2.16.840.1.101.3.4.2.2")
        		|| algorithm.equalsIgnoreCase("urn:oid:2.16.840.1.101.3.4.2.2");
    }

    public static boolean isSha512(String algorithm) {
        return algorithm.equalsIgnoreCase("SHA512") 
        		|| algorithm.equalsIgnoreCase("SHA-512") 
        		|| algorithm.equalsIgnoreCase("http://www.w3.org/2001/04/xmlenc#sha512")
        		|| algorithm.equalsIgnoreCase("2.16.840.1.101.3.4.2.3")
        		|| algorithm.equalsIgnoreCase("urn:oid:2.16.840.1.101.3.4.2.3");
    }
    
	/**
	 * Built as an anonymous HashMap subclass whose initializer adds the four entries. The field is
	 * public, static and not final, so callers can replace or change it, and digestNameFromOid
	 * follows whatever it holds.
	 */
	public static HashMap<String, String> OID_TO_NAME = new HashMap<String, String>()
	{{
		put("1.3.14.3.2.26", "SHA1");
		put("2.16.840.1.101.3.4.2.1", "SHA256");
		put("2.16.840.1.101.3.4.2.2", "SHA384");
		put("2.16.840.1.101.3.4.2.3", "SHA512");
	}};
	
	public static String digestNameFromOid(String oid) throws UnknownAlgorithmNameException
	{
		// Keys are bare OIDs only, so "urn:oid:1.3.14.3.2.26" or a null oid fails containsKey and
		// throws.
		if (!OID_TO_NAME.containsKey(oid)) throw new UnknownAlgorithmNameException("Unknown digest algorithm oid: " + oid);
		return OID_TO_NAME.get(oid);
	}
	
	/**
	 * Checks the groups in the order SHA-256, SHA-512, SHA-384, SHA-1. No string appears in two
	 * groups, so this order does not change the result. Unlike the isSha predicates, a bare OID
	 * such as "2.16.840.1.101.3.4.2.1" is not listed and throws. JCA names like "SHA384withECDSA"
	 * are accepted, but among SHA-1 signature names only SHA1withRSA appears.
	 */
	public static String oidFromDigestName(String algorithm) throws UnknownAlgorithmNameException {
		if (	algorithm.equalsIgnoreCase("SHA256") 
				|| algorithm.equalsIgnoreCase("urn:oid:2.16.840.1.101.3.4.2.1")
				|| algorithm.equalsIgnoreCase("SHA-256")
				|| algorithm.equalsIgnoreCase("http://www.w3.org/2001/04/xmlenc#sha256")
				|| algorithm.equalsIgnoreCase("SHA256withRSA")
				|| algorithm.equalsIgnoreCase("SHA256withECDSA")
			) return "2.16.840.1.101.3.4.2.1";
		
		if (	algorithm.equalsIgnoreCase("SHA512") 
				|| algorithm.equalsIgnoreCase("urn:oid:2.16.840.1.101.3.4.2.3")
				|| algorithm.equalsIgnoreCase("SHA-512")
				|| algorithm.equalsIgnoreCase("http://www.w3.org/2001/04/xmlenc#sha512")
				|| algorithm.equalsIgnoreCase("SHA512withRSA")
				|| algorithm.equalsIgnoreCase("SHA512withECDSA")
			) return "2.16.840.1.101.3.4.2.3";
		
		if (	algorithm.equalsIgnoreCase("SHA384") 
				|| algorithm.equalsIgnoreCase("urn:oid:2.16.840.1.101.3.4.2.2")
				|| algorithm.equalsIgnoreCase("SHA-384")
				|| algorithm.equalsIgnoreCase("http://www.w3.org/2001/04/xmlenc#sha384")
				|| algorithm.equalsIgnoreCase("SHA384withRSA")
				|| algorithm.equalsIgnoreCase("SHA384withECDSA")
			) return "2.16.840.1.101.3.4.2.2";

		if (	algorithm.equalsIgnoreCase("SHA1") 
				|| algorithm.equalsIgnoreCase("urn:oid:1.3.14.3.2.26")
				|| algorithm.equalsIgnoreCase("SHA-1")
				|| algorithm.equalsIgnoreCase("http://www.w3.org/2000/09/xmldsig#sha1")
				|| algorithm.equalsIgnoreCase("SHA1withRSA")
			) return "1.3.14.3.2.26";
		
		throw new UnknownAlgorithmNameException("Unknown algorithm identifier: " + algorithm);
	}
	
	public static String digestToXmlUri(String algorithm) throws UnknownAlgorithmNameException {
		// A String switch compares exactly, so lower-case "sha-256" falls through to the throw. A
		// null algorithm throws NullPointerException.
		switch (algorithm) {
		case "1.3.14.3.2.26":
		case "urn:oid:1.3.14.3.2.26":
		case "SHA1":
		case "SHA-1":
			return "http://www.w3.org/2000/09/xmldsig#sha1";
		case "2.16.840.1.101.3.4.2.1":
		case "urn:oid:2.16.840.1.101.3.4.2.1":
		case "SHA256":
		case "SHA-256":
			return "http://www.w3.org/2001/04/xmlenc#sha256";

		case "2.16.840.1.101.3.4.2.2":
		case "urn:oid:2.16.840.1.101.3.4.2.2":
		case "SHA384":
		case "SHA-384":
			return "http://www.w3.org/2001/04/xmlenc#sha384";

		case "2.16.840.1.101.3.4.2.3":
		case "urn:oid:2.16.840.1.101.3.4.2.3":
		case "SHA512":
		case "SHA-512":
			return "http://www.w3.org/2001/04/xmlenc#sha512";
		}
		throw new UnknownAlgorithmNameException("Unknown algorithm: " + algorithm);
	}

	/**
	 * The four overrides return the digest OIDs in the same order as OID_TO_NAME: SHA-1 here, then
	 * SHA-256, SHA-384 and SHA-512.
	 */
	@Override
	public String getCommonName() {
		return "1.3.14.3.2.26";
	}

	@Override
	public String getOrganization() {
		return "2.16.840.1.101.3.4.2.1";
	}

	@Override
	public String getCountry() {
		return "2.16.840.1.101.3.4.2.2";
	}

	@Override
	public String getEmail() {
		return "2.16.840.1.101.3.4.2.3";
	}
}
