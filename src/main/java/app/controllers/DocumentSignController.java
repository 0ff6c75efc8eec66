/*
 * Drives signing of the document held in the model's optional crl slot, using the certificate and
 * settings chosen in the panel. onConfirm runs a fixed chain of checks: readiness, license,
 * document presence and validity, request building, Ghostscript for PDF, PAdES on legacy signed
 * PDF, and certificate dates and revocation. Each failed check either returns early or throws a
 * user exception. Once the certificate source yields a password, signAndSave runs signing through
 * runWithBusyIndicator and finishSigning passes the result to SigningHelper. selectCertificate and
 * setPolicy must be called before onConfirm for their values to reach the request and result
 * handling; otherwise absent values are used.
 */
package app.controllers;

import com.brisarex.common.osutils.OsFolders;
import com.brisarex.components.actionspanel.ActionsPanel;
import com.brisarex.components.mvcpattern.BaseController;
import com.brisarex.qsign.app.implementations.models.CertificatePathModel;
import com.brisarex.qsign.app.implementations.models.OptionalCrlModel;
import com.brisarex.qsign.app.implementations.models.SigningModel2;
import com.brisarex.qsign.app.implementations.views.mainpanels.DocumentSignPanel;
import com.brisarex.qsign.app.implementations.views.mainpanels.SignatureSettingsPanel;
import com.brisarex.qsign.app.implementations.views.wizard.GsWizardPanel_step1;
import com.brisarex.qsign.app.interfaces.models.MainModel;
import com.brisarex.qsign.app.interfaces.models.ValidationStateModel;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.app.utils.BackgroundTasks;
import com.brisarex.qsign.app.utils.LicenseUtils;
import com.brisarex.qsign.app.utils.MessageDialogs;
import com.brisarex.qsign.app.utils.SignCertificateUtils;
import com.brisarex.qsign.app.utils.SignRequestBuilderHelper;
import com.brisarex.qsign.qsigncommons.exceptions.QSignUserException;
import com.brisarex.qsign.qsigncommons.file.QFileNames;
import com.brisarex.qsign.web.common.CertificateStatusEnum;
import com.brisarex.qsign.web.sign.SignResultData;
import com.google.common.base.Optional;

import certificate.CertificateWrapper;
import app.crypto.Password;
import app.document.ConversionDocument;
import app.document2.Completion;
import app.enums.SignOperation;
import app.enums.SignatureFormat;
import app.mainwindow.MainWindowMvc;
import resources.ApplicationResources;

import java.util.Date;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * MVC panelu na podpisanie documentu
 */
public class DocumentSignController extends
		BaseController<OptionalCrlModel, DocumentSignPanel> implements Completion {
	private static final XLogger LOG = XLoggerFactory.getXLogger(DocumentSignController.class);

	/**
	 * Empty until setPolicy gets a non-null value; passed to the readiness check and to result
	 * handling.
	 */
	private Optional<MainWindowMvc> policy = Optional.absent();
	/**
	 * Set only by selectCertificate; while absent, the request builder receives null and upload,
	 * signing and result handling receive the empty Optional.
	 */
	private Optional<ValidationStateModel> selectedCertificate = Optional.absent();

	public DocumentSignController() {
	}

	/**
	 * Nastavi certifikat s ktorym sa ma podpisat dokument
	 */
	public void selectCertificate(final ValidationStateModel state) {
		selectedCertificate = Optional.of(state);
		// Batch mode in the settings view model follows the expiry flag: an expired state turns it
		// on, any other state turns it off.
		setTimeStampEnabled(state.isExpired());
		// Timestamp editing is locked whenever the state is not revoked; a revoked state leaves it
		// editable.
		if (!state.isRevoked()) {//zablokovat
			this.getView().getSignSettingsComponent().getPanel().lockTimeStampEditing();
		}
	}

	/**
	 * Nastavi politiku podpisu
	 */
	public void setPolicy(final MainWindowMvc signPolicy) {
		policy = Optional.fromNullable(signPolicy);
	}

	public Optional<MainWindowMvc> getPolicy() {
		return policy;
	}

	@Override
	public Void onConfirm() {
		LOG.entry();
		SigningHelper.ensureSignReady(getView(), SignOperation.DOCUMENT_SIGN, getPolicy());

		// An unsupported edition ends the action with no message from this method.
		if (!LicenseUtils.supportsEdition(SignOperation.DOCUMENT_SIGN)) {
			return null;
		} 

		if (!getModel().getCrl().isPresent())
			throw new QSignUserException(ApplicationResources.config.error.noDocumentSelected());
		if (!getModel().getCrl().get().isValid())
			throw new QSignUserException(String.format(ApplicationResources.config.error.invalidDocumentFile(),
					getModel().getCrl().get().getTitle()));
		// get cannot fail here, because the two checks above throw for an absent or invalid
		// document.
		final app.document2.Document2 document = getModel().getCrl().get();

		// The signing run works on its own SigningModel2 filled from the panel's view model, and
		// later steps read format, batch mode and files from this copy.
		final com.brisarex.qsign.app.interfaces.models.MainModel mainModel = SigningModel2.copyFrom(((SignatureSettingsPanel) getView().getSignSettingsComponent().getPanel()).viewModel,
				new SigningModel2());
		mainModel.setFiles(getView().getAttachmentsComponent().getModel().getItems());

		// The batch-mode flag is passed as the timestamp switch; a false return from applyTo
		// aborts without an error.
		if (!SignRequestBuilderHelper.newBuilder().setParent(getView())
				.setParameters(selectedCertificate.orNull()).setDocument(document).setUseTimestamp(mainModel.isBatchMode())
				.build().applyTo(mainModel))
			return null;
		
		if("pdf".equalsIgnoreCase(QFileNames.getExtension(document.getTitle()))){
			// For a title ending in pdf (any case) without Ghostscript, the setup wizard opens and
			// signing stops; the user has to confirm again afterwards.
			if (!OsFolders.getInstance().isGhostscriptInstalled()) {
				new GsWizardPanel_step1(new ActionsPanel()).showWindow(true, AppSwingUtils.findWindow(getView()));
				return null;
			}
		}

		if (mainModel.getAppSettings().getSignatureFormat() == SignatureFormat.PADES && SignCertificateUtils.isLegacySignedPdfFile(document))
			throw new QSignUserException(ApplicationResources.config.error.legacySignedPdf());

		final com.brisarex.qsign.app.interfaces.models.CertificateForSignModelInterface cfsmi = SigningHelper.getCertificateForSign(
				mainModel, getView());
		final CertificateWrapper certificate = cfsmi.getCertificate().getStatus();
		final CertificatePathModel pathModel = CertificatePathModel
				.buildFor(certificate);
		final Date currentDate = new Date();
		// Dates outside notBefore..notAfter fail: a certificate whose notAfter was yesterday is
		// rejected with both bounds formatted into the message. Revocation is checked only for
		// certificates inside that window.
		if (currentDate.before(certificate.getNotBefore().getDate())
				|| currentDate.after(certificate.getNotAfter().getDate()))
			throw new QSignUserException(String.format(
					ApplicationResources.config.error.certificateNotValid(),
					AppSwingUtils.formatDateTimeLong(certificate.getNotBefore().getDate()),
					AppSwingUtils.formatDateTimeLong(certificate.getNotAfter().getDate())));
		else if (CertificateStatusEnum.REVOKED.equals(pathModel
				.getStatusOf(certificate)))
			throw new QSignUserException(
					String.format(ApplicationResources.config.error.certificateRevoked()));

		// Attachments are used only with CAdES; with any other format and at least one attachment
		// the user is warned, but signing continues.
		if (mainModel.getFiles().size() > 0
				&& mainModel.getAppSettings().getSignatureFormat() != SignatureFormat.CADES)
			MessageDialogs.showWarning(AppSwingUtils.findWindow(getView()),
					ApplicationResources.config.error.attachmentsIgnored());

		final Optional<Password> optional = SigningHelper
				.openCertificateSource(cfsmi, getView());
		// An absent password, e.g. when the certificate source is not opened, ends the action
		// without error.
		if (!optional.isPresent())
			return null;

		ConversionDocument.uploadCertificates(mainModel, selectedCertificate);

		// In batch mode with a required signature the password is marked for two uses.
		if (mainModel.isBatchMode() && SigningHelper.isSignatureRequired(mainModel))
			optional.get().setMultiplicity(2);
		// The password is wiped once signAndSave returns or throws.
		try {
			signAndSave(optional.get(), document, mainModel);
		} finally {
			optional.get().wipe();
		}
		LOG.exit();
		return null;
	}

	private void signAndSave(final Password password, final app.document2.Document2 document,
			final MainModel mainModel) {
		BackgroundTasks.runWithBusyIndicator(getView(), new Runnable() {
			@Override
			public void run() {
				final SignResultData result = SignCertificateUtils.signDocument(password,
						document, mainModel, selectedCertificate);
				finishSigning(result);
			}
		});
	}

	private void finishSigning(final SignResultData result) {
		// Takes the document from the model's crl slot, which onConfirm required to be present,
		// together with the stored certificate state and policy.
		SigningHelper.handleSignResult(result, getModel().getCrl().get(),
				selectedCertificate, getPolicy(), true);
	}

	@Override
	public Void onCancel() {
		// This controller has no cancel path; every call throws.
		throw new UnsupportedOperationException("cancel not supported");
	}


	/**
	 * nastavi TimeStamp ako zaskrtavaci checkbox v hlavnom panely podpisovania dokumentu
	 */
	public void setTimeStampEnabled(final boolean enabled){
		((SignatureSettingsPanel) this.getView().getSignSettingsComponent().getPanel()).viewModel.setBatchMode(enabled);
	}
}
