/*
 * Asks the user for a document file through an open dialog filtered by the supported file types.
 */
package app.output;

import app.filefilters.DocumentFileSupport;
import com.brisarex.qsign.app.utils.ParentWindows;
import com.google.common.base.Optional;
import resources.ApplicationResources;

import javax.swing.JFileChooser;

public class FileChooser {

    public Optional<String> selectFile() {
        return showFileChooser();
    }

    private Optional<String> showFileChooser() {
        JFileChooser jFileChooser;
        String s = ApplicationResources.versionInfo.actionStrings.getText();
        jFileChooser = ParentWindows.createFileChooser(s, DocumentFileSupport.getInstance().getFileFilters(), false);

        // A null parent leaves the dialog without an owner window; any result other than approval,
        // such as cancel or a dialog error, yields absent.
        int confirmStatus = jFileChooser.showOpenDialog(null);
        if (confirmStatus == JFileChooser.APPROVE_OPTION) {
            String absolutePath = jFileChooser.getSelectedFile().getAbsolutePath();
            return Optional.of(absolutePath);
        } else {
            return Optional.absent();
        }
    }
}
