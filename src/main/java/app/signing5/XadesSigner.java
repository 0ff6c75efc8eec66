package app.signing5;

import app.crypto.Password;
import app.document2.Document2;
import app.enums.SignatureContainer;

import com.brisarex.qsign.app.interfaces.models.MainModel;
import com.brisarex.qsign.app.utils.SettingsProvider;
import com.brisarex.qsign.web.QsignWebService;
import com.brisarex.qsign.web.common.ContainerType;
import com.brisarex.qsign.web.common.SignatureType;
import com.brisarex.qsign.web.common.XadesSkSignatureParameters;
import com.brisarex.qsign.web.sign.SignResultData;
import com.google.common.collect.ImmutableList;

import java.util.Date;
import java.util.List;

/**
 * Signs XML (eForm data containers) as XAdES: as XAdES-SK (ZEPx) or as XAdES ETSI in an ASiC-E container, as the
 * XAdES container of the settings says. {@link #etsi} makes a signer that always makes XAdES ETSI in ASiC-E.
 */
public class XadesSigner extends ModelSigner {

    /** Makes a signer of the same model that signs XAdES ETSI into an ASiC-E container. */
    public interface Factory {
        XadesSigner create();
    }

    /**
     * This builds a new signer of the same model with forceEtsi set, which ignores the container
     * setting.
     */
    public final Factory etsi;

    private final boolean forceEtsi;

    public XadesSigner(MainModel model) {
        this(model, false);
    }

    private XadesSigner(MainModel model, boolean forceEtsi) {
        super(model);
        this.forceEtsi = forceEtsi;
        this.etsi = () -> new XadesSigner(model, true);
    }

    private ContainerType getContainerType() {
        if (forceEtsi) {
            return ContainerType.ASiCe;
        }
        // The container is read from the preferences on every call, so a changed setting applies
        // to the next signing.
        int container = SettingsProvider.getUserPreferences().getCommonSettings().getXadesSignatureContainer();
        return SignatureContainer.fromId(container).toContainerType();
    }

    @Override
    public SignResultData createSigner(Password pass, Document2 document) {
        // Only XAdES-SK takes the single-document path. Every other container is signed as a
        // one-document batch.
        if (getContainerType() == ContainerType.XAdES_SK) {
            return QsignWebService.getInstance().signXml(document.getTitle(), document.getBytes(), null, null, null, null,
                    getSignPolicy(), SignatureType.XADES_SK, isTimestamped(), getTimeStampInfo(), getPlace(), getCommitment(),
                    new XadesSkSignatureParameters(), pass, null, null, new Date()); // no signature id given: the builder makes one
        }
        return createBatchSigner(pass, ImmutableList.of(document));
    }

    @Override
    public SignResultData createBatchSigner(Password pass, List<Document2> documents) {
        // A batch is always XAdES ETSI in ASiC-E, whatever the settings say. The setting only
        // chooses between this and XAdES-SK in createSigner.
        return QsignWebService.getInstance().signDocuments(toAttachments(documents), getSignPolicy(), SignatureType.XADES_ETSI,
                ContainerType.ASiCe, isTimestamped(), getTimeStampInfo(), null, getPlace(), getCommitment(), pass, null);
    }
}
