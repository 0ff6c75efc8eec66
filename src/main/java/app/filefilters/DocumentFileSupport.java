/*
 * Describes which documents can be opened by building three extension filters: one for every known
 * type, one for signable containers and PDFs, and one for plain documents. The last two show their
 * patterns in the label. Naming is not offered, so getFileName throws, and one shared instance
 * serves all callers.
 */
package app.filefilters;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import resources.ApplicationResources;

import java.util.Arrays;
import java.util.List;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

public class DocumentFileSupport extends FileNameSupport {

    private static final List<String> SIGNABLE_EXTENSIONS = Arrays.asList("pdf", "zep", "xzep", "zepx", "asice");
    private static final List<String> DOCUMENT_EXTENSIONS = Arrays.asList("txt", "rtf", "odt", "pdf", "png", "tif", "tiff", "jpeg", "jpg", "gif", "bmp", "xml", "fo", "zfo");
    /**
     * Holds the signable extensions first, then the plain ones; pdf is in both source lists and so
     * appears twice here.
     */
    private static final List<String> ALL_EXTENSIONS = ImmutableList.<String>builder().addAll(SIGNABLE_EXTENSIONS).addAll(DOCUMENT_EXTENSIONS).build();

    private final static DocumentFileSupport INSTANCE = new DocumentFileSupport();

    public static DocumentFileSupport getInstance() {
        return INSTANCE;
    }

    private DocumentFileSupport() {

    }

    @Override
    public String getFileName(Object item) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public List<FileFilter> getFileFilters() {
        // The filters are returned in the order all, signable, simple; the all filter's label
        // carries no pattern list, unlike the two below it.
        FileNameExtensionFilter allDocumentsFilter = new FileNameExtensionFilter(ApplicationResources.versionInfo.fileFiltersStrings.allDocuments(), ALL_EXTENSIONS.toArray(new String[0]));
        FileNameExtensionFilter signableDocumentsFilter = new FileNameExtensionFilter(ApplicationResources.versionInfo.fileFiltersStrings.signableDocuments() + " (" + joinExtensionPatterns(SIGNABLE_EXTENSIONS) + ")", SIGNABLE_EXTENSIONS.toArray(new String[0]));
        FileNameExtensionFilter simpleDocumentsFilter = new FileNameExtensionFilter(ApplicationResources.versionInfo.fileFiltersStrings.simpleDocuments() + " (" + joinExtensionPatterns(DOCUMENT_EXTENSIONS) + ")", DOCUMENT_EXTENSIONS.toArray(new String[0]));
        return ImmutableList.of(allDocumentsFilter, signableDocumentsFilter, simpleDocumentsFilter);
    }

    /**
     * Turns each extension into a glob and joins the globs with a comma and a space, so [pdf, zep]
     * gives "*.pdf, *.zep". Lists.transform returns a lazy view, which the Joiner reads once.
     */
    private static String joinExtensionPatterns(List<String> extensions) {
        List<String> patterns = Lists.transform(extensions, new Function<String, String>() {
            @Override
            public String apply(String input) {
                return toPattern(input);
            }

            String toPattern(String extension) {
                return "*." + extension;
            }
        });
        return Joiner.on(", ").join(patterns);
    }

}
