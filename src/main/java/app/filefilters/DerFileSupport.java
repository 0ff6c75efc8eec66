/*
 * Supplies the default save name for a signature policy file and a chooser filter for .der policy
 * files, through one shared instance.
 */
package app.filefilters;

import com.brisarex.qsign.app.settings.interfaces.SignaturePolicySettingsInterface;
import com.google.common.collect.ImmutableList;
import resources.ApplicationResources;

import java.io.File;
import java.util.List;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

public class DerFileSupport extends FileNameSupport<SignaturePolicySettingsInterface> {

    private final static DerFileSupport INSTANCE = new DerFileSupport();

    public static DerFileSupport getInstance() {
        return INSTANCE;
    }

    private DerFileSupport() {

    }

    /**
     * Keeps only the last path segment of the policy rules' stored file name, so
     * "/policies/policy.der" yields "policy.der" and the directory is dropped.
     */
    @Override
    public String getFileName(SignaturePolicySettingsInterface item) {
        String path = item.getPolicyRules().getFileName();
        File file = new File(path);
        return file.getName();
    }

    @Override
    public List<FileFilter> getFileFilters() {
        return ImmutableList.of(
                (FileFilter) new FileNameExtensionFilter(ApplicationResources.versionInfo.fileFiltersStrings.signaturePolicyFiles(), "der")
        );
    }

}
