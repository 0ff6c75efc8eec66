package app.signing5;

import app.document2.Document2;
import app.enums.CommitmentType;
import app.settings.forms.SignPoliciesOrderModel;
import app.settings.forms.TimeStampController;

import com.brisarex.qsign.app.implementations.models.SignPlaceModel;
import com.brisarex.qsign.app.interfaces.models.MainModel;
import com.brisarex.qsign.app.settings.interfaces.SignaturePolicySettingsInterface;
import com.brisarex.qsign.app.settings.interfaces.TimestampSettingsInterface;
import com.brisarex.qsign.web.common.CommitmentEnum;
import com.brisarex.qsign.web.common.PlaceWebModel;
import com.brisarex.qsign.web.common.SignatureAttachment;
import com.brisarex.qsign.web.common.TimeStampInfoDetails;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;

import signer.DocumentSigner;

/**
 * The parts of a sign request that the main window's model gives: time stamp, signature policy, commitment (reason),
 * signature place and the signer's name. The signing certificate is the one the token was set up with (SignCertificateUtils.init*),
 * so the requests name none.
 */
public abstract class ModelSigner implements DocumentSigner {

    protected final MainModel model;

    protected ModelSigner(MainModel model) {
        this.model = model;
    }

    /** Whether the sign profile adds a time stamp. */
    protected boolean isTimestamped() {
        // No sign profile means no time stamp.
        TimestampSettingsInterface profile = model.getAppSettings();
        return profile != null && profile.isEnabled();
    }

    /** The time-stamp server of the sign profile, or null when no time stamp is added. */
    protected TimeStampInfoDetails getTimeStampInfo() {
        // This is also null when time stamping is on but no server URL is set, so isTimestamped()
        // can be true while the info is null.
        if (!isTimestamped() || Strings.isNullOrEmpty(model.getAppSettings().getUrl())) {
            return null;
        }
        TimeStampInfoDetails info = new TimeStampInfoDetails();
        // The profile's url is the key into the time-stamp server list. getUser() holds that
        // server's timeServerUrl, as TimeStampServerListModel.toModel stores it.
        info.setServerName(new TimeStampController().getItemId(model.getAppSettings().getUrl()).getUser());
        return info;
    }

    /** The content of the stored signature policy that the sign profile names, or null when it includes none. */
    protected byte[] getSignPolicy() {
        if (model.getAppSettings() == null || !model.getAppSettings().isSecure()) {
            return null;
        }
        // The profile's port holds the sign policy id. An id with no stored policy gives null.
        SignaturePolicySettingsInterface policy = new SignPoliciesOrderModel().find(model.getAppSettings().getPort());
        return policy == null ? null : policy.getPolicyRules().getContent();
    }

    protected CommitmentEnum getCommitment() {
        CommitmentType commitment = model.getSettings();
        // An unset commitment is sent as NotSet, never as null.
        return commitment == null ? CommitmentEnum.NotSet : commitment.toCommitmentEnum();
    }

    protected PlaceWebModel getPlace() {
        // A place is sent only when selfSigned is exactly TRUE. A null value or null sign options
        // leave it out.
        if (model.getSignOptions() == null || !Boolean.TRUE.equals(model.getSignOptions().getSelfSigned())) {
            return null;
        }
        return SignPlaceModel.toWebModel(model.getSignOptions(), new PlaceWebModel(null, null, null, null));
    }

    protected String getSignerName() {
        // This is null when no certificate is chosen.
        if (model.getCertificateModel() == null || model.getCertificateModel().getCertificate() == null) {
            return null;
        }
        return model.getCertificateModel().getCertificate().getSubjectName();
    }

    /**
     * Each document becomes an attachment under its title with its full bytes, in list order. An
     * empty list gives no attachments.
     */
    protected static List<SignatureAttachment> toAttachments(List<Document2> documents) {
        List<SignatureAttachment> attachments = new ArrayList<>();
        for (Document2 document : documents) {
            attachments.add(new SignatureAttachment(document.getTitle(), document.getBytes()));
        }
        return attachments;
    }
}
