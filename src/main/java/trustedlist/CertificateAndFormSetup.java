/*
 * Runs as one version-update step that imports a bundled certificate, then imports a trusted-list
 * form file, then stores 19019 as the HTTP server port in user preferences. The three actions run
 * in that fixed order through static helpers. Nothing here catches exceptions, so one that throws
 * stops the actions after it.
 */
package trustedlist;

import com.brisarex.qsign.app.utils.AppStartup;
import com.brisarex.qsign.app.utils.CertUtils;
import com.brisarex.qsign.app.utils.SettingsProvider;
import com.brisarex.qsign.projectversions.updates.VersionUpdate;
import com.google.common.collect.ImmutableList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class CertificateAndFormSetup implements VersionUpdate{

	private static final XLogger logger = XLoggerFactory.getXLogger(CertificateAndFormSetup.class);

	@Override
	public void execute() {
		logger.entry();
		importCertificatesAndForm();
		setHttpServerPort();
		logger.exit();
	}

	private static void importCertificatesAndForm() {
		CertUtils.importCertificates(ImmutableList.of("security/certificates/snca3_kca_nbu_sr_3.cer"));
		AppStartup.importTrustedList("formulare_orsr_2017_08_21.qtf");
	}

	private static void setHttpServerPort() {
		SettingsProvider.getUserPreferences().setHttpServerPort(19019);
		// The port is set on the preferences object before disposeUserPreferences is called.
		SettingsProvider.disposeUserPreferences();
	}
}
