/*
 * Config store for UserPreferences kept in an XML file. Calling load checks that the file exists,
 * reads its bytes and unmarshals them with JAXB. It stores the result in the inherited settings
 * field and also returns it. serialize overrides the base class hook and marshals the current
 * settings back to bytes.
 */
package app.settingsui;

import com.brisarex.common.settings.ConfigSettings;
import com.brisarex.qsign.app.settings.generated.UserPreferences;
import com.brisarex.qsign.xml.XmlTransformer;
import com.brisarex.qsign.xml.serialization.Deserializer;
import com.brisarex.qsign.xml.serialization.Serializer;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.commons.io.FileUtils;

public class UserPreferencesStore
        extends ConfigSettings<UserPreferences> {

    @Override
    public String getFileName() {
        return "UserPreferencesSettings.xml";
    }

    public UserPreferences load() throws FileNotFoundException {
        // This is the only call that can let the declared FileNotFoundException out, because every
        // exception inside the try is wrapped.
        this.checkFileExists();
        try {
            File xmlFile = new File(getFilePath());
            // The file is read whole into a byte array and converted to a source stream before
            // unmarshalling.
            this.settings = Deserializer.unmarshalXml(UserPreferences.class,
                     XmlTransformer.convertToSourceStream(FileUtils.readFileToByteArray(xmlFile)),
                    "jaxb");
            return this.settings;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected byte[] serialize() {
        try {
            // Marshals getSettings() as a UserPreferences element; any failure is rethrown
            // unchecked.
            return Serializer.marshal("", "UserPreferences", getSettings(), UserPreferences.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
