/*
 * Picks the main window's signer from the signature format in the application settings, with CAdES
 * as the fallback when the settings are absent or name no other format. The PAdES and CAdES
 * signers are nested subclasses of ModelSigner: they take the policy, timestamp, place and
 * commitment from it and pass them, with the document bytes, to the shared web-service instance.
 * XAdES uses the signer from the signing5 package. Of the two nested signers, only CAdES signs
 * several documents at once, always into an ASiC-E container.
 */
package signing;

import app.crypto.Password;
import app.document2.Document2;
import app.enums.SignatureContainer;
import app.enums.SignatureFormat;
import app.signing5.ModelSigner;
import app.signing5.XadesSigner;

import com.brisarex.SignatureTypes;
import com.brisarex.qsign.app.interfaces.models.MainModel;
import com.brisarex.qsign.app.listcomponents.FilesListComponent.FileItem;
import com.brisarex.qsign.app.utils.SettingsProvider;
import com.brisarex.qsign.qsigncommons.file.QFileNames;
import com.brisarex.qsign.web.QsignWebService;
import com.brisarex.qsign.web.common.ContainerType;
import com.brisarex.qsign.web.common.SignatureAttachment;
import com.brisarex.qsign.web.common.SignatureType;
import com.brisarex.qsign.web.sign.SignResultData;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;

import signer.DocumentSigner;

/**
 * Makes the main window's signer for the signature format of the sign profile: PAdES, XAdES or CAdES (in the
 * container that the settings name for CAdES: ZEP or ASiC-E; an .asice/.sce keeps its ASiC-E container).
 */
public final class SignerFactory {

    private SignerFactory() {
    }

    /**
     * Missing settings give a null format, and both equals calls run on the constant side, so the
     * result is the CAdES signer rather than a NullPointerException.
     */
    public static DocumentSigner create(MainModel model) {
        SignatureFormat format = model.getAppSettings() == null ? null : model.getAppSettings().getSignatureFormat();
        if (SignatureFormat.PADES.equals(format)) {
            return new PadesDocumentSigner(model);
        } else if (SignatureFormat.XADES.equals(format)) {
            return new XadesSigner(model);
        }
        return new CadesDocumentSigner(model);
    }

    private static final class PadesDocumentSigner extends ModelSigner {

        PadesDocumentSigner(MainModel model) {
            super(model);
        }

        @Override
        public SignResultData createSigner(Password pass, Document2 document) {
            return QsignWebService.getInstance().signPades(document.getTitle(), document.getBytes(), getSignPolicy(), isTimestamped(),
                    getTimeStampInfo(), null, getPlace(), getCommitment(), pass, null, getSignerName(), new Date());
        }

        @Override
        public SignResultData createBatchSigner(Password pass, List<Document2> documents) {
            // Callers must not send batches to the PAdES signer: every call throws, whatever the
            // list holds.
            throw new UnsupportedOperationException("PAdES podpis nepodporuje viac dokumentov v jednom podpise.");
        }
    }

    private static final class CadesDocumentSigner extends ModelSigner {

        CadesDocumentSigner(MainModel model) {
            super(model);
        }

        private static ContainerType getContainerType(String name) {
            // The extension is compared in lower case, so a name ending in ".ASICE" counts too.
            // Such a file stays ASiC-E whatever the user setting says.
            if (ImmutableSet.of("asice", "sce").contains(QFileNames.getExtension(name).toLowerCase())) {
                return ContainerType.ASiCe;
            }
            // Other files take the container that the common settings store as a numeric id,
            // mapped through SignatureContainer.
            int container = SettingsProvider.getUserPreferences().getCommonSettings().getSignatureContainer();
            return SignatureContainer.fromId(container).toContainerType();
        }

        /**
         * The CMS type of a file: the one of its extension; any other file is put into the MIME envelope (whose MIME
         * type comes from the file name) like a PDF.
         */
        private static SignatureType getSignatureType(String name) {
            if (SignatureTypes.isSupportedExtension(name)) {
                SignatureType type = SignatureType.inferSignatureType(name);
                // An XAdES type inferred from the extension is not used here, so such a file falls
                // through to the PDF CMS type.
                if (!SignatureType.isXadesEtsiOrSk(type)) {
                    return type;
                }
            }
            return SignatureType.CMS_PDF;
        }

        @Override
        public SignResultData createSigner(Password pass, Document2 document) {
            // Only this one document is signed, but every file in the main model's list goes along
            // as an attachment. The attachments therefore follow the window's file list, not the
            // argument.
            return QsignWebService.getInstance().signDocument(document.getTitle(), document.getBytes(), getSignPolicy(),
                    getSignatureType(document.getTitle()), getContainerType(document.getTitle()), isTimestamped(),
                    getTimeStampInfo(), toAttachments(Lists.transform(model.getFiles(), FileItem::getDocument))
                            .toArray(new SignatureAttachment[0]), getPlace(), getCommitment(), pass, null);
        }

        @Override
        public SignResultData createBatchSigner(Password pass, List<Document2> documents) {
            // The signature type comes from the first document's title. The list must therefore
            // hold at least one document, and mixed types are all signed as the first one's type.
            // The container is fixed to ASiC-E.
            return QsignWebService.getInstance().signDocuments(toAttachments(documents), getSignPolicy(),
                    getSignatureType(documents.get(0).getTitle()), ContainerType.ASiCe, isTimestamped(), getTimeStampInfo(),
                    null, getPlace(), getCommitment(), pass, null);
        }
    }
}
