/*
 * Manages process-wide lazy start-up, status and shutdown of the signing back end. When no
 * RunEntityManager instance exists, getStatus starts it: it initialises the XML security library,
 * loads settings into the static signerService, and sets the PDF/A level. It then creates and
 * initialises the RunEntityManager. It stops early if settings need an external password and
 * QSignSettingsStore.hasPendingPath is false. "Ready" means an instance exists and reports
 * isInitialized, which getSignerService and the token re-initialisers rely on. Start-up, status
 * and shutdown are synchronized on the class, while installProviders registers JCA providers
 * separately.
 */
package crypto.service;

import app.messaging.EntityPool;
import app.service.RunEntityManager;
import app.settings2.QSignSettingsStore;
import pdfa.PdfAConverter;
import platform.Platform;
import platform.PlatformFactory;

import com.brisarex.crypto.certificatePath.CertificateChain;
import com.brisarex.security.provider.BrisarexProvider;
import com.google.common.base.Optional;
import com.sun.org.apache.xml.internal.security.Init;

import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.slf4j.LoggerFactory;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class CryptoService {
	private static final XLogger logger = XLoggerFactory.getXLogger(CryptoService.class);

	/**
	 * Assigned only during initialisation; getSignerService hands it out once the service is
	 * ready.
	 */
	private static QSignSettingsStore signerService;

	/**
	 * Returns null on success or an error text on failure; every Throwable is caught, so getStatus
	 * gets a string instead of an exception.
	 */
	private static synchronized String initializeService() {
		try {
			logger.info("initializing com.sun.org.apache.xml.internal.security");
			Init.init();
			logger.info("initializing com.sun.org.apache.xml.internal.security successfully");

			Platform javaPlatform = PlatformFactory.createPlatform();
			logger.info("Using Java platform: " + javaPlatform.getClass().getSimpleName());

			shutdownService();

			signerService = new QSignSettingsStore();
			signerService.loadSettings();

			// A missing isExternalPassword value counts as false, and the null check avoids
			// unboxing a null Boolean.
			boolean requiresExternalPassword = signerService.getSettings().getSignerRunEntitySettings()
					.isExternalPassword() == null ? false
							: signerService.getSettings().getSignerRunEntitySettings().isExternalPassword();

			// Returning here skips creating RunEntityManager, so the instance stays null and the
			// next getStatus repeats the whole initialisation.
			if (requiresExternalPassword && !QSignSettingsStore.hasPendingPath()) {
				LoggerFactory.getLogger(EntityPool.class).error("External password is not set.");
				return "External password is not set";
			}

			// Runs before the manager is created, so the PDF/A level is already set when
			// initialisation starts.
			configurePdfaLevel(signerService);
			RunEntityManager.create(signerService).initialize();

			return null;
		} catch (Throwable e) {
			logger.catching(e);
			return e.toString();
		}
	}

	/**
	 * The message is set only when initialisation was attempted. Success is judged afresh from the
	 * instance, e.g. an existing but uninitialised instance gives success false with a null
	 * message.
	 */
	public static synchronized ServiceStatus getStatus() {
		ServiceStatus status = new ServiceStatus();
		if (RunEntityManager.getInstance() == null) {
			status.setMessage(initializeService());
		}
		if (RunEntityManager.getInstance() != null && RunEntityManager.getInstance().isInitialized()) {
			status.setSuccess(true);
		} else {
			status.setSuccess(false);
		}
		return status;
	}

	/**
	 * Reports readiness without trying to initialise.
	 */
	public static synchronized boolean isServiceReady() {
		RunEntityManager instance = RunEntityManager.getInstance();
		return instance != null && instance.isInitialized();
	}

	/**
	 * Errors from shutdown are logged and swallowed, so callers never see them.
	 */
	public static synchronized void shutdownService() {
		try {
			RunEntityManager instance = RunEntityManager.getInstance();
			if (instance != null) {
				instance.shutdown();
			}
		} catch (Throwable e) {
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Each provider is added at the end of the provider list only when none with its name is
	 * registered, so repeated calls add nothing more. This method is not synchronized.
	 */
	public static void installProviders() {
		BrisarexProvider brisarexProvider = new BrisarexProvider();

		if (Security.getProvider(brisarexProvider.getName()) == null) {
			logger.info("Installing provider {}", brisarexProvider.getName());
			Security.addProvider(brisarexProvider);
		}

		BouncyCastleProvider bcProvider = new BouncyCastleProvider();

		if (Security.getProvider(bcProvider.getName()) == null) {
			logger.info("Installing provider {}", bcProvider.getName());
			Security.addProvider(bcProvider);
		}
	}

	/**
	 * Throws instead of starting the service, so getStatus must succeed first.
	 */
	public static QSignSettingsStore getSignerService() {
		if (!isServiceReady()) {
			throw new RuntimeException("Service is not initialized");
		}
		return signerService;
	}

	/**
	 * Goes through getStatus, so it may trigger initialisation. A failed status returns its
	 * message, and any Throwable from re-initialisation becomes a failed status carrying
	 * e.toString().
	 */
	public static ServiceStatus initWindowsToken(CertificateChain certificateChain) {
		ServiceStatus returnStatus = new ServiceStatus();
		try {
			ServiceStatus serviceStatus = CryptoService.getStatus();
			if (!serviceStatus.isSuccess()) {
				returnStatus.setMessage(serviceStatus.getMessage());
				returnStatus.setSuccess(false);
				return returnStatus;
			}
			// getStatus succeeded, so an initialised instance existed when it was checked.
			RunEntityManager.getInstance().reinitializeWindowsToken(certificateChain);
			returnStatus.setSuccess(true);
		} catch (Throwable e) {
			logger.error(e.getMessage(), e);
			returnStatus.setMessage(e.toString());
			returnStatus.setSuccess(false);
		}
		return returnStatus;
	}

	/**
	 * Same flow as initWindowsToken, passing the certificate file path on to the PKCS#11
	 * re-initialisation.
	 */
	public static ServiceStatus initPkcs11Token(CertificateChain certificateChain, String certificateFilePath) {
		ServiceStatus returnStatus = new ServiceStatus();
		try {
			ServiceStatus serviceStatus = CryptoService.getStatus();
			if (!serviceStatus.isSuccess()) {
				returnStatus.setMessage(serviceStatus.getMessage());
				returnStatus.setSuccess(false);
				return returnStatus;
			}
			RunEntityManager.getInstance().reinitializePkcs11Token(certificateChain, certificateFilePath);
			returnStatus.setSuccess(true);
		} catch (Throwable e) {
			logger.error(e.getMessage(), e);
			returnStatus.setMessage(e.toString());
			returnStatus.setSuccess(false);
		}
		return returnStatus;
	}

	/**
	 * Same flow as initWindowsToken, passing the certificate file path on to the PKCS#12
	 * re-initialisation.
	 */
	public static ServiceStatus initPkcs12Token(CertificateChain certificateChain, String certificateFilePath) {
		ServiceStatus returnStatus = new ServiceStatus();
		try {
			ServiceStatus serviceStatus = CryptoService.getStatus();
			if (!serviceStatus.isSuccess()) {
				returnStatus.setMessage(serviceStatus.getMessage());
				returnStatus.setSuccess(false);
				return returnStatus;
			}
			RunEntityManager.getInstance().reinitializePkcs12Token(certificateChain, certificateFilePath);
			returnStatus.setSuccess(true);
		} catch (Throwable e) {
			logger.error(e.getMessage(), e);
			returnStatus.setMessage(e.toString());
			returnStatus.setSuccess(false);
		}
		return returnStatus;
	}

	/**
	 * Uses the configured conformance level, or "2" when it is null. If reading the settings
	 * throws, e.g. when a settings section is null, it logs a warning and still sets "2".
	 */
	private static void configurePdfaLevel(QSignSettingsStore signerService) {
		try {
			PdfAConverter.setPdfaLevel(
					Optional.fromNullable(signerService.getSettings().getSignatureCreationSettings().getPdfaConformanceLevel())
							.or("2"));
		} catch (Exception e) {
			logger.warn("Nepodarilo sa načítať hodnotu pdfaConformanceLevel z nastavení, použije sa defaultná hodnota.", e);
			PdfAConverter.setPdfaLevel("2");
		}
	}

}
