/*
 * Reads a PDF held in memory with iText and turns each signature field into a PdfSignature2.
 * parseSignatures loads the streams of the DSS dictionary's certificate, CRL and OCSP arrays. For
 * each signature name it then extracts the revision bytes, the ByteRange data and the Contents
 * string, keeps only supported SubFilters, and sorts the result by revision, newest first. One
 * PdfReader is shared by all steps and is released by close.
 */
package pdf;

import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableSet;
import com.google.common.io.ByteStreams;
import com.itextpdf.text.ExceptionConverter;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PRStream;
import com.itextpdf.text.pdf.PdfArray;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfNumber;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfString;
import com.itextpdf.text.pdf.RandomAccessFileOrArray;

import app.pdf.PdfSignatureNames;
import certificate.CertificateWrapper;
import pki.CrlData;
import ocsp.OcspResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.bouncycastle.x509.util.StreamParsingException;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class PdfSignatureParser implements AutoCloseable {

	private static final XLogger log = XLoggerFactory.getXLogger(PdfSignatureParser.class);
	private final byte[] pdfBytes;
	private final PdfReader reader;
	/**
	 * Empty until parseSignatures runs; it is then replaced, not appended to.
	 */
	private List<PdfSignature2> signatures = new LinkedList<>();

	public PdfSignatureParser(byte[] pdfBytes) throws IOException {
		this.pdfBytes = pdfBytes;
		reader = new PdfReader(this.pdfBytes);
	}

	public PdfReader getReader() {
		return reader;
	}

	public List<PdfSignature2> getSignatures() {
		return signatures;
	}

	public byte[] getPdfBytes() {
		return pdfBytes;
	}

	/**
	 * Parses only while the list is empty, so later calls reuse the result, while a document
	 * without signatures is read again on each call. The two checked parsing exceptions are
	 * rethrown wrapped in a RuntimeException.
	 */
	public void parseSignatures() throws IOException, SignatureException {
		try {
			if (signatures.isEmpty()) {
				signatures = readSignatures(reader);
			}
		} catch (StreamParsingException | CertificateEncodingException e) {
			throw Throwables.propagate(e);
		}
	}

	private static List<PdfSignature2> readSignatures(PdfReader pdfReader) throws IOException, SignatureException, StreamParsingException, CertificateEncodingException {
		AcroFields af = pdfReader.getAcroFields();

		List<CertificateWrapper> crls;
		List<CrlData> certificates;
		List<OcspResponse> ocsps;

		try {
			// The DSS dictionary may be absent; readStreamBytes then yields empty lists. The same
			// three lists are passed to every signature.
			PdfDictionary pdfDict = pdfReader.getCatalog().getAsDict(PdfSignatureNames.DSS);

			crls = parseCrls(readStreamBytes(pdfDict, PdfSignatureNames.CERTS));
			certificates = parseCertificates(readStreamBytes(pdfDict, PdfSignatureNames.CRLS));
			ocsps = parseOcspResponses(readStreamBytes(pdfDict, PdfSignatureNames.OCSPS));

		} catch (Throwable e) {
			log.error("Cannot parse pdf certificates or crls.", e);
			// propagate rethrows runtime exceptions and errors as they are and wraps checked ones
			// in a RuntimeException, so the method leaves by exception here.
			Throwables.propagate(e);
			return null;
		}

		boolean invalid = false;
		List<PdfSignature2> signatures = new LinkedList<PdfSignature2>();
		ArrayList<String> names = af.getSignatureNames();
		for (String name : names) {
			byte[] revisionBytes = extractRevisionBytes(af, name);
			byte[] signedBytes = extractSignedBytes(pdfReader, name);

			PdfDictionary contentsDict = af.getSignatureDictionary(name);
			PdfName subFilter = (PdfName) contentsDict.get(PdfName.SUBFILTER);
			PdfString contents = contentsDict.getAsString(PdfName.CONTENTS);
			boolean coversWholeDocument = af.signatureCoversWholeDocument(name);
			// Only ETSI.RFC3161, ETSI.CAdES.detached and adbe.pkcs7.detached are accepted. A
			// missing SubFilter gives null, which is not in the set and takes the unsupported
			// branch.
			if (ImmutableSet.of(new PdfName("ETSI.RFC3161"), new PdfName("ETSI.CAdES.detached"), new PdfName("adbe.pkcs7.detached")).contains(subFilter)) {
				signatures.add(new PdfSignature2(
						name,
						coversWholeDocument,
						revisionBytes,
						contents.getOriginalBytes(),
						signedBytes,
						af.getRevision(name),
						new PdfName("ETSI.RFC3161").equals(subFilter),
						crls,
						certificates,
						ocsps,
						subFilter.toString()));
			} else {
				invalid = true;
				log.warn("Document contains unsupported signature type. Type is: " + subFilter);
			}
		}

		// Fails only when every field was unsupported. A document with no signature fields returns
		// an empty list, and a mixed document keeps its supported signatures.
		if (invalid && signatures.isEmpty()) {
			throw new SignatureException("Document does not contains supported signature type. See log for details");
		}
		sortByRevisionDesc(signatures);
		return signatures;
	}

	/**
	 * Orders by revision descending, so revisions 1, 3, 2 become 3, 2, 1. Equal revisions return 1
	 * rather than 0.
	 */
	private static void sortByRevisionDesc(List<PdfSignature2> signatures) {
		Collections.sort(signatures, new Comparator() {
			public int compareByRevision(PdfSignature2 ledger1, PdfSignature2 ledger2) {
				if (ledger1.getRevision() > ledger2.getRevision()) {
					return -1;
				}
				return 1;
			}

			@Override
			public int compare(Object o1, Object o2) {
				return compareByRevision((PdfSignature2)o1, (PdfSignature2)o2);
			}
		});
	}

	/**
	 * Decodes each stream of the named array with PdfReader.getStreamBytes, which applies the
	 * stream's filters. A missing dictionary or array gives an empty list, not null.
	 */
	private static List<byte[]> readStreamBytes(PdfDictionary dct, PdfName name) throws GeneralSecurityException, IOException {
		final List<byte[]> out = new ArrayList<>();
		if (dct == null) {
			return out;
		}
		PdfArray arr = dct.getAsArray(name);
		if (arr == null) {
			return out;
		}

		for (int i = 0; i < arr.size(); i++) {
			PRStream stream = (PRStream) arr.getAsStream(i);
			byte[] bytes = PdfReader.getStreamBytes(stream);
			out.add(bytes);
		}
		return out;
	}

	/**
	 * Errors from CrlData.parse are not caught here; they reach the catch in readSignatures and
	 * abort the whole parse.
	 */
	private static List<CrlData> parseCertificates(List<byte[]> bytes) {
		if (bytes == null) {
			return null;
		}

		List<CrlData> certificates = new LinkedList<CrlData>();
		for (byte[] b : bytes) {
			CrlData cert = CrlData.parse(b);
			certificates.add(cert);
		}
		return certificates;
	}

	/**
	 * Unparsable entries are logged and skipped, so the list can be shorter than the stored array.
	 */
	private static List<OcspResponse> parseOcspResponses(List<byte[]> bytes) {
		if (bytes == null) {
			return null;
		}

		List<OcspResponse> ocsps = new LinkedList<OcspResponse>();
		for (byte[] b : bytes) {
			try {
				ocsps.add(new OcspResponse(b));
			} catch (Exception e) {
				log.error("Could not parse OCSP stored in PAdES", e);
			}
		}
		return ocsps;
	}

	/**
	 * Entries that fail in CertificateWrapper.of are logged and dropped, as for OCSP responses.
	 */
	private static List<CertificateWrapper> parseCrls(List<byte[]> bytes) {
		if (bytes == null) {
			return null;
		}

		List<CertificateWrapper> crls = new LinkedList<CertificateWrapper>();
		for (byte[] b : bytes) {
			try {
				CertificateWrapper crl = CertificateWrapper.of(b);
				crls.add(crl);
			} catch (Exception e) {
				log.error("Could not parse CRL stored in PAdES", e);
			}
		}
		return crls;
	}

	/**
	 * ByteRange holds offset and length pairs. For [0 1000 5000 200] it copies bytes 0 to 999,
	 * then 5000 to 5199, 1200 bytes in all, read in 8192-byte chunks. A range cut short by end of
	 * file stops early without error. The file is reopened before reading and closed afterwards,
	 * with close failures only logged.
	 */
	private static byte[] extractSignedBytes(PdfReader reader, String name) throws ExceptionConverter, IOException {
		try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {

			AcroFields af = reader.getAcroFields();
			PdfDictionary pdfDict = af.getSignatureDictionary(name);

			PdfArray pa = pdfDict.getAsArray(PdfName.BYTERANGE);
			RandomAccessFileOrArray raf = reader.getSafeFile();

			try {
				raf.reOpen();
				byte[] buf = new byte[8192];

				for (int idx = 0; idx < pa.size(); ++idx) {

					PdfNumber n = pa.getAsNumber(idx);
					int from = n.intValue();
					// Reads the pair's length and advances idx, so the loop header's increment
					// moves on to the next pair.
					n = pa.getAsNumber(++idx);
					int to = n.intValue();

					raf.seek(from);

					while (to > 0) {
						int chunkSize = Math.min(to, buf.length);
						if ((chunkSize = raf.read(buf, 0, chunkSize)) > 0) {
							to -= chunkSize;
							bos.write(buf, 0, chunkSize);
						} else {
							break;
						}
					}
				}

			} catch (Exception ex) {
				throw new ExceptionConverter(ex);
			} finally {
				try {
					raf.close();
				} catch (Throwable ex) {
					log.error(ex.getMessage(), ex);
				}
			}
			return bos.toByteArray();
		}
	}

	/**
	 * Returns the document as it stood at this signature, from the start up to the end of its
	 * revision.
	 */
	private static byte[] extractRevisionBytes(AcroFields af, String name) throws IOException {
		try (InputStream revision = af.extractRevision(name)) {
			return ByteStreams.toByteArray(revision);
		}
	}

	@Override
	public void close() throws Exception {
		if (reader != null) {
			reader.close();
		}
	}
}
