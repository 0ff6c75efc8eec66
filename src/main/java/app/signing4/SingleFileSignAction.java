/*
 * Signs the listed documents in one XAdES request, with the chosen file passed alongside the list,
 * and hands the result to SigningHelper. Calling selectFile before a run picks which document the
 * result is handled against; otherwise the first document in the list is used. Signing runs under
 * a busy indicator, and the password is wiped afterwards.
 */
package app.signing4;

import app.controllers.SigningHelper;
import app.crypto.Password;
import app.document2.Document2;
import app.enums.SignOperation;
import app.enums.SignatureFormat;

import com.brisarex.qsign.app.interfaces.models.MainModel;
import com.brisarex.qsign.app.utils.BackgroundTasks;
import com.brisarex.qsign.app.utils.LicenseUtils;
import com.brisarex.qsign.app.utils.SignCertificateUtils;
import com.brisarex.qsign.app.utils.SignRequestBuilderHelper;
import com.brisarex.qsign.web.sign.SignResultData;

import java.util.List;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class SingleFileSignAction extends AbstractSignAction {
	private static final XLogger log = XLoggerFactory.getXLogger(SingleFileSignAction.class);
	private Document2 singleFile;
	private boolean fileSelected = false;

	public void selectFile(Document2 file, List<Document2> selectedFiles) {
		getView().files.setDocuments(selectedFiles);
		getView().files.refresh();
		this.singleFile = file;
		fileSelected = true;
	}

	@Override
	protected boolean canStart() {
		SigningHelper.ensureSignReady(getView(), SignOperation.DOCUMENT_SIGN, getDocumentData());
		return LicenseUtils.supportsEdition(SignOperation.DOCUMENT_SIGN);
	}

	@Override
	protected void runSigning(final Password password, final List<Document2> files, final MainModel model) {
		// A false return from applying the request abandons the run before any signing.
		if (!SignRequestBuilderHelper.newBuilder().setUseTimestamp(model.isBatchMode()).setFormat(SignatureFormat.XADES).build().applyTo(model))
			return;

		if (!fileSelected) {
			// Relies on files being non-empty, which onCancel checks before calling runSigning.
			singleFile = files.get(0);
		}

		BackgroundTasks.runWithBusyIndicator(getView(), new Runnable() {
			@Override
			public void run() {
				try {
					SignResultData result = SignCertificateUtils.signDocuments(password, files, model, singleFile);
					saveResult(singleFile, result);
				} finally {
					if (password != null)
						password.wipe();
				}
			}
		});
	}

	private void saveResult(Document2 document, SignResultData result) {
		// Passes true as the final flag, unlike the batch conversion path, and forwards the sign
		// model and main-window data for follow-up handling.
		SigningHelper.handleSignResult(result, document, signModel, getDocumentData(), true);
	}

}
