/*
 * Acts as a filter provider that gives every object an empty string as its name and offers no
 * extension filters, shared as one eagerly created instance.
 */
package app.filefilters;

import app.export.FileFilterProvider;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * {@link FileFilterProvider} pre FileListComponent umoznuje pridavat vsetky subory, nie iba tie rozpoznane
 */
public class NoFileSupport implements FileFilterProvider {

    private static final NoFileSupport INSTANCE = new NoFileSupport();

    public static NoFileSupport getInstance() {
        return INSTANCE;
    }

    private NoFileSupport() {

    }

    @Override
    public String getFileName(Object object) {
        // The same empty string is returned for any argument, including null.
        return "";
    }

    @Override
    public List<FileFilter> getFileFilters() {
        return ImmutableList.of();
    }

}
