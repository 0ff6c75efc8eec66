/*
 * Writes signed bytes to a file and returns its absolute path, or absent when nothing was saved.
 * The target comes from the output directory override if given, else from the user's name
 * strategy: a computed name with an overwrite prompt, or a save dialog.
 */
package app.output;

import app.filefilters.FileNameTemplate;
import com.brisarex.common.QSignPaths;
import com.brisarex.qsign.app.settings.generated.UserPreferences;
import com.brisarex.qsign.app.settings.interfaces.SettingsModelInterface;
import com.brisarex.qsign.app.utils.MessageDialogs;
import com.brisarex.qsign.app.utils.ParentWindows;
import com.brisarex.qsign.app.utils.SettingsProvider;
import com.brisarex.qsign.qsigncommons.file.QFileNames;
import com.brisarex.qsign.qsigncommons.file.QFiles;
import com.google.common.base.Optional;
import resources.ApplicationResources;

import java.awt.Component;
import java.io.File;

public class DocumentSaver {
    private final String directory;
    private final String fileName;
    private final Optional<String> outputDirOverride;

    public DocumentSaver(String directory, String fileName) {
        // Optional.absent() here means the user preferences decide the output.
        this(directory, fileName, Optional.absent());
    }

    public DocumentSaver(String directory, String fileName, Optional<String> outputDirOverride) {

        this.directory = directory;
        this.fileName = fileName;
        this.outputDirOverride = outputDirOverride;
    }

    public Optional<String> save(byte[] bytes) {
        Optional<File> outputFile;
        Component parent = null;
        UserPreferences.CommonSettings commonSettings = SettingsProvider.getUserPreferences().getCommonSettings();
        // With an override, the template built from it resolves the name against directory, and
        // the file is written without checking for an existing one.
        if (outputDirOverride.isPresent()) {
            // use output dir
            FileNameTemplate template = FileNameTemplate.fromPath(outputDirOverride.get());
            outputFile = Optional.of(new File(template.resolveTemplateWithName(fileName, directory)));
            QFiles.saveByteData_unchecked(bytes, outputFile.get().getAbsolutePath());
        } else if (commonSettings.getSignedDocumentNameStrategy() == SettingsModelInterface.SIGNED_DOCUMENT_NAME_STRATEGY.COMPUTE.ordinal()) {
            outputFile = Optional.of(new File(new FileNameTemplate().resolveTemplateWithName(fileName, directory)));
            // If the computed file exists and the user declines the confirmation, save returns
            // absent and writes nothing.
            if (outputFile.get().exists() && !MessageDialogs.confirmFormatted(ParentWindows.findWindow(parent), outputFile.get().getAbsolutePath())) {
                return Optional.absent();
            }
            QFiles.saveByteData_unchecked(bytes, outputFile.get().getAbsolutePath());

        } else {

            // use save dialog
            String suffix = "";
            // For a PDF such as report.pdf the pattern [F] suffix.[E] inserts a space and the
            // signing profile text; other extensions get no suffix. Only the file name of the
            // resolved template is offered in the dialog.
            if ("pdf".equals(QFileNames.getExtension(fileName))) {
                suffix = " " + ApplicationResources.config.signProfile.getText();
            }
            String fileNamesVariant = "[F]" + suffix + "." + "[E]";
            String outputFileTemplate = new FileNameTemplate(QSignPaths.temporaryFolder, fileNamesVariant).resolveTemplate(fileName);
            outputFile = ParentWindows.saveBytes(bytes, parent, ApplicationResources.config.saveDialogTitles.getTitle(), new File(outputFileTemplate).getName());
        }
        if (!outputFile.isPresent()) {
            return Optional.absent();
        }
        return Optional.of(outputFile.get().getAbsolutePath());
    }
}
