/*
 * Packages a file as a single-part MIME attachment with a base64 body, and decodes such a body
 * when a message arrives. encodeAttachment puts the header from buildMimeHeader in front of the
 * encoded content. decodeMessageBody reads a message's raw body and base64-decodes it.
 */
package app.mime;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import org.sourceforge.migbase64.Base64;

public class MimeHelper
{
	/**
	 * Reads the raw, still transfer-encoded body to its end and decodes it as base64, whatever
	 * encoding the message declares.
	 */
	public static byte[] decodeMessageBody(MimeMessage mimeMsg) throws MessagingException, IOException
	{
		InputStream is = mimeMsg.getRawInputStream();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int rd;
		while ((rd = is.read(data)) != -1)
		{
			baos.write(data, 0, rd);
		}
		baos.close();

		return Base64.decode(baos.toByteArray());
	}
	
	static String buildMimeHeader(String fileName, String mimeType)
	{
		StringBuilder hdr = new StringBuilder();
		hdr.append("MIME-Version: 1.0");
		hdr.append("\r\n");
		hdr.append("Content-Type: ");
		hdr.append(mimeType);

		// Only text/plain gets a charset, and it is UTF-8, which is the only charset the
		// verification process accepts for plain text.
		if (mimeType.equalsIgnoreCase("text/plain"))
			hdr.append("; charset=UTF-8");

		hdr.append("\r\n");
		hdr.append("Content-Transfer-Encoding: base64");
		hdr.append("\r\n");
		hdr.append("Content-Disposition: filename=\"");
		hdr.append(fileName);
		hdr.append("\"");
		hdr.append("\r\n");
		// The empty line ends the header block, so the encoded body must follow it directly.
		hdr.append("\r\n");

		return hdr.toString();
	}

	public static byte[] encodeAttachment(String fileName, String mimeType, byte[] content) throws UnsupportedEncodingException, IOException
	{
		String mimeHdr = buildMimeHeader(fileName, mimeType);
		byte[] hdrBytes = mimeHdr.getBytes("ascii");
		// The true flag makes the encoder break its output into lines.
		byte[] encodedDocBytes = Base64.encodeToByte(content, true);
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream(hdrBytes.length + encodedDocBytes.length + "\r\n".length());
		baos.write(hdrBytes);
		baos.write(encodedDocBytes);
		baos.write("\r\n".getBytes());
		baos.flush();
		
		return baos.toByteArray();
		
	}
}
