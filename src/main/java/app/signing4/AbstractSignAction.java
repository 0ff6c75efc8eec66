/*
 * Base controller for the sign actions on the multi-file sign panel, used as its Completion
 * handler. onCancel drives every run: it asks the subclass canStart, copies the settings panel's
 * view model into a new SigningModel2, resolves certificate settings, gathers the documents listed
 * in the view, opens the certificate source for a password and passes all three to the subclass
 * runSigning. The optional sign model and main-window data set through the setters are held here
 * and read by subclasses while they sign.
 */
package app.signing4;

import app.controllers.SigningHelper;
import app.crypto.Password;
import app.document2.Completion;
import app.document2.Document2;
import app.mainwindow.MainWindowMvc;
import app.resources.application.StringRegistry;

import com.brisarex.components.mvcpattern.BaseController;
import com.brisarex.components.mvcpattern.ObservableModel;
import com.brisarex.qsign.app.implementations.models.SigningModel2;
import com.brisarex.qsign.app.implementations.views.mainpanels.SignatureSettingsPanel;
import com.brisarex.qsign.app.implementations.views.mainpanels.multifilespanels.AbstractMultiFilesSignPanel;
import com.brisarex.qsign.app.interfaces.models.CertificateForSignModelInterface;
import com.brisarex.qsign.app.interfaces.models.MainModel;
import com.brisarex.qsign.app.interfaces.models.ValidationStateModel;
import com.brisarex.qsign.qsigncommons.exceptions.QSignUserException;
import com.google.common.base.Optional;
import com.google.common.collect.FluentIterable;

import java.util.List;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public abstract class AbstractSignAction extends BaseController<ObservableModel, AbstractMultiFilesSignPanel> implements Completion {
	private static final XLogger log = XLoggerFactory.getXLogger(AbstractSignAction.class);
	/**
	 * Absent until setSignModel is called; subclasses branch on whether it holds data and pass it
	 * on to signing helpers.
	 */
	protected Optional<ValidationStateModel> signModel = Optional.absent();

	/**
	 * Besides storing the model, adjusts the settings view: batch mode follows isExpired,
	 * timestamp editing is locked unless the model is revoked, and add/remove buttons are disabled
	 * unless it is valid.
	 */
	public void setSignModel(final ValidationStateModel signModel) {
		this.signModel = Optional.of(signModel);
		setSignFlag(signModel.isExpired());
		if (!signModel.isRevoked()) {
			getView().getSignSettingsComponent().getView2().lockTimeStampEditing();
		}
		if (!signModel.isValid()) {
			getView().disableAddRemoveButtons();
		}
	}

	public void setSignFlag(final boolean signed) {
		((SignatureSettingsPanel) getView().getSignSettingsComponent().getView2()).viewModel.setBatchMode(signed);
	}

	private Optional<MainWindowMvc> documentData = Optional.absent();

	/**
	 * Also hooks the main window's selection callback into the view's document list.
	 */
	public void setDocumentData(final MainWindowMvc document) {
		this.documentData = Optional.of(document);
		getView().setDocumentListener(document.getOnSelect());
	}

	public Optional<MainWindowMvc> getDocumentData() {
		return this.documentData;
	}

	protected abstract void runSigning(Password password, List<Document2> file, MainModel model);

	protected abstract boolean canStart();

	@Override
	public Void onCancel() {
		log.entry();
		if (!canStart())
			return null;
		// Settings come from the signature settings panel, so the view's settings component must
		// hold a SignatureSettingsPanel or this cast fails.
		MainModel model = SigningModel2.copyFrom(((SignatureSettingsPanel) getView().getSignSettingsComponent().getView2()).viewModel, new SigningModel2());
		CertificateForSignModelInterface certSettings = SigningHelper.getCertificateForSign(model, getView());
		List<Document2> fileToSign = FluentIterable.from(getView().files.getItems()).transform(t -> t.getDocument()).toList();
		// The empty check runs after canStart and certificate selection, and is reported to the
		// user as a QSignUserException.
		if (fileToSign.size() < 1)
			throw new QSignUserException(StringRegistry.error.noFilesSelected());
		Optional<Password> password = SigningHelper.openCertificateSource(certSettings, getView());
		// An absent password ends the run quietly without calling runSigning, and log.exit is
		// skipped on this path.
		if (!password.isPresent())
			return null;
		runSigning(password.get(), fileToSign, model);
		log.exit();
		return null;
	}

	@Override
	public Void onConfirm() {
		// Always throws, so only onCancel starts work through this Completion.
		throw new UnsupportedOperationException("cancel not supported");
	}

	public void addFile(Document2 documentData) {
		getView().files.addDocument(documentData);
	}
}
