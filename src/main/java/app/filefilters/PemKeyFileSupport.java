/*
 * Offers a single chooser filter for .pem key files through one shared instance. It cannot name
 * items, so getFileName always throws.
 */
package app.filefilters;

import com.google.common.collect.ImmutableList;
import resources.ApplicationResources;

import java.util.List;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

public class PemKeyFileSupport extends FileNameSupport {

    private final static PemKeyFileSupport INSTANCE = new PemKeyFileSupport();

    public static PemKeyFileSupport getInstance() {
        return INSTANCE;
    }

    private PemKeyFileSupport() {

    }

    @Override
    public String getFileName(Object item) {
        throw new UnsupportedOperationException("Not supported.");
    }

    @Override
    public List<FileFilter> getFileFilters() {
        // Shares the pem extension with the certificate filter and differs from it only in the
        // label taken from the resource strings.
        return ImmutableList.of(
                (FileFilter) new FileNameExtensionFilter(ApplicationResources.versionInfo.fileFiltersStrings.pemKeyFiles(), "pem")
        );
    }

}
