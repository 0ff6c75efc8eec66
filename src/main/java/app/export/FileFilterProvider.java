package app.export;

import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * Provides {@link FileFilter FileFilters} and a short description
 * for instances of a model type.
 *
 * @param <T> the type of the described instance
 */
public interface FileFilterProvider<T> {

    /**
     * Filters to offer in a file dialog for instances of this type.
     */
    List<FileFilter> getFileFilters();

    /**
     * Provides a short descriptive phrase for
     * a given instance.
     *
     * @param subject the instance to describe
     * @return the text label for the instance
     */
    String getFileName(T subject);
}
