package signverify;

import app.timestamp2.TimestampRequest;

import com.brisarex.downloads.qsignservice.schemas.servicesettings.SignatureCreationSettings;

public class AddTsaRequest extends TimestampRequest<byte[]> {

    private boolean archived;
    private SignatureCreationSettings creationSettings;

    public boolean getArchived() {
        return archived;
    }

    public SignatureCreationSettings getCreationSettings() {
        return creationSettings;
    }
}
