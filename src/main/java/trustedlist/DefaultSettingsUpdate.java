/*
 * Version update step that edits stored settings in a fixed order: it appends PKCS#11 drivers to
 * one sign device, adds two bundled certificates, replaces trusted certificates using a list of
 * expected hashes, and makes sure the OCSP feature flag is set. Settings edits are followed by a
 * dispose call on SettingsProvider. The public redirectCertificatePaths is also called by
 * SignDevicesUpdate to point default certificates at the driver chosen for the first sign device.
 */
package trustedlist;

import com.brisarex.downloads.qsignservice.schemas.servicesettings.ObjectFactory;
import com.brisarex.qsign.app.settings.generated.DefaultCertificateXsdModel;
import com.brisarex.qsign.app.settings.generated.SignDeviceXsdDriver;
import com.brisarex.qsign.app.settings.generated.SignDeviceXsdModel;
import com.brisarex.qsign.app.settings.generated.UserPreferences;
import com.brisarex.qsign.app.utils.CertUtils;
import com.brisarex.qsign.app.utils.DriverPaths;
import com.brisarex.qsign.app.utils.SettingsProvider;
import com.brisarex.qsign.projectversions.updates.VersionUpdate;
import com.brisarex.crypto.signerToken.p11.Pkcs11DriverPath;
import com.google.common.collect.ImmutableList;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import joptsimple.internal.Strings;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Replaces trusted certificates, adds additional drivers to signing device and
 * also redirects default certificate paths to the installed driver.
 */
public class DefaultSettingsUpdate implements VersionUpdate {

	private static final XLogger log = XLoggerFactory.getXLogger(DefaultSettingsUpdate.class);

	/**
	 * Eight values passed unchanged to UpdateUtils.replaceTrustedCertificates in execute.
	 */
	private static final List<String> expectedHashes = Arrays.asList("nBo7ZG6vEyOY7zGeQcjn7XJbZNV3JYCuEl1ZwPaEVjA=",
			"WaG/KQuBixd61hrEs+bc3dRtptW+lXn4VkrepvLPBz4=", "jlCPA7EyUAw0A9tm6d05zXj0ZXyECVinfTTnvWIUaOc=",
			"waN9tIzV4Eebl/TeMuOnRwxSqvuUwWVu9W+XUDmSyKc=", "0gZP3XD2mC3MUWuG2dXFauqTlBfGJLLkeMCyneVPhHQ=",
			"Q1UEv9gC7fTbCMvXx3KaDUWyJ3l7cn5ObqHTFoQWY0I=", "zNh5s2u1U2hb7L0SkBx/Qfe9Pgf4mPy74e7EVrA9dYk=",
			"9+jk5VT7fHqPbzYODKL1nUZsj5U5ollj9e036QXwx5c=");

	@Override
	public void execute() {
		log.entry();
		addPkcs11Drivers();
		loadCertificates();
		UpdateUtils.replaceTrustedCertificates(expectedHashes);
		ensureOcspAllowed();
		log.exit();
	}

	private void ensureOcspAllowed() {
		// Returns early when the flag already exists, so a value the user already has, true or
		// false, is kept.
		if (SettingsProvider.getServiceSettings().getCertificatePathRunEntitySettings() != null
				&& SettingsProvider.getServiceSettings().getCertificatePathRunEntitySettings().getFeatureOcspAllowed() != null) {
			return;
		}

		// If the run-entity settings object is missing, the call below throws, and the catch
		// creates a fresh settings object before setting the flag to true.
		try {
			SettingsProvider.getServiceSettings().getCertificatePathRunEntitySettings()
					.setFeatureOcspAllowed(new ObjectFactory().createCertificatePathRunEntitySettingsFeatureOcspAllowed(true));
			SettingsProvider.disposeServiceSettings();
		} catch (final Exception e) {
			log.warn(e.getMessage(), e);
			SettingsProvider.getServiceSettings().setCertificatePathRunEntitySettings(new ObjectFactory().createCertificatePathRunEntitySettings());
			SettingsProvider.getServiceSettings().getCertificatePathRunEntitySettings()
					.setFeatureOcspAllowed(new ObjectFactory().createCertificatePathRunEntitySettingsFeatureOcspAllowed(true));
			SettingsProvider.disposeServiceSettings();
		}
	}

	public static void redirectCertificatePaths() {
		final UserPreferences userPreferences = SettingsProvider.getUserPreferences();

		// Requires at least one sign device, because the path is chosen only from the first
		// device's drivers.
		final String driverPath = DriverPaths.selectDriverPath(userPreferences.getCommonSettings().getSignDevices().get(0).getDrivers());
		String absolutePath = driverPath;
		// When no driver path is chosen, nothing is redirected, but the preferences are still
		// disposed below.
		if (!Strings.isNullOrEmpty(absolutePath)) {
			// The last selected default certificate, when present, is included with the stored
			// default certificates; only entries whose path is a known library name are rewritten
			// to the chosen driver path.
			List<DefaultCertificateXsdModel> allDefaultCertificates = new LinkedList<>();
			if (userPreferences.getLastSelectedDefaultCertificate() != null) {
				allDefaultCertificates.add(userPreferences.getLastSelectedDefaultCertificate());
			}
			allDefaultCertificates.addAll(userPreferences.getDefaultCertificates());
			allDefaultCertificates.stream().filter(c -> new Pkcs11DriverPath(c.getPath()).isKnownLibraryName())
					.forEach(c -> c.setPath(absolutePath));
		}

		SettingsProvider.disposeUserPreferences();
	}

	private static void addPkcs11Drivers() {
		// Targets only the first device whose lowercased name contains "eid sk"; without a match,
		// nothing is added or disposed.
		Optional<SignDeviceXsdModel> eIdSkDevice = SettingsProvider.getUserPreferences().getCommonSettings().getSignDevices().stream()
				.filter(sd -> sd.getName().toLowerCase().contains("eid sk")).findFirst();

		if (eIdSkDevice.isPresent()) {
			// Seven driver entries are appended: four Windows paths using environment
			// placeholders, two Unix paths and one Mac path with an empty architecture, all with
			// the same PIN strategy.
			eIdSkDevice.get().getDrivers().add(new SignDeviceXsdDriver("{Env:PROGRAMFILES}\\eID_klient\\pkcs11_x86.dll", "windows", "x86", "BlankBlankPinStrategy"));
			eIdSkDevice.get().getDrivers().add(new SignDeviceXsdDriver("{Env:PROGRAMFILES(X86)}\\eID_klient\\pkcs11_x86.dll", "windows", "x86", "BlankBlankPinStrategy"));
			eIdSkDevice.get().getDrivers().add(new SignDeviceXsdDriver("{Env:PROGRAMFILES}\\eID_klient\\pkcs11_x64.dll", "windows", "x64", "BlankBlankPinStrategy"));
			eIdSkDevice.get().getDrivers().add(new SignDeviceXsdDriver("{Env:PROGRAMFILES(X86)}\\eID_klient\\pkcs11_x64.dll", "windows", "x64", "BlankBlankPinStrategy"));
			eIdSkDevice.get().getDrivers().add(new SignDeviceXsdDriver("/usr/lib/eID_klient/libpkcs11_x86.so", "unix", "x86", "BlankBlankPinStrategy"));
			eIdSkDevice.get().getDrivers().add(new SignDeviceXsdDriver("/usr/lib/eID_klient/libpkcs11_x64.so", "unix", "x64", "BlankBlankPinStrategy"));
			eIdSkDevice.get().getDrivers().add(
					new SignDeviceXsdDriver("/Applications/Aplikacia_pre_eID.app/Contents/pkcs11/libPkcs11.dylib", "mac", "", "BlankBlankPinStrategy"));

			SettingsProvider.disposeUserPreferences();
		}
	}

	private void loadCertificates() {
		// Adds the two bundled certificate resources through CertUtils before execute replaces the
		// trusted certificates.
		CertUtils.addCertificates(ImmutableList.of("security/certificates/brisarex_QSCA.cer", "security/certificates/brisarex_TSA_20271108.cer"));
	}
}
