/*
 * Provides a shared instance that can neither name items, since getFileName always throws, nor
 * restrict a chooser, since getFileFilters always returns an empty list. The constructor is
 * private, so getInstance is the only way to obtain it.
 */
package app.filefilters;

import com.google.common.collect.ImmutableList;
import resources.ApplicationResources;

import java.util.List;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

public class ZipFileSupport extends FileNameSupport {

    private static final ZipFileSupport INSTANCE = new ZipFileSupport();

    public static ZipFileSupport getInstance() {
        return INSTANCE;
    }

    private ZipFileSupport() {

    }

    @Override
    public String getFileName(Object item) {
        throw new UnsupportedOperationException("Not supported.");
    }

    @Override
    public List<FileFilter> getFileFilters() {
        FileNameExtensionFilter zipFilter = new FileNameExtensionFilter(ApplicationResources.versionInfo.fileFiltersStrings.zipFiles(), "zip");
        // The zip and qtf filters are built but not offered
        ImmutableList.of(
                (FileFilter) zipFilter,
                (FileFilter) new FileNameExtensionFilter(ApplicationResources.versionInfo.fileFiltersStrings.qtfFiles(), "qtf"));
        // The returned list is empty and immutable, so adding to it throws
        // UnsupportedOperationException.
        return ImmutableList.of();
    }

}
