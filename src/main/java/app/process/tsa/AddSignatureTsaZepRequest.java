/*
 * Request that starts a TsaZepProcess run over a ZIP-based container, whose archive is the
 * payload. The extra fields choose between timestamping one detached signature and walking every
 * signature entry in the archive.
 */
package app.process.tsa;

import app.messaging.MessageLoopThread;
import app.timestamp2.TimestampRequest;
import zip.ZipArchive;
import com.brisarex.downloads.qsignservice.schemas.servicesettings.SignatureCreationSettings;
import com.brisarex.model.verify.ValidationReport;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.web.common.TimeStampInfoDetails;

public class AddSignatureTsaZepRequest extends TimestampRequest<ZipArchive> {

    private final ValidationReport validationReport;
    /**
     * When true, the process sends content and the first validated document's bytes as a single
     * CMS request instead of iterating the archive's signature entries.
     */
    private final boolean singleContainer;
    /**
     * Signature bytes sent for timestamping in single-container mode.
     */
    private final byte[] content;
    private final SignatureCreationSettings settings;

    public AddSignatureTsaZepRequest(MessageLoopThread owner, String step, ZipArchive binarySignature, TimeStampInfoDetails options, String fileName,
                                     ValidationReport validationReport, boolean singleContainer, byte[] content, SignatureCreationSettings settings) {
        super(owner, MessageType.addSignatureTSAZep_request, step, binarySignature, options, fileName);
        this.validationReport = validationReport;
        this.singleContainer = singleContainer;
        this.content = content;
        this.settings = settings;
    }

    public byte[] getContent() {
        return this.content;
    }

    public boolean isSingleContainer() {
        return this.singleContainer;
    }

    public ValidationReport getValidationReport() {
        return this.validationReport;
    }

    public SignatureCreationSettings getSettings() {
        return settings;
    }

}
