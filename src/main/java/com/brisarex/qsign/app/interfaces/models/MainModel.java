/*
 * Aggregate contract for the application's top-level state: the signing certificate model, the
 * file list model, commitment type settings, timestamp settings, sign options, the file items
 * shown in lists, and a batch flag with input and output paths. Each part has a getter and a
 * setter, so implementations hand out and accept whole sub-models rather than building them.
 */
package com.brisarex.qsign.app.interfaces.models;

import app.enums.CommitmentType;

import com.brisarex.qsign.app.listcomponents.FilesListComponent;
import com.brisarex.qsign.app.settings.interfaces.TimestampSettingsInterface;

import java.util.List;

public interface MainModel {
    CertificateForSignModelInterface getCertificateModel();

    FileListModel getFileModel();

    CommitmentType getSettings();

    TimestampSettingsInterface getAppSettings();

    SignOptionsModel getSignOptions();

    List<FilesListComponent.FileItem> getFiles();

    Boolean isBatchMode();

    String getInputPath();

    String getOutputPath();

    void setCertificateModel(CertificateForSignModelInterface certificateModel);

    void setFileModel(FileListModel fileModel);

    void setSettings(CommitmentType settings);

    void setAppSettings(TimestampSettingsInterface appSettings);

    void setSignOptions(SignOptionsModel signOptions);

    void setFiles(List<FilesListComponent.FileItem> files);

    void setBatchMode(Boolean batchMode);

    void setInputPath(String inputPath);

    void setOutputPath(String outputPath);
}
