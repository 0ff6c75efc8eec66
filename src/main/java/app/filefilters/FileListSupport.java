/*
 * Names a file-list entry by the entry's own file name and supplies no extension filters, through
 * one shared instance.
 */
package app.filefilters;

import com.brisarex.qsign.app.listcomponents.FilesListComponent;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.swing.filechooser.FileFilter;

public class FileListSupport extends FileNameSupport<FilesListComponent.FileItem> {

    private final static FileListSupport INSTANCE = new FileListSupport();

    public static FileListSupport getInstance() {
        return INSTANCE;
    }

    private FileListSupport() {

    }

    @Override
    public String getFileName(FilesListComponent.FileItem item) {
        return item.getFileName();
    }

    @Override
    public List<FileFilter> getFileFilters() {
        // An empty filter list means this provider adds no extension restriction for the caller.
        return ImmutableList.of();
    }
}
