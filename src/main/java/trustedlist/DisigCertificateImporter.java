/*
 * Version-update step that imports one bundled certificate file through
 * CertUtils.importCertificates, with entry and exit trace logging around the call.
 */
package trustedlist;

import com.brisarex.qsign.app.utils.CertUtils;
import com.brisarex.qsign.projectversions.updates.VersionUpdate;
import com.google.common.collect.ImmutableList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class DisigCertificateImporter implements VersionUpdate {

	private static final XLogger logger = XLoggerFactory.getXLogger(DisigCertificateImporter.class);

	@Override
	public void execute() {
		logger.entry();
		importDisigCertificate();
		logger.exit();
	}

	private void importDisigCertificate() {
		// The single path is wrapped in a one-element immutable list because importCertificates
		// takes a list of paths.
		CertUtils.importCertificates(ImmutableList.of("security/certificates/disig_20160614_der.cer"));
	}
}
