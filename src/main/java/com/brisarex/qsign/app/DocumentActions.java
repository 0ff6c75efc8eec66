/*
 * Opens one or more documents in a new sign-or-verify main window, doing the document work in a
 * Runnable passed to BackgroundTasks.runInBackground together with the window's view and
 * Functions.identity(). loadDocument and verifyDocuments open a single document in the verify
 * component, then cancel it and lock the view when the flag or the validation state says so.
 * signDocuments first selects the certificate from the state and passes it to the view as shell
 * params. It then either shows all documents in the batch sign view or opens the single one. The
 * document count from DocumentFactory decides the path, and an unsupported count throws
 * UnsupportedOperationException.
 */
package com.brisarex.qsign.app;

import app.document.DocumentFactory;
import app.document2.Document2;
import com.brisarex.qsign.app.implementations.views.MainWindowPanel;
import com.brisarex.qsign.app.interfaces.models.ValidationStateModel;
import com.brisarex.qsign.app.utils.BackgroundTasks;
import com.google.common.base.Functions;

public class DocumentActions {

	/**
	 * When locked is false, the opened document's controller is cancelled and the view locked
	 * right after openDocumentAsync is called; when true, the document is only opened.
	 */
	public static void loadDocument(final Document2 document, final boolean locked) {
		final var mainWindowController = new MainWindowController().showSignOrVerify();
		BackgroundTasks.runInBackground(mainWindowController.getView(), new Runnable() {
			@Override
			public void run() {
				final var controller = mainWindowController.getView()
				                                           .getDocumentVerifyComponent()
				                                           .getController();
				controller.openDocumentAsync(document);
				if (!locked) {
					controller.cancel();
					mainWindowController.getView()
					                    .lockDocument();
				}
			}
		}, Functions.identity());
	}


	public static void verifyDocuments(final ValidationStateModel state) {
		// Three cases by count: more than one throws, exactly one is opened for verification, and
		// an empty list throws a different message.
		final var documents = DocumentFactory.createDocuments(state);

		if (documents.size() > 1) {
			throw new UnsupportedOperationException("Verifikovať je možné najviac jeden dokument súčasne, nie viac dokumentov.");
		} else if (documents.size() == 1) {
			final var controller = new MainWindowController().showSignOrVerify();
			BackgroundTasks.runInBackground(controller.getView(), new Runnable() {
				@Override
				public void run() {
					final var verifyController = controller.getView()
					                                       .getDocumentVerifyComponent()
					                                       .getController();
					verifyController.openDocumentAsync(documents.get(0));
					// A state that is not valid still has its document opened first; the
					// controller is then cancelled and the window locked.
					if (!state.isValid()) {
						verifyController.cancel();
						controller.getView()
						          .lockDocument();
					}
				}
			}, Functions.identity());
		} else {
			throw new UnsupportedOperationException("Na vstupe nebol rozpoznaný žiadny dokument.");
		}
	}

	public static void signDocuments(final ValidationStateModel state) {
		final var documents = DocumentFactory.createDocuments(state);

		// With two or more documents the window is switched to the batch sign view, and the whole
		// list is handed to its component.
		if (documents.size() > 1) {
			final var controller = new MainWindowController().showSignOrVerify();
			BackgroundTasks.runInBackground(controller.getView(), new Runnable() {
				@Override
				public void run() {
					final var documentVerifyController = controller.getView()
					                                               .getDocumentVerifyComponent()
					                                               .getController();
					// The certificate is selected and the shell params are injected before the
					// view switches, so the batch component is filled only after the signing setup
					// is in place.
					documentVerifyController.getView()
					                        .getDocumentSignComponent()
					                        .getController()
					                        .selectCertificate(state);
					controller.getView()
					          .injectShellParams(state);
					controller.getView()
					          .switchView(MainWindowPanel.MainWindowType.BatchSignWindow);

					controller.getView()
					          .getBatchSignComponent()
					          .setItems(documents);
				}
			}, Functions.identity());
		} else if (documents.size() == 1) {
			final var controller = new MainWindowController().showSignOrVerify();
			BackgroundTasks.runInBackground(controller.getView(), new Runnable() {
				@Override
				public void run() {
					final var documentVerifyController = controller.getView()
					                                               .getDocumentVerifyComponent()
					                                               .getController();
					documentVerifyController.getView()
					                        .getDocumentSignComponent()
					                        .getController()
					                        .selectCertificate(state);
					controller.getView()
					          .injectShellParams(state);
					// The single document is opened only after the certificate and shell params
					// are set, so it opens with that signing context already applied.
					documentVerifyController.openDocumentAsync(documents.get(0));
				}
			}, Functions.identity());
		} else {
			throw new UnsupportedOperationException("Na vstupe nebol rozpoznaný žiadny dokument.");
		}

	}
}
