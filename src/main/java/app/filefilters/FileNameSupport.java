package app.filefilters;

import app.export.FileFilterProvider;

/**
 * Base of the {@link FileFilterProvider FileFilterProviders} that build file names for exported items.
 *
 * @param <T> the type of the exported item
 */
public abstract class FileNameSupport<T> implements FileFilterProvider<T> {

    /**
     * @return the name with the characters that file names can't hold replaced by '_'
     */
    protected String buildFileName(String name) {
        // Replacing comes before trim, so "a/b: c? " becomes "a_b_ c_". A null name throws
        // NullPointerException.
        return name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_").trim();
    }
}
