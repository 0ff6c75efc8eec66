/*
 * Signs a list of documents one after another on a SwingWorker thread while a logging window shows
 * per-file progress. runSigning settles the output directory, builds the report window and a log
 * appender on the panel-class logger, then starts signAll in the background. signAll checks the
 * shared cancelRequested flag, signs each document, writes or collects each result and tallies
 * outcomes from the appender's marker counts. When no file fails, collected records go through
 * finishConversion in optional-data mode and finishSigning runs.
 */
package app.signing4;

import app.controllers.SigningHelper;
import app.crypto.Password;
import app.document.ConversionDocument;
import app.document.FileDocument;
import app.document2.Document2;
import app.enums.SignOperation;
import app.filefilters.FileNameTemplate;
import app.output.ConversionUploader;
import app.resources.application.StringRegistry;
import resources.ApplicationResources;

import ch.qos.logback.classic.LoggerContext;

import com.brisarex.SignatureTypes;
import com.brisarex.components.logging.LogAppender;
import com.brisarex.components.logging.QLoggingPanel;
import com.brisarex.crypto.exceptions.CannotFindTokenException;
import com.brisarex.crypto.exceptions.DeviceDriverErrorException;
import com.brisarex.crypto.exceptions.InvalidPinException;
import com.brisarex.crypto.exceptions.PinLockedException;
import com.brisarex.crypto.exceptions.ProcessCanceledException;
import com.brisarex.qsign.app.implementations.views.mainpanels.BatchSignInfoPanel;
import com.brisarex.qsign.app.implementations.views.mainpanels.multifilespanels.AbstractMultiFilesSignPanel;
import com.brisarex.qsign.app.interfaces.models.CertificateForSignModelInterface;
import com.brisarex.qsign.app.interfaces.models.MainModel;
import com.brisarex.qsign.app.settings.generated.UserPreferences;
import com.brisarex.qsign.app.settings.interfaces.SettingsModelInterface;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.app.utils.DocumentChecks;
import com.brisarex.qsign.app.utils.LicenseUtils;
import com.brisarex.qsign.app.utils.MessageDialogs;
import com.brisarex.qsign.app.utils.SettingsProvider;
import com.brisarex.qsign.app.utils.SignCertificateUtils;
import com.brisarex.qsign.app.utils.SignRequestBuilderHelper;
import com.brisarex.qsign.qsigncommons.exceptions.QSignRuntimeException;
import com.brisarex.qsign.qsigncommons.file.QFiles;
import com.brisarex.qsign.web.sign.SignResult;
import com.brisarex.qsign.web.sign.SignResultData;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

import java.io.File;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.SwingWorker;

import org.slf4j.LoggerFactory;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class BatchSignAction extends AbstractSignAction {
	private static final XLogger log = XLoggerFactory.getXLogger(BatchSignAction.class);
	/**
	 * Set by the report window's cancel action and read by signAll between steps; signAll resets
	 * it to false when it starts.
	 */
	private boolean cancelRequested = false;

	@Override
	protected boolean canStart() {
		if (!DocumentChecks.hasOptionalData(signModel)) {
			SigningHelper.ensureSignReady(getView(), SignOperation.BATCH_SIGN, getDocumentData());
			return LicenseUtils.supportsEdition(SignOperation.BATCH_SIGN);
		}
		return true;
	}

	@Override
	protected void runSigning(Password password, List<Document2> files, MainModel model) {
		// One password serves every file in the batch; the worker's finally block wipes it once
		// signAll returns or fails.
		password.setUnlimited();
		boolean hasFileDocuments = files.stream().anyMatch(f -> f instanceof FileDocument);

		Optional<File> outputDirectory;
		UserPreferences.CommonSettings settings = SettingsProvider.getUserPreferences().getCommonSettings();

		// First match wins: no directory when the sign model carries optional data; the sign
		// model's error text used as a path when present; no directory when there are no file
		// documents or the name strategy is not ASK; otherwise the user picks a folder, and
		// dismissing the chooser ends the run before any window or worker is created.
		if (DocumentChecks.hasOptionalData(signModel)) {
			outputDirectory = Optional.absent();
		} else if ((signModel.isPresent() && (signModel.get().getErrorText().isPresent()))) {
			outputDirectory = Optional.of(new File(signModel.get().getErrorText().get()));
		} else if (!hasFileDocuments || settings.getSignedDocumentNameStrategy() != SettingsModelInterface.SIGNED_DOCUMENT_NAME_STRATEGY.ASK.ordinal()) {
			outputDirectory = Optional.absent();
		} else {
			outputDirectory = AppSwingUtils.chooseDirectory(getView(), ApplicationResources.versionInfo.actionStrings.selectOutputDirectory());
			if (!outputDirectory.isPresent())
				return;
			QFiles.createFolderIfNeeded(outputDirectory.get().getAbsolutePath());
		}

		BatchSignInfoPanel infoPanel = new BatchSignInfoPanel(files.size());
		// The cancel action only raises the flag, so the document in progress finishes its current
		// step before signAll notices it.
		QLoggingPanel loggingPanel = new QLoggingPanel(infoPanel, () -> SigningHelper.finishSigning(signModel, getDocumentData()), () -> cancelRequested = true);

		LogAppender appender = new LogAppender(loggingPanel);

		LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
		// Outcomes are counted by this appender from the OK and ERROR result markers, so every
		// result must be logged through this logger rather than through log.
		ch.qos.logback.classic.Logger logger = loggerContext.getLogger(AbstractMultiFilesSignPanel.class);
		logger.addAppender(appender);
		appender.start();

		SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				try {
					loggingPanel.postAction.setEnabled(false);
					signAll(files, logger, password, model, outputDirectory, loggingPanel, infoPanel, appender);
				} catch (Exception e) {
					logger.error(QLoggingPanel.TASK_RESULT_ERROR_MARKER, e.getMessage());
					log.error(e.getMessage(), e);
				} finally {
					password.wipe();
				}
				return null;
			}
		};
		worker.execute();
		loggingPanel.showWindow();
	}

	private void signAll(List<Document2> files, ch.qos.logback.classic.Logger logger, Password password, MainModel model, Optional<File> outputDirectory, QLoggingPanel reportWindow,
			BatchSignInfoPanel infoPanel, LogAppender appender) {
		log.entry(files, model, outputDirectory);
		cancelRequested = false;

		ConversionDocument.uploadCertificates(model, signModel);

		List<SignedRecord> signedRecords = new java.util.LinkedList<>();
		// Per file, InvalidPin and PinLocked show a dialog and stop the batch, CannotFindToken and
		// ProcessCanceled stop it without a dialog, and any other Throwable is logged and the loop
		// moves on.
		for (Document2 file : files) {
			logger.info(QLoggingPanel.TASK_START_MARKER, file.getTitle());
			try {
				if (cancelRequested)
					throw new ProcessCanceledException(StringRegistry.signServiceResult.canceled());
				// A false result from applying the request builder is handled as a cancel, which
				// stops the remaining files.
				if (!SignRequestBuilderHelper.newBuilder().setParent(getView()).setParameters(signModel.orNull()).setUseTimestamp(model.isBatchMode()).setDocument(file).build().applyTo(model)) {
					throw new ProcessCanceledException(StringRegistry.signServiceResult.canceled());
				}
				// short pause before signing with a Windows store token
				if (model.getCertificateModel().getCertSource() == CertificateForSignModelInterface.CERT_SOURCE.WINSTORE_TOKEN) {
					Thread.sleep(2000);
				}

				SignResultData result = SignCertificateUtils.signDocument(password, file, model, signModel);

				file.delete();

				// Checked again after signing, so a cancel raised during signDocument leaves this
				// result unwritten and ends the batch.
				if (cancelRequested)
					throw new ProcessCanceledException(StringRegistry.signServiceResult.canceled());

				if (result.getResult() == SignResult.OK) {
					// In optional-data mode results are only collected for finishConversion;
					// otherwise each is written at once through resolveOutput.
					if (DocumentChecks.hasOptionalData(signModel)) {
						signedRecords.add(new SignedRecord(result, new File(file.getTitle())));
						logger.info(QLoggingPanel.TASK_RESULT_OK_MARKER, Strings.nullToEmpty(result.getDocumentName()));
					} else {
						String outputPath = resolveOutput(file, result, outputDirectory);
						logger.info(QLoggingPanel.TASK_RESULT_OK_MARKER, Strings.nullToEmpty(outputPath));
					}
				} else {
					// Non-OK results become exceptions so they reach the catch blocks above; since
					// toException maps an invalid certificate to PinLockedException, that case
					// also shows a dialog and ends the batch.
					throw toException(result);
				}
			} catch (InvalidPinException | PinLockedException e) {
				logger.error(QLoggingPanel.TASK_RESULT_ERROR_MARKER, e.getMessage());
				MessageDialogs.showError(reportWindow, e.getMessage());
				break;
			} catch (CannotFindTokenException | ProcessCanceledException e) // batch nebude pokustat dalsi podpis
			{
				logger.error(QLoggingPanel.TASK_RESULT_ERROR_MARKER, e.getMessage());
				break;
			} catch (Throwable e) {
				log.error(e.getMessage(), e);
				logger.error(QLoggingPanel.TASK_RESULT_ERROR_MARKER, e.getMessage());
			}
			// Skipped when the loop breaks, so after a stop the info panel keeps the previous
			// counts.
			infoPanel.updateData(appender.getMarkerCount(QLoggingPanel.TASK_RESULT_OK_MARKER), appender.getMarkerCount(QLoggingPanel.TASK_RESULT_ERROR_MARKER));
		}

		reportWindow.cancelAction.setEnabled(false);
		reportWindow.postAction.setEnabled(true);
		// Example: 5 files with 3 OK and 2 errors give okCount 3 and errorCount 2, so the partial
		// warning is shown and neither finishConversion nor finishSigning runs.
		int okCount = appender.getMarkerCount(QLoggingPanel.TASK_RESULT_OK_MARKER);
		int errorCount = appender.getMarkerCount(QLoggingPanel.TASK_RESULT_ERROR_MARKER);
		if (errorCount == 0)
			MessageDialogs.showNotice(reportWindow, StringRegistry.info.batchSignCompleted());
		else if (okCount > 0)
			MessageDialogs.showWarning(reportWindow, StringRegistry.info.batchSignPartial());
		else
			MessageDialogs.showError(reportWindow, StringRegistry.info.batchSignFailed());

		if (errorCount == 0 && DocumentChecks.hasOptionalData(signModel))
			finishConversion(signedRecords);

		if (errorCount == 0) {
			SigningHelper.finishSigning(signModel, getDocumentData());
		}

		log.exit();
	}

	private final FileNameTemplate outputNameResolver = new FileNameTemplate();

	/**
	 * Example: a FileDocument whose result is named a/out.xml with output directory d gets the
	 * child path d/out.xml made absolute; without a directory the name comes from the template
	 * using the result name and the document title; other document types keep the result name
	 * unchanged.
	 */
	private String resolveOutput(Document2 doc, SignResultData result, Optional<File> outputDirectory) {
		String outputName;
		if ((doc instanceof FileDocument)) {
			if (outputDirectory.isPresent()) {
				QFiles.createFolderIfNeeded(outputDirectory.get().getAbsolutePath());
				outputName = Paths.get(outputDirectory.get().getAbsolutePath(), new File(result.getDocumentName()).getName()).toAbsolutePath().toString();
			} else {
				outputName = outputNameResolver.resolveTemplateWithName(result.getDocumentName(), doc.getTitle());
			}
		} else {
			outputName = result.getDocumentName();
		}
		doc.createChild(result.getSignedData(), outputName);
		return outputName;
	}

	/**
	 * Pairs a successful sign result with a File built from the title of the document it came
	 * from.
	 */
	private static class SignedRecord {
		final SignResultData result;
		final File file;

		public SignedRecord(SignResultData result, File file) {
			this.result = result;
			this.file = file;
		}
	}

	/**
	 * Needs at least two records and looks only at the first two: the one whose file name
	 * DocumentChecks.isEvidRecord accepts is uploaded with owner, warning text and date taken from
	 * the sign model, which must all be present, and the other is handed to handleSignResult as a
	 * FileDocument. If neither qualifies, a runtime exception is thrown.
	 */
	private void finishConversion(List<SignedRecord> sz) {
		SignedRecord e;
		SignedRecord o;
		if (DocumentChecks.isEvidRecord(sz.get(0).file.getName())) {
			e = sz.get(0);
			o = sz.get(1);
		} else if (DocumentChecks.isEvidRecord(sz.get(1).file.getName())) {
			e = sz.get(1);
			o = sz.get(0);
		} else
			throw new QSignRuntimeException("Nenašiel sa podpísaný evidenčný záznam!");

		new ConversionUploader(signModel.get().getOwner().get(), signModel.get().getWarningText().get(), signModel.get().getDate().get(), SignatureTypes.getMimeType(e.result.getDocumentName()))
				.upload(e.result.getSignedData());
		MessageDialogs.showNotice(getView(),
				"Záznam o konverzii bol úspešne zaevidovaný. Prosím uložte si novovzniknutý elektronický dokument s osvedčovacou doložkou.");
		SigningHelper.handleSignResult(o.result, new FileDocument(new File(o.file.getName())), Optional.absent(), Optional.absent(), false);
	}

	/**
	 * Results outside the map become the canceled exception when the message contains
	 * CKR_FUNCTION_CANCELED, and a RuntimeException carrying the message otherwise.
	 */
	private Exception toException(SignResultData signResult) {
		ImmutableMap<SignResult, Exception> map = ImmutableMap.<SignResult, Exception> builder()
				.put(SignResult.ERROR_INVALID_PIN, new InvalidPinException(StringRegistry.signServiceResult.invalidPin()))
				.put(SignResult.ERROR_PIN_LOCKED, new PinLockedException(StringRegistry.signServiceResult.pinLocked()))
				.put(SignResult.ERROR_INVALID_CERTIFICATE, new PinLockedException(StringRegistry.signServiceResult.invalidCertificate()))
				.put(SignResult.ERROR_PROCESS_CANCELED, new ProcessCanceledException(StringRegistry.signServiceResult.canceled()))
				.put(SignResult.ERROR_UNABLE_TO_FIND_SLOT, new CannotFindTokenException(StringRegistry.error.cannotFindToken()))
				.put(SignResult.ERROR_DEVICE_DRIVER_ERROR, new DeviceDriverErrorException(StringRegistry.signServiceResult.deviceDriverError())).build();
		Exception exception = map.get(signResult.getResult());
		if (exception == null) {
			if (signResult.getMessage().contains("CKR_FUNCTION_CANCELED")) {
				exception = map.get(SignResult.ERROR_PROCESS_CANCELED);
			}
			if (exception == null) {
				exception = new RuntimeException(signResult.getMessage());
			}
		}
		return exception;
	}

}
