/*
 * Adds the document list to the commitment data a signer needs.
 */
package app.signing.contract;

import com.brisarex.model.document.DocumentInfo;

import java.util.List;

public interface MultiDocumentSigningData extends SigningCommitmentData {
	List<DocumentInfo> getDocuments();
}
