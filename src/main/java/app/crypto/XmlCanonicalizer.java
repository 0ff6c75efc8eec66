package app.crypto;

import com.sun.org.apache.xml.internal.security.c14n.Canonicalizer;

import org.w3c.dom.Node;

public class XmlCanonicalizer {
	public static String DEFAULT_ALGORITHM = Canonicalizer.ALGO_ID_C14N_OMIT_COMMENTS;
	
	public static byte[] canonicalizeNode(Node node) throws Exception {
		return canonicalizeNodeWith(node, DEFAULT_ALGORITHM);
	}

	public static byte[] canonicalizeNodeWith(Node node, String algorithm) throws Exception {
		Canonicalizer c14n = Canonicalizer.getInstance(algorithm);
		return c14n.canonicalizeSubtree(node);
	}

	public static byte[] canonicalize(byte[] data) throws Exception {
		Canonicalizer c14n = Canonicalizer.getInstance(DEFAULT_ALGORITHM);
		return c14n.canonicalize(data);
	}

	public static byte[] canonicalizeWith(byte[] data, String algorithm) throws Exception {
		Canonicalizer c14n = Canonicalizer.getInstance(algorithm);
		return c14n.canonicalize(data);
	}
	
	public static byte[] canonicalizeAndTransform(byte[] data, String canonicalizationAlgorithm, String digestAlgorithm) throws Exception {
		return DigestUtils.digest(digestAlgorithm, canonicalizeWith(data, canonicalizationAlgorithm));
	}
}
