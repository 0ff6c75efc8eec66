/*
 * A file chooser that opens in the folder used last and, after each approved choice, stores that
 * folder in user preferences. Both dialog methods switch the parent window's modal exclusion to
 * NO_EXCLUDE and restore the earlier value in a finally block, untrack the parent window, and
 * restore the folder before the Swing dialog is shown. The save dialog also asks before
 * overwriting an existing file and reopens itself when the user declines. Every dialog created
 * gets the application icon.
 */
package com.brisarex.qsign.app.utils;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.HeadlessException;
import java.awt.Window;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

@SuppressWarnings("serial")
class RememberingFileChooser extends JFileChooser {

    private static final XLogger LOG = XLoggerFactory.getXLogger(RememberingFileChooser.class);

    private void restoreLastFolder() {
        String lastFileSelectionFolder = SettingsProvider.getUserPreferences().getLastFileSelectionFolder();

        // With no stored folder, the chooser starts in the user's home directory.
        if (lastFileSelectionFolder == null)
            lastFileSelectionFolder = System.getProperty("user.home");

        File folder = new File(lastFileSelectionFolder);

        // A stored path that no longer exists or is not a directory leaves the chooser's default
        // directory in place.
        if (folder.isDirectory() && folder.exists()) {
            try {
                setCurrentDirectory(folder);
            } catch (IndexOutOfBoundsException e) {
                LOG.warn("obidena chyba pri nastavovani aktualneho priecinka pre JFileChooser", e);
            }
        }
    }

    private void rememberSelectedFolder() {
        File selectedFile = getSelectedFile();
        // In directories-only mode the chosen directory itself is stored; otherwise its parent is,
        // so choosing /home/u/docs/a.pdf stores /home/u/docs.
        SettingsProvider.getUserPreferences().setLastFileSelectionFolder(
                getFileSelectionMode() == JFileChooser.DIRECTORIES_ONLY ? selectedFile.getAbsolutePath() : selectedFile.getParent());
        SettingsProvider.disposeUserPreferences();
    }

    @Override
    public int showOpenDialog(java.awt.Component parent) throws java.awt.HeadlessException {
        Window parentWindow = ParentWindows.findWindow(parent);
        // Holds the window's own exclusion so the finally block can put it back; with no parent
        // window the NO_EXCLUDE default is never applied.
        Dialog.ModalExclusionType exclusionType;
        if (parentWindow != null) {
            exclusionType = parentWindow.getModalExclusionType();
            parentWindow.setModalExclusionType(Dialog.ModalExclusionType.NO_EXCLUDE);
        } else {
            exclusionType = Dialog.ModalExclusionType.NO_EXCLUDE;
        }
        try {
            ParentWindows.ComponentTracker.untrack(ParentWindows.findWindow(parent));
            restoreLastFolder();
            int result = super.showOpenDialog(parent);
            if (result == APPROVE_OPTION) {
                rememberSelectedFolder();
            }
            return result;
        } finally {
            if (parentWindow != null)
                parentWindow.setModalExclusionType(exclusionType);
        }
    }

    @Override
    public int showSaveDialog(java.awt.Component parent) throws java.awt.HeadlessException {
        Window parentWindow = ParentWindows.findWindow(parent);

        // Same save-and-restore of the modal exclusion as in showOpenDialog.
        Dialog.ModalExclusionType exclusionType = parentWindow != null ? parentWindow.getModalExclusionType() : Dialog.ModalExclusionType.NO_EXCLUDE;

        if (parentWindow != null)
            parentWindow.setModalExclusionType(Dialog.ModalExclusionType.NO_EXCLUDE);

        try {
            ParentWindows.ComponentTracker.untrack(ParentWindows.findWindow(parent));
            restoreLastFolder();
            int result = super.showSaveDialog(parent);
            if (result == APPROVE_OPTION) {
                rememberSelectedFolder();
                // The overwrite question applies only to a chosen path that already exists as a
                // regular file.
                if (getSelectedFile().isFile() && getSelectedFile().exists()) {
                    // ask before overwriting; otherwise let the user choose again
                    if (!MessageDialogs.confirmFormatted(this, getSelectedFile().getName())) {
                        // Each declined overwrite opens a fresh dialog, and that dialog's result
                        // is returned; the nested call saves and restores NO_EXCLUDE, and the
                        // outer finally then restores the window's original value.
                        return showSaveDialog(parent);
                    }
                }
            }
            return result;
        } finally {
            if (parentWindow != null)
                parentWindow.setModalExclusionType(exclusionType);
        }
    }


    @Override
    protected JDialog createDialog(Component component) throws HeadlessException {
        JDialog dialog = super.createDialog(component);
        ParentWindows.setAppIcon(dialog);
        return dialog;
    }
}
