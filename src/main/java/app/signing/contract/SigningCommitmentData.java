/*
 * Read-only view of the commitment type, signing time, signer details, content bytes and creation
 * settings that a signature is built from.
 */
package app.signing.contract;

import com.brisarex.downloads.qsignservice.schemas.servicesettings.SignatureCreationSettings;
import com.brisarex.model.verify.SignerDetails;
import com.brisarex.qsign.web.common.CommitmentEnum;

import java.util.Date;

public interface SigningCommitmentData {
	CommitmentEnum getCommitment();

	Date getSigningTime();

	SignerDetails getVerification();

	byte[] getData();

	SignatureCreationSettings getCreationSettings();
}
