/*
 * Read-only view of a signing request: its documents, a precomputed hash, the signer's certificate
 * with its path and the timestamp options.
 */
package app.signing.contract;

import app.signer.info.CertificateWithPath;

import com.brisarex.model.document.DocumentInfo;
import com.brisarex.qsign.web.common.TimeStampInfoDetails;

import java.util.List;

public interface SigningRequestData {
	List<DocumentInfo> getDocuments();

	byte[] getHash();

	CertificateWithPath getSignerInfo();

	boolean isTimestamped();

	TimeStampInfoDetails getOptions();
}
