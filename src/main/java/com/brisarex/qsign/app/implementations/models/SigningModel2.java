/*
 * Mutable holder for everything a signing run needs: files, signing certificate, file and option
 * models, commitment type, timestamp settings, batch flag, and input and output paths. It only
 * stores what it is given. Several interface accessors map to fields with other names: getSettings
 * returns signatureType, getFileModel returns signatureSettings, isBatchMode returns confirmed,
 * getInputPath returns outputFileName, and getOutputPath returns outputDirectory. copyFrom moves
 * all of these between any two MainModel instances.
 */
package com.brisarex.qsign.app.implementations.models;

import com.brisarex.components.mvcpattern.BaseModel;
import com.brisarex.qsign.app.interfaces.models.CertificateForSignModelInterface;
import com.brisarex.qsign.app.interfaces.models.FileListModel;
import com.brisarex.qsign.app.interfaces.models.MainModel;
import com.brisarex.qsign.app.interfaces.models.SignOptionsModel;
import com.brisarex.qsign.app.listcomponents.FilesListComponent;
import com.brisarex.qsign.app.settings.interfaces.TimestampSettingsInterface;

import java.util.List;

import app.enums.CommitmentType;

public class SigningModel2 extends BaseModel implements MainModel {
    private List<FilesListComponent.FileItem> files;
    private CertificateForSignModelInterface certificate;
    private FileListModel signatureSettings;
    private CommitmentType signatureType;
    private SignOptionsModel signPlace;
    private TimestampSettingsInterface settings;
    /**
     * Batch mode starts as false rather than null; every other field starts null until it is set.
     */
    private Boolean confirmed = false;
    private String outputFileName;
    private String outputDirectory;

    @Override
    public List<FilesListComponent.FileItem> getFiles() {
        return files;
    }

    @Override
    public void setFiles(List<FilesListComponent.FileItem> files) {
        this.files = files;
    }

    @Override
    public CertificateForSignModelInterface getCertificateModel() {
        return certificate;
    }

    @Override
    public void setCertificateModel(CertificateForSignModelInterface certificate) {
        this.certificate = certificate;
    }

    @Override
    public FileListModel getFileModel() {
        return signatureSettings;
    }

    @Override
    public void setFileModel(FileListModel fileModel) {
        this.signatureSettings = fileModel;
    }

    @Override
    public CommitmentType getSettings() {
        return signatureType;
    }

    @Override
    public void setSettings(CommitmentType settings) {
        this.signatureType = settings;
    }

    @Override
    public TimestampSettingsInterface getAppSettings() {
        return settings;
    }

    @Override
    public void setAppSettings(TimestampSettingsInterface appSettings) {
        this.settings = appSettings;
    }

    @Override
    public SignOptionsModel getSignOptions() {
        return signPlace;
    }

    @Override
    public void setSignOptions(SignOptionsModel signPlace) {
        this.signPlace = signPlace;
    }

    @Override
    public Boolean isBatchMode() {
        return confirmed;
    }

    @Override
    public void setBatchMode(Boolean batchMode){
        this.confirmed = batchMode;
    }

    @Override
    public String getInputPath() {
        return this.outputFileName;
    }
    @Override
    public void setInputPath(String inputPath){
        this.outputFileName = inputPath;
    }

    @Override
    public String getOutputPath() {
        return this.outputDirectory;
    }

    @Override
    public void setOutputPath(String outputPath) {
        this.outputDirectory = outputPath;
    }

    /**
     * Shallow copy through the interface: the target gets the same files list and model objects,
     * so changes made through one model are seen through the other. Returns target for chaining.
     */
    public static MainModel copyFrom(MainModel source, MainModel target) {
        target.setCertificateModel(source.getCertificateModel());
        target.setFileModel(source.getFileModel());
        target.setAppSettings(source.getAppSettings());
        target.setSettings(source.getSettings());
        target.setSignOptions(source.getSignOptions());
        target.setFiles(source.getFiles());
        target.setBatchMode(source.isBatchMode());
        target.setInputPath(source.getInputPath());
        target.setOutputPath(source.getOutputPath());
        return target;
    }
}
