/*
 * Table component for lists of documents, each wrapped as a FileItem whose file path is joined
 * from the document's subtitle and title. FilesListModel rejects a second item with the same
 * absolute path by tracking added paths in a set, and drops the path again on removal.
 * FilesListController builds items from documents, opens the selected file for details, exports
 * items by writing their document bytes, and can clear the list. Column classes render the title,
 * the subtitle, and hover links that open or save a document's bytes. Subclasses differ only in
 * the FilesListTablePanel they pass in, with its chosen columns and toolbar.
 */
package com.brisarex.qsign.app.listcomponents;

import com.brisarex.components.mvcpattern.BaseModel;
import com.brisarex.components.mvcpattern.Identifiable;
import com.brisarex.components.mvcpattern.ObservableModel;
import com.brisarex.components.table.TableColumns;
import com.brisarex.components.table.TableDataComponent;
import com.brisarex.components.table.TableMvcControllerForFiles;
import com.brisarex.components.table.models.ListDataModel;
import com.brisarex.components.table.views.AbstractPanel;
import com.brisarex.components.table.views.TablePanel;
import com.brisarex.qsign.app.utils.ExceptionDialogs;
import com.brisarex.qsign.app.utils.ParentWindows;
import com.brisarex.qsign.qsigncommons.exceptions.QSignUserException;
import com.brisarex.qsign.qsigncommons.file.QFileNames;
import com.brisarex.qsign.qsigncommons.file.QFiles;
import com.brisarex.qsign.qsigncommons.file.QTempFiles;
import com.google.common.collect.ImmutableList;

import app.document2.Document2;
import model.list.ItemListModel;
import app.filefilters.FileListSupport;
import resources.ApplicationResources;

import java.awt.Component;
import java.awt.Desktop;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JFileChooser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FilesListComponent extends TableDataComponent<FilesListComponent.FilesListModel, FilesListComponent.FilesListTablePanel, FilesListComponent.FilesListController> {
    private static final Logger logger = LoggerFactory.getLogger(FilesListComponent.class);

    /**
     * Column whose value is the item's document title.
     */
    public static class NameColumn extends TableColumns.AbstractColumn<FileItem, String> {

        public NameColumn() {
            super(ApplicationResources.versionInfo.fileStrings.name(), 130);
        }

        @Override
        public String getValue(final FileItem record) {
            return record.getFileName();
        }

    }

    /**
     * Its value is getFileType, which is the document subtitle, the same string FileItem uses as
     * the parent directory of its file.
     */
    public static class PathColumn extends TableColumns.AbstractColumn<FileItem, String> {

        public PathColumn() {
            super(ApplicationResources.versionInfo.fileStrings.path(), 200);
        }

        @Override
        public String getValue(final FileItem record) {
            return record.getFileType();
        }

    }

    /**
     * Link column with an empty header, hidden and unsortable by default, that opens the item's
     * document with the desktop's associated application.
     */
    public static class OpenFileColumn extends TableColumns.HoverLinkColumn<FileItem> {
        public OpenFileColumn() {
            super("", 70);
            setVisible(false);
            setSortable(false);
        }

        @Override
        public String getValue(final FileItem fileItem) {
            return ApplicationResources.versionInfo.fileActions.open();
        }

        @Override
        public void configureComponent(final FileItem record, final Component component) {
            try {
                // Writes the document bytes to a temporary file named after the title, so the
                // external application receives a real file with that name.
                Desktop.getDesktop().open(QTempFiles.createTempFileWithName(FileItem.unwrapDocument(record).getBytes(), record.getFileName()));
            } catch (final IOException e) {
                // Any IOException, whether from writing the temp file or from Desktop.open finding
                // no associated application, becomes a user exception that names the extension of
                // the title-based file.
                throw new QSignUserException(
                        String.format(ApplicationResources.config.error.unsupportedFileType(), QFileNames.getExtension(record.getFile().getName())));
            }
        }
    }

    /**
     * Link column, hidden and unsortable by default like the open column, that saves the item's
     * document bytes to a location the user picks.
     */
    public static class SaveFileColumn extends TableColumns.HoverLinkColumn<FileItem> {
        public SaveFileColumn() {
            super("", 70);
            setVisible(false);
            setSortable(false);
        }

        @Override
        public String getValue(final FileItem fileItem) {
            return ApplicationResources.versionInfo.fileActions.save();
        }

        @Override
        public void configureComponent(final FileItem record, final Component component) {
            final JFileChooser fileChooser = ParentWindows.createFileChooser(ApplicationResources.versionInfo.fileActions.saveDialogTitle(), ImmutableList.of(), false);
            // Pre-fills the dialog with the document title as the file name.
            fileChooser.setSelectedFile(new File(record.getFileName()));
            // Nothing is written unless the user approves the dialog.
            if (fileChooser.showSaveDialog(ParentWindows.findWindow(component)) == JFileChooser.APPROVE_OPTION) {
                try {
                    // FileOutputStream opens without append, so an existing file at the chosen
                    // path is overwritten; try-with-resources closes the stream even when write
                    // fails.
                    try (OutputStream out = new BufferedOutputStream(new FileOutputStream(fileChooser.getSelectedFile().getAbsolutePath()))) {
                        out.write(FileItem.unwrapDocument(record).getBytes());
                        out.flush();
                    }
                } catch (final IOException ex) {
                    // Write errors are shown in a dialog for the link component instead of being
                    // propagated.
                    ExceptionDialogs.showError(component, ex);
                }
            }
        }
    }

    /**
     * Wraps a Document2 for table display, treating the document's subtitle as a directory and its
     * title as the file name.
     */
    public static class FileItem extends BaseModel {
        private final Document2 document;
        private final File file;

        public FileItem(final Document2 document) {
            this.document = document;
            // Computed once here. For example, subtitle "/tmp/in" with title "a.pdf" gives
            // /tmp/in/a.pdf. A null subtitle or title makes Paths.get throw, and the model's
            // duplicate check relies on this file's absolute path.
            this.file = java.nio.file.Paths.get(document.getSubtitle(), document.getTitle()).toFile();
        }

        public Document2 getDocument() {
            return document;
        }

        public File getFile() {
            return file;
        }

        public String getFileName() {
            return document.getTitle();
        }

        public String getFileType() {
            return document.getSubtitle();
        }

        /**
         * Static helper that the columns and controller use to reach the wrapped document's bytes.
         */
        static Document2 unwrapDocument(final FileItem fileItem) {
            return fileItem.document;
        }
    }

    /**
     * List model that refuses duplicate files, keyed by absolute path.
     */
    public static class FilesListModel extends ListDataModel {

        /**
         * Absolute paths of the listed items; String ordering is case-sensitive, so paths that
         * differ only in case count as different.
         */
        private final Set<String> openedPaths = new TreeSet<>();

        protected FileItem addFileItem(final FileItem item) {
            final String absolutePath = item.file.getAbsolutePath();
            // A duplicate returns null without adding. Adding /tmp/in/a.pdf twice yields the item
            // the first time and null the second.
            if (openedPaths.contains(absolutePath)) {
                return null;
            }
            // The path is recorded before delegating to the superclass, so the set tracks every
            // item accepted here.
            openedPaths.add(absolutePath);
            return (FileItem) super.createItem(item);
        }

        protected boolean removeFileItem(final FileItem item) {
            final String absolutePath = item.file.getAbsolutePath();
            // The path is removed even when the superclass reports that the item was not in the
            // list.
            openedPaths.remove(absolutePath);
            return super.removeItem(item);
        }

        // Back to back stuff to inject proper type for ListDataModel.
        @Override
        protected Identifiable createItem(final Identifiable item) {
            // Casts to FileItem, so this model accepts only FileItem instances, and each add
            // passes through the duplicate check.
            return addFileItem((FileItem) item);
        }

        @Override
        protected boolean removeItem(final Identifiable item) {
            // Casts to FileItem, so every removal goes through removeFileItem and releases its
            // path.
            return removeFileItem(((FileItem) item));
        }
    }

    /**
     * Controller that names files through FileListSupport and turns documents into FileItems for
     * the model.
     */
    public static class FilesListController extends TableMvcControllerForFiles {

        public FilesListController() {
            setNameProvider(FileListSupport.getInstance());
        }

        @Override
        public Void showDetails() {
            // Casts the selection to FileItem and opens its document's file through ParentWindows.
            ParentWindows.openFile(((FileItem) getSelectedItem()).getDocument().getFile());
            return null;
        }

        /**
         * Removes every file from the list.
         */
        public Void clear() {
            // Removes all rows in one removeAt call with indices 0 to count-1, so three items give
            // [0, 1, 2]; an empty list skips the call.
            final ItemListModel model = (ItemListModel) getModel();
            final int count = model.getItems().size();
            if (count > 0) {
                model.removeAt(java.util.stream.IntStream.range(0, count).toArray());
            }
            return null;
        }

        protected FileItem createFileItem(final Document2 document) {
            return new FileItem(document);
        }

        protected void saveFile(final FileItem fileEntry, final File file) {
            final String targetPath = file.getAbsolutePath();
            // Writes the wrapped document's bytes to the file's absolute path through the
            // unchecked save helper.
            QFiles.saveByteData_unchecked(FileItem.unwrapDocument(fileEntry).getBytes(), targetPath);
        }

        @Override
        protected void exportItem(final ObservableModel item, final File file) {
            saveFile((FileItem) item, file);
        }

        @Override
        protected ObservableModel createItem(final Document2 document) {
            return createFileItem(document);
        }
    }

    /**
     * Base panel for every file list: no paging, a small bottom-left toolbar with remove and
     * export, and a non-editable table. Subclass constructors adjust this after super returns.
     */
    public static class FilesListTablePanel extends TablePanel<FilesListComponent.FilesListController> {

        public FilesListTablePanel(final List<TableColumns.Column2> columns) {
            super(columns);
            paging.hide();
            toolbar.show(AbstractPanel.POSITION.BOTTOM_LEFT).addRemoveButton().addExportButton();
            setToolbarStyle(AbstractPanel.TOOLBAR_STYLE.SMALL);
            table.setEditable(false);
        }
    }

    /**
     * Each component gets a fresh model and controller; only the panel comes from the caller.
     */
    public FilesListComponent(final FilesListTablePanel panel) {
        super(new FilesListModel(), panel, new FilesListController());
    }
}
