/*
 * Stand-in for org.sourceforge.migbase64.Base64 (MiGBase64 codec, served by no registry).
 * Own code: hands every call on to java.util.Base64. The boolean flag of the encoders asks for
 * MIME-style output (lines of 76 characters separated by CRLF); the decoders skip line separators
 * and any other character outside the Base64 alphabet.
 */
package org.sourceforge.migbase64;

import java.nio.charset.StandardCharsets;

public final class Base64 {

	private Base64() {
	}

	private static java.util.Base64.Encoder encoder(boolean lineSep) {
		return lineSep ? java.util.Base64.getMimeEncoder() : java.util.Base64.getEncoder();
	}

	public static String encodeToString(byte[] data, boolean lineSep) {
		return encoder(lineSep).encodeToString(data);
	}

	public static byte[] encodeToByte(byte[] data, boolean lineSep) {
		return encoder(lineSep).encode(data);
	}

	/**
	 * MiGBase64 returns null unless the legal characters divide by four; this decodes or throws.
	 */
	public static byte[] decode(String data) {
		return java.util.Base64.getMimeDecoder().decode(data);
	}

	public static byte[] decode(byte[] data) {
		return java.util.Base64.getMimeDecoder().decode(data);
	}

	/** Decodes well-formed Base64 text (optionally with line separators and surrounding white space). */
	public static byte[] decodeFast(String data) {
		return java.util.Base64.getMimeDecoder().decode(data.trim().getBytes(StandardCharsets.US_ASCII));
	}
}
