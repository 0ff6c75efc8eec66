/*
 * Parses a line-based trusted list into policy entries keyed by OID and certificate entries. It
 * then checks whether a policy's or certificate's hash matches an entry, in some cases only within
 * the entry's validity window. Each record spans three lines: a file reference, a line with the
 * hash algorithm and hex hash, and a line holding the notAfter time and, for policies, the OID.
 * parse must run first: before it, the policy checks return false and checkCertificateAt throws.
 */
package com.brisarex.crypto.trustedList;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimeZone;

import app.crypto.DigestUtils;
import trust.TrustVerifier;
import certificate.CertificateWrapper;
import com.brisarex.model.document.SignedDocument;
import com.brisarex.qsign.crypto.policy.SignaturePolicy2;

/**
 * Implementation for old SK trusted list
 */
public class TrustedListParser implements TrustVerifier {
	/**
	 * Raw bytes given to the constructor, returned by getData; parse reads the SignedDocument
	 * content instead.
	 */
	private final byte[] data;
	private SkTrustedListStatus status = SkTrustedListStatus.NOT_VERIFIED;
	private List<CertEntry> certEntries = null;
	private HashMap<String, PolicyEntry> policyEntries = null;

	public TrustedListParser(byte[] data) {
		this.data = data;
	}

	public SkTrustedListStatus getStatus() {
		return status;
	}

	public boolean isPolicyValid(SignaturePolicy2 policy) throws NoSuchAlgorithmException {
		if (policy == null) {
			return false;
		}
		if (policyEntries == null)
			return false;
		PolicyEntry e = policyEntries.get(policy.getFileName());
		if (e == null) {
			return false;
		}
		// The policy content is hashed with the entry's algorithm and compared byte for byte with
		// the listed hash.
		byte[] hash = policy.hashContent(e.getHashAlgorithm());
		return Arrays.equals(hash, e.getExpectedHash());
	}

	public boolean isPolicyValidAt(SignaturePolicy2 policy, Date toTime) throws NoSuchAlgorithmException {
		if (policy == null) {
			return false;
		}
		if (policyEntries == null)
			return false;
		PolicyEntry e = policyEntries.get(policy.getFileName());
		if (e == null) {
			return false;
		}
		// Both bounds are inclusive because before and after are strict; a null notAfter leaves
		// the window open-ended.
		if (e.getNotBefore().after(toTime))
			return false;
		if (e.getNotAfter() != null && toTime.after(e.getNotAfter()))
			return false;
		byte[] hash = policy.hashContent(e.getHashAlgorithm());
		return Arrays.equals(hash, e.getExpectedHash());
	}

	public void parse(SkTrustedListStatus status, SignedDocument doc) throws Exception {
		// The status is set even when doc is null, in which case both entry collections stay null.
		setStatus(status);
		if (doc == null) {
			return;
		}
		byte[] content = doc.getContent();
		policyEntries = new HashMap<String, PolicyEntry>();
		certEntries = new LinkedList<CertEntry>();

		// Lowercasing lets the literals "file", "z notafter", "oid=" and ", fieldof" match
		// whatever the case in the list.
		String list = new String(content, "UTF-8").toLowerCase();
		byte[] crlf = { 13, 10 };
		// CR and LF each act as a delimiter and empty tokens are skipped, so blank lines and CRLF
		// pairs vanish.
		StringTokenizer tokenizer = new StringTokenizer(list, new String(crlf, "UTF-8"));

		while (tokenizer.hasMoreTokens()) {
			String nextToken = tokenizer.nextToken();
			if (!nextToken.startsWith("file")) {
				throw new Exception("invalid format for trusted list");
			}
			String fileName = extractFileName(nextToken);
			if (fileName.contains("signaturepolicy") || (fileName.contains("polic") && fileName.endsWith(".der"))) {
				// The first 14 characters of a policy file name are read as a yyyyMMddHHmmss
				// notBefore time.
				Date nbf = parseDate(fileName.substring(0, 14));
				// A record missing its second or third line makes nextToken throw
				// NoSuchElementException.
				String nextToken2 = tokenizer.nextToken();
				String hashAlg = parseIssuer(nextToken2);
				byte[] hash = parseHash(nextToken2);

				String nextToken3 = tokenizer.nextToken();
				// The 14 characters just before the last "z notafter" are the notAfter stamp, e.g.
				// "...20161231235959z notafter" gives 20161231235959.
				Date naf = parseDate(nextToken3.substring((nextToken3.lastIndexOf("z notafter") - 14), nextToken3.lastIndexOf("z notafter")));

				// The OID is the text between the last "oid=" and the last ", fieldof".
				String oid = nextToken3.substring(nextToken3.lastIndexOf("oid=") + 4, nextToken3.lastIndexOf(", fieldof"));

				PolicyEntry n = new PolicyEntry(nbf, naf, hashAlg, hash, oid);
				policyEntries.put(oid, n);
			} else {
				// For certificate files, everything before the first 'z' is the notBefore stamp,
				// in 12- or 14-digit form.
				Date nbf = parseDate(fileName.substring(0, fileName.indexOf("z")));
				String nextToken2 = tokenizer.nextToken();
				String hashAlg = parseIssuer(nextToken2);
				byte[] hash = parseHash(nextToken2);
				String nextToken3 = tokenizer.nextToken();
				Date naf = parseDate(nextToken3.substring((nextToken3.lastIndexOf("z notafter") - 14), nextToken3.lastIndexOf("z notafter")));
				CertEntry n = new CertEntry(nbf, naf, hashAlg, hash);
				certEntries.add(n);
			}
		}
	}

	public void setStatus(SkTrustedListStatus status) {
		this.status = status;
	}

	public byte[] getData() {
		return data;
	}

	public CertificateTslStatus checkCertificateAt(CertificateWrapper cert, Date atTime) {
		if (certEntries == null)
			throw new RuntimeException("Trusted list was not parsed yet");
		try {
			// The DER encoding is hashed anew with each in-window entry's algorithm; the first
			// matching hash makes the certificate trusted.
			byte[] rawCert = cert.getEncoded("DER");
			for (CertEntry e : certEntries) {
				if (atTime.before(e.getNotBefore()) || atTime.after(e.getNotAfter())) {
					continue;
				}
				byte[] hash = DigestUtils.digest2(e.getHashAlgorithm(), rawCert);
				if (Arrays.equals(hash, e.getExpectedHash())) {
					return CertificateTslStatus.TRUSTED;
				}
			}
			return CertificateTslStatus.NOT_TRUSTED;
		} catch (IOException | NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String getName() {
		return "SK_OLD";
	}

	private String extractFileName(String fileRef) {
		// Drops "file" and the single character after it, then keeps the last '/' segment:
		// "file:/a/b/x.der" becomes "x.der".
		String f = fileRef.substring(5);
		StringTokenizer st = new StringTokenizer(f, "/");
		while (st.hasMoreTokens()) {
			f = st.nextToken();
		}
		return f;
	}

	private String parseIssuer(String token) {
		// Takes the text between the last ':' and the last ")=", replacing spaces with dots: a
		// token ending "(hash:a b)=0a1b" gives "a.b".
		return token.substring(token.lastIndexOf(":") + 1, token.lastIndexOf(")=")).replaceAll(" ", ".");
	}

	/**
	 * Two hex digits form each byte, high nibble first: "0a1b" gives {0x0a, 0x1b}; an odd length
	 * throws StringIndexOutOfBoundsException.
	 */
	private static byte[] hexToBytes(String s) {
		int len = s.length();
		byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
		}
		return data;
	}

	private byte[] parseHash(String token) {
		return hexToBytes(token.substring(token.lastIndexOf(")=") + 2, token.length()));
	}

	/**
	 * A 12-digit stamp gets a "20" prefix, e.g. "161231235959" becomes "20161231235959"; all
	 * stamps are parsed as GMT.
	 */
	private Date parseDate(String token) throws ParseException {
		String f = token.trim();
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		if (f.length() == 12) {
			f = "20" + f;
		}
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		return df.parse(f);
	}
}
