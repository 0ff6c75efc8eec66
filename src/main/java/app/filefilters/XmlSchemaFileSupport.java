/*
 * Names a settings file entry and offers one filter that accepts both .xsd and .xslt files,
 * through one shared instance.
 */
package app.filefilters;

import app.settings.forms.SettingsFileModel;
import com.google.common.collect.ImmutableList;
import resources.ApplicationResources;

import java.io.File;
import java.util.List;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

public class XmlSchemaFileSupport extends FileNameSupport<SettingsFileModel> {

    private final static XmlSchemaFileSupport INSTANCE = new XmlSchemaFileSupport();

    public static XmlSchemaFileSupport getInstance() {
        return INSTANCE;
    }

    private XmlSchemaFileSupport() {

    }

    @Override
    public String getFileName(SettingsFileModel item) {
        // Treats the model's getIssuer value as a path and keeps only its last segment, so
        // "conf/schema.xsd" becomes "schema.xsd".
        return new File(item.getIssuer()).getName();
    }

    @Override
    public List<FileFilter> getFileFilters() {
        return ImmutableList.of(
                (FileFilter) new FileNameExtensionFilter(ApplicationResources.versionInfo.fileFiltersStrings.xmlSchemaFiles(), "xsd", "xslt"));
    }
}
