/*
 * Canonicalizes XML, either a DOM subtree or raw bytes, with the Canonicalizer from the JDK's
 * internal copy of Apache Santuario. It can also digest the canonical bytes. Each call builds its
 * own Canonicalizer and output buffer, so calls share no state besides DEFAULT_ALGORITHM.
 */
package app.crypto;

import com.sun.org.apache.xml.internal.security.c14n.Canonicalizer;

import java.io.ByteArrayOutputStream;

import org.w3c.dom.Node;

public class XmlCanonicalizer {
	/**
	 * This field is public and non-final, so reassigning it changes the algorithm that
	 * canonicalizeNode and canonicalize use.
	 */
	public static String DEFAULT_ALGORITHM = Canonicalizer.ALGO_ID_C14N_OMIT_COMMENTS;
	
	public static byte[] canonicalizeNode(Node node) throws Exception {
		return canonicalizeNodeWith(node, DEFAULT_ALGORITHM);
	}

	public static byte[] canonicalizeNodeWith(Node node, String algorithm) throws Exception {
		Canonicalizer c14n = Canonicalizer.getInstance(algorithm);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		c14n.canonicalizeSubtree(node, out);
		return out.toByteArray();
	}

	public static byte[] canonicalize(byte[] data) throws Exception {
		Canonicalizer c14n = Canonicalizer.getInstance(DEFAULT_ALGORITHM);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		c14n.canonicalize(data, out, false);
		return out.toByteArray();
	}

	public static byte[] canonicalizeWith(byte[] data, String algorithm) throws Exception {
		Canonicalizer c14n = Canonicalizer.getInstance(algorithm);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		c14n.canonicalize(data, out, false);
		return out.toByteArray();
	}
	
	public static byte[] canonicalizeAndTransform(byte[] data, String canonicalizationAlgorithm, String digestAlgorithm) throws Exception {
		// Canonicalizes first, then passes the canonical bytes and digestAlgorithm to
		// DigestUtils.digest2 and returns its result.
		return DigestUtils.digest2(digestAlgorithm, canonicalizeWith(data, canonicalizationAlgorithm));
	}
}
