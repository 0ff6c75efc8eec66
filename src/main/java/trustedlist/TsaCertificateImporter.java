/*
 * Version-update step that imports two bundled certificate files through a single
 * CertUtils.importCertificates call.
 */
package trustedlist;

import com.brisarex.qsign.app.utils.CertUtils;
import com.brisarex.qsign.projectversions.updates.VersionUpdate;
import com.google.common.collect.ImmutableList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class TsaCertificateImporter implements VersionUpdate {

	private static final XLogger logger = XLoggerFactory.getXLogger(TsaCertificateImporter.class);

	@Override
	public void execute() {
		logger.entry();
		importTsaCertificates();
		logger.exit();
	}

	private void importTsaCertificates() {
		// Both paths go in one immutable list, so they reach importCertificates together and in
		// this order. One is a .cer file and the other a .der file.
		CertUtils.importCertificates(ImmutableList.of("security/certificates/ica_20151105_der.cer",
				"security/certificates/TSA-TSU4_2015.der"));
	}
}
