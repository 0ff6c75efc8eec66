/*
 * Handles the signature details dialog: it closes the dialog on confirm and opens viewers for the
 * selected signature's certificate path or signer policy. Both viewers read the signature
 * currently selected in the panel.
 */
package app.controllers;

import app.document2.Completion;
import app.settings.forms.SignPolicyItem;
import app.settingsui.PolicyViewerController;
import com.brisarex.components.mvcpattern.BaseController;
import com.brisarex.qsign.app.CertificateViewerComponent;
import com.brisarex.qsign.app.implementations.models.CertificatePathModel;
import com.brisarex.qsign.app.implementations.models.SignaturesModel;
import com.brisarex.qsign.app.implementations.views.SignatureDetailsPanel;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.crypto.policy.SignaturePolicy2;
import com.brisarex.qsign.qsigncommons.exceptions.QSignRuntimeException;
import com.brisarex.qsign.web.verify.CertificatePathInfoV4;
import com.brisarex.qsign.web.verify.SignatureStatusV4;
import com.google.common.base.Throwables;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class SignatureDetailsController.
 */
public class SignatureDetailsController extends BaseController<SignaturesModel, SignatureDetailsPanel> implements Completion {
    private static final Logger log = LoggerFactory.getLogger(SignatureDetailsController.class);

    /**
     * {@inheritDoc}
     */
    @Override
    public Void onCancel() {

        return null;
    }

    @Override
    public Void onConfirm() {
        // Confirming closes the dialog component.
        AppSwingUtils.closeComponent(getView());
        return null;
    }

    /**
     * Show certificate path for the selected signature.
     *
     * @return null void
     */
    public Void showCertificatePath() {
        // The path comes from the selected signature's status; a null path throws an unchecked
        // exception with a fixed message instead of opening an empty viewer.
        CertificatePathInfoV4 pathInfo = getView().getSelectedSignature().getSignatureStatus().getCertificatePathInfo();
        if (pathInfo != null) {
            new CertificateViewerComponent(CertificatePathModel.fromPathInfo(pathInfo)).show();
        } else {
            throw new QSignRuntimeException("Nepodarilo sa získať certifikačnú cestu.");
        }

        return null;
    }

    /**
     * Opens the signer policy viewer for the selected signature.
     */
    public Void showSignerPolicy() {
        SignatureStatusV4 status = getView().getSelectedSignature().getSignatureStatus();

        try {
            // The viewer opens only when a signer policy with content exists; otherwise the action
            // silently does nothing.
            if (status.getSignerPolicy() != null && status.getSignerPolicy().getContent() != null) {
                SignaturePolicy2 policy = new SignaturePolicy2(status.getSignerPolicy().getContent());
                new PolicyViewerController(SignPolicyItem.createFromBytes(policy.getContent())).showPolicy(true);
            }
        } catch (Exception e) {
            // Throwables.propagate rethrows unchecked exceptions unchanged and wraps checked ones,
            // so any parsing or viewer failure reaches the caller unchecked.
            throw Throwables.propagate(e);
        }

        return null;
    }
}
